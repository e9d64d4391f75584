/*
 * Confirm button handler for logout: it overwrites the saved user with two empty strings, opens
 * UserActivity and finishes the current screen.
 */
package com.raldelio.activity;

import android.content.DialogInterface;
import android.content.Intent;

class UserMainLogoutConfirmListener implements DialogInterface.OnClickListener {
    final UserMainActivity activity;

    UserMainLogoutConfirmListener(UserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.session.saveUser("", "");
        Intent intent = new Intent();
        intent.setClass(activity, UserActivity.class);
        activity.startActivity(intent);
        // Finishing after the start takes the user main screen off the back stack, so Back from
        // the login screen does not return to it.
        activity.finish();
    }
}
