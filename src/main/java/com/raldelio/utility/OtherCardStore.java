/*
 * Keeps one string under the key othercardinfo in the private payothercardinfo preferences file;
 * each save replaces the earlier value with a synchronous commit.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class OtherCardStore {
  /**
   * 其他支付方式存储
   * */
  private SharedPreferences preferences = null;
  public OtherCardStore(Activity activity) {
    preferences = activity.getApplicationContext().getSharedPreferences(
        "payothercardinfo", Context.MODE_PRIVATE);
  }
  
  public void saveOtherCardInfo(String info){
    SharedPreferences.Editor editor = preferences.edit(); //使用putString()方法以键值对的形式添加数据
    
    editor.putString("othercardinfo", info);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }
  
  /**
   * An empty result means nothing has been saved yet.
   */
  public String getOtherCardInfo(){
    return preferences.getString("othercardinfo", "");
  }
}
