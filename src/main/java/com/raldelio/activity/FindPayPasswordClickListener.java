/*
 * Click handler that opens the pay-password recovery screen; the payment activity is not finished,
 * so it stays underneath.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;

class FindPayPasswordClickListener implements View.OnClickListener {

	final UserPayActivity activity;

	FindPayPasswordClickListener(UserPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, UserFindPayPasswordActivity.class);
		activity.startActivity(intent);
	}

}
