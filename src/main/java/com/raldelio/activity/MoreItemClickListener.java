/*
 * Routes a click on one entry of MoreActivity's menu by comparing the menuKey given at
 * construction against MoreActivity.menuItems. Entries 1 to 4 open MoreShowInfoActivity with a cid
 * extra, and entry 5 opens UserYijianfankuiActivity. Entry 0 calls the activity's socialService,
 * and any other key runs three update calls with an UpdateResultListener built on this listener.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 其他菜单监听器
 */
class MoreItemClickListener implements View.OnClickListener {
	final MoreActivity activity;
	/**
	 * menuKey is compared with equals in onClick, so it must not be null.
	 */
	MoreItemClickListener(MoreActivity activity, String menuKey) {
		this.activity=activity;
		this.menuKey = menuKey;
	}

	private final String menuKey;
		@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if (menuKey.equals(MoreActivity.menuItems[0])) {
			activity.socialService.a(this.activity, false);
		} else if (menuKey.equals(MoreActivity.menuItems[1])) {
			// The four info entries differ only in cid: 14, 13, 15 and 17 for entries 1 to 4.
			bundle.putString("cid", "14");
			intent.setClass(this.activity, MoreShowInfoActivity.class);
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		} else if (menuKey.equals(MoreActivity.menuItems[2])) {
			bundle.putString("cid", "13");
			intent.setClass(this.activity, MoreShowInfoActivity.class);
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		} else if (menuKey.equals(MoreActivity.menuItems[3])) {
			bundle.putString("cid", "15");
			intent.setClass(this.activity, MoreShowInfoActivity.class);
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		} else if (menuKey.equals(MoreActivity.menuItems[4])) {
			bundle.putString("cid", "17");
			intent.setClass(this.activity, MoreShowInfoActivity.class);
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		} else if (menuKey.equals(MoreActivity.menuItems[5])) {
			intent.setClass(this.activity, UserYijianfankuiActivity.class);
			this.activity.startActivity(intent);
		} else {
			com.umeng.update.c_2.d(false);
			com.umeng.update.c_2
					.a(new UpdateResultListener(this));
			com.umeng.update.c_2.c(this.activity);
		}
	}

}
