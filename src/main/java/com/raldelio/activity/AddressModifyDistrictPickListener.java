/*
 * Opens the area dialog of the address-editing screen when its area field is clicked, passing the
 * activity itself as the argument.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AddressModifyDistrictPickListener implements OnClickListener {
    final UserAddressModifyActivity activity;

    AddressModifyDistrictPickListener(UserAddressModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showAreaDialog(this.activity);
    }
}
