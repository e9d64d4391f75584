package com.raldelio.activity;

import android.view.View;

/**
 * Click handler that finishes UserFindPayPasswordActivity, closing the pay password recovery
 * screen.
 */
class FindPayPasswordBackListener implements View.OnClickListener {
    final UserFindPayPasswordActivity activity;

    FindPayPasswordBackListener(UserFindPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
