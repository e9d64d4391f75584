package com.raldelio.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler for UserMainActivity whose onClick is empty, so choosing it takes no
 * action beyond what the dialog does itself.
 */
class UserMainCancelListener implements DialogInterface.OnClickListener {
    final UserMainActivity activity;

    UserMainCancelListener(UserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
