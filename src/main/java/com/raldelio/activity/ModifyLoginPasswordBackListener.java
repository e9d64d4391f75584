/*
 * Click handler that finishes UserModifyLoginPasswordActivity, so the login password change screen
 * closes without sending anything.
 */
package com.raldelio.activity;

import android.view.View;

class ModifyLoginPasswordBackListener implements View.OnClickListener {
    final UserModifyLoginPasswordActivity activity;

    ModifyLoginPasswordBackListener(UserModifyLoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
