/*
 * Ties an SMSObserver's lifetime to this service: onCreate builds it with a main-looper Handler
 * and registers it on SmsConstants.SMS_URI, including descendant URIs through the true flag, and
 * onDestroy unregisters it. onBind returns null, so clients can start it but not bind.
 */
package com.raldelio.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.raldelio.utility.SmsConstants;

/**
 * 短信监听服务：MainActivity 启动时开启，注册 SMSObserver 监听短信库，
 * 收到验证码短信后由 SMSObserver 广播给各验证码页面。
 */
public class BOOTService extends Service {

	private SMSObserver smsObserver = null;

	@Override
	public void onCreate() {
		super.onCreate();
		smsObserver = new SMSObserver(new Handler(Looper.getMainLooper()), this, getContentResolver());
		getContentResolver().registerContentObserver(SmsConstants.SMS_URI, true, smsObserver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
}
