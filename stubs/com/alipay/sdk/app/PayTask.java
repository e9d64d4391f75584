/* Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). No Alipay client or
 * server can be had, so no payment is ever made: pay(orderInfo) answers in the SDK's result format
 * "resultStatus={..};memo={..};result={..}", unpaid by default (6001, the user cancelled), and
 * 4000 when there is no order to pay. Only a test's own call answerPaidForTest(true) makes it
 * answer paid (9000, the result echoing the order with success="true"). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: whether later payments answer paid (true) or unpaid (false, the default). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** Pays the signed order string; blocking, meant for a worker thread. */
    public String pay(String orderInfo) {
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            return format("4000", "订单信息为空", "");
        }
        if (answerPaid) {
            return format("9000", "", orderInfo + "&success=\"true\"");
        }
        return format("6001", "用户取消", "");
    }

    private static String format(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
