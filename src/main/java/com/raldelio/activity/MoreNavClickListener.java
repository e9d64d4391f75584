/*
 * Handles the five bottom menu buttons of MoreActivity by view id, filling one Intent and Bundle
 * and starting that intent afterwards for every id except menu022, which calls submitOrder
 * instead.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 底部操作菜单监听器
 */
class MoreNavClickListener implements View.OnClickListener {
	final MoreActivity activity;
	
	MoreNavClickListener(MoreActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		switch (view.getId()) {
		case R.id.menu011:
			// 如果登陆了，跳转到订单查询
			if (this.activity.sessionHelper.isLoggedIn()) {
				intent.setClass(this.activity, OrdermangerActivity.class);
			} else {
				// A logged-out user goes to UserActivity with pageid 2, where ViewPagerActivity's
				// submitOrder sends pageid 1.
				bundle.putInt("pageid", 2);
				intent.putExtras(bundle);
				intent.setClass(this.activity, UserActivity.class); // 跳转页面
			}
			break;
		case R.id.menu022:
			this.activity.submitOrder();
			break;
		case R.id.menu033:
			intent.setClass(this.activity, MainViewActivity.class);
			break;
		case R.id.menu044:
			intent.setClass(this.activity, UserMainActivity.class);
			break;
		case R.id.menu055:
			intent.setClass(this.activity, MoreActivity.class);
			break;
		}

		// menu022 is left to submitOrder, so its empty intent is not started here.
		if (view.getId() != R.id.menu022) {
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		}

	}
}
