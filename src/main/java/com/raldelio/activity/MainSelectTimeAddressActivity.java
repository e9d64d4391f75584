/*
 * Shows the pickup order screen: lists the cart's items with per-line amounts and totals, offers
 * date and time-slot dialogs, and shows the user's default pickup address. loadOrderItems runs
 * once in onCreate and parses the cart XML from ClothesCartStore synchronously, looking up display
 * names through ServiceDao. loadAddresses runs in onCreate and again on every onNewIntent; it
 * refills the time-slot labels and starts AddressLoadTask, which fetches the address list off the
 * UI thread and hands a successful response to bindDefaultAddress. The click listeners receive
 * this activity and share its fields, such as timeSlots, selectedTimeSlot and the address layout's
 * tag.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.data.ServiceDao;
import com.raldelio.model.GoodsItem;
import com.raldelio.utility.ClothesCartStore;
import com.raldelio.utility.MyApplicationOrder;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 选择取衣送衣时间
 * 
 */
public class MainSelectTimeAddressActivity extends Activity
{
	/* 页面顶部设定 */
	// 主页面头部布局
	private TextView titleView; // 主页面内容标题
	private ImageButton backButton; // 返回键

	// 详情布局内的文字
	private ProgressBar loadingBar;
	private LinearLayout mainLayout; // 主布局
	private LinearLayout.LayoutParams itemParams;
	private TableLayout listTable;

	// 时间段
	TextView timeText;
	TextView timeSlotText;
	private LinearLayout timeLayout;
	private LinearLayout timeSlotLayout;

	TextView orderInfoText;// 订单简易信息

	// 地址
	LinearLayout addressLayout;
	private TextView addressNameText;
	private TextView addressInfoText;

	// 合计信息
	TextView totalText;

	// 提交表单
	private Button nextButton;

	// 网络功能
	private NetworkUtils dataParser = null;
	private ClothesCartStore sessionStore = null;
	private ServiceDao serviceDao = null;

	String orderParam = "";
	String clothesXml = "";
	String orderInfos = "";
	private UserStatusStore userPrefs = null;
	/**
	 * Written at the end of loadOrderItems from its local sum of all line amounts.
	 */
	int totalMoney = 0;
	private int selectedIndex = 0;
	/**
	 * Sum of the quantities of all cart items, added up in loadOrderItems.
	 */
	int totalCount = 0;

	/**
	 * Filled by initTimeSlots from loadAddresses, so the labels are in place once onCreate
	 * finishes and before the time-slot dialog can be shown.
	 */
	final String[] timeSlots = new String[3];
	private boolean hasAddress = false;

	private View.OnClickListener clickListener = null;
	int surcharge = 0;
	String clientId = "";
	/**
	 * Index preselected in the time-slot dialog; 0 picks the first slot.
	 */
	int selectedTimeSlot = 0;

	/**
	 * 初始化页面，加载订单信息和地址信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplicationOrder.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_selecttimeaddress);

		// 网络工具类
		this.dataParser = new NetworkUtils();
		this.userPrefs = new UserStatusStore(this);
		this.sessionStore = new ClothesCartStore(this);
		this.serviceDao = new ServiceDao(this);

		// The stored user id is sent as the clientsid parameter when fetching addresses.
		this.clientId = this.userPrefs.getField("id");

		// Initiate components
		this.titleView = (TextView) findViewById(R.id.title_nei);
		this.backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);

		this.nextButton = (Button) findViewById(R.id.btn_next);

		// 上门取衣时间的功能
		this.timeLayout = (LinearLayout) findViewById(R.id.ll_quyi_time);
		this.timeSlotLayout = (LinearLayout) findViewById(R.id.ll_quyi_timeduan);

		this.timeText = (TextView) findViewById(R.id.tv_quyi_time);
		this.timeSlotText = (TextView) findViewById(R.id.tv_quyi_timeduan);

		// 信息显示
		this.orderInfoText = (TextView) findViewById(R.id.tv_orderlistinfo);
		//简易信息显示

		// 设置用户联系信息
		this.addressLayout = (LinearLayout) findViewById(R.id.ll_myaddress);

		// 联系信息填充在如下文本框中
		this.addressNameText = (TextView) findViewById(R.id.ll_myaddress_name);
		this.addressInfoText = (TextView) findViewById(R.id.ll_myaddress_infos);

		// 进程条
		this.loadingBar = (ProgressBar) findViewById(R.id.pbar_loading);

		// 合计信息
		this.totalText = (TextView) findViewById(R.id.tv_zongjiinfo);

		// 详情布局内的文字
		this.mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		this.itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// These 1-pixel margins are shared by the order table and by the call that adds it to the
		// main layout.
		this.itemParams.bottomMargin = 1;
		this.itemParams.topMargin = 1;

		// Register event handlers
		this.titleView.setText(R.string.order01title);
		this.backButton.setOnClickListener(new TimeAddressBackClickListener(this));

		this.timeLayout.setOnClickListener(new DatePickerClickListener(this));

		this.timeSlotLayout.setOnClickListener(new TimeSlotClickListener(this));
		this.addressLayout.setOnClickListener(new AddressClickListener(this));

		this.nextButton.setOnClickListener(new OrderSubmitClickListener(this));

		// 加载订单信息
		this.loadOrderItems();

		// 加载地址信息
		this.loadAddresses();

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Each new intent delivered to this activity reloads the address list, so the default
		// address shown is refreshed.
		this.loadAddresses();
	}

	/**
	 * 加载地址信息
	 */
	private void loadAddresses()
	{
		// 时间段初始化
		this.initTimeSlots();

		// Initiate network fetching action
		String addressUrl = this.getString(R.string.userlistaddress);

		// With clientId "42" the query gains "&clientsid=42"; the argument is a String, so
		// MessageFormat inserts it unchanged.
		addressUrl += MessageFormat.format("&clientsid={0}", this.clientId);
		// Initiate connection with the Web server in a background thread
		new AddressLoadTask().execute(addressUrl, "");
	}

	/**
	 * 初始化可选的时间段
	 */
	public void initTimeSlots()
	{
		this.timeSlots[0] = "上午(7点-11点)";
		this.timeSlots[1] = "中午(12点-14点)";
		this.timeSlots[2] = "下午(13点-21点)";
	}

	/**
	 * 加载服务地址列表
	 * 
	 *        加载服务请求
	 */
	class AddressLoadTask extends AsyncTask<String, Object, Object>
	{

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, so the spinner is visible during the
			// request.
			loadingBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params)
		{
			return requestAddress(params);
		}

		/**
		 * 
		 * 
		 *            第一个参数是请求地址
		 *            第二个参数是返回值
		 * @return 远程地址列表
		 */
		protected Object requestAddress(String... params)
		{
			// The response is stored back into the varargs array and also returned.
			params[1] = dataParser.postRequest(params[0], "utf-8");
			return params[1] != "" ? params[1] : "";
		}

		// 请求返回后绑定地址或提示错误
		@Override
		protected void onPostExecute(Object result)
		{
			// The spinner is hidden before the response is checked, so it disappears on success
			// and on failure alike.
			loadingBar.setVisibility(View.INVISIBLE);

			String addressData = (String) result;

			if (addressData != "")
			{
				try
				{
					JSONObject jsonObj = new JSONObject(addressData);
					String successFlag = jsonObj.getString("error_code");

					// Only an error_code of "10000" is treated as success; any other code shows
					// the server's "error" text.
					if (successFlag.equals("10000"))
					{
						// 绑定默认项目的地址
						bindDefaultAddress(jsonObj);

					}
					else
					{
						String errorMsg = jsonObj.getString("error");
						Toast.makeText(getApplicationContext(), "提示：" + errorMsg, Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e)
				{
					// Malformed JSON or a missing key is only printed; the user sees no message.
					e.printStackTrace();
				}
			}
			else
			{
				// An empty response is reported as a network problem.
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 绑定默认的用户地址列表
	 * 
	 */
	public void bindDefaultAddress(JSONObject jsonObj)
	{

		JSONObject jsonOneAddress = null;
		try
		{
			if (jsonObj != null)
			{
				// A missing "data" key throws JSONException, caught below, and the displayed
				// address is left as it was.
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				//当jsonArray为空时，清空显示的地址信息
				if (jsonArray.length() > 0)
				{
					// The first entry whose isdefault is "1" is shown; if no entry has it, the
					// previous tag and texts stay unchanged.
					for (int i = 0; i < jsonArray.length(); i++)
					{
						jsonOneAddress = (JSONObject) jsonArray.opt(i);
						String isDefault = jsonOneAddress.getString("isdefault");

						if (isDefault.equals("1"))
						{
							//设置地址的ID
							addressLayout.setTag(jsonOneAddress.getString("id"));
							addressNameText.setText("联系人：" + jsonOneAddress.getString("name") + "\t\t"
									+ jsonOneAddress.getString("phone"));
							addressInfoText.setText("取衣地址：" + jsonOneAddress.getString("address"));
							break;

						}
					}
				}
				else
				{

					//若没有地址，则设置地址的ID为0
					addressLayout.setTag(0);
					addressNameText.setText("联系人：");
					addressInfoText.setText("取衣地址：");
				}

			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

	}

	/**
	 * 显示日期选择器
	 * 
	 *            上下文
	 */
	void showDatePicker(Context context)
	{
		final Calendar calderdar = Calendar.getInstance();
		DateSetListener listener = new DateSetListener(this);

		// The dialog starts on today's date; Calendar.MONTH is zero-based, as DatePickerDialog
		// expects.
		DatePickerDialog pickerDialog = new DatePickerDialog(this, listener, calderdar.get(Calendar.YEAR),
				calderdar.get(Calendar.MONTH), calderdar.get(Calendar.DATE));

		pickerDialog.show();
	}

	final void showTimeSlotDialog(Context context)
	{
		// A single-choice list with only a cancel button; the choice itself is handled by
		// TimeSlotSelectListener.
		new AlertDialog.Builder(context).setTitle("请选择时间段").setSingleChoiceItems(this.timeSlots, this.selectedTimeSlot, // 设置单选项
				new TimeSlotSelectListener(this)).setNegativeButton("取消", // 添加取消按钮
				null).show();

	}

	public TableLayout buildOrderTable(ArrayList<HashMap<String, Object>> listData)
	{
		// Each call makes a new table and replaces the field, with all columns stretched to share
		// the width.
		this.listTable = new TableLayout(this);
		this.listTable.setLayoutParams(this.itemParams);
		this.listTable.setStretchAllColumns(true);

		for (int i = 0; i < listData.size(); i++)
		{
			TableRow trow = new TableRow(this);
			View view = this.buildOrderRow(listData.get(i), i, listData.size());

			trow.addView(view);
			this.listTable.addView(trow);

		}
		return this.listTable;
	}

	/**
	 * 创建一行的布局
	 * 
	 * @return 一行的布局
	 */
	@SuppressLint("ShowToast")
	public View buildOrderRow(HashMap<String, Object> dataItem, int position, int totalSize)
	{
		LinearLayout wrapper = new LinearLayout(this);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// A height of 1 turns this plain View into a one-pixel gray divider below each item.
		layout.height = 1;

		wrapper.setOrientation(LinearLayout.VERTICAL);

		View itemLine = new View(this);
		itemLine.setLayoutParams(layout);

		itemLine.setBackgroundColor(this.getResources().getColor(R.color.gray));

		View newView = LayoutInflater.from(this).inflate(R.layout.item_ordermanger_xiangqing, null);

		// Replaces the inflated row's background with an empty BitmapDrawable.
		newView.setBackgroundDrawable(new BitmapDrawable());

		TextView servicenameText = (TextView) newView.findViewById(R.id.tv_list_mingcheng);
		TextView serviceNumberText = (TextView) newView.findViewById(R.id.tv_list_jianshu);
		TextView servicePriceText = (TextView) newView.findViewById(R.id.tv_list_jiage);

		// The keys servicename, number and jine must match those put by loadOrderItems; jine holds
		// an Integer, printed through toString.
		servicenameText.setText(dataItem.get("servicename").toString());
		serviceNumberText.setText(dataItem.get("number").toString() + "件");
		servicePriceText.setText("￥" + dataItem.get("jine").toString());

		wrapper.addView(newView);
		wrapper.addView(itemLine);

		return wrapper;
	}

	private String lookupServiceName(String serviceId)
	{

		String name = "";
		try
		{
			// A non-numeric id throws NumberFormatException, caught below, and the name stays the
			// empty string.
			List<GoodsItem> serviceList = this.serviceDao.findById(Integer.valueOf(serviceId));
			if (serviceList.size() > 0)
			{
				name = serviceList.get(0).getName();
				// For a stored name "Shirt$Dry" this gives "Shirt#Dry", then "Shirt"; a name
				// without '$' or '#' is kept whole after trimming.
				name = name.trim().replace("$", "#");
				String[] nameArry = name.split("#");

				if (nameArry.length > 1)
				{
					name = nameArry[0];
				}
			}
			else
			{
				// Shown when no service matches the id.
				name = "未知";
			}
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return name;
	}

	private void loadOrderItems()
	{

		ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		this.clothesXml = this.sessionStore.getClothes();

		// Each <list> element in the cart XML must have money, number and serviceid children
		// holding integer text, or the lookups and Integer.valueOf calls below fail.
		NodeList items = this.dataParser.parseXml(this.clothesXml).getElementsByTagName("list");
		String servicename = "";
		String money = "";
		String number = "";
		String serviceid = "";
		int sum = 0;
		int totalMoney = 0;

		for (int i = 0; i < items.getLength(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			Element node = (Element) items.item(i);

			money = node.getElementsByTagName("money").item(0).getTextContent();

			number = node.getElementsByTagName("number").item(0).getTextContent();
			serviceid = node.getElementsByTagName("serviceid").item(0).getTextContent();

			// With money 15 and number 3 the line amount is 45, which is added to the running
			// total.
			sum = Integer.valueOf(money) * Integer.valueOf(number);
			totalMoney += sum;

			servicename = this.lookupServiceName(serviceid);
			map.put("servicename", servicename);
			map.put("number", number);
			map.put("jine", sum);

			listData.add(map);
			// Adds onto the field, which starts at 0 and is only increased here.
			this.totalCount += Integer.valueOf(number);
		}

		mainLayout.addView(this.buildOrderTable(listData), this.itemParams);

		String totalInfo = "洗衣费:￥" + totalMoney + "元　合计:" + this.totalCount + "件";
		// The local total shadows the field, so it is copied across here for the rest of the
		// activity.
		this.totalMoney = totalMoney;
		orderInfoText.setText(totalInfo);
	}

	/**
	 * * 监听返回，返回键时 关闭当前窗口
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key finishes this screen directly, and returning true consumes the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
