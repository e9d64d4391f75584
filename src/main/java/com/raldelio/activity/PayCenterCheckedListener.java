package com.raldelio.activity;

import android.view.View;
import android.widget.RadioGroup;

/**
 * Maps the chosen top-up option to an amount. Only the custom option sets customAmount, which makes the
 * custom-amount field take effect.
 */
class PayCenterCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final UserPayCenterActivity activity;

	PayCenterCheckedListener(UserPayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves amount, layout visibility and customAmount unchanged.
		switch (checkedId) {
			case R.id.m_5:
				activity.amount = 5000;
				activity.otherPriceLayout1.setVisibility(View.INVISIBLE);
				activity.otherPriceLayout2.setVisibility(View.VISIBLE);
				activity.customAmount = false;
				break;

			case R.id.m_10:
				activity.amount = 10000;
				activity.otherPriceLayout1.setVisibility(View.INVISIBLE);
				activity.otherPriceLayout2.setVisibility(View.VISIBLE);
				activity.customAmount = false;
				break;

			case R.id.m_0:
				// Zero is a placeholder until the click handler reads the typed amount.
				activity.amount = 0;
				activity.otherPriceLayout1.setVisibility(View.VISIBLE);
				activity.otherPriceLayout2.setVisibility(View.VISIBLE);
				activity.customAmount = true;
				break;
		}
	}

}
