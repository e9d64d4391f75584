/*
 * Recomputes an insured-value fee as the user types. onTextChanged stores the text on the
 * activity. If that text is all digits, afterTextChanged shows 3% of it, rounded to two places,
 * and stores it.
 */
package com.raldelio.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;
import java.util.regex.Pattern;

class BaojiaTextWatcher implements TextWatcher {

	final MainSelectBaojiaActivity activity;

	BaojiaTextWatcher(MainSelectBaojiaActivity activity) {
		this.activity = activity;
	}

	/**
	 * True only for a non-empty string of ASCII digits 0-9; signs, decimal points and spaces all
	 * fail.
	 */
	private boolean isNumeric(String str) {
		if (str.length() < 1) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps the current text in insuredAmount, which afterTextChanged parses.
		activity.insuredAmount = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (isNumeric(s.toString())) {
			float rawFee = Float.valueOf(activity.insuredAmount.toString()) * 0.03f;
			// Example: input 1234 gives 1234 × 0.03 = 37.02, which half-up rounding keeps at two
			// places.
			float fPrice = new BigDecimal(rawFee).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			activity.insuredFee = fPrice + "";
			activity.autoPriceView.setText("保价费用：" + fPrice + "元" + "，费率3%");
		} else {
			// Non-numeric or empty input shows a zero fee and leaves insuredFee unchanged.
			activity.autoPriceView.setText("保价费用：" + "0.0" + "元" + "，费率3%");
		}
	}

}
