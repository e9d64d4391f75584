package com.raldelio.activity;

import android.view.View;

/**
 * Empties the cart held by MainOrderActivity.
 */
class OrderActionListener implements View.OnClickListener {

    final MainOrderActivity activity;

    OrderActionListener(MainOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearCart();
    }

}
