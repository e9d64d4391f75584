/*
 * Keeps a string list and a number together in the private cartbaojiaxml preferences file, so they
 * survive app restarts; save writes both keys in one synchronous commit, and the two getters read
 * them back independently.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class BaojiaCache {
  /**
   * 存储报价LIST
   * */
  private SharedPreferences preferences = null;
  public BaojiaCache(Activity activity) {
    preferences = activity.getApplicationContext().getSharedPreferences(
        "cartbaojiaxml", Context.MODE_PRIVATE);
  }
  
  public void save(String baojiaList, int baojiaNumber){
    SharedPreferences.Editor editor = preferences.edit(); //使用putString()方法以键值对的形式添加数据
    
    editor.putString("baojialist", baojiaList);
    editor.putInt("baojianumber", baojiaNumber);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }
  
  public String getBaojiaList(){
    // Returns an empty string until save has run, just as getBaojiaNumber returns 0 when no number
    // is stored.
    return preferences.getString("baojialist", "");
  }
  public int getBaojiaNumber(){
    return preferences.getInt("baojianumber", 0);
  }
}
