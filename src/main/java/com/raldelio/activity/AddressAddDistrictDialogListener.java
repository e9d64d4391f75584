/*
 * Handles a pick in the area dialog of the address-adding screen by showing the chosen name in
 * areaText, storing its position in areaIndex and closing the dialog.
 */
package com.raldelio.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class AddressAddDistrictDialogListener implements OnClickListener {
    final UserAddressAddActivity activity;
    private final String[] districtNames;

    AddressAddDistrictDialogListener(UserAddressAddActivity activity, String[] districtNames) {
        this.activity = activity;
        this.districtNames = districtNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.areaText.setText(this.districtNames[which]);
        this.activity.areaIndex = which;
        dialog.dismiss();
    }
}
