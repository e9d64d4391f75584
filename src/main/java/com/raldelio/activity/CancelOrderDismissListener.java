/*
 * Answers the cancel-order dialog's other choice by doing nothing, so no cancel request is sent
 * and the order stays as it is.
 */
package com.raldelio.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelOrderDismissListener implements OnClickListener {
    final OrdermangerInfoActivity activity;

    CancelOrderDismissListener(OrdermangerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
