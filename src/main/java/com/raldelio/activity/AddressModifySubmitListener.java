/*
 * Validates the address-editing form and, when it passes, builds a modify-address request URL for
 * the stored addressId and runs it through the activity's SubmitAddressTask. The first failing
 * check shows its toast and stops the submit.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.text.MessageFormat;

class AddressModifySubmitListener implements OnClickListener {
    final UserAddressModifyActivity activity;

    AddressModifySubmitListener(UserAddressModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Here the phone field only needs two characters; no mobile-number check is made, unlike
        // the add screen.
        if (this.activity.usernameEdit.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的手机号.", Toast.LENGTH_LONG).show();
        } else if (this.activity.trueNameEdit.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的姓名.", Toast.LENGTH_LONG).show();
        } else if (this.activity.addressEdit.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的联系地址.", Toast.LENGTH_LONG).show();
        } else {
            String username = this.activity.usernameEdit.getText().toString();
            String truename = this.activity.trueNameEdit.getText().toString();
            // The address is joined as city_area_detail with underscores, the same layout the add
            // screen sends.
            String address = new StringBuilder(this.activity.cityText.getText().toString()).append("_").append(this.activity.areaText.getText().toString()).append("_").append(this.activity.addressEdit.getText().toString()).toString();
            int sex = 2;
            if (this.activity.selected) {
                sex = 1;
            }
            // isdefault is always 1 here, and sex goes in as the int 1 or 2, which MessageFormat
            // prints unchanged.
            String requestUrl = this.activity.getString(R.string.usermodifyaddress) + MessageFormat.format("&id={0}&name={1}&sex={2}&phone={3}&address={4}&isdefault=1", this.activity.addressId, UserInfoAddressClickListener.encode(truename), sex, UserInfoAddressClickListener.encode(username), UserInfoAddressClickListener.encode(address));
            this.activity.new SubmitAddressTask().execute(requestUrl, "");
        }
    }
}
