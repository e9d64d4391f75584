/* Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI): register the app, send a
 * request, and turn the intent WeChat answers with back into a response for a handler. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands the response the intent carries to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
