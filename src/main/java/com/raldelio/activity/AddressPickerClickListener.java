/*
 * Dialog choice handler that shows the chosen option in the activity's area text, stores its index
 * in areaIndex and closes the dialog.
 */
package com.raldelio.activity;

import android.content.DialogInterface;

class AddressPickerClickListener implements DialogInterface.OnClickListener {
    final UserAddressModifyActivity activity;
    private final String[] options;

    AddressPickerClickListener(UserAddressModifyActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes options directly, so the array must match the dialog's item list in order
        // and length.
        activity.areaText.setText(options[which]);
        activity.areaIndex = which;
        dialog.dismiss();
    }
}
