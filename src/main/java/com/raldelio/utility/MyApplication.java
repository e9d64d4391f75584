/*
 * Keeps a process-wide list of registered activities so that exitApp can finish each one and then
 * end the process; the singleton from getInstance holds that list.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 全局变量设置，随时退出app
 *
 */

public class MyApplication extends Application {

    private List<Activity> activities = new LinkedList<Activity>();
    private static MyApplication instance;

    private MyApplication(){}

    public static MyApplication getInstance(){
        if(null == instance){
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * Duplicates are kept, so an activity added twice is finished twice.
     */
    public void addActivity(Activity activity){
        activities.add(activity);
    }

    /**
     * Finishes the added activities in insertion order, then System.exit(0) ends the process, so
     * code after this call does not run.
     */
    public void exitApp(){
        for (Activity activity : activities){
            activity.finish();
        }
        System.exit(0);
    }
}
