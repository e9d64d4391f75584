package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.data.CartDao;
import com.raldelio.data.ServiceDao;
import com.raldelio.model.GoodsItem;
import com.raldelio.utility.CartNumberStore;
import com.raldelio.utility.HouseholdListHolder;
import com.raldelio.utility.LuggageListHolder;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.MyApplicationOrder;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.ClothingListHolder;
import com.raldelio.utility.AccessoryListHolder;
import com.raldelio.utility.UserStatusStore;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 订单支付启动页面
 * MainOrderActivity
 * 
 */
public class MainOrderActivity extends Activity {
	private ImageButton btn_header_back;
	private Button btn_next_button;
	private Button btn_clear_button;
	private TextView title_top;
	private TextView tv_orderInfos;
	private ProgressDialog progressDialog;// 数据准备进度条滚动提醒
	ImageView iv_select; // 选择按钮
	ImageView iv_unselect; // 选择按钮
	LinearLayout layout_select;// 选择支付layout
	private LinearLayout layout_noselect;// 没有选择支付layout
	
	
	private NetworkUtils httpUtil = null;
	private UserStatusStore orderHelper = null;
	String orderParam = "";
	String orderAppParam = "";
	private String orderinfos = "";
	//默认支付方式
	String payType = "1";
	private String jine = "";
	// 用户订单号
	private String ordernumber = "";
	private View.OnClickListener payTypeListener = null;
	private ServiceDao goodsDao = null;
	private CartDao cartDao = null;
	private CartNumberStore sessionManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		MyApplicationOrder.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_order);

		httpUtil = new NetworkUtils();
		orderHelper = new UserStatusStore(MainOrderActivity.this);

		goodsDao = new ServiceDao(MainOrderActivity.this);
		cartDao = new CartDao(MainOrderActivity.this);
		sessionManager = new CartNumberStore(MainOrderActivity.this);

		title_top = (TextView) findViewById(R.id.title_nei);
		btn_header_back = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		btn_next_button = (Button) findViewById(R.id.btn_next);
		btn_clear_button = (Button) findViewById(R.id.btn_clear);
		tv_orderInfos = (TextView) findViewById(R.id.tv_orderInfos);	
		
		layout_select = (LinearLayout)findViewById(R.id.layout_select);
		layout_noselect = (LinearLayout)findViewById(R.id.layout_noselect);
		
		iv_select = (ImageView)findViewById(R.id.iv_select);
		iv_unselect = (ImageView)findViewById(R.id.iv_noselect);
		
		title_top.setText(R.string.order01title);
		
		//选择支付方式
		payTypeListener = new OrderPayTypeListener(this);
		layout_select.setOnClickListener(payTypeListener);
		layout_noselect.setOnClickListener(payTypeListener);
		
        //关闭页面处理
		btn_header_back.setOnClickListener(new OrderCloseListener(this));

		// Without extras the order fields stay empty, yet both buttons are still wired.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			/**
			 * 获得参数列表
			 */
			orderParam = bundle.getString("orderParam");
		
			orderAppParam = bundle.getString("orderAppParam");

			
			orderinfos = bundle.getString("orderInfos");
			
			jine = bundle.getString("jine");
					
			ordernumber = bundle.getString("orderno");
			
			//显示商品信息
			tv_orderInfos.setText(orderinfos);
		
		
			// orderAppParam arrives as XML and becomes a JSON array string. The GBK bytes of that
			// string then go to a_2.a. If GBK is unsupported, the exception is swallowed and the
			// JSON text is kept.
			orderAppParam = buildOrderJson(orderAppParam);
			System.out.println("orderAppParam==" + orderAppParam);
			
		  	try {
			orderAppParam = com.alipay.sdk.d.a_2.a(orderAppParam.getBytes("GBK"));
		  	} catch (UnsupportedEncodingException e) {
				}

		} else {
			System.out.println("没有订单衣单列表！");
		}
		
		//下一步提交订单
		btn_next_button.setOnClickListener(new OrderConfirmListener(this));
		
		//取消订单，不提交
		btn_clear_button.setOnClickListener(new OrderClearCartListener(this));
		
		
	}

	/**
	 * 把订单XML中的list节点转换为JSON数组字符串
	 * 
	 * @param orderAppParam
	 * @return
	 */
  private String buildOrderJson(String orderAppParam){
   // Every list node needs money, number and serviceid children; otherwise item(0) is null and
   // getTextContent throws.
   String orderJson = "";
   Document dom = httpUtil.parseXml(orderAppParam);
   NodeList items = dom.getElementsByTagName("list");
   
   orderJson = "[";
   for(int i=0;i<items.getLength();i++){
	   Element node = (Element)items.item(i);
	   String jine = node.getElementsByTagName("money").item(0).getTextContent();
	   String number = node.getElementsByTagName("number").item(0).getTextContent();
	   String goodsid = node.getElementsByTagName("serviceid").item(0).getTextContent();
	   // goodid and amount are written unquoted, so they must be numeric text for valid JSON. For
	   // money 12.5, number 2 and serviceid 7 this appends
	   // {"goodid":7,"amount":2,"money":"12.5","favortemoney":"0","actualmoney":" 12.5"},
	   orderJson = orderJson+"{\"goodid\":"+goodsid+","+
	                     "\"amount\":"+number+","+
	                     "\"money\":\""+jine+"\","+
	                     "\"favortemoney\":\"0\","+
	                     "\"actualmoney\":\" "+jine+"\"},";
   }
   orderJson = orderJson+"]";
   // Drops the comma after the last object: "[{..},{..},]" becomes "[{..},{..}]". With no list
   // nodes the result is "[]".
   orderJson = orderJson.replace("},]","}]");
   return orderJson;
  }
  
  /**
   * 清空本地保存的数据
   */
  final void clearCart() {
  	// Clears the cart and its count but keeps the goods table. The four cached category lists are
  	// then rebuilt from the stored goods, paired as in MainActivity.
  	cartDao.clear(); 
		sessionManager.reset();
		//重置首页数据
		List<GoodsItem> clothingList = null;
		List<GoodsItem> luggageList = null;
		List<GoodsItem> householdList = null;
		List<GoodsItem> accessoryList = null;

		try {
			clothingList = goodsDao.findByCategory("服装");
			luggageList = goodsDao.findByCategory("箱包");
			householdList = goodsDao.findByCategory("生活用品");
			accessoryList = goodsDao.findByCategory("服饰");
		} catch (UnsupportedEncodingException e) {
		}

		ClothingListHolder.getInstance().setItems(clothingList); // Cache
		LuggageListHolder.getInstance().setItems(luggageList);
		HouseholdListHolder.getInstance().setItems(householdList);
		AccessoryListHolder.getInstance().setItems(accessoryList);
		//退出所有
		MyApplicationOrder.getInstance().finishAll();

  }
	/**
	 * SubmitOrderTask
	 */
	class SubmitOrderTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return submitOrder(params);
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request, and dismissed first in onPostExecute
			// whatever the result.
			progressDialog = new ProgressDialog(MainOrderActivity.this);
			progressDialog.setMessage("订单处理中，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		protected Object submitOrder(String... params) {
			String data = "";

			// params[1] is a slot overwritten with the response text.
			params[1] = httpUtil.postRequest(params[0],
					"utf-8");

			data = params[1] != "" ? params[1] : "";
			return data;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			String data = (String) result;
			JSONObject jsonObjs = null;

			LogUtil.error("订单返回值", data);
			if (data != "") {
				try {
					jsonObjs = new JSONObject(data);
					String errorcode = jsonObjs.getString("error_code");
					// Only success moves on. payType goes to MainOverActivity, then finishAll runs
					// on MyApplicationOrder, where this activity registered in onCreate.
					if (errorcode.equals("10000")) {
						Intent intent = new Intent();
						intent.setClass(MainOrderActivity.this, MainOverActivity.class);
						Bundle b = new Bundle();
						b.putString("payType", payType);
						intent.putExtras(b);

						MainOrderActivity.this.startActivity(intent);
										
						MyApplicationOrder.getInstance().finishAll();

					} else {
						// On failure this screen stays open, so the order can be submitted again.
						String error = jsonObjs.getString("error");
						Toast.makeText(getApplicationContext(),
								"提示：支付" + error, Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提示：没有返回值", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"提示：没有返回值", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// 在KeyEvent.Action_DOWN中响应
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			MainOrderActivity.this.finish();// 关闭当前页面
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

}
