/*
 * Closes the photos screen when its back control is clicked, by finishing the PhotosActivity it
 * holds.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PhotosBackListener implements OnClickListener {
    final PhotosActivity activity;

    PhotosBackListener(PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
