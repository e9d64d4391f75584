/*
 * Closes the time-and-address activity through finish when its view is clicked.
 */
package com.raldelio.activity;

import android.view.View;

class TimeAddressBackClickListener implements View.OnClickListener {
	final MainSelectTimeAddressActivity activity;
	
	TimeAddressBackClickListener(MainSelectTimeAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
