/*
 * Closes the address-adding screen when its back control is clicked, by finishing the activity it
 * was built with.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AddressAddBackListener implements OnClickListener {
    final UserAddressAddActivity activity;

    AddressAddBackListener(UserAddressAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
