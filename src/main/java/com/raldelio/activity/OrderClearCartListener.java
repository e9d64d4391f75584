/*
 * Click handler that delegates to MainOrderActivity.clearCart; the activity owns the cart and all
 * clearing logic.
 */
package com.raldelio.activity;

import android.view.View;

/**
 * Empties the cart held by MainOrderActivity.
 */
class OrderClearCartListener implements View.OnClickListener {

    final MainOrderActivity activity;

    OrderClearCartListener(MainOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearCart();
    }

}
