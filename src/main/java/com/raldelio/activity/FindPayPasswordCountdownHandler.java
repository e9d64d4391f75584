/*
 * Main-thread handler that, for each message with what 1, lowers the activity's countdown by one
 * and writes the new value onto the code button.
 */
package com.raldelio.activity;

import android.os.Handler;
import android.os.Message;

class FindPayPasswordCountdownHandler extends Handler {
    final UserFindPayPasswordActivity activity;

    FindPayPasswordCountdownHandler(UserFindPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.countdown--;
                // The count is shown as it stands, with no special case at zero or below.
                activity.getCodeButton.setText("" + activity.countdown);
                break;
        }
        super.handleMessage(msg);
    }
}
