/*
 * Validates a custom top-up amount first. Then it either builds, signs and URL-encodes an Alipay
 * order and hands it to AlipayPayRunnable on a new thread, or starts WeixinPayTask.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Starts a top-up through Alipay, or runs WeixinPayTask for any other payment type.
 */
class PayCenterPayClickListener implements View.OnClickListener {

	final UserPayCenterActivity activity;
	private final String type;

	PayCenterPayClickListener(UserPayCenterActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View view) {

		// The amount is read from the field only when the custom option is on and the field is not
		// blank; otherwise amount keeps the value set earlier.
		if (activity.customAmount && activity.otherPriceEdit.getText().toString().trim().length() > 0) {

			if (!activity.httpHelper.isNumeric(activity.otherPriceEdit.getText().toString().trim())) {
				Toast.makeText(activity, "请输入正确整数金额", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.amount = Integer.valueOf(activity.otherPriceEdit.getText().toString().trim());

			// Amounts below 1000, such as 999, show a toast and return before any payment starts.
			if (activity.amount < 1000) {
				Toast.makeText(activity, "提醒,充值金额不能低于1000元.", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Only PAY_METHODS[1] goes through Alipay; every other type runs WeixinPayTask.
		if (type.equals(UserPayCenterActivity.PAY_METHODS[1])) {
			// 订单
			String orderInfo = activity.buildAlipayOrderInfo("贵族沐衣", "洗衣卡" + activity.userStore.getField("cardno"), String.valueOf(activity.amount));

			// 对订单做签名
			String sign = activity.signWithRsa(orderInfo);
			try {
				// 对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + activity.getSignTypeParam();

			// The runnable receives this listener and reaches the activity and its handler through
			// it.
			Runnable payRunnable = new AlipayPayRunnable(this, payInfo);

			// 在后台线程中调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else {
			activity.new WeixinPayTask().execute();
		}
	}
}
