/* Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq): a request an
 * app sends to WeChat, told apart by getType(). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Set by the sender to match the response to its request. */
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Whether the request holds what it needs to be sent. */
    public boolean checkArgs() {
        return true;
    }
}
