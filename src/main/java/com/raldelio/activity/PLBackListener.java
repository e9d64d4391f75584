/*
 * Closes the PLActivity screen when its back control is clicked, by finishing that activity.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PLBackListener implements OnClickListener {
    final PLActivity activity;

    PLBackListener(PLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
