/*
 * Main-thread handler that, for each message with what 1, lowers countdownSeconds by one and
 * writes the new value onto the code button; other messages go straight to Handler.
 */
package com.raldelio.activity;

import android.os.Handler;
import android.os.Message;

class ModifyPayPasswordCountdownHandler extends Handler {
    final UserModifyPayPasswordActivity activity;

    ModifyPayPasswordCountdownHandler(UserModifyPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.countdownSeconds--;
                activity.codeButton.setText("" + activity.countdownSeconds);
                break;
        }
        super.handleMessage(msg);
    }
}
