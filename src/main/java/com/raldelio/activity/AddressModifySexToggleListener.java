/*
 * Flips the address-editing screen's selected flag on each click and swaps the clicked button's
 * image to match, so the image and the flag stay in step.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

class AddressModifySexToggleListener implements OnClickListener {
    final UserAddressModifyActivity activity;

    AddressModifySexToggleListener(UserAddressModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be an ImageButton, or the casts below throw.
        if (this.activity.selected) {
            ((ImageButton) v).setImageResource(R.drawable.region_sex02);
            this.activity.selected = false;
            return;
        }
        ((ImageButton) v).setImageResource(R.drawable.region_sex01);
        this.activity.selected = true;
    }
}
