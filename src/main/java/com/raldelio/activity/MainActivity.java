package com.raldelio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.activity.service.BOOTService;
import com.raldelio.activity.service.SMSObserver;
import com.raldelio.data.CartDao;
import com.raldelio.data.ServiceDao;
import com.raldelio.model.GoodsItem;
import com.raldelio.utility.CartNumberStore;
import com.raldelio.utility.HouseholdListHolder;
import com.raldelio.utility.LuggageListHolder;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.MyApplication;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.ClothingListHolder;
import com.raldelio.utility.AccessoryListHolder;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class MainActivity
 */
public class MainActivity extends Activity {
	SMSObserver smsObserver;
	private NetworkUtils httpUtil = null;
	private ServiceDao goodsDao = null;
	private CartDao cartDao = null;
	private CartNumberStore cartNumberStore = null;

	private TextView txt_copyright;
	private TextView txt_version;

	private Context context;
	
	private final String TAG = "MainActivity";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		

		//启动service
		Intent intentService = new Intent(this, BOOTService.class);
		this.startService(intentService);
		
		LogUtil.error("注册observer","yes");


		MyApplication.getInstance().addActivity(this);

		txt_copyright = (TextView) findViewById(R.id.txt_copyright);
		txt_version = (TextView) findViewById(R.id.txt_version);

		txt_copyright.setText(R.string.txt_copyright);
		txt_version.setText(R.string.txt_version);

		// Without network the user goes to NoInternetActivity and this screen closes. The fields
		// set in this branch, context included, then stay null.
		if (NetworkUtils.isActivityNetworkAvailable(MainActivity.this)) {
			//loading goods to database
			httpUtil = new NetworkUtils();
			goodsDao = new ServiceDao(MainActivity.this);
			cartDao = new CartDao(MainActivity.this);
			cartNumberStore = new CartNumberStore(MainActivity.this);
			context = MainActivity.this;
			
			com.umeng.a.f.e(false);
			com.umeng.a.f.d(false);
			com.umeng.a.f.d(this);
			
			StringBuilder sb = new StringBuilder();
			sb.append(getString(R.string.goods));
			// The pattern has no placeholders, so MessageFormat returns it unchanged. It asks for
			// page 1 with pagesize 1000.
			String query = "&s=&page=1&pagesize=1000";
			sb.append(MessageFormat.format(query, ""));
			String goodsurl = sb.toString();
			LogUtil.error("goodsurl", goodsurl);
			// The second argument is a slot that loadGoods overwrites with the response text.
			new LoadGoodsTask().execute(goodsurl, "");

		} else {
			Intent nw = new Intent();
			nw.setClass(MainActivity.this, NoInternetActivity.class);
			this.startActivity(nw);
			finish();
		}

	}

	/**
	 * LoadGoodsTask
	 */
	class LoadGoodsTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return loadGoods(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Cart, cart count and goods table are all cleared before the request. A failed request
		 * therefore leaves them empty.
		 */
		protected Object loadGoods(String... params) {
			cartDao.clear();
			cartNumberStore.reset();
			goodsDao.clear();

			params[1] = httpUtil.postRequest(params[0],
					"UTF-8");

			return params[1] != "" ? params[1] : "";
		}

		@Override
		protected void onPostExecute(Object result) {
			String data = (String) result;
			JSONObject jsonObjs = null;
			JSONObject jsonObj = null;
			JSONArray jsonArray = null;

			LogUtil.error("首页请求返回值", data);
			// An empty response shows the network toast. The next screen still opens, with lists
			// read from the cleared table.
			if (data != "") {
				try {
					jsonObjs = new JSONObject(data);
					String errorcode = jsonObjs.getString("error_code");
					// error_code 10000 marks success. Any other code shows the server's error text
					// and inserts nothing.
					if (errorcode.equals("10000")) {
						jsonObj = jsonObjs.getJSONObject("data");
						jsonArray = jsonObj.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = (JSONObject) jsonArray.opt(i);
							GoodsItem goods = new GoodsItem();
							// id, price, typeid and discount arrive as strings. A non-numeric
							// value throws NumberFormatException, which the JSONException catch
							// does not handle.
							goods.setId(Integer.valueOf(item.getString("id")).intValue());
							goods.setName(item.getString("name"));
							goods.setSize("size");
							goods.setColor("color");
							goods.setPrice(Float.valueOf(item.getString("price"))
									.floatValue());
							String typeid = item.getString("typeid");
							String cat = "";
							// typeid 1 to 4 maps to the four category names read back below. Any
							// other id leaves an empty category that none of those lookups
							// returns.
							switch (Integer.valueOf(typeid)) {
							case 1:
								cat = "服装";
								break;
							case 2:
								cat = "箱包";
								break;
							case 3:
								cat = "生活用品";
								break;
							case 4:
								cat = "服饰";
								break;
							}
							goods.setCategory(cat);
							// The discount is kept in 折 as the server sends it (10 = full
							// price, 8.5 = 15% off); the adapters apply the 0.1 scale.
							goods.setDiscount(Float.valueOf(item.getString("discount"))
									.floatValue());
							goods.setQuantity(1);
							goods.setImages(item.getString("images")); 
							goods.setJumpUrl(item.getString("jumpurl"));

							// Goods are inserted one at a time. A parse error midway keeps those
							// already inserted.
							goodsDao.insert(goods);
						}
					} else {
						String error = jsonObjs.getString("error");
						Toast.makeText(getApplicationContext(),
								"提示：" + error, Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG)
						.show();
			}

			List<GoodsItem> clothingList = null;
			List<GoodsItem> luggageList = null;
			List<GoodsItem> householdList = null;
			List<GoodsItem> accessoryList = null;

			try {
				// Each cached list holds one category, paired as in the switch above. If a lookup
				// throws, the remaining lists stay null and are cached as null.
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

			// MainViewActivity opens whatever the outcome. This screen finishes, so Back does not
			// return here.
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, MainViewActivity.class);
			MainActivity.this.startActivity(intent);
			MainActivity.this.finish();


		}
	}

	/**
	 * VerifyCodeHandler
	 */
	class VerifyCodeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Object vcode = msg.obj;

			// msg.obj is shown as is; a null obj shows as null.
			Toast.makeText(getApplicationContext(), "验证码为" + vcode,
					Toast.LENGTH_LONG).show();

		}

	}
	
	
	@Override
    public void onResume() {
        super.onResume();//统计时长
        // Paired with the calls in onPause, using the same tag and context.
        com.umeng.a.f.a( TAG );
        com.umeng.a.f.b( context );
    }
    
    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.b( TAG );
        com.umeng.a.f.a( context );
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();

    }

}
