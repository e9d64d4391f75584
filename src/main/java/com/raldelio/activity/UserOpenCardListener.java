/*
 * Opens the card-opening screen from the login screen without finishing UserActivity, so back
 * returns to the login form.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class UserOpenCardListener implements OnClickListener {
    final UserActivity activity;

    UserOpenCardListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, UserOpenCardActivity.class);
        this.activity.startActivity(intent);
    }
}
