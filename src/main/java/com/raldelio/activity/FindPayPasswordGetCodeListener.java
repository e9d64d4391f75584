/*
 * Click handler that requests a verification code for pay password recovery: while the button
 * shows its idle label, it starts the countdown thread and runs FetchTask on the getcode URL built
 * from the phone text. Otherwise a toast says that no new code can be requested yet.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class FindPayPasswordGetCodeListener implements View.OnClickListener {
    final UserFindPayPasswordActivity activity;

    FindPayPasswordGetCodeListener(UserFindPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Comparing with the idle label is the only check against repeat requests; the countdown
        // handler changes this text while it runs.
        if (activity.getCodeButton.getText().toString().equals("获取验证码")) {
            new Thread(activity.new CountdownRunnable()).start();
            // The phone comes from phoneText and is not checked with isValidMobileNumber here;
            // type=4 tags this request.
            String loadUrl = activity.getString(R.string.getcode) +
                    MessageFormat.format("&phone={0}&type=4", encode(activity.phoneText.getText().toString()));
            activity.new FetchTask().execute(loadUrl, "");
        } else {
            Toast.makeText(activity, "提示：当前状态无法再次获取验证码.", Toast.LENGTH_LONG).show();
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
