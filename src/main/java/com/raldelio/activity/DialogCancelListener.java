/*
 * Dialog button handler that does nothing when pressed; it keeps a reference to the activity but
 * never reads it.
 */
package com.raldelio.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final UserOpenCardNextActivity activity;

    DialogCancelListener(UserOpenCardNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // donothing;
    }

}
