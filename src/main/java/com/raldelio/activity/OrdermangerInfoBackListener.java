/*
 * Closes the order detail screen when its back control is clicked, by finishing the
 * OrdermangerInfoActivity it was built with.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class OrdermangerInfoBackListener implements OnClickListener {
    final OrdermangerInfoActivity activity;

    OrdermangerInfoBackListener(OrdermangerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
