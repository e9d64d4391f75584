/*
 * Opens the time slot dialog once the activity's slot list has a first entry.
 */
package com.raldelio.activity;

import android.view.View;
import android.widget.Toast;

class TimeSlotClickListener implements View.OnClickListener {

	final MainSelectTimeAddressActivity activity;
	
	TimeSlotClickListener(MainSelectTimeAddressActivity mainSelectTimeAddressActivity) {
		this.activity = mainSelectTimeAddressActivity;
	}

	public void onClick(View v) {
		// A null first slot means the list is not loaded, so a network toast shows instead.
		if (this.activity.timeSlots[0] != null) {
			this.activity.showTimeSlotDialog(this.activity);
		} else {
			Toast.makeText(this.activity.getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
		}
	}
}
