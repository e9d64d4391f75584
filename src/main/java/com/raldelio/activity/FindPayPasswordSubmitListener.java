/*
 * Click handler that checks the pay password recovery form, then sends the phone, login password,
 * code and new pay password to the userfindpaypassword URL through ResetPayPasswordTask. Only the
 * first failed check is reported, by toast, and it stops the request.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class FindPayPasswordSubmitListener implements View.OnClickListener {
    final UserFindPayPasswordActivity activity;

    FindPayPasswordSubmitListener(UserFindPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The verification code has no length check here, so an empty code is still sent as an
        // empty code parameter.
        if (activity.loginPasswordEdit.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：请输入您的登录密码.", Toast.LENGTH_LONG).show();
        } else if (activity.payPasswordEdit.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：请输入新的支付密码.", Toast.LENGTH_LONG).show();
        } else if (!activity.payPasswordEdit.getText().toString().equals(activity.confirmPayPasswordEdit.getText().toString())) {
            Toast.makeText(activity.getApplicationContext(), "提示：输入的两次支付密码不一致.", Toast.LENGTH_LONG).show();
        } else {
            String payPassword = activity.payPasswordEdit.getText().toString();
            String loginPassword = activity.loginPasswordEdit.getText().toString();
            String code = activity.codeEdit.getText().toString();
            String phone = activity.phoneText.getText().toString();
            // Placeholders fill in argument order: phone, password, code, paypwd. The confirmation
            // entry is compared but not sent; e.g. a pay password of 123456 becomes
            // &paypwd=123456.
            String loadUrl = activity.getString(R.string.userfindpaypassword) +
                    MessageFormat.format("&phone={0}&password={1}&code={2}&paypwd={3}",
                            encode(phone), encode(loginPassword), encode(code), encode(payPassword));
            activity.new ResetPayPasswordTask().execute(loadUrl, "");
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
