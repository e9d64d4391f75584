/*
 * Click handler that requests a code for the pay password change screen. If the button still shows
 * its idle label, it starts the countdown thread and runs SendCodeTask on the getcode URL;
 * otherwise it shows a toast.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class ModifyPayPasswordGetCodeListener implements View.OnClickListener {
    final UserModifyPayPasswordActivity activity;

    ModifyPayPasswordGetCodeListener(UserModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The label check is the only guard against a second request while a countdown is shown.
        if (activity.codeButton.getText().toString().equals("获取验证码")) {
            new Thread(activity.new CountdownRunnable()).start();
            // The phone is read from phoneText without a format check; type=3 tags this request.
            String loadUrl = activity.getString(R.string.getcode) +
                    MessageFormat.format("&phone={0}&type=3", encode(activity.phoneText.getText().toString()));
            activity.new SendCodeTask().execute(loadUrl, "");
        } else {
            Toast.makeText(activity, "提示：当前状态无法再次获取验证码.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * UTF-8 is always supported in Java, so the checked exception only becomes an unchecked one.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
