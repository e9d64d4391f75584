/*
 * Click handler on UserOpenCardActivity that opens UserOpenCardNextActivity with an explicit
 * intent carrying no extras; it does not finish the current screen, so that screen stays beneath.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;

class OpenCardNextListener implements View.OnClickListener {
    final UserOpenCardActivity activity;

    OpenCardNextListener(UserOpenCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, UserOpenCardNextActivity.class);
        activity.startActivity(intent);
    }
}
