/*
 * Routes clicks on the main screen's menu and image buttons to other activities, or to the
 * activity's submitOrder for one button. Each case fills a shared Intent and Bundle, and a single
 * launch at the end sends them.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class MenuClickListener implements View.OnClickListener {

	final MainViewActivity activity;
	
	MenuClickListener(MainViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		case R.id.menu011:
		case R.id.imgbtn_5:
			// Order pages need a session; a logged-out user goes to UserActivity with pageid 2
			// instead.
			if (this.activity.userSession.isLoggedIn()) {
				intent.setClass(this.activity, OrdermangerActivity.class);
			} else {
				bundle.putInt("pageid", 2);
				intent.putExtras(bundle);
				intent.setClass(this.activity, UserActivity.class);
			}
			break;
		// This case starts nothing itself, and the check at the end skips the launch for it.
		case R.id.menu022:
			this.activity.submitOrder();
			break;
		case R.id.imgbtn_1:
			// imgbtn_1 to imgbtn_4 open the same pager at index 0 to 3.
			intent.setClass(this.activity, ViewPagerActivity.class);
			bundle.putInt("index", 0);
			break;
		case R.id.imgbtn_2:
			intent.setClass(this.activity, ViewPagerActivity.class);
			bundle.putInt("index", 1);
			break;
		case R.id.imgbtn_3:
			intent.setClass(this.activity, ViewPagerActivity.class);
			bundle.putInt("index", 2);
			break;
		case R.id.imgbtn_4:
			intent.setClass(this.activity, ViewPagerActivity.class);
			bundle.putInt("index", 3);
			break;
		case R.id.imgbtn_6:
			bundle.putString("cid", "13");
			intent.setClass(this.activity, MoreShowInfoActivity.class);
			break;
		case R.id.menu044:
			intent.setClass(this.activity, UserMainActivity.class);
			break;
		case R.id.menu055:
			intent.setClass(this.activity, MoreActivity.class);
			break;
		}
		
		if (v.getId() != R.id.menu022){
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		}
	}
}
