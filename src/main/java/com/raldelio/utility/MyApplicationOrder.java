/*
 * Holds a singleton list of activities that finishAll closes together, then empties the list so a
 * later flow starts with no stale entries.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplicationOrder extends Application {
    /**
     * 马上下单，订单成功后，关闭所有页面
     **/

    private List<Activity> activities = new LinkedList<Activity>();
    private static MyApplicationOrder instance;
    private MyApplicationOrder(){}
    public static MyApplicationOrder getInstance(){
        if(null == instance){
            instance = new MyApplicationOrder();
        }
        return instance;
    }
    public void addActivity(Activity activity){
        activities.add(activity);
    }
    /**
     * Finishes in insertion order and then clears, so a second call with no new additions does
     * nothing.
     */
    public void finishAll(){
        for(Activity activity:activities){
            activity.finish();
        }
        activities.clear();
    }
}
