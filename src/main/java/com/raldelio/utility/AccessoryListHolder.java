/*
 * Process-wide holder for one List of GoodsItem, reached through the lazily created getInstance();
 * setItems keeps the caller's list reference itself, and getItems returns null until a list is
 * set.
 */
package com.raldelio.utility;

import com.raldelio.model.GoodsItem;

import java.util.List;

public class AccessoryListHolder {
    private List<GoodsItem> items;

    public void setItems(List<GoodsItem> goodsItems){
        items = goodsItems;
    }

    public List<GoodsItem> getItems(){
        return items;
    }

    private static AccessoryListHolder instance;
    public synchronized static AccessoryListHolder getInstance(){
        if (null == instance){
            instance = new AccessoryListHolder();
        }

        return instance;
    }
}
