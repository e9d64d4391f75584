/*
 * Shows the tracking history of one item by its number. onCreate reads the "orderno" extra and
 * calls loadStatusLog, which runs StatusLogTask to post to the orderstate URL. The task's
 * onPostExecute passes the returned "data" array to showStatusLog. That method builds one map per
 * entry for OrderStatusLogAdapter and fills the courier phone and tag code lines from the entries.
 */
package com.raldelio.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.adapter.OrderStatusLogAdapter;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.NetworkUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdermangerStatusLogActivity extends ListActivity {

	private TextView titleView;
	private ImageButton leftButton;

	private TextView orderNumberView;
	private TextView phoneView;
	private TextView rfidView;

	private ProgressDialog progressDialog;

	private NetworkUtils httpHelper = null;
	private OrderStatusLogAdapter adapter;

	private String orderNo = "";
	/**
	 * Overwritten for each entry in showStatusLog, so it ends up holding the last entry's value.
	 */
	private String rfidCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ordermanger_status_log);

		httpHelper = new NetworkUtils();

		// 界面标题等
		titleView = (TextView) findViewById(R.id.title_nei);
		leftButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		orderNumberView = (TextView) findViewById(R.id.tv_ordernumber);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		rfidView = (TextView) findViewById(R.id.tv_rfid);

		// 传递参数
		Bundle parameters = this.getIntent().getExtras();
		if (parameters != null) {
			orderNo = parameters.getString("orderno");
		}

		titleView.setText("衣单跟踪");
		orderNumberView.setText("衣单编号：" + orderNo);
		// The phone line stays hidden until at least one entry arrives.
		phoneView.setVisibility(View.GONE);
		leftButton.setOnClickListener(new OrdermangerStatusLogBackListener(this));

		loadStatusLog();
	}

	private void loadStatusLog() {
		// The number is appended as "&orderno=" to the orderstate string resource; the "" slot
		// receives the response.
		String url = getString(R.string.orderstate)
				+ MessageFormat.format("&orderno={0}", orderNo);

		LogUtil.error("reguserurl", url);
		new StatusLogTask().execute(new String[] { url, "" });
	}

	class StatusLogTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestStatusLog(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(
					OrdermangerStatusLogActivity.this);
			progressDialog.setMessage("正在获取订单信息，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * Runs on the background thread: posts to params[0] and returns the response text through
		 * params[1].
		 */
		protected Object requestStatusLog(String... params) {

			String url = params[0];
			String result = httpHelper.postRequest(url, "utf-8");
			if (result != "") {
				params[1] = result;
			} else {
				params[1] = "";
			}

			return params[1];
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String resultString = (String) result;
			if (resultString != "") {
				LogUtil.error("result", resultString);
				try {
					JSONObject json = new JSONObject(resultString);
					// Only error_code "10000" shows the entries; other codes toast the server's
					// "error" text.
					if (json.getString("error_code").equals("10000")) {

						showStatusLog(json.getJSONArray("data"));
					} else {
						String error = json.getString("error");
						Toast.makeText(getApplicationContext(),
								"提示：" + error, Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e) {
					// A malformed response gets the same network message as an empty one.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	private void showStatusLog(JSONArray result) {
		try {

			// 初始化列表数据
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			// An empty array hides the phone line and shows a no-tracking toast instead of a list.
			if (result.length() > 0) {
				phoneView.setVisibility(View.VISIBLE);
				String phone="";
				for (int i = 0; i < result.length(); i++) {
					JSONObject JsonObj = result.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					String zhaungtai = JsonObj.getString("status");
					String remark = JsonObj.optString("remark");
					String time = JsonObj.getString("createdate");
					String entryOrderNo = JsonObj.optString("orderno");
					// phone and rfidCode are overwritten on every pass, so the last entry's values
					// show, or the defaults when that entry lacks the key.
					phone = JsonObj.optString("phone","400-000-0000");
					String img1 = JsonObj.optString("img1", "");
					String img2 = JsonObj.optString("img2", "");
					String img3 = JsonObj.optString("img3", "");
					String img4 = JsonObj.optString("img4", "");
					String img5 = JsonObj.optString("img5", "");
					String img6 = JsonObj.optString("img6", "");
					rfidCode = JsonObj.optString("re_rfid","10101");
					// Always six image slots in img1 to img6 order, with "" for each absent key.
					List imglist = new ArrayList();
					imglist.add(img1);
					imglist.add(img2);
					imglist.add(img3);
					imglist.add(img4);
					imglist.add(img5);
					imglist.add(img6);

					// These keys are what OrderStatusLogAdapter receives for each row.
					map.put("status", zhaungtai);
					map.put("addtime", time);
					map.put("imglist", imglist);
					map.put("orderno", entryOrderNo);
					map.put("remark", remark);
					list.add(map);
				}
				ListView listView = (ListView) findViewById(android.R.id.list);
				// Transparent cache hint and zero divider height for the list.
				listView.setCacheColorHint(Color.TRANSPARENT);
				listView.setDividerHeight(0);
				adapter = new OrderStatusLogAdapter(listView.getContext(), list,
						R.layout.item_ordermanger_status_log,
						OrdermangerStatusLogActivity.this);
				listView.setAdapter(adapter);
				phoneView.setText("物流人员电话：" + phone);
				rfidView.setText("电子标签码：" + rfidCode);
			} else {
				phoneView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "提示：当前没有物流信息.",
						Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back-key presses finish the activity and are consumed; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			 finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
