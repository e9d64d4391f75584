/*
 * Lets the user edit an existing address passed in through intent extras. onCreate fills the form
 * from the extras and splits the stored address into city, area and street; when that split
 * succeeds, it starts LoadRegionTask for the city list. That task runs twice in a chain: the city
 * pass finds the id of the shown city and starts an area pass with it, and the area pass keeps the
 * shown area if it is listed, otherwise it shows the first one. showCityDialog and showAreaDialog
 * build choice dialogs from cityList and areaList, and SubmitAddressTask posts a request and
 * navigates on success; the tasks share progressDialog.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class UserAddressModifyActivity extends Activity {

	EditText usernameEdit;
	EditText trueNameEdit;
	EditText addressEdit;
	private ImageButton backButton;
	private ImageButton sexButton;
	TextView cityText;
	TextView areaText;
	private LinearLayout cityLayout;
	private LinearLayout areaLayout;
	private Button updateButton;
	private Button deleteButton;
	private TextView titleText;
	private ProgressDialog progressDialog;
	private ImageButton saveButton;
	/**
	 * Mirrors the sex extra: true for "1" and false for any other value, set together with the
	 * button image.
	 */
	boolean selected = true;
	private NetworkUtils httpUtil = null;
	private UserStatusStore prefs = null;
	private String userName = "";
	private String address = "";
	private String sex = "";
	private String mobile = "";
	/**
	 * Filled from the "addressid" extra; package-visible, so the listeners given this activity can
	 * reach it.
	 */
	String addressId = "";
	private int addStatus = 0;
	String userId = "";
	final ArrayList<HashMap<String, Object>> cityList = new ArrayList<HashMap<String, Object>>();
	final ArrayList<HashMap<String, Object>> areaList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Stays empty unless the address splits into exactly three parts.
	 */
	private String cityName = "";
	private String areaName = "";
	int cityIndex = 0;
	int areaIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_address_modify);
		this.httpUtil = new NetworkUtils();
		prefs = new UserStatusStore(this);
		userId = prefs.getField("id");
		titleText = (TextView) findViewById(R.id.title_nei);
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		saveButton = (ImageButton) findViewById(R.id.img_btn_right);
		saveButton.setImageResource(R.drawable.button_selector_right_save);
		usernameEdit = (EditText) findViewById(R.id.et_username);
		trueNameEdit = (EditText) findViewById(R.id.et_truename);
		addressEdit = (EditText) findViewById(R.id.et_address);
		sexButton = (ImageButton) findViewById(R.id.img_btn_sex);
		deleteButton = (Button) findViewById(R.id.btn_del);
		updateButton = (Button) findViewById(R.id.btn_update);
		cityText = (TextView) findViewById(R.id.tv_city);
		areaText = (TextView) findViewById(R.id.tv_quyu);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		areaLayout = (LinearLayout) findViewById(R.id.ll_quyu);
		titleText.setText(R.string.useraddressmodifytitle);
		// All form values come from the extras; without them the fields stay empty and no region
		// lists are fetched, so the city and area dialogs would have no items.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userName = bundle.getString("name");
			address = bundle.getString("address");
			sex = bundle.getString("sex");
			mobile = bundle.getString("mobile");
			addressId = bundle.getString("addressid");
			addStatus = bundle.getInt("add_address_status");
			// The mobile extra goes into the username field and the name extra into the true-name
			// field.
			usernameEdit.setText(mobile);
			trueNameEdit.setText(userName);
			if(sex.equals("1")){
				sexButton.setImageResource(R.drawable.region_sex01);
				selected = true;
			}else{
				sexButton.setImageResource(R.drawable.region_sex02);
				selected = false;
			}
			// stored address format: city_area_street
			String[] stringsAddress = address.split("_");
			// Example: "A_B_C" gives city A, area B and street C and starts the city load. "A_B"
			// or "A_B_C_D" skip the load, leave the city and area labels empty and put the whole
			// unsplit string in the address field.
			if(stringsAddress.length==3){
				cityName = stringsAddress[0];
				areaName = stringsAddress[1];
				address = stringsAddress[2];
				StringBuilder regionsUrlBuilder = new StringBuilder()
						.append(getString(R.string.areaslist));
				String tempUrl = "&parentid={0}&s=";
				tempUrl = MessageFormat.format(tempUrl, 0);
				regionsUrlBuilder.append(tempUrl);
				String urlString = regionsUrlBuilder.toString();
				// Arguments: the URL, a slot for the response, and mode "0" for the city pass.
				new LoadRegionTask().execute(urlString,
						"","0");
			}
			// These labels are set before the task's onPostExecute can run on the UI thread, which
			// matters because the city pass finds the parent id by comparing names with cityText.
			cityText.setText(cityName);
			areaText.setText(areaName);
			addressEdit.setText(address);
		}
		backButton.setOnClickListener(new AddressModifyBackListener(this));
		sexButton.setOnClickListener(new AddressModifySexToggleListener(this));
		saveButton.setOnClickListener(new AddressModifySubmitListener(this));
		deleteButton.setOnClickListener(new AddressDeleteListener(this));
		updateButton.setOnClickListener(new AddressModifyUpdateListener(this));
		cityLayout.setOnClickListener(new AddressModifyRegionPickListener(this));
		areaLayout.setOnClickListener(new AddressModifyDistrictPickListener(this));
	}

	/**
	 * Scans every city name, so the last one equal to the shown city text is preselected; with no
	 * match cityIndex keeps its previous value.
	 */
	final void showCityDialog(Context context) {
		String[] cityNames = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			cityNames[i] = cityList.get(i).get("name").toString();
			if (cityList.get(i).get("name").toString()
					.equals(cityText.getText().toString())) {
				cityIndex = i;
			}
		}
		new AlertDialog.Builder(context)
				.setTitle("请选择城市")
				.setSingleChoiceItems(cityNames, cityIndex,
						new AddressModifyCityDialogListener(this, cityNames))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Works like showCityDialog, over areaList; its choice listener is AddressPickerClickListener.
	 */
	final void showAreaDialog(Context context) {
		String[] areaNames = new String[areaList.size()];
		for (int i = 0; i < areaList.size(); i++) {
			areaNames[i] = areaList.get(i).get("name").toString();
			if (areaList.get(i).get("name").toString()
					.equals(areaText.getText().toString())) {
				areaIndex = i;
			}
		}
		new AlertDialog.Builder(context)
				.setTitle("请选择区域")
				.setSingleChoiceItems(areaNames, areaIndex,
						new AddressPickerClickListener(this, areaNames))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Posts params[0] in the background. On error_code "10000" it opens
	 * MainSelectTimeAddressActivity when addStatus is above 0, or UserInfoActivity otherwise, then
	 * finishes; any other reply shows a toast.
	 */
	class SubmitAddressTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return this.requestSubmit(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UserAddressModifyActivity.this);
			progressDialog.setMessage("正在添加地址，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * Requires at least two arguments because the response is stored in params[1].
		 */
		protected Object requestSubmit(String... params) {
			params[1] = httpUtil.postRequest(params[0], "utf-8");
			return params[1] != "" ? params[1] : "";
		}

		@Override
		protected void onPostExecute(Object response) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String jsonStr = (String) response;
			if (jsonStr != "") {
				try {
					JSONObject jsonRoot = new JSONObject(jsonStr);
					if (jsonRoot.getString("error_code").equals("10000")) {
						Intent intent = new Intent();
						if (addStatus > 0) {
							intent.setClass(UserAddressModifyActivity.this,
							MainSelectTimeAddressActivity.class);
						} else {
							intent.setClass(UserAddressModifyActivity.this,
							UserInfoActivity.class);
						}
						startActivity(intent);
						finish();
					} else {
						String errorStr = jsonRoot.getString("error");
						Toast.makeText(getApplicationContext(),
								"提示：" + errorStr, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Loads one list per run; the mode flag decides which list is cleared and filled and what step
	 * follows.
	 */
	class LoadRegionTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return this.requestRegions(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UserAddressModifyActivity.this);
			progressDialog.setMessage("正在获取城市列表，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}
		// params[2] is "0" when loading cities and "1" when loading areas
		protected Object requestRegions(String... params) {
			String[] regionInfos = {"", ""};
			// Requires three arguments: params[1] is overwritten with the response and params[2]
			// is read as the mode.
			params[1] = httpUtil.postRequest(params[0], "UTF-8");
			if (params[1] != "") {
				regionInfos[0] = params[1];
				// regionInfos[1] carries the mode flag to onPostExecute; on an empty response both
				// entries stay empty.
				regionInfos[1] = params[2];
			}
			return regionInfos;
		}
		@Override
		protected void onPostExecute(Object response) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String[] jsonStrs = (String[]) response;
			if (jsonStrs[0] != "") {
				try {
					// The target list is cleared before parsing, even if the reply then carries
					// another error_code, so a failed reload leaves that list empty.
					if(jsonStrs[1].equals("0")){
						cityList.clear();
					}else{
						areaList.clear();
					}
					JSONObject jsonRoot = new JSONObject(jsonStrs[0]);
					if (jsonRoot.getString("error_code").equals("10000")) {
						JSONArray data = jsonRoot.getJSONArray("data");
						// An empty data array skips both follow-up steps, so no area pass starts
						// after an empty city list.
						if (data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = (JSONObject) data.opt(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("name", jsonObject.getString("name"));
								map.put("id", jsonObject.getString("id"));
								if(jsonStrs[1].equals("0")){
									cityList.add(map);
								}else{
									areaList.add(map);
								}
							}
							if(jsonStrs[1].equals("0")){
								// Example: cityText "A" matching an entry with id "12" gives
								// parentId "12"; with no match it stays "0" and the area pass asks
								// for parent 0. If several names match, the last one wins.
								String parentId = "0";
								for (int i = 0; i < cityList.size(); i++) {
									if(cityList.get(i).get("name").equals(cityText.getText().toString())){
										parentId = cityList.get(i).get("id").toString();
									}
								}
								StringBuilder areaUrlBuilder = new StringBuilder()
										.append(getString(R.string.areaslist));
								String tempUrl = "&parentid={0}&s=";
								tempUrl = MessageFormat.format(tempUrl, parentId);
								areaUrlBuilder.append(tempUrl);
								String areaUrlString = areaUrlBuilder.toString();
								// Starting the next pass here chains the loads, so the area
								// request runs only after cityList has been filled.
								new LoadRegionTask().execute(areaUrlString,
										"","1");
							}else{
								// The shown area is kept only when it appears in the new list;
								// otherwise the label switches to the first entry, which exists
								// because data was non-empty.
								boolean bExists = false;
								for (int i = 0; i < areaList.size(); i++) {
									if(areaList.get(i).get("name").equals(areaText.getText().toString())){
										bExists = true;
									}
								}
								if(!bExists){
									areaText.setText(areaList.get(0).get("name").toString());
								}
							}
						}
					} else {
						String errorStr = jsonRoot.getString("error");
						Toast.makeText(getApplicationContext(),
								"提示：" + errorStr, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}

	}
	
	/**
	 * Back on ACTION_DOWN closes the screen without saving or navigating; every other key goes to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
