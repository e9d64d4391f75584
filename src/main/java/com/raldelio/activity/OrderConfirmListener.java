package com.raldelio.activity;

import android.view.View;

import com.raldelio.utility.LogUtil;

import java.text.MessageFormat;

/**
 * Submits the order with the chosen pay type.
 */
class OrderConfirmListener implements View.OnClickListener {

	final MainOrderActivity activity;

	OrderConfirmListener(MainOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// orderParam goes in raw after '&', as it is already in query form with its values
		// encoded; the order info is encoded here.
		String requrl = activity.getString(R.string.orderinfoadd) + MessageFormat.format("&{0}&orderinfo={1}&pay_type={2}",  activity.orderParam, UserPayActivity.encodeParam(activity.orderAppParam), activity.payType);
		LogUtil.error("确认订单处的reguserurl", requrl);
		activity.new SubmitOrderTask().execute(requrl, "");
	}

}
