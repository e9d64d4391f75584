/*
 * Closes the login screen when its back control is clicked, by finishing the UserActivity it
 * holds.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class UserBackListener implements OnClickListener {
    final UserActivity activity;

    UserBackListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
