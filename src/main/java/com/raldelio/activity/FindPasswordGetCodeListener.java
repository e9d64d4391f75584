/*
 * Click handler that asks the server for a password recovery code. It requires the button to show
 * its idle label and the mobile number to pass isValidMobileNumber, then starts the activity's
 * countdown thread and runs FetchTask on the getcode URL with the encoded phone and type 2.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class FindPasswordGetCodeListener implements View.OnClickListener {
    final UserFindPasswordActivity activity;

    FindPasswordGetCodeListener(UserFindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The idle label is the only guard here against asking for a second code while a countdown
        // is still shown.
        if (activity.getCodeButton.getText().toString().equals("获取验证码")) {
            if (activity.httpHelper.isValidMobileNumber(activity.mobileEdit.getText().toString())) {
                // The countdown thread starts before the request is queued.
                new Thread(activity.new CountdownRunnable()).start();
                String loadUrl = activity.getString(R.string.getcode) +
                        MessageFormat.format("&phone={0}&type=2", encode(activity.mobileEdit.getText().toString()));
                activity.new FetchTask().execute(loadUrl, "");
            } else {
                Toast.makeText(activity, "提示：请填写正确的手机号.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "提示：当前状态无法再次获取验证码.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * URL-encodes one query value as UTF-8; Java guarantees UTF-8 support, so the checked
     * exception is only rethrown unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
