/*
 * Submits a card payment for an order. It checks the card number and password fields, then
 * compares the order amount with the session balance. It then either starts PayProgressTask with
 * the pay URL or shows the low-balance dialog.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import com.raldelio.utility.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

class PayClickListener implements View.OnClickListener {

	final UserPayActivity activity;

	PayClickListener(UserPayActivity activity) {
		this.activity = activity;
	}

	/**
	 * UTF-8 is always available in Java, so the checked exception is rethrown as
	 * IllegalStateException.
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
		if (activity.cardNoInput.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：请输入您的沐衣卡号.", Toast.LENGTH_LONG).show();
        } else if (activity.passwordInput.getText().length() < 2) {
            Toast.makeText(activity.getApplicationContext(), "提示：你输入沐衣卡支付密码.", Toast.LENGTH_LONG).show();
        } else {
            // Pays when the amount does not exceed the session's money field, for example 80
            // against 100; an amount equal to the balance also pays.
            if (!(Float.valueOf(activity.amount) > Float.valueOf(activity.userSession.getField("money")))) {
                // The raw card number and password are stored on the activity before the request
                // starts.
                activity.payPassword = activity.passwordInput.getText().toString();
                activity.payCardNo = activity.cardNoInput.getText().toString();
                String encodedCardNo = encode(activity.cardNoInput.getText().toString());
                String encodedPassword = encode(activity.passwordInput.getText().toString());
                String strURL = activity.getString(R.string.ordermypay) + MessageFormat.format("&orderno={0}&cardno={1}&password={2}", activity.orderNo, encodedCardNo, encodedPassword);
                // 日志中不输出支付密码
                LogUtil.error("支付URL", activity.getString(R.string.ordermypay) + MessageFormat.format("&orderno={0}&cardno={1}", activity.orderNo, encodedCardNo));
                activity.new PayProgressTask().execute(strURL);
            } else {
                activity.showBalanceDialog();
            }
        }
	}

}
