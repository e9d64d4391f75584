package com.raldelio.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    
	final MainViewActivity activity;
	
	MainHandler(MainViewActivity activity) {
		this.activity = activity;
	}
    
	public void handleMessage(Message msg) {
    	// msg.what is passed straight to showPage; no other message field is read.
    	activity.bannerPager.showPage(msg.what);
    	super.handleMessage(msg);
    }
}
