/*
 * Toggles the order's payment type between two options, swapping which indicator image shows as
 * selected and storing the choice as a string in payType.
 */
package com.raldelio.activity;

import android.view.View;

class OrderPayTypeListener implements View.OnClickListener {

    final MainOrderActivity activity;

    OrderPayTypeListener(MainOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Compares ids, so any view that shares layout_select's id also counts as that option.
        if (view.getId() == activity.layout_select.getId()) {
            activity.iv_select.setImageResource(R.drawable.user_info_11);
            activity.iv_unselect.setImageResource(R.drawable.user_info_17);
            // The layout_select view sets "1" and any other view sets "0".
            activity.payType = "1";
        } else {
            activity.iv_select.setImageResource(R.drawable.user_info_17);
            activity.iv_unselect.setImageResource(R.drawable.user_info_11);
            activity.payType = "0";
        }
    }

}
