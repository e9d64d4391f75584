/*
 * Saves a single string under the key clotheslist in the private cartcloths preferences file,
 * replacing any earlier value with each commit, and reads it back.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ClothesCartStore {
  /**
   * 取送衣服数据存储
   * */
  private SharedPreferences preferences = null;
  public ClothesCartStore(Activity activity) {
    preferences = activity.getApplicationContext().getSharedPreferences(
        "cartcloths", Context.MODE_PRIVATE);
  }
  
  public void saveClothes(String list){
    SharedPreferences.Editor editor = preferences.edit(); //使用putString()方法以键值对的形式添加数据
    
    editor.putString("clotheslist", list);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }
  
  /**
   * An empty result means nothing has been saved yet.
   */
  public String getClothes(){
    return preferences.getString("clotheslist", "");
  }
}
