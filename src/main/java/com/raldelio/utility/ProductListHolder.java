package com.raldelio.utility;

import com.raldelio.model.GoodsItem;

import java.util.List;

public class ProductListHolder {
    private List<GoodsItem> items;

    public void setItems(List<GoodsItem> goodsItems){
        items = goodsItems;
    }

    public List<GoodsItem> getItems(){
        return items;
    }

    private static ProductListHolder instance;
    public synchronized static ProductListHolder getInstance(){
        if (null == instance){
            instance = new ProductListHolder();
        }

        return instance;
    }
}
