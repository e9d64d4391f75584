/*
 * Checks the login form and, when both fields have at least two characters, builds a userlogin URL
 * and runs the activity's LoginTask with it. A short field shows one toast and sends nothing.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.text.MessageFormat;

class UserLoginListener implements OnClickListener {
    final UserActivity activity;

    UserLoginListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The username check comes first, so an empty form only reports the missing phone or card
        // number.
        if (this.activity.usernameInput.getText().toString().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入手机号或会员卡号.", Toast.LENGTH_LONG).show();
        } else if (this.activity.passwordInput.getText().length() < 2) {
            Toast.makeText(this.activity.getApplicationContext(), "提示：请输入您的登录密码.", Toast.LENGTH_LONG).show();
        } else {
            String username = this.activity.usernameInput.getText().toString();
            String password = this.activity.passwordInput.getText().toString();
            // Card number and password go into the userlogin URL as query parameters, URL-encoded.
            String loginUrl = this.activity.getString(R.string.userlogin) + MessageFormat.format("&cardno={0}&password={1}", UserPayActivity.encodeParam(username), UserPayActivity.encodeParam(password));

            // The task gets the URL first and an empty string second.
            this.activity.new LoginTask().execute(loginUrl, "");
        }
    }
}
