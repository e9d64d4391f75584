package com.raldelio.activity;

import android.view.View;

/**
 * Click handler that finishes UserInfoActivity, closing the user info screen.
 */
class UserInfoBackListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoBackListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
