package com.raldelio.utility;

import com.raldelio.model.GoodsItem;

import java.util.List;

public class FavoriteListHolder {
    private List<GoodsItem> items;

    public void setItems(List<GoodsItem> goodsItems){
        items = goodsItems;
    }

    public List<GoodsItem> getItems(){
        return items;
    }

    private static FavoriteListHolder instance;
    public synchronized static FavoriteListHolder getInstance(){
        if (null == instance){
            instance = new FavoriteListHolder();
        }

        return instance;
    }
}
