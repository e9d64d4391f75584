package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 下单页选择取衣地址：有地址时打开地址列表选择（选中的地址设为默认后回到下单页），
 * 没有地址（标签为0）时打开新增地址页
 */
class AddressClickListener implements View.OnClickListener {

	final MainSelectTimeAddressActivity activity;

	AddressClickListener(MainSelectTimeAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// A positive add_address_status makes both screens return to the order screen.
		bundle.putInt("add_address_status", 1);
		intent.putExtras(bundle);
		// The tag holds the default address id, or 0 when the user has no address.
		if (String.valueOf(activity.addressLayout.getTag()).equals("0")) {
			intent.setClass(activity, UserAddressAddActivity.class);
		} else {
			intent.setClass(activity, UserInfoActivity.class);
		}
		activity.startActivity(intent);
	}
}
