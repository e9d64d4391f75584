/*
 * Process-wide holder for one list of maps; getInstance builds the instance on first call, and
 * getItems returns null until setItems runs.
 */
package com.raldelio.activity.state;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultCache {

	private static ResultCache instance = null;
	
	private ArrayList<HashMap<String,Object>> items;
	
	public static ResultCache getInstance() {
		if(instance == null) instance = new ResultCache();
		
		return instance;
	}
	
	public ArrayList<HashMap<String, Object>> getItems() {
		return items;
	}

	public void setItems(ArrayList<HashMap<String, Object>> items) {
		this.items = items;
	}

	
}
