/*
 * Opens MainActivity from the third tab, then tells GuideHelper that the main screen was entered,
 * using the fragment's current host activity for both.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;

import com.raldelio.utility.GuideHelper;

class ThirdTabNewClickListener implements View.OnClickListener {
    final ThirdTabFragment fragment;

    ThirdTabNewClickListener(ThirdTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
        GuideHelper.onEnterMain(fragment.getActivity());
    }
}
