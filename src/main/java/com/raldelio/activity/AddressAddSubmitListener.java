/*
 * Validates the address-adding form and, when the phone, name and detail fields pass, builds an
 * add-address request URL and hands it to the activity's SubmitAddressTask. Checks run in order
 * and stop at the first failure, which shows one toast.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.raldelio.utility.LogUtil;

import java.text.MessageFormat;

class AddressAddSubmitListener implements OnClickListener {
    final UserAddressAddActivity activity;

    AddressAddSubmitListener(UserAddressAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.httpUtil.isValidMobileNumber(this.activity.usernameEdit.getText().toString())) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的手机.", Toast.LENGTH_LONG).show();
        } else if (this.activity.trueNameEdit.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的姓名.", Toast.LENGTH_LONG).show();
        } else if (this.activity.addressEdit.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的联系地址.", Toast.LENGTH_LONG).show();
        } else {
            String username = this.activity.usernameEdit.getText().toString();
            String truename = this.activity.trueNameEdit.getText().toString();
            // The address is sent as city_area_detail; for example, city "A", area "B" and detail
            // "C 1" give "A_B_C 1". Name, phone and address are URL-encoded.
            String address = new StringBuilder(this.activity.cityText.getText().toString()).append("_").append(this.activity.areaText.getText().toString()).append("_").append(this.activity.addressEdit.getText().toString()).toString();
            // Sex is sent as "1" when the toggle's selected flag is set and "2" otherwise.
            String sex = "2";
            if (this.activity.selected) {
                sex = "1";
            }
            // userId and addStatus are placed as clientsid and isdefault without encoding.
            String requestUrl = this.activity.getString(R.string.useraddaddress) + MessageFormat.format("&clientsid={0}&name={1}&sex={2}&phone={3}&address={4}&isdefault={5}", this.activity.userId, UserInfoAddressClickListener.encode(truename), sex, UserInfoAddressClickListener.encode(username), UserInfoAddressClickListener.encode(address), this.activity.addStatus);
            LogUtil.error("保存到后台的地址，手机，电话", requestUrl);
            this.activity.new SubmitAddressTask().execute(requestUrl, "");
        }
    }
}
