package com.raldelio.utility;

import com.raldelio.model.GoodsItem;

import java.util.List;

public class HistoryListHolder {
    private List<GoodsItem> items;

    public void setItems(List<GoodsItem> goodsItems){
        items = goodsItems;
    }

    public List<GoodsItem> getItems(){
        return items;
    }

    private static HistoryListHolder instance;
    public synchronized static HistoryListHolder getInstance(){
        if (null == instance){
            instance = new HistoryListHolder();
        }

        return instance;
    }
}
