package com.raldelio.utility;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * 引导页工具类
 */
public class GuideHelper {

	/**
	 * Called from the last guide page once MainActivity has been started: marks the guide as seen
	 * (first_pref/isFirstIn, as FirstViewPagerActivity reads it) and closes the guide, so Back
	 * does not return to it.
	 */
	public static void onEnterMain(Activity activity) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("first_pref", Activity.MODE_PRIVATE).edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		activity.finish();
	}
}
