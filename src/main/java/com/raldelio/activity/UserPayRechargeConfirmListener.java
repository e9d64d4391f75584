package com.raldelio.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.raldelio.utility.MyApplicationOrder;

/**
 * OK on the low-balance dialog: it opens the user centre (to top up) first, then finishes every
 * order-related activity.
 */
class UserPayRechargeConfirmListener implements DialogInterface.OnClickListener {

	final UserPayActivity activity;

	UserPayRechargeConfirmListener(UserPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		Intent intent = new Intent();
		intent.setClass(activity, UserMainActivity.class);
		activity.startActivity(intent);
		// 销毁订单相关Activity
		MyApplicationOrder.getInstance().finishAll();
	}
}
