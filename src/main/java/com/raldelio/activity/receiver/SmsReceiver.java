/*
 * Broadcast receiver that writes the intent's "smsNum" string extra into the EditText given to its
 * two-argument constructor, logging that view and the number first; that constructor also logs the
 * name passed in.
 */
package com.raldelio.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.raldelio.utility.LogUtil;

public class SmsReceiver extends BroadcastReceiver {
	EditText editText = null;
	public SmsReceiver(){
		super();
	}
	public SmsReceiver(EditText editText,String name){
		super();
		this.editText = editText;
		LogUtil.error("那个界面",name);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		LogUtil.error("textview", editText);
		LogUtil.error("getintentNum", intent.getStringExtra("smsNum"));
		editText.setText(intent.getStringExtra("smsNum"));
	}
	

}
