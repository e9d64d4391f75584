/*
 * Sends a delete request for the address being edited, built from its addressId and the userId,
 * through the editing screen's SubmitAddressTask; no confirmation is asked first.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

import java.text.MessageFormat;

class AddressDeleteListener implements OnClickListener {
    final UserAddressModifyActivity activity;

    AddressDeleteListener(UserAddressModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String requestUrl = this.activity.getString(R.string.userdeladdress) + MessageFormat.format("&id={0}&clientsid={1}", this.activity.addressId, this.activity.userId);
        this.activity.new SubmitAddressTask().execute(requestUrl, "");
    }
}
