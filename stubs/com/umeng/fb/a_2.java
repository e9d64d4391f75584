/* Stand-in for the umeng feedback SDK's agent (com.umeng.fb.a_2, under the scrambled name the app
 * calls). The vendor's feedback screen can't be had: f() shows that it was asked for with a Toast
 * ("意见反馈"). */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** Asks for the feedback screen. */
    public void f() {
        Toast.makeText(context, "意见反馈", Toast.LENGTH_SHORT).show();
    }
}
