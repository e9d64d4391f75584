/*
 * Closes the city picker when its back control is clicked, by finishing SelectCityActivity without
 * saving a city.
 */
package com.raldelio.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SelectCityBackListener implements OnClickListener {
    final SelectCityActivity activity;

    SelectCityBackListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
