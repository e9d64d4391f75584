/*
 * Keeps one List of GoodsItem for the whole process behind a lazily created, synchronized
 * getInstance(); setItems stores the reference passed in, and getItems returns null before any
 * set.
 */
package com.raldelio.utility;

import com.raldelio.model.GoodsItem;

import java.util.List;

public class HouseholdListHolder {
    private List<GoodsItem> items;

    public void setItems(List<GoodsItem> goodsItems){
        items = goodsItems;
    }

    public List<GoodsItem> getItems(){
        return items;
    }

    private static HouseholdListHolder instance;
    public synchronized static HouseholdListHolder getInstance(){
        if (null == instance){
            instance = new HouseholdListHolder();
        }

        return instance;
    }
}
