/*
 * Closes the owning MainSelectBaojiaActivity through finish when the view it is attached to is
 * clicked.
 */
package com.raldelio.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final MainSelectBaojiaActivity activity;
	
	FinishClickListener(MainSelectBaojiaActivity mainSelectBaojiaActivity) {
		this.activity = mainSelectBaojiaActivity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
