/*
 * Opens ServiceInfoActivity for one goods item, passing its id as a string extra under the key
 * "id" and starting it from the adapter's activity.
 */
package com.raldelio.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldelio.activity.ServiceInfoActivity;
import com.raldelio.model.GoodsItem;

class ServiceInfoClickListener implements View.OnClickListener {

	private final GoodsItem order;
	/**
	 * Only the adapter's activity is used, as the context for the intent and for starting it.
	 */
	final OrderAdapter adapter;

	ServiceInfoClickListener(OrderAdapter adapter, GoodsItem order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		b.putString("id", this.order.getId() + "");
		in.setClass(adapter.activity, ServiceInfoActivity.class);
		in.putExtras(b);
		adapter.activity.startActivity(in);
	}

}
