/*
 * Click handler that closes the order screen by finishing the activity.
 */
package com.raldelio.activity;

import android.view.View;

class OrderCloseListener implements View.OnClickListener {

	final MainOrderActivity activity;

	OrderCloseListener(MainOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
