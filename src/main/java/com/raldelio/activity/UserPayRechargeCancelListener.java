/*
 * Dialog button handler that does nothing when pressed; the activity reference it keeps is never
 * read.
 */
package com.raldelio.activity;

import android.content.DialogInterface;

class UserPayRechargeCancelListener implements DialogInterface.OnClickListener {

	final UserPayActivity activity;

	UserPayRechargeCancelListener(UserPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		// donothing;
	}
}
