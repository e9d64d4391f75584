/*
 * Main-thread handler for the code button countdown: each message with what 1 lowers
 * countdownSeconds and shows the count, and once the count reaches zero or below the 获取验证码 label
 * is restored.
 */
package com.raldelio.activity;

import android.os.Handler;
import android.os.Message;

class OpenCardNextCountdownHandler extends Handler {
    final UserOpenCardNextActivity activity;

    OpenCardNextCountdownHandler(UserOpenCardNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.countdownSeconds--;
                // e.g. at 1 the decrement gives 0, which fails this test and puts the label back.
                if (activity.countdownSeconds > 0) {
                    activity.getCodeButton.setText("" + activity.countdownSeconds);
                } else {
                    activity.getCodeButton.setText("获取验证码");
                }
                break;
        }
        super.handleMessage(msg);
    }
}
