/*
 * Main-thread handler for the code button countdown: each message with what 1 lowers the
 * activity's countdown by one and shows the new count on the button.
 */
package com.raldelio.activity;

import android.os.Handler;
import android.os.Message;

class FindPasswordCountdownHandler extends Handler {
    final UserFindPasswordActivity activity;

    FindPasswordCountdownHandler(UserFindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.countdown--;
                // Once the count reaches zero or below, the button goes back to its 获取验证码 label,
                // which the get-code listener checks before it allows another request; e.g. from 1
                // the count drops to 0 and the label returns.
                if (activity.countdown > 0) {
                    activity.getCodeButton.setText("" + activity.countdown);
                } else {
                    activity.getCodeButton.setText("获取验证码");
                }
                break;
        }
        super.handleMessage(msg);
    }
}
