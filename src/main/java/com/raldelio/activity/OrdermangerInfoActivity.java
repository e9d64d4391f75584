/*
 * Loads one order's details from the server and lets the user pay for, cancel or comment on it.
 * onCreate reads the "id" and "orderid" extras and binds the views, then starts OrderInfoTask.
 * That task's onPostExecute passes the JSON "data" object to showOrderInfo, which fills the
 * header, decides which of the pay, cancel and comment buttons show, and builds a table with one
 * row per item. Cancelling goes through a confirmation dialog to CancelOrderTask, which on success
 * chains ReloginTask to refresh the stored user data before opening OrdermangerActivity.
 * OrderInfoTask and CancelOrderTask each put a new dialog in the shared progressDialog field; in
 * the cancel chain it stays open until ReloginTask dismisses it.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.activity.state.ResultCache;
import com.raldelio.model.YFCatNumber;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdermangerInfoActivity extends Activity {

	private TextView titleView;
	private ImageButton leftButton;

	private TextView orderNumberView;
	private TextView addressNameView;
	private TextView addressView;
	private TextView orderTimeView;
	private TextView pickupTimeView;
	private TextView statusView;
	private TextView feeView;
	private TextView totalView;
	private TableLayout itemTable;
	private ImageButton payButton;
	private ImageButton cancelButton;
	private ImageButton commentButton;
	private ProgressDialog progressDialog;

	private NetworkUtils httpHelper = null;

	private UserStatusStore userStore = null;

	/**
	 * Holds the "orderid" extra; it is shown in the header and passed to the pay and cancel
	 * handlers.
	 */
	private String orderNo = "";
	private int pendingIndex;
	private LinearLayout itemContainer;
	private LinearLayout.LayoutParams itemLayoutParams;
	/**
	 * Holds the "id" extra; loadOrderInfo sends this value as the orderid query parameter.
	 */
	private String orderId = "";
	/**
	 * Starts as "0" and takes the order's money once showOrderInfo runs, so a pay click before the
	 * load finishes passes "0" as "jine".
	 */
	private String orderMoney = "0";
	String userId = "";
	boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ordermanger_info);

		httpHelper = new NetworkUtils();
		userStore = new UserStatusStore(this);// 初始化用户存储
		userId = userStore.getField("id");
		// 界面标题等
		titleView = (TextView) findViewById(R.id.title_nei);// 左上角的那个标题布局里的title
		leftButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);// 后退按钮

		orderNumberView = (TextView) findViewById(R.id.tv_mytext);// 订单编号
		addressNameView = (TextView) findViewById(R.id.tv_address_name);// 联系人及电话
		addressView = (TextView) findViewById(R.id.tv_address_ad);// 服务地址
		orderTimeView = (TextView) findViewById(R.id.tv_ordertime);// 下单时间
		pickupTimeView = (TextView) findViewById(R.id.tv_order_gettime);// 取衣时间
		statusView = (TextView) findViewById(R.id.tv_orderstatus);// 订单状态
		feeView = (TextView) findViewById(R.id.tv_zonge_feiyong);// 洗衣费
		totalView = (TextView) findViewById(R.id.tv_gongji);// 合计

		payButton = (ImageButton) findViewById(R.id.imgbtn_fk);// 付款
		cancelButton = (ImageButton) findViewById(R.id.imgbtn_cxdd);// 撤销订单
		commentButton = (ImageButton) findViewById(R.id.imgbtn_pl);// 评论

		itemContainer = (LinearLayout) findViewById(R.id.ll_main_list);// 存放物品列表的容器
		// One-pixel top and bottom margins, shared by the item table and by its placement in
		// itemContainer.
		itemLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.bottomMargin = 1;
		itemLayoutParams.topMargin = 1;

		titleView.setText("订单详情");
		leftButton.setOnClickListener(new OrdermangerInfoBackListener(this));// 设置返回按钮

		// With no extras, orderId and orderNo stay "" and the request below is still sent.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			orderId = bundle.getString("id");
			orderNo = bundle.getString("orderid");
			orderNumberView.setText("订单编号：" + orderNo);
		}
		// The load is asynchronous, so the button defaults set below apply first and showOrderInfo
		// overrides them when the response arrives.
		loadOrderInfo();

		// Default state: pay shown, cancel and comment hidden until the order data decides
		// otherwise.
		cancelButton.setVisibility(View.GONE);
		payButton.setVisibility(View.VISIBLE);
		commentButton.setVisibility(View.GONE);
		// Both buttons share one listener type that branches on the clicked view's id; orderNo is
		// captured here, after the extras are read.
		payButton.setOnClickListener(new ButtonClickListener(orderNo));
		cancelButton.setOnClickListener(new ButtonClickListener(orderNo));

	}

	private void loadOrderInfo() {
		// The order id is appended as "&orderid=" to the ordersinfo string resource; the "" second
		// element is the slot the task fills with the response.
		String orderInfoUrl = getString(R.string.ordersinfo)
				+ MessageFormat.format("&orderid={0}", orderId);

		new OrderInfoTask().execute(new String[] { orderInfoUrl, "" });
	}

	/**
	 * 通过AsyncTask发起网络访问，获取数据
	 */
	class OrderInfoTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestOrderInfo(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(OrdermangerInfoActivity.this);
			progressDialog.setMessage("正在获取订单信息，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * Runs on the background thread: posts to the URL in params[0] and hands the response text
		 * back through params[1].
		 */
		protected Object requestOrderInfo(String... params) {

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
			// The dialog is dismissed on every outcome, before the response is inspected.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String response = (String) result;
			LogUtil.error("ss", response);
			// An empty response is reported to the user as a network failure.
			if (response != "") {
				try {
					JSONObject json = new JSONObject(response);
					// Only error_code "10000" leads to showOrderInfo; any other code shows the
					// server's "error" text in a toast.
					if (json.getString("error_code").equals("10000")) {
						showOrderInfo(json.getString("data"));

					} else {
						String error = json.getString("error");
						Toast.makeText(getApplicationContext(),
								"提示：" + error, Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e) {
					// A malformed response is only printed, so the screen stays unfilled with no
					// message.
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getApplicationContext(),
						"提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * data must be an object holding an "address" object, pay_type, pay_status, money, taketime,
	 * status, amount, createdate and an item array under "data"; any missing key raises
	 * JSONException and stops the fill midway.
	 */
	private void showOrderInfo(String data) {
		try {
			int i = 0;
			JSONObject jObject = new JSONObject(data);
			JSONObject address = new JSONObject(data)
					.getJSONObject("address");
			String addressnum = address.getString("name") + "\t\t"
					+ address.getString("phone");
			addressNameView.setText(addressnum);
			addressView.setText(address.getString("address"));

			// 付款判断
			String payType = jObject.getString("pay_type");// 付款方式
			String payStatus = jObject.getString("pay_status");// 付款状态

			LogUtil.error("pay_type", payType);
			LogUtil.error("pay_status", payStatus);

			// Any item whose status is below 2 while pay_type is "1" hides the pay button; e.g.
			// item statuses 2 and 1 with pay_type "1" hide it on the second item. Each status must
			// be an integer string for parseInt.
			JSONArray items = new JSONObject(data).getJSONArray("data");
			for (int s = 0; s < items.length(); s++) {
				
				JSONObject item=(JSONObject)items.get(s);
				int itemStatus=Integer.parseInt(item.getString("status"));
				LogUtil.error("status//////", itemStatus);
				if (itemStatus < 2 && payType.equals("1")) {
					payButton.setVisibility(View.GONE);
				}
				
				
			}
			// pay_status "1" or pay_type "0" hides pay and shows comment, regardless of what the
			// item loop decided.
			if (payStatus.equals("1") || payType.equals("0")) {
				payButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.VISIBLE);
			}
			String money = jObject.getString("money");// 金额
			orderMoney = money;
			String taketime = jObject.getString("taketime");// 取货时间
			String orderstatus = jObject.getString("status");
			String number = jObject.getString("amount");
			String time = jObject.getString("createdate");
			String orderstatusText = "";
			// Only status "0" reveals the cancel button; "-1" and "1" get their own labels, and
			// every other value, "2" included, is labelled as finished.
			if (orderstatus.equals("0")) {
				orderstatusText = "新订单";
				cancelButton.setVisibility(View.VISIBLE);
			} else if (orderstatus.equals("-1")) {
				orderstatusText = "已取消";
			} else if (orderstatus.equals("1")) {
				orderstatusText = "处理中";
			} else {
				orderstatusText = "已完成";
			}
			// && binds tighter than ||, so this reads (status "2" and pay_status "1") or pay_type
			// "0"; e.g. status "1" with pay_type "0" still shows comment.
			if (orderstatus.equals("2") && payStatus.equals("1") || payType.equals("0")) {
				commentButton.setVisibility(View.VISIBLE);
			}
			orderTimeView.setText("下单时间：" + time);
			statusView.setText("订单状态：" + orderstatusText + "，交易类型：");
			pickupTimeView.setText("取衣时间：" + taketime);

			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

			// Each item becomes a map of its fields; buildItemView reads servicename, number and
			// money, and the same list goes to the comment screen. The second "orderno" put
			// replaces the first with its optString value, and "goodname" may be null when absent.
			JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
			while (i < jsonArray.length()) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);// 获得jsonArray中的数组
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("orderno", jsonObj.getString("orderno"));
				map.put("serviceid", jsonObj.getString("goodid"));
				map.put("number", jsonObj.getString("amount"));
				map.put("money", (jsonObj.getString("money")));
				map.put("servicename", jsonObj.getString("name"));
				map.put("user_id", jsonObj.optString("clientsid"));
				map.put("orderno", jsonObj.optString("orderno"));
				map.put("good_id", jsonObj.optString("goodid"));
				map.put("goodname", jsonObj.opt("goodname"));
				i++;
				list.add(map);
			}

			// Adds the table after whatever the container already holds.
			itemContainer.addView(buildItemTable(list), itemLayoutParams);
			// money is the order total and number is the order-level amount, not a sum over the
			// rows.
			feeView.setText("洗衣费:￥" + money + "　　合计：" + number + "件");
			totalView.setText("共计:￥" + money);
			// The comment listener captures the same list that built the table.
			commentButton.setOnClickListener(new CommentClickListener(list));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 建立物品清单表格视图
	 */

	public TableLayout buildItemTable(ArrayList<HashMap<String, Object>> datas) {
		// The new table is also kept in itemTable; each map becomes one row holding a single cell,
		// and stretching all columns lets that cell fill the width.
		itemTable = new TableLayout(this);
		itemTable.setLayoutParams(itemLayoutParams);
		itemTable.setStretchAllColumns(true);

		for (int i = 0; i < datas.size(); i++) {
			TableRow itemRow = new TableRow(this);
			itemRow.addView(buildItemView(datas.get(i), i, datas.size()));

			itemTable.addView(itemRow);
		}

		return itemTable;
	}

	/**
	 * 建立物品清单单元视图
	 */
	@SuppressLint("ShowToast")
	public View buildItemView(HashMap<String, Object> data, int current,
			int total) {
		// Each cell is a vertical stack: the inflated item row, then a gray divider below it.
		LinearLayout itemLayout = new LinearLayout(this);

		LinearLayout.LayoutParams grayLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Forces the divider to one pixel high after the WRAP_CONTENT height given above.
		grayLayoutParams.height = 1;

		itemLayout.setOrientation(LinearLayout.VERTICAL);

		View grayLine = new View(this);
		grayLine.setLayoutParams(grayLayoutParams);
		grayLine.setBackgroundColor(getResources().getColor(R.color.gray));

		View view = LayoutInflater.from(this).inflate(
				R.layout.item_ordermanger_xiangqing, null);
		view.setBackgroundDrawable(new BitmapDrawable());

		TextView servicenameView = (TextView) view
				.findViewById(R.id.tv_list_mingcheng);
		TextView numberView = (TextView) view
				.findViewById(R.id.tv_list_jianshu);
		TextView feeView = (TextView) view.findViewById(R.id.tv_list_jiage);

		// The map must hold servicename, number and money; a missing key makes toString throw a
		// NullPointerException.
		servicenameView.setText(data.get("servicename").toString());
		numberView.setText(data.get("number").toString() + "件");
		feeView.setText("￥" + data.get("money").toString());

		// Tapping a row hands that row's map to OrdermangerStatusLogListener.
		view.setOnClickListener(new OrdermangerStatusLogListener(this, data));

		itemLayout.addView(view);
		itemLayout.addView(grayLine);

		return itemLayout;
	}

	private void showCancelDialog(String orderNumber) {
		// Confirming passes the order number to CancelOrderConfirmListener; the negative button
		// goes to CancelOrderDismissListener.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("撤销订单")
				.setMessage("是否撤销订单编号是" + orderNumber + "的订单吗?")
				.setPositiveButton("确定",
						new CancelOrderConfirmListener(this, orderNumber))
				.setNegativeButton("取消", new CancelOrderDismissListener(this))
				.create();
		dialog.show();

	}

	/**
	 * 点击评论获取数据
	 */
	class CommentClickListener implements View.OnClickListener {
		/**
		 * The item list is handed over through the ResultCache singleton rather than the Intent,
		 * set just before PLActivity starts.
		 */
		ArrayList<HashMap<String, Object>> list;

		public CommentClickListener(ArrayList<HashMap<String, Object>> list) {
			this.list = list;

		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OrdermangerInfoActivity.this, PLActivity.class);
			ResultCache.getInstance().setItems(list);
			startActivity(intent);// 开始执行

		}

	}

	class ButtonClickListener implements View.OnClickListener {
		private String orderNo;

		ButtonClickListener(String orderNo) {
			this.orderNo = orderNo;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the id of the clicked view, so one class serves both the pay and the
			// cancel button.
			int id = v.getId();
			if (id == payButton.getId()) {
				Intent intent = new Intent();// 付款
				Bundle bundle = new Bundle();
				bundle.putString("payType", "1");
				bundle.putString("orderno", orderNo);
				// Pays with payType "1", the order number and orderMoney as loaded by
				// showOrderInfo.
				bundle.putString("jine", orderMoney);
				intent.putExtras(bundle);
				intent.setClass(OrdermangerInfoActivity.this,
						UserPayActivity.class);
				startActivity(intent);
				// This activity closes once the payment screen is started.
				finish();
			} else if (id == cancelButton.getId()) {
				showCancelDialog(orderNo);
			}
		}

	}

	/**
	 * 撤销订单
	 */
	class CancelOrderTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestCancel(params);
		}

		@Override
		protected void onPreExecute() {
			// Replaces the shared dialog; on success it is left open and ReloginTask dismisses it.
			progressDialog = new ProgressDialog(OrdermangerInfoActivity.this);
			progressDialog.setMessage("正在删除订单，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * Same request pattern as requestOrderInfo: the response text comes back through
		 * params[1].
		 */
		protected Object requestCancel(String... params) {

			String url = params[0];
			String result = httpHelper.postRequest(url, "UTF-8");
			if (result != "") {
				params[1] = result;
			} else {
				params[1] = "";
			}

			return params[1];
		}

		@Override
		protected void onPostExecute(Object result) {

			String response = (String) result;
			LogUtil.error("撤销返回", response);
			String loginUrl;
			if (response != "") {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("error_code").equals("10000")) {
						// On success the delete flag is set to 1 so that ReloginTask can tell
						// OrdermangerActivity an order was removed; then the stored card number
						// and password are sent to the login URL.
						YFCatNumber.setDeleteFlag(1);
						loginUrl = getString(R.string.userlogin)
								+ MessageFormat.format("&cardno={0}&password={1}",
										UserPayActivity.encodeParam(userStore.getField("cardno")),
										UserPayActivity.encodeParam(userStore.getPassword()));
						new ReloginTask()
								.execute(new String[] { loginUrl, "" });

					} else {
						progressDialog.dismiss();
						String error = json.getString("error");
						Toast.makeText(getApplicationContext(),
								"提示：" + error, Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the dialog is closed without any message.
					progressDialog.dismiss();
				}

			} else {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * 删除订单后，重新登录刷新用户数据
	 */
	class ReloginTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestLogin(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object requestLogin(String... params) {

			String url = params[0];
			String result = httpHelper.postRequest(url, "UTF-8");
			if (result != "") {
				params[1] = result;
			} else {
				params[1] = "";
			}

			return params[1];
		}

		@Override
		protected void onPostExecute(Object result) {
			// Closes the dialog left open by CancelOrderTask.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String resultString = (String) result;
			if (resultString != "") {
				try {
					JSONObject json = new JSONObject(resultString);
					// On success the returned user data is saved with the password already stored.
					// A non-success code or an empty response does nothing, so the screen stays
					// open.
					if (json.getString("error_code").equals("10000")) {
						String password = userStore.getPassword();
						userStore.saveUser(json.getString("data"), password);

						Intent intent = new Intent();
						// The "isDelete" extra is only added while the delete flag set by
						// CancelOrderTask is 1.
						if(YFCatNumber.getDeleteFlag()==1){
							intent.putExtra("isDelete", "ture");
							
						}
						intent.setClass(OrdermangerInfoActivity.this,
								OrdermangerActivity.class);
						startActivity(intent);
						OrdermangerInfoActivity.this.finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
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
