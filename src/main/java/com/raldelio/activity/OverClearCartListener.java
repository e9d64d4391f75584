/*
 * Holds only the MainOverActivity reference and calls its clearCart on each click, keeping no
 * state of its own.
 */
package com.raldelio.activity;

import android.view.View;

/**
 * Empties the cart held by MainOverActivity.
 */
class OverClearCartListener implements View.OnClickListener {

	final MainOverActivity activity;

	OverClearCartListener(MainOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.clearCart();
	}

}
