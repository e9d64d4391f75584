/*
 * Validates the edit-address form on UserAddressModifyActivity and, once the phone (usernameEdit),
 * name and detail fields each hold at least two characters, builds a usermodifyaddress query and
 * hands it to the activity's SubmitAddressTask. Name, phone and the joined address go through
 * UserInfoAddressClickListener.encode before MessageFormat places them, and addressId identifies
 * the record being changed. sex is 1 when the activity's selected flag is true and 2 otherwise.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.text.MessageFormat;

/**
 * Sends the same usermodifyaddress request as AddressModifySubmitListener, with the same checks.
 */
class AddressModifyUpdateListener implements OnClickListener {
    final UserAddressModifyActivity activity;

    AddressModifyUpdateListener(UserAddressModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The phone is only checked for a length of at least 2, and the first failing field wins.
        if (this.activity.usernameEdit.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的手机号.", Toast.LENGTH_LONG).show();
        } else if (this.activity.trueNameEdit.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的姓名.", Toast.LENGTH_LONG).show();
        } else if (this.activity.addressEdit.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的联系地址.", Toast.LENGTH_LONG).show();
        } else {
            // Text is read only after all three checks pass, so a rejected form builds and sends
            // nothing.
            String username = this.activity.usernameEdit.getText().toString();
            String truename = this.activity.trueNameEdit.getText().toString();
            // City, area and detail are joined with underscores; an empty area text still keeps
            // both separators, giving city__detail.
            String address = new StringBuilder(this.activity.cityText.getText().toString()).append("_").append(this.activity.areaText.getText().toString()).append("_").append(this.activity.addressEdit.getText().toString()).toString();
            int sex = 2;
            if (this.activity.selected) {
                sex = 1;
            }
            // Always sent with isdefault=1; the address is city_area_detail, e.g. "A_B_C 1".
            String requestUrl = this.activity.getString(R.string.usermodifyaddress) + MessageFormat.format("&id={0}&name={1}&sex={2}&phone={3}&address={4}&isdefault=1", this.activity.addressId, UserInfoAddressClickListener.encode(truename), sex, UserInfoAddressClickListener.encode(username), UserInfoAddressClickListener.encode(address));
            this.activity.new SubmitAddressTask().execute(requestUrl, "");
        }
    }
}
