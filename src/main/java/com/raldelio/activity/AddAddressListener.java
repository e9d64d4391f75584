/*
 * Click handler that reads addressStatus from the owning UserInfoActivity at click time, not at
 * construction, and starts UserAddressAddActivity with that value as the add_address_status extra.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 地址列表新增地址：打开新增地址页，并把 add_address_status 传下去，
 * 以便保存后回到原来的页面
 */
class AddAddressListener implements View.OnClickListener {

	final UserInfoActivity activity;

	AddAddressListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("add_address_status", activity.addressStatus);
		intent.putExtras(bundle);
		intent.setClass(activity, UserAddressAddActivity.class);
		activity.startActivity(intent);
	}
}
