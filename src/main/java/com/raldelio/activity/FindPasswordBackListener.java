/*
 * Click handler that finishes UserFindPasswordActivity, closing the password recovery screen
 * without sending anything.
 */
package com.raldelio.activity;

import android.view.View;

class FindPasswordBackListener implements View.OnClickListener {
    final UserFindPasswordActivity activity;

    FindPasswordBackListener(UserFindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
