/*
 * Process-wide holder for one List of GoodsItem, created on the first synchronized getInstance()
 * call; setItems keeps the given reference, and getItems returns null until something is set.
 */
package com.raldelio.utility;

import com.raldelio.model.GoodsItem;

import java.util.List;

public class ClothingListHolder {
    private List<GoodsItem> items;

    public void setItems(List<GoodsItem> goodsItems){
        items = goodsItems;
    }

    public List<GoodsItem> getItems(){
        return items;
    }

    private static ClothingListHolder instance;
    public synchronized static ClothingListHolder getInstance(){
        if (null == instance){
            instance = new ClothingListHolder();
        }

        return instance;
    }
}
