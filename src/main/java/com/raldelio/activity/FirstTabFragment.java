/*
 * Fragment for the first tab that only inflates its layout; passing false keeps the inflater from
 * attaching the view, because the fragment manager adds it.
 */
package com.raldelio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FirstTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_1, container, false);
    }
}
