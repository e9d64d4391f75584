/*
 * Switches payment to another card: it swaps the two selection images, fills the card field from
 * the stored other-card value, unlocks the field for typing, sets useOtherCard and adds a hint.
 */
package com.raldelio.activity;

import android.view.View;

class ManualCardInputListener implements View.OnClickListener {

	final UserPayActivity activity;

	ManualCardInputListener(UserPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.mainCardImage.setImageResource(R.drawable.user_info_17);
		activity.otherCardImage.setImageResource(R.drawable.user_info_11);
		activity.cardNoInput.setText(activity.cardStore.getOtherCardInfo());
		activity.cardNoInput.setEnabled(true);
		activity.useOtherCard = true;
		activity.cardNoInput.setHint("请输入要支付的沐衣卡号");
	}
}
