/*
 * Switches the payment screen to the user's own card: it swaps the two selection images, fills the
 * card field from the session's cardno and locks it, and clears useOtherCard.
 */
package com.raldelio.activity;

import android.view.View;

class CardNumberFillListener implements View.OnClickListener {

	final UserPayActivity activity;

	CardNumberFillListener(UserPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.mainCardImage.setImageResource(R.drawable.user_info_11);
		activity.otherCardImage.setImageResource(R.drawable.user_info_17);
		activity.cardNoInput.setText(activity.userSession.getField("cardno"));
		activity.cardNoInput.setEnabled(false);
		activity.useOtherCard = false;
	}
}
