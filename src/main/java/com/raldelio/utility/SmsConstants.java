/*
 * Holds the SMS content provider Uri and a custom broadcast action string for other code to share.
 */
package com.raldelio.utility;

import android.net.Uri;

public class SmsConstants {

    public static Uri SMS_URI= Uri.parse("content://sms");
    public static String SMS_BROADCAST_ACTION = "com.raldelio.utility.SmsBroadcast";
}
