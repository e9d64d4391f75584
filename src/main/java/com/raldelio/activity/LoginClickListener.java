/*
 * After a card is opened, sends the user to UserActivity carrying cardNumber from
 * UserOpenCardOkActivity, then finishes that screen so Back does not return to the success page.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 开卡成功后去登录：打开登录页并带上新卡号，本页关闭
 */
class LoginClickListener implements View.OnClickListener {

	final UserOpenCardOkActivity activity;

	LoginClickListener(UserOpenCardOkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// UserActivity pre-fills its card number field from str_card_number.
		bundle.putString("str_card_number", activity.cardNumber);
		intent.putExtras(bundle);
		intent.setClass(activity, UserActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
