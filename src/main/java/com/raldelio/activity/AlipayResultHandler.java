/*
 * Turns an Alipay result string into a message for the user. Status 9000 shows success and sends
 * the login request again with the stored card number and password. 8000 says the result is still
 * being confirmed, and any other status shows failure.
 */
package com.raldelio.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.raldelio.pay.PayResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class AlipayResultHandler extends Handler {

	final UserPayCenterActivity activity;

	AlipayResultHandler(UserPayCenterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every Java platform must support UTF-8, so the checked exception is rethrown unchecked
	 * rather than returning an unencoded value.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must hold the result string; any other object type makes this cast throw
		// ClassCastException.
		PayResult payResult = new PayResult((String) msg.obj);

		// 支付宝返回的支付结果信息
		String resultInfo = payResult.getResult();

		// 支付宝返回的支付结果码
		String resultStatus = payResult.getResultStatus();

		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(activity, "支付宝支付成功", Toast.LENGTH_SHORT).show();
			// 重新生成用户登录信息
			String strURL = activity.getString(R.string.userlogin) + MessageFormat.format("&cardno={0}&password={1}", encode(String.valueOf(activity.userStore.getField("cardno"))), encode(String.valueOf(activity.userStore.getPassword())));
			// 提交用户登录请求
			activity.new LoginTask().execute(strURL, "");
		} else if (TextUtils.equals(resultStatus, "8000")) {
			Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "支付宝支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
