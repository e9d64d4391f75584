/*
 * Back handler for the top-up screen: it starts the user main screen, then finishes the top-up
 * activity so it does not stay on the back stack.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;

class PayCenterBackListener implements View.OnClickListener {

	final UserPayCenterActivity activity;

	PayCenterBackListener(UserPayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, UserMainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
