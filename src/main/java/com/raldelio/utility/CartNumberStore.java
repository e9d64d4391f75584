/*
 * Persists four integer counters under the keys class1 to class4 in the private cartnumber
 * preferences file, and reads each back with a default of 0. Each setter and reset commits
 * synchronously on its own, while getTotal sums fresh reads of all four keys.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 购买的商品数量数据存储
 *
 */
public class CartNumberStore {
  private SharedPreferences preferences = null;
  public CartNumberStore(Activity activity) {
    preferences = activity.getApplicationContext().getSharedPreferences(
        "cartnumber", Context.MODE_PRIVATE);
  }
  
  /**
   * Puts all four zeros into one editor, so a single commit clears every counter together instead
   * of running four separate writes.
   */
  public void reset(){
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("class1", 0);
    editor.putInt("class2", 0);
    editor.putInt("class3", 0);
    editor.putInt("class4", 0);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }

  public void setClass1(int n){
    SharedPreferences.Editor editor = preferences.edit();
    
    editor.putInt("class1", n);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }
  public void setClass2(int n){
    SharedPreferences.Editor editor = preferences.edit();
    
    editor.putInt("class2", n);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }
  public void setClass3(int n){
    SharedPreferences.Editor editor = preferences.edit();
    
    editor.putInt("class3", n);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }
  public void setClass4(int n){
    SharedPreferences.Editor editor = preferences.edit();
    
    editor.putInt("class4", n);
    editor.commit(); //使用提交的方法把数据保存在本地Local
  }
  
  public int getClass1(){
    return preferences.getInt("class1", 0);
  }
  public int getClass2(){
    return preferences.getInt("class2", 0);
  }
  public int getClass3(){
    return preferences.getInt("class3", 0);
  }
  public int getClass4(){
    return preferences.getInt("class4", 0);
  }
  
  
  /**
   * Adds the four stored counts on every call, e.g. 2, 0, 3 and 1 give 6; keys never written count
   * as 0, and int addition wraps on very large counts.
   */
  public int getTotal(){
    return getClass1()+getClass2()+getClass3()+getClass4();
  }
}
