/*
 * Writes a date picked in a DatePickerDialog into the activity's timeText as year, month and day
 * followed by Chinese unit characters.
 */
package com.raldelio.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final MainSelectTimeAddressActivity activity;
	
	DateSetListener(MainSelectTimeAddressActivity mainSelectTimeAddressActivity) {
		this.activity = mainSelectTimeAddressActivity;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months count from zero, so month 0 is written as 1.
		this.activity.timeText.setText(new StringBuilder(String.valueOf(year)).append("年").append(month + 1).append("月").append(day).append("日").toString());
	}
}
