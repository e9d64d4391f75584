/*
 * Click handler that closes the card payment screen by finishing its activity.
 */
package com.raldelio.activity;

import android.view.View;

class PayCloseListener implements View.OnClickListener {

    final UserPayActivity activity;

    PayCloseListener(UserPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
