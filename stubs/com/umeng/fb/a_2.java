/* Stand-in for the umeng feedback SDK's agent (com.umeng.fb.a_2, under the scrambled name the app
 * calls). The vendor's feedback screen can't be had: f() shows that it was asked for with a Toast
 * ("意见反馈") and counts the request, which a test can read. */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class a_2 {

    private static int requests;

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** Asks for the feedback screen. */
    public void f() {
        synchronized (a_2.class) {
            requests++;
        }
        if (context != null) {
            Toast.makeText(context, "意见反馈", Toast.LENGTH_SHORT).show();
        }
    }

    /** How many times the feedback screen was asked for. */
    public static synchronized int requestsForTest() {
        return requests;
    }

    public static synchronized void resetForTest() {
        requests = 0;
    }
}
