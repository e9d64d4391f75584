/*
 * Wraps android.util.Log behind one static enabled switch, so all logging can be silenced at once.
 * Each method appends an empty string, turning a null object into the text null instead of
 * throwing.
 */
package com.raldelio.utility;

import android.util.Log;

/**
 * 调试Log信息
 */

public class LogUtil {
	
	private static boolean enabled = true;
	
	public static void info(String tag, Object obj){
		if (enabled)
			Log.i(tag, obj + "");
	}
	
	public static void verbose(String tag, Object obj){
		if (enabled)
			Log.v(tag, obj + "");
	}
	
	public static void error(String tag, Object obj){
		if (enabled)
			Log.e(tag, obj + "");
	}
	
	public static void debug(String tag, Object obj){
		if (enabled)
			Log.d(tag, obj + "");
	}

    /**
     * Uses the fixed tag DEBUG when no tag is given.
     */
    public static void debug(Object obj){
        if (enabled)
            Log.d("DEBUG", obj + "");
    }
}
