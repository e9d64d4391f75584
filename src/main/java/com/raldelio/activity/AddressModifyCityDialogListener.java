/*
 * Handles a pick in the city dialog of the address-editing screen: shows the chosen name, records
 * its index, closes the dialog, looks up that city's id by name and requests its areas.
 */
package com.raldelio.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.text.MessageFormat;

class AddressModifyCityDialogListener implements OnClickListener {
    final UserAddressModifyActivity activity;
    private final String[] cityNames;

    AddressModifyCityDialogListener(UserAddressModifyActivity activity, String[] cityNames) {
        this.activity = activity;
        this.cityNames = cityNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stays "0" if no cityList entry has the chosen name, so the request then asks for
        // parentid 0.
        String parentId = "0";
        this.activity.cityText.setText(this.cityNames[which]);
        this.activity.cityIndex = which;
        dialog.dismiss();
        int i = 0;
        // The first entry with a matching name wins.
        while (i < this.activity.cityList.size()) {
            if (this.cityNames[which].equals(this.activity.cityList.get(i).get("name").toString())) {
                parentId = this.activity.cityList.get(i).get("id").toString();
                break;
            }
            i++;
        }
        // Only the chosen city's areas are requested; LoadRegionTask gets an empty second argument
        // and "1" third.
        this.activity.new LoadRegionTask().execute(this.activity.getString(R.string.areaslist) + MessageFormat.format("&parentid={0}&s=", parentId), "", "1");
    }
}
