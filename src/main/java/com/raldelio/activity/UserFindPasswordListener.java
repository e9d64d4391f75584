/*
 * Opens the password-recovery screen from the login screen, leaving UserActivity running
 * underneath so that back returns to it.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class UserFindPasswordListener implements OnClickListener {
    final UserActivity activity;

    UserFindPasswordListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, UserFindPasswordActivity.class);
        this.activity.startActivity(intent);
    }
}
