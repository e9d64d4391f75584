/*
 * Fragment for the third tab that inflates its layout and makes the tvInNew view open the main
 * screen. The listener receives this fragment and looks up its host activity only when clicked.
 */
package com.raldelio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ThirdTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_3, container, false);

        //绑定点击事件
        view.findViewById(R.id.tvInNew).setOnClickListener(new ThirdTabNewClickListener(this));
        return view;
    }
}
