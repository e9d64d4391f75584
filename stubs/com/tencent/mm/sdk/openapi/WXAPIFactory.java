/* Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). No WeChat client
 * can be had, so no payment is ever made: the API it hands out answers a PayReq itself by starting
 * <package>.wxapi.WXPayEntryActivity with a pay response, unpaid by default (errCode -2, the user
 * cancelled). Only a test's own call answerPaidForTest(true) makes it answer paid (errCode 0). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    static volatile boolean answerPaid = false;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }

    /** For tests only: whether later payments answer paid (true) or unpaid (false, the default). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }
}
