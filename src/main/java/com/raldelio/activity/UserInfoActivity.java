/*
 * Lists the logged-in user's saved addresses and lets one be picked or a new one added. onCreate
 * reads the stored user id and an optional add_address_status extra, wires the back and add
 * buttons, and calls loadAddresses. That runs LoadAddressTask, which posts the list URL and, on
 * success, passes the JSON to showAddresses. There the "data" array becomes maps;
 * buildAddressTable makes one row per map, and buildAddressItem fills each row with an inflated
 * item, a click listener holding that map, and a one-pixel divider. onNewIntent clears and reloads
 * the list, and UpdateAddressTask moves on to MainSelectTimeAddressActivity when its request
 * succeeds.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity  extends Activity {
	
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton rightButton;
	private LinearLayout mainLayout;
	/**
	 * Shared wrap_content params, used for the table's own layout and again when the table is
	 * added to mainLayout.
	 */
	private LayoutParams itemParams;
	private TableLayout addressTable;
	private ProgressDialog progressDialog;

	private NetworkUtils httpHelper = null;
	
	/**
	 * Loop counter of buildAddressTable, kept as a field. After each build it equals the list
	 * size.
	 */
	private int rowIndex = 0;
	
	private UserStatusStore userSession = null;
	
	/**
	 * Stays 0 unless the launching intent carries extras. Bundle.getInt also yields 0 when the
	 * add_address_status key is absent.
	 */
	int addressStatus = 0;
	private String userId = "";
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.activity_userinfo);
        
        httpHelper = new NetworkUtils();
        userSession = new UserStatusStore(this);
        
        this.userId = userSession.getField("id");
        
        titleText = (TextView)findViewById(R.id.title_nei);
        backButton = (ImageButton)findViewById(R.id.page_title_left_img_btn);
        rightButton = (ImageButton)findViewById(R.id.img_btn_right);
        
        Bundle bundle = getIntent().getExtras(); 
    	if (bundle != null)
    	{
    		this.addressStatus = bundle.getInt("add_address_status");
    	}
    	
    	mainLayout = (LinearLayout)findViewById(R.id.ll_main);
    	itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        
    	titleText.setText(R.string.userinfoaddresstitle);
    	
    	backButton.setOnClickListener(new UserInfoBackListener(this));
    	rightButton.setOnClickListener(new AddAddressListener(UserInfoActivity.this));
        
        this.loadAddresses();
    }
	
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // showAddresses appends a new table each time. Without this clear, a reload would stack a
        // second copy of the list under the first.
        mainLayout.removeAllViews();
        this.loadAddresses();
    }
	
	private void loadAddresses() {
		
		String url = getString(R.string.userlistaddress);
		// Appends the user id as a query parameter; a stored id of 42 adds "&clientsid=42" to the
		// resource URL.
		String query = MessageFormat.format("&clientsid={0}",userId);
		url += query;
		
		LoadAddressTask loadAddressTask = new LoadAddressTask();
		// The empty second argument is a slot that request overwrites with the response.
		loadAddressTask.execute(url, "");
	}
	
	private void showAddresses(JSONObject jsonObject) {
		
		ArrayList<HashMap<String, Object>> addressList = new ArrayList<HashMap<String, Object>>();
		
		try {
			JSONArray jsonArray;
			// A missing "data" key jumps to the catch, and an empty table is still added below.
			jsonArray = jsonObject.getJSONArray("data");
			
	    	String addrStr = "";
			
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
				HashMap<String, Object> addressMap = new HashMap<String, Object>();
				addressMap.put("name", jsonItem.getString("name"));
				
				addrStr = jsonItem.getString("address");
				addressMap.put("address", addrStr);
				addressMap.put("sex", jsonItem.getString("sex"));
				addressMap.put("mobile", jsonItem.getString("phone"));
				addressMap.put("addressid", jsonItem.getString("id"));
				
				// Keys are renamed on the way in: phone becomes mobile, id becomes addressid and
				// isdefault becomes is_default_address, the names buildAddressItem reads.
				addressMap.put("is_default_address", jsonItem.getString("isdefault"));

				// A map is added only after all its fields were read. If the third item lacks
				// "phone", the first two rows still appear and the loop stops there.
				addressList.add(addressMap);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
		// Runs even after a parse error, adding whatever was collected, which may be an empty
		// table.
		mainLayout.addView(buildAddressTable(addressList), itemParams);
	}
	
	public TableLayout buildAddressTable(ArrayList<HashMap<String, Object>> addressList) {
		
		// Replaced on each call, so the field refers to the most recently built table.
		addressTable = new TableLayout(this);  
		addressTable.setLayoutParams(itemParams);
		addressTable.setStretchAllColumns(true);
		
		for(rowIndex = 0;rowIndex < addressList.size(); rowIndex++) {
			TableRow row = new TableRow(this);
			// Each row holds one vertical block made of the address item with its divider.
			row.addView(buildAddressItem(addressList.get(rowIndex), rowIndex, addressList.size()));
			addressTable.addView(row);
		}
		
        return addressTable;
	}
	
	@SuppressLint("ShowToast")
	public View buildAddressItem(HashMap<String, Object> addressItem, int rowIndex,int rowcount) {
		
		LinearLayout line=new LinearLayout(this);  
	    LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  
	            LayoutParams.WRAP_CONTENT);  
	    // A one-pixel height with match_parent width turns the gray view into a divider line.
	    lineParams.height = 1;
	    line.setOrientation(LinearLayout.VERTICAL);  
	    View v=new View(this);  
	    v.setLayoutParams(lineParams);  
	    v.setBackgroundColor(getResources().getColor(R.color.gray));
	    
	    View view = null;
		LayoutInflater inflater = LayoutInflater.from(this); // 引入一个新的布局
		view = inflater.inflate(R.layout.item_userinfo, null);

    	view.setBackgroundDrawable(new BitmapDrawable());
        view.setFocusable(true);
        view.setClickable(true);

        TextView item_name = (TextView) view.findViewById(R.id.tv_list_item_name);
        TextView item_address = (TextView) view.findViewById(R.id.tv_list_item_address);
        
        ImageView item_default = (ImageView)view.findViewById(R.id.iv_defalut_);
        
        item_name.setText("姓名：" + addressItem.get("name").toString() + "　电话：" + addressItem.get("mobile").toString());
        item_address.setText("地址：" + addressItem.get("address").toString());
        
        // Each listener receives its own row's map, so a tap acts on that address.
        view.setOnClickListener(new UserInfoAddressClickListener(this, addressItem));
            
            // isdefault must be integer text. "1" gives the default background and arrow_1, "0"
            // gives the plain list background and arrow_2, and non-numeric text throws
            // NumberFormatException.
            if(Integer.valueOf(addressItem.get("is_default_address").toString()) > 0) {
                view.setBackgroundResource(R.drawable.button_selector_linearlayout_bg);
            	item_default.setImageResource(R.drawable.arrow_1);
            } else {
            	view.setBackgroundResource(R.drawable.list_center_selector);
            	item_default.setImageResource(R.drawable.arrow_2);
            }
		
		// The item is added first and the divider second, so the line sits below each entry.
		line.addView(view);
		line.addView(v);

        return line;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
       	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
       		
       		finish();
       		return true; 
   		} else { 
   			return super.onKeyDown(keyCode, event); 
   		} 
   	}
	
	 
	class LoadAddressTask extends AsyncTask<String, Object, Object> {
		
		@Override
		protected Object doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPreExecute() {
			// Shown before the request and kept in the shared field so onPostExecute can dismiss
			// it.
			progressDialog = new ProgressDialog(UserInfoActivity.this);
			progressDialog.setMessage("正在加载地址列表，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		protected Object request(String... params) {
			// Overwrites the empty second argument with the response and returns it.
			params[1] = httpHelper.postRequest(params[0], "utf-8");
			return params[1] != "" ? params[1] : "";
		}

		@Override
		protected void onPostExecute(Object result){
			
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			String jsonstring = (String) result;  
			
			if(jsonstring != "") {
				
				try {
					
					JSONObject json = new JSONObject(jsonstring);
					
			        // Only error_code "10000" builds the list. Any other code toasts the server's
			        // "error" text, and an unparseable reply is only logged.
			        if(json.getString("error_code").equals("10000")){

			        	showAddresses(json);
			        }else {
			        	String msg = json.getString("error");
			        	Toast.makeText(getApplicationContext(), "提示：" + msg, Toast.LENGTH_LONG).show();
			        }
			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	class UpdateAddressTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPreExecute() {
			// Replaces the shared dialog field, which onPostExecute dismisses.
			progressDialog = new ProgressDialog(UserInfoActivity.this);
			progressDialog.setMessage("正在修改地址，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		protected Object request(String... params) {
			params[1] = httpHelper.postRequest(params[0], "utf-8");
			return params[1] != "" ? params[1] : "";
		}

		@Override
		protected void onPostExecute(Object result) {

			if(progressDialog != null) {
				progressDialog.dismiss();
			}

			String jsonstring = (String) result;

			if (jsonstring != "") {

				try {
					JSONObject json = new JSONObject(jsonstring);
					// On success the user is sent to MainSelectTimeAddressActivity, and this
					// screen finishes so Back does not return to it.
					if (json.getString("error_code").equals("10000")) {
						
						Intent intent = new Intent();
						intent.setClass(UserInfoActivity.this, MainSelectTimeAddressActivity.class);
						startActivity(intent);
						UserInfoActivity.this.finish();

					}else {
						String msg = json.getString("error");
						Toast.makeText(getApplicationContext(), "提示：" + msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
}
