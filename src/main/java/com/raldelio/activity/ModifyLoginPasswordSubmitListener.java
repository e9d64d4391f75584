/*
 * Click handler that validates the login password change form, then sends the user id with the
 * new, confirmed and old passwords to the usermodifyloginpassword URL through LoginPasswordTask. A
 * failed check shows a toast and sends nothing.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class ModifyLoginPasswordSubmitListener implements View.OnClickListener {
    final UserModifyLoginPasswordActivity activity;

    ModifyLoginPasswordSubmitListener(UserModifyLoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the new password is length-checked; the old password may be empty and is still
        // sent.
        if (activity.newPasswordInput.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：请输入您的登录密码.", Toast.LENGTH_LONG).show();
        } else if (!activity.newPasswordInput.getText().toString().equals(activity.confirmPasswordInput.getText().toString())) {
            Toast.makeText(activity.getApplicationContext(), "提示：你输入的两次登录密码不一致.", Toast.LENGTH_LONG).show();
        } else {
            String newPassword = activity.newPasswordInput.getText().toString();
            String confirmPassword = activity.confirmPasswordInput.getText().toString();
            String oldPassword = activity.oldPasswordInput.getText().toString();
            // MessageFormat inserts userId without URL encoding; a numeric value would get the
            // locale's grouping separators, e.g. 12345 as 12,345.
            String loadUrl = activity.getString(R.string.usermodifyloginpassword) +
                    MessageFormat.format("&clientsid={0}&password={1}&password2={2}&old_password={3}",
                            activity.userId, encode(newPassword), encode(confirmPassword), encode(oldPassword));
            activity.new LoginPasswordTask().execute(loadUrl, "");
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
