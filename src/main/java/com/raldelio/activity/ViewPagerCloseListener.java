/*
 * Click handler that closes the pager screen by finishing ViewPagerActivity.
 */
package com.raldelio.activity;

import android.view.View;

class ViewPagerCloseListener implements View.OnClickListener {

	final ViewPagerActivity activity;

	ViewPagerCloseListener(ViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
