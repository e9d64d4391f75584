/*
 * Click handler that finishes UserOpenCardNextActivity, closing that screen of the card flow.
 */
package com.raldelio.activity;

import android.view.View;

class OpenCardNextBackListener implements View.OnClickListener {
    final UserOpenCardNextActivity activity;

    OpenCardNextBackListener(UserOpenCardNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
