/*
 * Click handler that finishes UserModifyPayPasswordActivity, closing the pay password change
 * screen.
 */
package com.raldelio.activity;

import android.view.View;

class ModifyPayPasswordBackListener implements View.OnClickListener {
    final UserModifyPayPasswordActivity activity;

    ModifyPayPasswordBackListener(UserModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
