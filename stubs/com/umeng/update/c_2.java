/* Stand-in for the umeng update SDK's agent (com.umeng.update.c_2, under the scrambled name the
 * app calls): d(boolean) sets whether the check shows the update dialog itself, a(listener) sets
 * who hears the result, c(Context) runs the check on the device (see UpdateCheck) and hands its
 * status to that listener. */
package com.umeng.update;

import android.content.Context;

public class c_2 {

    private static volatile UmengUpdateListener listener;
    private static volatile boolean autoPopup = true;

    private c_2() {
    }

    /** Show the update dialog when a newer version is found (true, the default), or leave it to
     * the listener (false). */
    public static void d(boolean popup) {
        autoPopup = popup;
    }

    /** The listener that hears the status of later checks (null: none). */
    public static void a(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Runs a check now and hands its status to the listener; shows the update dialog itself
     * when a newer version is published and the auto popup is on. */
    public static void c(Context context) {
        UpdateCheck.Result result = UpdateCheck.run(context);
        UmengUpdateListener l = listener;
        if (l != null) {
            l.onUpdateReturned(result.status, result.response);
        }
        if (autoPopup && result.status == UpdateCheck.STATUS_UPDATE) {
            UmengUpdateAgent.showUpdateDialog(context, result.response);
        }
    }
}
