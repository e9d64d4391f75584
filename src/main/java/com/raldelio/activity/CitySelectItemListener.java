/*
 * Turns a tap on a city list row into a saved city choice and a move to the main screen, closing
 * the city picker afterwards.
 */
package com.raldelio.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.raldelio.utility.ShareDataUtil;
import com.raldelio.utility.LocationKeys;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picking a city saves it, stores its name under cityKey, and opens MainViewActivity.
 */
class CitySelectItemListener implements OnItemClickListener {
    final SelectCityActivity activity;
    /**
     * Raw list whose entries must be HashMaps holding "name" and "id"; a row's position indexes
     * straight into it, so its order must match the list shown.
     */
    private final ArrayList cityList;

    CitySelectItemListener(SelectCityActivity activity, ArrayList cityList) {
        this.activity = activity;
        this.cityList = cityList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String cityName = ((HashMap) this.cityList.get(position)).get("name").toString();
        String cityId = ((HashMap) this.cityList.get(position)).get("id").toString();
        this.activity.citySettings.saveCity(cityName, cityId);
        ShareDataUtil.put(this.activity, LocationKeys.cityKey, cityName);
        Intent intent = new Intent();
        intent.setClass(this.activity, MainViewActivity.class);
        this.activity.startActivity(intent);
        // Finishing after startActivity removes the picker from the back stack.
        this.activity.finish();
    }
}
