/*
 * Click handler that validates the pay password change form, then sends the user id, the new,
 * confirmed and old pay passwords and the code to the usermodifypaypassword URL through
 * ResetPayPasswordTask. The first failing check shows a toast and stops the request.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class ModifyPayPasswordSubmitListener implements View.OnClickListener {
    final UserModifyPayPasswordActivity activity;

    ModifyPayPasswordSubmitListener(UserModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Neither the old pay password nor the code has a length check, so either may be sent
        // empty.
        if (activity.newPayPasswordInput.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：请输入您的支付密码.", Toast.LENGTH_LONG).show();
        } else if (!activity.newPayPasswordInput.getText().toString().equals(activity.confirmPayPasswordInput.getText().toString())) {
            Toast.makeText(activity.getApplicationContext(), "提示：输入的两次支付密码不一致.", Toast.LENGTH_LONG).show();
        } else {
            String newPassword = activity.newPayPasswordInput.getText().toString();
            String confirmPassword = activity.confirmPayPasswordInput.getText().toString();
            String oldPassword = activity.oldPayPasswordInput.getText().toString();
            String code = activity.codeInput.getText().toString();
            // Five placeholders fill in argument order: clientsid, password, password2,
            // old_password, code. userId alone is not URL-encoded.
            String loadUrl = activity.getString(R.string.usermodifypaypassword) +
                    MessageFormat.format("&clientsid={0}&password={1}&password2={2}&old_password={3}&code={4}",
                            activity.userId, encode(newPassword), encode(confirmPassword), encode(oldPassword), encode(code));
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
