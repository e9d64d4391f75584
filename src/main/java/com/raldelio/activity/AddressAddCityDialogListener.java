/*
 * Handles a pick in the city dialog of the address-adding screen: shows the chosen name, records
 * its index, closes the dialog, finds the city's id and starts loading regions for it.
 */
package com.raldelio.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.text.MessageFormat;

class AddressAddCityDialogListener implements OnClickListener {
    final UserAddressAddActivity activity;
    private final String[] cityNames;

    AddressAddCityDialogListener(UserAddressAddActivity activity, String[] cityNames) {
        this.activity = activity;
        this.cityNames = cityNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stays "0" when no entry in cityList has the chosen name, so the second request then asks
        // for the root list too.
        String parentId = "0";
        this.activity.cityText.setText(this.cityNames[which]);
        this.activity.cityIndex = which;
        dialog.dismiss();
        int i = 0;
        // Matches by name, not by position, so the id comes from the first cityList entry whose
        // name equals the chosen one.
        while (i < this.activity.cityList.size()) {
            if (this.cityNames[which].equals(this.activity.cityList.get(i).get("name").toString())) {
                parentId = this.activity.cityList.get(i).get("id").toString();
                break;
            }
            i++;
        }
        // LoadRegionTask gets the root list (parentid 0) first and the chosen city's children
        // second.
        String areaRootUrl = this.activity.getString(R.string.areaslist) + MessageFormat.format("&parentid={0}&s=", 0);
        String areaUrl = this.activity.getString(R.string.areaslist) + MessageFormat.format("&parentid={0}&s=", parentId);
        this.activity.new LoadRegionTask().execute(areaRootUrl, areaUrl, "", "");
    }
}
