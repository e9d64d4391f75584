/*
 * Click handler that closes the feedback activity by finishing it, with no checks and nothing
 * saved.
 */
package com.raldelio.activity;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener {

	final UserYijianfankuiActivity activity;

	FeedbackCloseListener(UserYijianfankuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
