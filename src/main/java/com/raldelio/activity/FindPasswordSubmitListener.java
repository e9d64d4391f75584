/*
 * Click handler that validates the password reset form, then sends the phone, code and both
 * passwords as URL-encoded query parameters to the userfindpassword URL through the activity's
 * ResetPasswordTask. The checks run in order and only the first failing one shows a toast, so the
 * user sees one problem at a time and no request goes out until all pass.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class FindPasswordSubmitListener implements View.OnClickListener {
    final UserFindPasswordActivity activity;

    FindPasswordSubmitListener(UserFindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.httpHelper.isValidMobileNumber(activity.mobileEdit.getText().toString())) {
            Toast.makeText(activity.getApplicationContext(), "提示：请检查手机号是否正确.", Toast.LENGTH_LONG).show();
        } else if (activity.codeEdit.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：请输入您的验证码.", Toast.LENGTH_LONG).show();
        } else if (activity.passwordEdit.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：请输入您的登录密码.", Toast.LENGTH_LONG).show();
        } else if (!activity.passwordEdit.getText().toString().equals(activity.confirmPasswordEdit.getText().toString())) {
            Toast.makeText(activity.getApplicationContext(), "提示：你输入的两次登录密码不一致.", Toast.LENGTH_LONG).show();
        } else {
            String password = activity.passwordEdit.getText().toString();
            String password2 = activity.confirmPasswordEdit.getText().toString();
            String phone = activity.mobileEdit.getText().toString();
            String code = activity.codeEdit.getText().toString();
            // e.g. phone 13800000000, password ab and code 1234 append
            // &phone=13800000000&password=ab&password2=ab&code=1234 to the base URL.
            String loadUrl = activity.getString(R.string.userfindpassword) +
                    MessageFormat.format("&phone={0}&password={1}&password2={2}&code={3}",
                            encode(phone), encode(password), encode(password2), encode(code));
            activity.new ResetPasswordTask().execute(loadUrl, "");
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
