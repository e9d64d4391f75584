package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import com.raldelio.utility.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * Handles the get-code button: starts the countdown with the request, checking the user if the card
 * number starts with "1", otherwise requesting an SMS code for a valid mobile number.
 */
class VerifyCodeClickListener implements View.OnClickListener {

	final UserOpenCardNextActivity activity;

	VerifyCodeClickListener(UserOpenCardNextActivity activity) {
		this.activity = activity;
	}

	/**
	 * UTF-8 is always supported in Java, so the checked exception is only rethrown as unchecked.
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
		// Only the idle label starts a request; any other button text is treated as a countdown
		// already running.
		if (activity.getCodeButton.getText().toString().equals("获取验证码")) {
            // 获取验证码
            if (activity.cardNumberView.getText().toString().substring(0, 1).equals("1")) {
                // Needs a non-empty card number view, since substring(0, 1) throws on empty text.
                // 开始倒计时
                new Thread(activity.new CountdownTask()).start();
                StringBuffer strUrl = new StringBuffer();
                strUrl.append(activity.getString(R.string.checkIsNewUser));
                strUrl.append("&phone=" + encode(activity.mobileEdit.getText().toString()));
                strUrl.append("&cardno=" + encode(String.valueOf(activity.cardNumber)));
                LogUtil.error("checkUrl", strUrl.toString());
                activity.new CheckPhoneTask().execute(strUrl.toString());
            } else {
                if (activity.httpHelper.isValidMobileNumber(activity.mobileEdit.getText().toString())) {
                    // Type 1 code request, sent only for a valid mobile number, which alone starts
                    // the countdown.
                    new Thread(activity.new CountdownTask()).start();
                    String codeUrl = activity.getString(R.string.getcode) + MessageFormat.format("&phone={0}&type=1", encode(activity.mobileEdit.getText().toString()));
                    LogUtil.error("getCode_URL", codeUrl);
                    activity.new SendCodeTask().execute(codeUrl, "");
                } else {
                    Toast.makeText(activity, "提示：请填写正确的手机号.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(activity, "提示：当前状态无法再次获取验证码.", Toast.LENGTH_LONG).show();
        }
	}

}
