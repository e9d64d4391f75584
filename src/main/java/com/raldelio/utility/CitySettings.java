/*
 * Stores a city name and its id as a pair in the private savecity preferences file, writing both
 * in one commit.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class CitySettings {

  private SharedPreferences preferences = null;
  public CitySettings(Activity activity) {
    preferences = activity.getApplicationContext().getSharedPreferences(
        "savecity", Context.MODE_PRIVATE);
  }
  
  public void saveCity(String cityName, String cityId){
    SharedPreferences.Editor editor = preferences.edit(); //使用putString()方法以键值对的形式添加数据
    
    editor.putString("cityname", cityName);
    editor.putString("cityid", cityId);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }
  
  /**
   * Until saveCity runs, the getters fall back to the name 北京 and the id "1", so callers get a
   * preset city from the start.
   */
  public String getCityName(){
    return preferences.getString("cityname", "北京");
  }
  
  public String getCityId(){
    return preferences.getString("cityid", "1");
  }
  
}
