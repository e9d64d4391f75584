/*
 * Click handler for one address entry on the user info screen; the address is held as a map with
 * the keys addressid, name, sex, mobile and address. When the activity's addressStatus is above
 * zero, it sends the address to the usermodifyaddress URL with isdefault=1 through
 * UpdateAddressTask. Otherwise it opens UserAddressModifyActivity with the address fields and the
 * status in a bundle.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldelio.utility.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;

class UserInfoAddressClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    /**
     * Raw map: each get returns an Object and toString is called on it, so a missing key throws
     * NullPointerException in either branch.
     */
    private final HashMap addressData;

    UserInfoAddressClickListener(UserInfoActivity activity, HashMap addressData) {
        this.activity = activity;
        this.addressData = addressData;
    }

    @Override
    public void onClick(View v) {
        if (activity.addressStatus > 0) {
            String id = addressData.get("addressid").toString();
            String name = addressData.get("name").toString();
            String sexStr = addressData.get("sex").toString();
            String mobile = addressData.get("mobile").toString();
            String address = addressData.get("address").toString();
            // The stored sex is "1" or "2", as the forms send it; anything but "1" is sent as 2.
            int sex = sexStr.equals("1") ? 1 : 2;
            // id, name, phone and address are URL-encoded; sex is an int, so MessageFormat writes
            // it as 1 or 2.
            String loadUrl = activity.getString(R.string.usermodifyaddress) +
                    MessageFormat.format("&id={0}&name={1}&sex={2}&phone={3}&address={4}&isdefault=1",
                            encode(id), encode(name), sex, encode(mobile), encode(address));
            activity.new UpdateAddressTask().execute(loadUrl, "");
            // The full request URL, parameters included, is written to the error log after the
            // task has started.
            LogUtil.error("用户信息", loadUrl);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putString("name", addressData.get("name").toString());
            bundle.putString("address", addressData.get("address").toString());
            bundle.putString("sex", addressData.get("sex").toString());
            bundle.putString("mobile", addressData.get("mobile").toString());
            bundle.putString("addressid", addressData.get("addressid").toString());
            // On this branch addressStatus is zero or less; the edit screen receives it as
            // add_address_status.
            bundle.putInt("add_address_status", activity.addressStatus);

            intent.putExtras(bundle);
            intent.setClass(activity, UserAddressModifyActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Package-private UTF-8 encoder; UTF-8 support is guaranteed, so the checked exception only
     * becomes an unchecked one.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
