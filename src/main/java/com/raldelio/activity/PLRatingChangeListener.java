/*
 * Keeps PLActivity's ratings list in step with one rating bar, writing each new value at that
 * bar's index.
 */
package com.raldelio.activity;

import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;

/**
 * Records the rating of one item's bar on PLActivity.
 */
class PLRatingChangeListener implements OnRatingBarChangeListener {
    final PLActivity activity;
    private final int index;

    PLRatingChangeListener(PLActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // ratings must already hold an entry at index, since set replaces and never appends.
        this.activity.ratings.set(index, Float.valueOf(rating));
    }
}
