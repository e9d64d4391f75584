/*
 * On any message, loads each of four order-list categories into pages 0 to 3, skipping any
 * category whose loaded flag on the activity is already set.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ViewPagerHandler extends Handler {

	final ViewPagerActivity activity;

	ViewPagerHandler(ViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.clothesLoaded) {
			activity.loadOrderList(0, "服装");
		}
		// Each flag is set whether or not its load ran, so later messages never reload that list.
		activity.clothesLoaded = true;

		if (!activity.bagsLoaded) {
			activity.loadOrderList(1, "箱包");
		}
		activity.bagsLoaded = true;

		if (!activity.dailyGoodsLoaded) {
			activity.loadOrderList(2, "生活用品");
		}
		activity.dailyGoodsLoaded = true;

		if (!activity.accessoriesLoaded) {
			activity.loadOrderList(3, "服饰");
		}
		activity.accessoriesLoaded = true;
	}
}
