/*
 * Opens MoreShowActivity for a clicked activity-list entry whose tag text is longer than five
 * characters, passing that text as urladdress together with moreno 999.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldelio.utility.LogUtil;

/**
 * 点击活动列表监听内部类
 */
class TagClickListener implements View.OnClickListener{
	final MainViewActivity activity;
	
	TagClickListener(MainViewActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		// Shorter tags are ignored; every view given this listener needs a tag, since a null tag
		// throws NullPointerException.
		if(v.getTag().toString().length()>5){
			Intent intent = new Intent(); //调用Intent
			Bundle bundle = new Bundle();
			LogUtil.error("tag", v.getTag().toString());
			intent.setClass(this.activity, MoreShowActivity.class);
			bundle.putInt("moreno", 999);
			bundle.putString("moretitle", "活动详情");
			bundle.putString("urladdress", v.getTag().toString());
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		}
	}
}
