/*
 * Persists a user's data string and password in the private userstatus preferences file and reads
 * them back. A non-empty stored data string counts as logged in, and getField parses that same
 * string as a JSON object to pull out one value.
 */
package com.raldelio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录信息保存
 */

public class UserStatusStore {
	
	private SharedPreferences preferences = null;
	public UserStatusStore(Activity activity) {
		preferences = activity.getApplicationContext().getSharedPreferences(
				"userstatus", Context.MODE_PRIVATE);
	}
	
	public void saveUser(String userdata, String password){
		SharedPreferences.Editor editor = preferences.edit(); //使用putString()方法以键值对的形式添加数据
		
		editor.putString("userdata", userdata);
		editor.putString("password", password);
		editor.commit(); //使用提交的方法把数据保存在本地Local
	}
	
	public boolean isLoggedIn(){
		String userData = preferences.getString("userdata", "");
		// Any non-empty value counts, even one that getField cannot parse.
		if (userData.length() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public String getUserData(){
		return preferences.getString("userdata", "");
	}
	
	public String getPassword(){
		return preferences.getString("password", "");
	}

  /**
   * Returns an empty string when nothing is stored, when the data is not valid JSON, or when key
   * is absent, since getString throws JSONException for a missing key; values that are not strings
   * are coerced, e.g. {"id":7} gives "7" for id.
   */
  public String getField(String key){
    String result = "";
    String userData = getUserData();
    if (userData.length() > 0){
      JSONObject jsonObj;
      try {
        jsonObj = new JSONObject(userData);
        result = jsonObj.getString(key);
      } catch (JSONException e) {
        
        e.printStackTrace();
      }
    }
    return result;
  }
	
	
}
