package com.raldelio.activity;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
    
	final MainViewActivity activity;
	
	BannerHandler(MainViewActivity activity) {
		this.activity = activity;
	}
    
	public void handleMessage(Message msg) {
    	// msg.what is passed straight to setCurrentItem; no other message field is read.
    	activity.bannerPager.setCurrentItem(msg.what);
    	super.handleMessage(msg);
    }
}
