/*
 * Closes the MoreShowInfoActivity screen when its back control is clicked, by finishing the
 * activity it was built with.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class MoreShowInfoBackListener implements OnClickListener {
    final MoreShowInfoActivity activity;

    MoreShowInfoBackListener(MoreShowInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
