package com.raldelio.activity;

import android.view.View;

/**
 * Click handler that only calls the activity's confirmLogout; the logout prompt itself is left to
 * that method.
 */
class UserMainLogoutListener implements View.OnClickListener {
    final UserMainActivity activity;

    UserMainLogoutListener(UserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmLogout();
    }
}
