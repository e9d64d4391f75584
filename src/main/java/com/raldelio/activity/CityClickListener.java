/*
 * Home-screen click handler that starts SelectCityActivity from MainViewActivity with no extras,
 * leaving the home screen open underneath it.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;

/**
 * 首页选择城市：打开城市列表
 */
class CityClickListener implements View.OnClickListener {

	final MainViewActivity activity;

	CityClickListener(MainViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectCityActivity.class);
		activity.startActivity(intent);
	}
}
