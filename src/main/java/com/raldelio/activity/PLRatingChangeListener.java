package com.raldelio.activity;

import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;

/**
 * Records rating bar changes on PLActivity.
 */
class PLRatingChangeListener implements OnRatingBarChangeListener {
    final PLActivity activity;

    PLRatingChangeListener(PLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Each change appends one entry; earlier values from the same bar are kept.
        this.activity.ratings.add(Float.valueOf(rating));
    }
}
