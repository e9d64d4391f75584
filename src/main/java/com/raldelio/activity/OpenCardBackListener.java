/*
 * Click handler that finishes UserOpenCardActivity, closing the card opening screen.
 */
package com.raldelio.activity;

import android.view.View;

class OpenCardBackListener implements View.OnClickListener {
    final UserOpenCardActivity activity;

    OpenCardBackListener(UserOpenCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
