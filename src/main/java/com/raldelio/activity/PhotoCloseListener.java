/*
 * Click handler that finishes the photoActiviy screen it was created with.
 */
package com.raldelio.activity;

import android.view.View;

class PhotoCloseListener implements View.OnClickListener {

	final photoActiviy activity;

	PhotoCloseListener(photoActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
