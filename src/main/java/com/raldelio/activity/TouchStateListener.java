/*
 * Pauses MainViewActivity's banner polling by clearing running on touch down or move, and sets it
 * again on up or any other action. Returning false leaves the event unconsumed.
 */
package com.raldelio.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchStateListener implements View.OnTouchListener{
	final MainViewActivity activity;
	
	TouchStateListener(MainViewActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			this.activity.running = false;
			break;

		case MotionEvent.ACTION_UP:
			this.activity.running = true;
			break;

		default:
			this.activity.running = true;
			break;
		}
		return false;
	}
}
