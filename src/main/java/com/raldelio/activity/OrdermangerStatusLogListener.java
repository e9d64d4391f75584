/*
 * Opens the status log screen for one order, passing its order number under the "orderno" extra.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.HashMap;

class OrdermangerStatusLogListener implements OnClickListener {
    final OrdermangerInfoActivity activity;
    /**
     * Raw map for the order; it must hold "orderno", or toString on the missing value throws a
     * NullPointerException.
     */
    private final HashMap orderInfo;

    OrdermangerStatusLogListener(OrdermangerInfoActivity activity, HashMap orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderno", this.orderInfo.get("orderno").toString());
        intent.setClass(this.activity, OrdermangerStatusLogActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
