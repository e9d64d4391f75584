/*
 * Click handler that requires the card number and card code fields to have at least two characters
 * each, then sends both, URL-encoded, to the opencard URL through OpenCardTask.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class OpenCardSubmitListener implements View.OnClickListener {
    final UserOpenCardActivity activity;

    OpenCardSubmitListener(UserOpenCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The card number has no digit or length rule beyond this minimum; e.g. a one-character
        // entry stops here with a toast.
        if (activity.cardNumberInput.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：请输入您的洁安卡号.", Toast.LENGTH_LONG).show();
        } else if (activity.passwordInput.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：你输入洁安卡验证码.", Toast.LENGTH_LONG).show();
        } else {
            String cardNumber = activity.cardNumberInput.getText().toString();
            String password = activity.passwordInput.getText().toString();
            // The passwordInput value is sent as the code parameter.
            String loadUrl = activity.getString(R.string.opencard) +
                    MessageFormat.format("&cardno={0}&code={1}", encode(cardNumber), encode(password));
            activity.new OpenCardTask().execute(loadUrl, "");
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
