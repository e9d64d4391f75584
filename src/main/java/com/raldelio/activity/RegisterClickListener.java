/*
 * Validates the card registration form in order and shows a toast for the first field that fails.
 * Once all fields pass, it sends a registration request with unbind=0 through RegisterAccountTask.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class RegisterClickListener implements View.OnClickListener {

	final UserOpenCardNextActivity activity;

	RegisterClickListener(UserOpenCardNextActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every Java platform must support UTF-8, so this exception is rethrown unchecked rather than
	 * sending an unencoded value.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onClick(View view) {
		 if (!activity.httpHelper.isValidMobileNumber(activity.mobileEdit.getText().toString())) {
             Toast.makeText(activity.getApplicationContext(), "提示：请检查手机号是否正确.", Toast.LENGTH_LONG).show();
         } else if (activity.codeEdit.getText().length() < 2) {
             Toast.makeText(activity.getApplicationContext(), "提示：请输入您的验证码.", Toast.LENGTH_LONG).show();
         } else if (activity.passwordEdit.getText().length() < 2) {
             Toast.makeText(activity.getApplicationContext(), "提示：请输入您的登录密码.", Toast.LENGTH_LONG).show();
         } else if (activity.payPasswordEdit.getText().length() < 2) {
             Toast.makeText(activity.getApplicationContext(), "提示：请输入您的支付密码.", Toast.LENGTH_LONG).show();
         } else {
             String cardNo = encode(activity.cardNumberView.getText().toString());
             String pwd = encode(activity.passwordEdit.getText().toString());
             String payPwd = encode(activity.payPasswordEdit.getText().toString());
             String phone = encode(activity.mobileEdit.getText().toString());
             String code = encode(activity.codeEdit.getText().toString());
             // Each password is sent twice, as the value and its confirmation. Every value is
             // URL-encoded first, so characters like & or = cannot split the query.
             String requrl = activity.getString(R.string.userreg) + MessageFormat.format("&cardno={0}&password={1}&password2={2}&paypwd={3}&paypwd2={4}&phone={5}&code={6}&unbind=0", cardNo, pwd, pwd, payPwd, payPwd, phone, code);
             activity.new RegisterAccountTask().execute(requrl, "");
         }
	}

}
