/*
 * Validates the insurance screen, appends one list entry for the current item to the saved list
 * text, saves it and moves on to the time-and-address screen. The price field is only checked for
 * being non-empty; the values written come from insuredAmount and insuredFee.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class SubmitBaojiaClickListener implements View.OnClickListener {

	final MainSelectBaojiaActivity activity;
	
	SubmitBaojiaClickListener(MainSelectBaojiaActivity mainSelectBaojiaActivity) {
		this.activity = mainSelectBaojiaActivity;
	}

	public void onClick(View v) {
		if (this.activity.priceInput.getText().toString().length() > 0) {
			// At least one photo path is required; otherwise a toast shows and nothing is saved.
			if (this.activity.photoPaths.size() > 0) {
				String xml = this.activity.dataHelper.getBaojiaList();
				String xml2 = new StringBuilder(String.valueOf("")).append("\t<list>").toString();
				// The entry carries a fixed orderid of 999999999; inputprice and money both take
				// insuredAmount, while payprice and insured both take insuredFee.
				xml2 = new StringBuilder(String.valueOf(xml2)).append("\t\t<orderid>999999999</orderid>").toString();
				xml2 = new StringBuilder(String.valueOf(xml2)).append("\t\t<clothid>").append(this.activity.sequenceNo).append("</clothid>").toString();
				xml2 = new StringBuilder(String.valueOf(xml2)).append("\t\t<inputprice>").append(this.activity.insuredAmount).append("</inputprice>").toString();
				xml2 = new StringBuilder(String.valueOf(xml2)).append("\t\t<payprice>").append(this.activity.insuredFee).append("</payprice>").toString();
				xml2 = new StringBuilder(String.valueOf(xml2)).append("\t\t<insured>").append(this.activity.insuredFee).append("</insured>").toString();
				xml2 = new StringBuilder(String.valueOf(xml2)).append("\t\t<money>").append(this.activity.insuredAmount).append("</money>").toString();
				String paths = "";
				// Each path is followed by a comma, so paths a and b give a,b, with a trailing
				// comma.
				for (int i = 0; i < this.activity.photoPaths.size(); i++) {
					paths = new StringBuilder(String.valueOf(paths)).append(this.activity.photoPaths.get(i)).append(",").toString();
				}
				xml2 = new StringBuilder(String.valueOf(xml2)).append("\t\t<imglist>").append(paths).append("</imglist>").toString();
				xml2 = new StringBuilder(String.valueOf(xml2)).append("\t</list>\n").toString();
				// The new entry goes after whatever getBaojiaList returned. save receives
				// the whole combined text along with sequenceNo.
				String orderXml = new StringBuilder(String.valueOf(xml)).append(xml2).toString();
				this.activity.dataHelper.save(orderXml, this.activity.sequenceNo);
				Intent intent = new Intent();
				intent.setClass(this.activity, MainSelectTimeAddressActivity.class);
				this.activity.startActivity(intent);
				// The next screen is started before this one finishes, and the return skips the
				// photo toast below.
				this.activity.finish();
				return;
			}
			Toast.makeText(this.activity.getApplicationContext(), "提示：没有要上传的照片！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this.activity.getApplicationContext(), "提示：请输入保价金额！", Toast.LENGTH_LONG).show();
		}
	}
}
