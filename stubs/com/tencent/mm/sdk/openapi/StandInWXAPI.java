/* Part of the stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the IWXAPI that
 * WXAPIFactory hands out. sendReq(PayReq) answers the payment here (paid only after a test's
 * WXAPIFactory.answerPaidForTest(true)) by starting <package>.wxapi.WXPayEntryActivity with the
 * response in its extras; handleIntent reads them back into a PayResp for the handler. */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * The pay response never leaves the app: sendReq packs it into intent extras under this class's
 * own keys, handleIntent unpacks them, and whether it reads paid is fixed by
 * WXAPIFactory.answerPaid at sending time.
 */
final class StandInWXAPI implements IWXAPI {

    private static final String EXTRA_RESP_TYPE = "com.tencent.mm.sdk.standin.RESP_TYPE";
    private static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.standin.ERR_CODE";
    private static final String EXTRA_ERR_STR = "com.tencent.mm.sdk.standin.ERR_STR";
    private static final String EXTRA_TRANSACTION = "com.tencent.mm.sdk.standin.TRANSACTION";
    private static final String EXTRA_OPEN_ID = "com.tencent.mm.sdk.standin.OPEN_ID";
    private static final String EXTRA_PREPAY_ID = "com.tencent.mm.sdk.standin.PREPAY_ID";
    private static final String EXTRA_EXT_DATA = "com.tencent.mm.sdk.standin.EXT_DATA";

    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private final Context context;
    private String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId == null || appId.length() == 0) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only a complete PayReq is sent; unlike the WeChat SDK, any other request kind gives
        // false here.
        if (context == null || !(req instanceof PayReq) || !req.checkArgs()) {
            return false;
        }
        PayReq pay = (PayReq) req;
        boolean paid = WXAPIFactory.answerPaid;

        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_RESP_TYPE, pay.getType());
        intent.putExtra(EXTRA_ERR_CODE, paid ? ERR_OK : ERR_USER_CANCEL);
        intent.putExtra(EXTRA_ERR_STR, paid ? "" : "用户取消");
        intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
        intent.putExtra(EXTRA_OPEN_ID, pay.openId);
        intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
        intent.putExtra(EXTRA_EXT_DATA, pay.extData);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
        if (type != PayReq.TYPE) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
        handler.onResp(resp);
        return true;
    }
}
