/*
 * Checks the pickup date, time slot and address chosen on the time-and-address screen, then builds
 * the order parameters and opens MainOrderActivity with them. The checks run in order: a past
 * date, then the unchanged placeholder, then a missing address, each showing a toast and stopping.
 * On success it writes orderInfos and orderParam back to the activity before launching.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class OrderSubmitClickListener implements View.OnClickListener {

	final MainSelectTimeAddressActivity activity;
	
	OrderSubmitClickListener(MainSelectTimeAddressActivity mainSelectTimeAddressActivity) {
		this.activity = mainSelectTimeAddressActivity;
	}

	@SuppressLint("SimpleDateFormat")
	public void onClick(View v) {
		// Strips the unit characters so yyyy年M月d日 text becomes yyyy-M-d, which the yyyy-MM-dd
		// parser below accepts.
		String inputTime = this.activity.timeText.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");
    	
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    	// 上门取衣时间与今天的差值
    	long diffFromToday = 0;
    	
    	// Both dates are whole days, so today or any later day gives diffFromToday >= 0. If parsing
    	// fails, for example on the placeholder text, diffFromToday stays 0 and the placeholder check
    	// below catches it.
    	try {
	    	Date t1 = df.parse(inputTime);
	    	// Formatting and reparsing the current time drops the time of day, so a pickup set for
	    	// today compares as equal.
	    	Date t2 = df.parse(df.format(new Date()));
	    	diffFromToday = t1.getTime() - t2.getTime();
    	} catch (Exception e) {}
    	
    	if (diffFromToday < 0) {
    		Toast.makeText(this.activity.getApplicationContext(), "提示：上门取衣时间不能是过去的时间.", Toast.LENGTH_LONG).show();
    		
    	} else if (this.activity.timeText.getText().toString().equals("取衣时间")) {
			Toast.makeText(this.activity.getApplicationContext(), "提示：请选择上门取衣时间.", Toast.LENGTH_LONG).show();
			
		} else if (Integer.valueOf(this.activity.addressLayout.getTag().toString()).intValue() > 0) {
			// The address tag holds the chosen address id; only a value above 0 reaches here, and
			// the same tag text is sent as addressid.
			String clientsid;
			Integer amount;
			String money;
			String favortemoney = "0";
			
			// The summary is the order text and the total text joined by a full-width space.
			this.activity.orderInfos = new StringBuilder(String.valueOf(this.activity.orderInfoText.getText().toString())).append("　").append(this.activity.totalText.getText().toString()).toString();

			NumberFormat nf = NumberFormat.getNumberInstance();
			// Grouping is off so a sum of 1234 is sent as 1234 rather than 1,234.
			nf.setGroupingUsed(false);
			money = nf.format(this.activity.totalMoney + this.activity.surcharge);

			clientsid = this.activity.clientId;

			// The pickup time sent is the date text, a hyphen, then the chosen slot text.
			String taketime = new StringBuilder(String.valueOf(this.activity.timeText.getText().toString())).append("-").append(this.activity.timeSlotText.getText().toString()).toString();
			amount = Integer.valueOf(this.activity.totalCount);

			String addressid = this.activity.addressLayout.getTag().toString();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String orderno;
			// The order number is the current time to the second, as yyyyMMddHHmmss.
			orderno = simpleDateFormat.format(new Date());
			String actualmoney;
			actualmoney = money;
			String area_name = "北京";
			int areaid = 1; 
			// MessageFormat formats the Integer amount with locale grouping, so 1234 becomes
			// "1,234". The take time is URL-encoded; the other strings go in unchanged.
			this.activity.orderParam = MessageFormat.format("orderno={0}&clientsid={1}&taketime={2}&addressid={3}&amount={4}&money={5}&favortemoney={6}&actualmoney={7}&area_name="+area_name+"&areaid="+areaid, orderno, clientsid, UserPayActivity.encodeParam(taketime), addressid, amount, money, favortemoney, actualmoney);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("orderno", orderno);
			bundle.putString("orderParam", this.activity.orderParam);
			bundle.putString("orderAppParam", this.activity.clothesXml);
			bundle.putString("orderInfos", this.activity.orderInfos);
			// jine carries the raw sum through String.valueOf, while money went through the
			// formatter.
			bundle.putString("jine", String.valueOf(this.activity.totalMoney + this.activity.surcharge));
			intent.putExtras(bundle);
			
			intent.setClass(this.activity, MainOrderActivity.class);
			this.activity.startActivity(intent);
		} else {
			Toast.makeText(this.activity.getApplicationContext(), "提示：请填写取衣地址.", Toast.LENGTH_LONG).show();
		}
	}
}
