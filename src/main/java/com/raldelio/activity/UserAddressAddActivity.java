/*
 * Lets the user enter a new address. onCreate reads the user id and the saved address from storage
 * and fills the form. It wires click listeners that each receive this activity, then starts
 * LoadRegionTask, which fetches the city list (parent id 0) and the area list under the stored
 * city id in one background pass. LoadRegionTask fills cityList and areaList, and showCityDialog
 * and showAreaDialog turn those lists into single-choice dialogs. SubmitAddressTask posts a
 * request URL and, when the reply's error_code is "10000", opens the next screen chosen by
 * addStatus and finishes; both tasks share the progressDialog field.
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

import com.raldelio.utility.CitySettings;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.ShareDataUtil;
import com.raldelio.utility.UserStatusStore;
import com.raldelio.utility.LocationKeys;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressAddActivity extends Activity {

	EditText usernameEdit;
	EditText trueNameEdit;
	EditText addressEdit;
	private ImageButton backButton;
	private ImageButton sexButton;
	TextView cityText;
	TextView areaText;
	private LinearLayout cityLayout;
	private LinearLayout areaLayout;
	private Button regionButton;
	private TextView titleText;
	private ProgressDialog progressDialog;
	/**
	 * Package-visible, like the edit fields, lists and indexes, so the listener classes given this
	 * activity can reach it; starts true.
	 */
	boolean selected = true;
	NetworkUtils httpUtil = null;
	private UserStatusStore prefs = null;
	/**
	 * Taken from the "add_address_status" extra and left at 0 when no extras arrive; after a
	 * successful submit, any value above 0 opens MainSelectTimeAddressActivity and any other value
	 * opens UserInfoActivity.
	 */
	int addStatus = 0;
	String userId = "";
	private CitySettings locationHelper = null;
	/**
	 * Each entry maps "name" and "id" to strings from the server's data array; LoadRegionTask
	 * clears and refills it, and showCityDialog reads it.
	 */
	final ArrayList<HashMap<String, Object>> cityList = new ArrayList<HashMap<String, Object>>();
	final ArrayList<HashMap<String, Object>> areaList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Preselected row of the city dialog; it is kept between openings and changes only when a list
	 * name equals the shown city text.
	 */
	int cityIndex = 0;
	int areaIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_address_add);
		httpUtil = new NetworkUtils();
		prefs = new UserStatusStore(this);
		userId = prefs.getField("id");
		locationHelper = new CitySettings(this);
		titleText = (TextView) findViewById(R.id.title_nei);
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		usernameEdit = (EditText) findViewById(R.id.et_username);
		trueNameEdit = (EditText) findViewById(R.id.et_truename);
		addressEdit = (EditText) findViewById(R.id.et_address);
		sexButton = (ImageButton) findViewById(R.id.img_btn_sex);
		regionButton = (Button) findViewById(R.id.btn_region);
		cityText = (TextView) findViewById(R.id.tv_city);
		areaText = (TextView) findViewById(R.id.tv_quyu);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		areaLayout = (LinearLayout) findViewById(R.id.ll_quyu);
		titleText.setText(R.string.useraddressaddtitle);
		// The address field starts with the value saved under
		// LocationKeys.addressKey, or "" when none is saved.
		addressEdit.setText(ShareDataUtil.get(this,
				LocationKeys.addressKey, "").toString());
		backButton.setOnClickListener(new AddressAddBackListener(this));
		cityText.setText(locationHelper.getCityName());
		cityLayout.setOnClickListener(new AddressAddRegionPickListener(this));
		areaLayout
				.setOnClickListener(new AddressAddDistrictPickListener(this));
		sexButton.setOnClickListener(new AddressAddSexToggleListener(this));
		regionButton.setOnClickListener(new AddressAddSubmitListener(this));
		// Extras may be absent, in which case addStatus keeps its default 0.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			addStatus = bundle.getInt("add_address_status");
		}
		// With parent id 0 the suffix becomes "&parentid=0&s=", appended to the areaslist string
		// resource to form the city list URL.
		StringBuilder regionsUrlBuilder = new StringBuilder()
				.append(getString(R.string.areaslist));
		String tempUrl = "&parentid={0}&s=";
		tempUrl = MessageFormat.format(tempUrl, 0);
		regionsUrlBuilder.append(tempUrl);
		String urlString = regionsUrlBuilder.toString();
		// The area URL takes the stored city id as parent, so the area list follows the city read
		// from CitySettings, not any later dialog choice.
		StringBuilder areaUrlBuilder = new StringBuilder()
				.append(getString(R.string.areaslist));
		tempUrl = "&parentid={0}&s=";
		tempUrl = MessageFormat.format(tempUrl, locationHelper.getCityId());
		areaUrlBuilder.append(tempUrl);
		String areaUrlString = areaUrlBuilder.toString();
		// The two trailing empty strings are the slots requestRegions overwrites with the
		// responses; fewer than four arguments would throw ArrayIndexOutOfBoundsException on the
		// background thread.
		new LoadRegionTask().execute(urlString,
				areaUrlString, "", "");
	}

	/**
	 * Builds the name array in list order and scans every entry, so if several names equal the
	 * shown city text the last one is preselected; an empty list gives a dialog with no items. The
	 * choice listener gets the same array, so its indexes line up with cityList.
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
						new AddressAddCityDialogListener(this, cityNames))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Works like showCityDialog, over areaList and the area label.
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
						new AddressAddDistrictDialogListener(this, areaNames))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * doInBackground posts params[0]; onPostExecute, on the UI thread, closes the progress dialog
	 * and then navigates or shows a toast.
	 */
	class SubmitAddressTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return this.requestSubmit(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UserAddressAddActivity.this);
			progressDialog.setMessage("正在添加地址，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * Stores the response in params[1], so the caller must pass at least two arguments.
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
			// An empty response, a reply that is not valid JSON, or one without error_code all end
			// in the same network toast; a parseable reply with another error_code shows its
			// "error" text instead.
			if (jsonStr != "") {
				try {
					JSONObject jsonRoot = new JSONObject(jsonStr);
					if (jsonRoot.getString("error_code").equals("10000")) {
						Intent intent = new Intent();
						// Example: add_address_status 1 leads to MainSelectTimeAddressActivity,
						// while a missing extra leaves 0 and leads to UserInfoActivity; finish()
						// then closes this form.
						if (addStatus > 0) {
							intent.setClass(UserAddressAddActivity.this,
							MainSelectTimeAddressActivity.class);
						} else {
							intent.setClass(UserAddressAddActivity.this,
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
	 * Fetches cities and areas in one background pass and fills both lists on the UI thread.
	 */
	class LoadRegionTask extends
			AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return this.requestRegions(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UserAddressAddActivity.this);
			progressDialog.setMessage("正在获取城市列表，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		// params[0] and params[1] are the city and area list URLs; params[2] and params[3] receive the responses
		protected Object requestRegions(String... params) {
			String[] regionInfos = {"", ""};
			params[2] = httpUtil.postRequest(params[0], "utf-8");
			params[3] = httpUtil.postRequest(params[1], "utf-8");
			// Both responses are kept only when both are non-empty; otherwise both entries of the
			// returned array stay empty.
			if (params[2] != "" && params[3] != "") {
				regionInfos[0] = params[2];
				regionInfos[1] = params[3];
			}
			return regionInfos;
		}

		@Override
		protected void onPostExecute(Object response) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String[] jsonStrs = (String[]) response;
			// Only jsonStrs[0] is tested because requestRegions leaves both entries empty unless
			// both requests returned text.
			if (jsonStrs[0] != "") {
				try {
					// Both lists are cleared first, so a reload replaces rather than appends; if
					// the city JSON throws, the area part is skipped and areaList stays empty.
					cityList.clear();
					areaList.clear();
					JSONObject jsonRoot = new JSONObject(jsonStrs[0]);
					if (jsonRoot.getString("error_code").equals("10000")) {
						JSONArray data = jsonRoot.getJSONArray("data");
						if (data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = (JSONObject) data.opt(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("name", jsonObject.getString("name"));
								map.put("id", jsonObject.getString("id"));
								cityList.add(map);
							}
						}
					} else {
						String errorStr = jsonRoot.getString("error");
						Toast.makeText(getApplicationContext(),
								"提示：" + errorStr, Toast.LENGTH_LONG).show();
					}
					// A city error_code other than "10000" only shows a toast; parsing still goes
					// on to the area response.
					JSONObject jsonArea = new JSONObject(jsonStrs[1]);
					if (jsonArea.getString("error_code").equals("10000")) {
						JSONArray data = jsonArea.getJSONArray("data");
						if (data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = (JSONObject) data.opt(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("name", jsonObject.getString("name"));
								map.put("id", jsonObject.getString("id"));
								areaList.add(map);
							}
						}
						// The area label defaults to the first area returned, or is blanked when
						// the list is empty.
						if (areaList.size() > 0) {
							areaText.setText(areaList.get(0).get("name").toString());
						} else {
							areaText.setText("");
						}
					} else {
						String errorStr = jsonArea.getString("error");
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
	 * Back on ACTION_DOWN closes the screen without a result or navigation; every other key goes
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled =false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&&event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
