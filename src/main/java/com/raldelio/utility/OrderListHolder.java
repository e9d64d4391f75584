package com.raldelio.utility;

import com.raldelio.model.GoodsItem;

import java.util.List;

public class OrderListHolder {
    private List<GoodsItem> items;

    public void setItems(List<GoodsItem> goodsItems){
        items = goodsItems;
    }

    public List<GoodsItem> getItems(){
        return items;
    }

    private static OrderListHolder instance;
    public synchronized static OrderListHolder getInstance(){
        if (null == instance){
            instance = new OrderListHolder();
        }

        return instance;
    }
}
