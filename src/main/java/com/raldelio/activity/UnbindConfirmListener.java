/*
 * Dialog confirm handler that sends the registration request again from the form's card number,
 * passwords, phone and code, this time with unbind=1, through RegisterAccountTask.
 */
package com.raldelio.activity;

import android.content.DialogInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class UnbindConfirmListener implements DialogInterface.OnClickListener {

    final UserOpenCardNextActivity activity;

    UnbindConfirmListener(UserOpenCardNextActivity activity) {
        this.activity = activity;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No field checks run here; the values are read as they stand when the button is pressed.
        String cardNo = encode(activity.cardNumberView.getText().toString());
        String pwd = encode(activity.passwordEdit.getText().toString());
        String payPwd = encode(activity.payPasswordEdit.getText().toString());
        String phone = encode(activity.mobileEdit.getText().toString());
        String code = encode(activity.codeEdit.getText().toString());
        // Passwords go twice, as value and confirmation, and each is URL-encoded so that & or = in
        // the input stays inside its parameter.
        String requrl = activity.getString(R.string.userreg) + MessageFormat.format("&cardno={0}&password={1}&password2={2}&paypwd={3}&paypwd2={4}&phone={5}&code={6}&unbind=1", cardNo, pwd, pwd, payPwd, payPwd, phone, code);
        activity.new RegisterAccountTask().execute(requrl, "");
    }

}
