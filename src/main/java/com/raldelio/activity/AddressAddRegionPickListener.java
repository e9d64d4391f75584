/*
 * Opens the city dialog of the address-adding screen when its city field is clicked, passing the
 * activity itself as the argument.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AddressAddRegionPickListener implements OnClickListener {
    final UserAddressAddActivity activity;

    AddressAddRegionPickListener(UserAddressAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showCityDialog(this.activity);
    }
}
