/*
 * Routes the menu items. Four of them set a target screen and start it, while menu022 submits the
 * order instead and starts nothing.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ViewPagerMenuListener implements View.OnClickListener {

	final ViewPagerActivity activity;

	ViewPagerMenuListener(ViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		switch (view.getId()) {
			case R.id.menu011:
				// Logged-out users go to UserActivity with pageid 2 in the extras instead of the
				// order manager.
				if (activity.userManager.isLoggedIn()) {
					intent.setClass(activity, OrdermangerActivity.class);
				} else {
					bundle.putInt("pageid", 2);
					intent.putExtras(bundle);
					intent.setClass(activity, UserActivity.class);
				}
				break;
			case R.id.menu022:
				activity.submitOrder();
				break;
			case R.id.menu033:
				intent.setClass(activity, MainViewActivity.class);
				break;
			case R.id.menu044:
				intent.setClass(activity, UserMainActivity.class);
				break;
			case R.id.menu055:
				intent.setClass(activity, MoreActivity.class);
				break;

		}

		// The bundle is attached again here, so it is empty for every item except the logged-out
		// menu011 case.
		if (view.getId() != R.id.menu022) {
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
