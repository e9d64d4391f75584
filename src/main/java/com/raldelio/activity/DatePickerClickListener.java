package com.raldelio.activity;

import android.view.View;

class DatePickerClickListener implements View.OnClickListener {

	final MainSelectTimeAddressActivity activity;
	
	DatePickerClickListener(MainSelectTimeAddressActivity activity) {
		this.activity = activity;
	}

	/**
	 * Passes the activity to its own showDatePicker method; all the work happens there.
	 */
	public void onClick(View v) {
		this.activity.showDatePicker(this.activity);
	}
}
