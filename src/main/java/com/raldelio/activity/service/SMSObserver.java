/*
 * Watches the content it is registered on and, on each change, scans the SMS store for a
 * verification code to pass on by broadcast. onChange reads every message oldest first and works
 * out, per message, how its characters meet the filter string resource and which digits it holds.
 * After the loop it sends SMS_BROADCAST_ACTION with extra "smsNum" when the last message passes
 * the check.
 */
package com.raldelio.activity.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.raldelio.activity.R;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.SmsConstants;
import com.raldelio.utility.SmsUtil;

public class SMSObserver extends ContentObserver{
	Context context ;
	Handler handler = null;
	ContentResolver resolver = null;
	
	/**
	 * Leaves context unset, and onChange reads context, so an observer that must react to changes
	 * is built with the three-argument constructor.
	 */
	public SMSObserver(Handler handle){
		super(handle);
		handler = handle; 
	}
	public SMSObserver(Handler handle,Context context,ContentResolver resolver) {
		super(handle);
		this.context = context;
		this.handler = handle;
		this.resolver=resolver;
	}
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(false);
		LogUtil.error("开启监听", "yes");
		String telephone = context.getResources().getString(R.string.telephone);
		Cursor csr = context.getContentResolver().query(SmsConstants.SMS_URI, null, null, null, "date asc");
		String filterText = context.getResources().getString(R.string.MyOberSms);
		LogUtil.error("过滤的字符串是",filterText);
		String[] array = new String[0];
		String smsNum = "";
		// Each row overwrites array and smsNum, and rows are sorted by date ascending, so only the
		// newest message reaches the check below; an empty cursor leaves smsNum empty and nothing
		// is sent.
		while (csr.moveToNext()) { 
			int address =  csr.getInt(csr.getColumnIndex("address"));
			String body = csr.getString(csr.getColumnIndex("body"));
			LogUtil.error("telephone是",String.valueOf(address));
			if (telephone != null) {
				array = SmsUtil.intersect(SmsUtil.toCharStrings(filterText), SmsUtil.toCharStrings(body));
				smsNum = SmsUtil.extractDigits(body);
				LogUtil.error("smsNum字节长度", smsNum.length());
			}
			
			
			
		}
		csr.close();
		// broadcast only a six-digit code from a message that matches the filter text
		if (array.length == filterText.length() && smsNum.length() == 6) {
			Intent intent = new Intent();
			intent.setAction(SmsConstants.SMS_BROADCAST_ACTION);
			intent.putExtra("smsNum", smsNum);
			context.sendBroadcast(intent);
			
		}
		
	}
	
	

}
