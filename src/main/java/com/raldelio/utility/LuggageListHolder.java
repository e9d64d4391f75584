/*
 * Single shared holder for a List of GoodsItem: getInstance() creates it on first call under
 * synchronization, setItems keeps the caller's reference, and getItems returns null until then.
 */
package com.raldelio.utility;

import com.raldelio.model.GoodsItem;

import java.util.List;

public class LuggageListHolder {
    private List<GoodsItem> items;

    public void setItems(List<GoodsItem> goodsItems){
        items = goodsItems;
    }

    public List<GoodsItem> getItems(){
        return items;
    }

    private static LuggageListHolder instance;
    public synchronized static LuggageListHolder getInstance(){
        if (null == instance){
            instance = new LuggageListHolder();
        }

        return instance;
    }
}
