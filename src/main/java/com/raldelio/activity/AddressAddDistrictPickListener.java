/*
 * Opens the area dialog of the address-adding screen when its area field is clicked, passing the
 * activity itself as the argument.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AddressAddDistrictPickListener implements OnClickListener {
    final UserAddressAddActivity activity;

    AddressAddDistrictPickListener(UserAddressAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showAreaDialog(this.activity);
    }
}
