/* Stand-in for the umeng update SDK's agent (com.umeng.update.c_2, under the scrambled name the
 * app calls): d(boolean) sets wifi-only checking, a(listener) sets who hears the result, c(Context)
 * runs the check on the device (see UpdateCheck) and hands its status to that listener. */
package com.umeng.update;

import android.content.Context;

public class c_2 {

    private static volatile UmengUpdateListener listener;

    private c_2() {
    }

    /** Check for updates only over wifi (true, the default) or over any network (false). */
    public static void d(boolean onlyWifi) {
        UpdateCheck.onlyWifi = onlyWifi;
    }

    /** The listener that hears the status of later checks (null: none). */
    public static void a(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Runs a check now and hands its status to the listener; without one, shows the update
     * dialog when a newer version is published and nothing otherwise. */
    public static void c(Context context) {
        UpdateCheck.Result result = UpdateCheck.run(context);
        UmengUpdateListener l = listener;
        if (l != null) {
            l.onUpdateReturned(result.status, result.response);
        } else if (result.status == UpdateCheck.STATUS_UPDATE) {
            UmengUpdateAgent.showUpdateDialog(context, result.response);
        }
    }
}
