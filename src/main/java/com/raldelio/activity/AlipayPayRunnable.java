/*
 * Calls Alipay's PayTask with a finished order string on whatever thread runs it, and hands the
 * raw result string to the activity's handler as a message whose what is 1.
 */
package com.raldelio.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {

	final PayCenterPayClickListener listener;
	private final String orderInfo;

	AlipayPayRunnable(PayCenterPayClickListener listener, String orderInfo) {
		this.listener = listener;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(listener.activity);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(orderInfo);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		listener.activity.handler.sendMessage(msg);
	}
}
