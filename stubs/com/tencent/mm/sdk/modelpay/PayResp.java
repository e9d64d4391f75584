/* Stand-in for the WeChat SDK's pay response (com.tencent.mm.sdk.modelpay.PayResp): WeChat's
 * answer to a PayReq (type 5), errCode 0 when paid. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
