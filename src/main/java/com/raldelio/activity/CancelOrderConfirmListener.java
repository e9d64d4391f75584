/*
 * Confirms an order cancellation: builds an orderdel URL from the order number given at
 * construction, the user's id and a fixed remark, logs it and runs the activity's CancelOrderTask.
 */
package com.raldelio.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.raldelio.utility.LogUtil;

import java.text.MessageFormat;

class CancelOrderConfirmListener implements OnClickListener {
    final OrdermangerInfoActivity activity;
    private final String orderNo;

    CancelOrderConfirmListener(OrdermangerInfoActivity activity, String orderNo) {
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The remark text is placed in the URL without encoding.
        String cancelUrl = this.activity.getString(R.string.orderdel) + MessageFormat.format("&orderno={0}&clientsid={1}&remark=没理由", this.orderNo, this.activity.userId);
        LogUtil.error("撤销订单", cancelUrl);
        this.activity.new CancelOrderTask().execute(new String[]{cancelUrl, ""});
    }
}
