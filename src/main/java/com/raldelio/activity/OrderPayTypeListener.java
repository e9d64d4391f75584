package com.raldelio.activity;

import android.view.View;

/**
 * Toggles the pay type between the two options and swaps their icons.
 */
class OrderPayTypeListener implements View.OnClickListener {

    final MainOrderActivity activity;

    OrderPayTypeListener(MainOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == activity.selectLayout.getId()) {
            activity.selectIcon.setImageResource(R.drawable.user_info_11);
            activity.noSelectIcon.setImageResource(R.drawable.user_info_17);
            // The selectLayout view sets "1" and any other view sets "0".
            activity.payType = "1";
        } else {
            activity.selectIcon.setImageResource(R.drawable.user_info_17);
            activity.noSelectIcon.setImageResource(R.drawable.user_info_11);
            activity.payType = "0";
        }
    }

}
