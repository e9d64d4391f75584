/*
 * Handles a pick in the time slot dialog: which indexes timeSlots, that text goes to timeSlotText,
 * the index is stored in selectedTimeSlot and the dialog closes.
 */
package com.raldelio.activity;

import android.content.DialogInterface;

class TimeSlotSelectListener implements DialogInterface.OnClickListener {
	final MainSelectTimeAddressActivity activity;
	
	TimeSlotSelectListener(MainSelectTimeAddressActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.timeSlotText.setText(this.activity.timeSlots[which]);
		this.activity.selectedTimeSlot = which;
		dialog.dismiss();
	}
}
