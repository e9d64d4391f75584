/* Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's
 * answer to a request: errCode 0 when it succeeded (-2 when the user cancelled), errStr, and the
 * request's transaction; told apart by getType(). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
