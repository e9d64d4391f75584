/*
 * Runs the top-up screen: the amount group's listener reveals the pay buttons, and each button's
 * PayCenterPayClickListener checks the amount and either signs an Alipay order string with
 * buildAlipayOrderInfo, signWithRsa and getSignTypeParam or starts WeixinPayTask. WeixinPayTask
 * builds a PayReq off the main thread, signs it with an MD5 of its fields plus the API key, and
 * hands it to the WeChat API. LoginTask sends a request, saves the returned data with the stored
 * password into UserStatusStore on success, then opens UserMainActivity and finishes this screen.
 * amount, customAmount, the edit fields, httpHelper and userStore are package-visible so the
 * listeners can read and write them directly.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.gallarel.WeiXinConfig;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心：选择充值金额（5000、10000 或自定义，自定义不低于1000），
 * 用微信或支付宝充值；支付宝成功后重新登录刷新余额
 */
public class UserPayCenterActivity extends Activity {

	/** 支付方式：[0] 微信，[1] 支付宝 */
	static String[] PAY_METHODS = { "weixin", "alipay" };

	// 支付宝商户参数
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";// 合作者身份ID
	private static final String SELLER = "YOUR_ALIPAY_SELLER_ID";// 收款支付宝账号
	/**
	 * Placed quoted into notify_url of every Alipay order string.
	 */
	private static final String NOTIFY_URL = "http://api.laundry.example/api/alipay.php?fun=notify";// 服务器异步通知页面

	private TextView titleView;
	private ImageButton backButton;
	private RadioGroup amountGroup;
	private Button weixinButton, alipayButton;

	/**
	 * When true, PayCenterPayClickListener takes a non-empty typed amount instead of the preset
	 * one.
	 */
	boolean customAmount = false;// 自定义金额
	/**
	 * Whole yuan sent as total_fee, e.g. 5000 gives total_fee="5000"; a custom value below 1000 is
	 * rejected before any order is built.
	 */
	int amount = 0;// 充值金额
	EditText otherPriceEdit;// 自定义金额输入
	View otherPriceLayout1;// 自定义金额
	View otherPriceLayout2;// 支付方式

	/**
	 * Shared with PayCenterPayClickListener, which uses its isNumeric check, and with LoginTask
	 * for the request.
	 */
	NetworkUtils httpHelper = null;
	UserStatusStore userStore = null;
	/**
	 * Created on the main thread in onCreate, so it is bound to the main looper.
	 */
	Handler handler = null;// 支付宝结果

	/**
	 * Generated lazily by signWithRsa and reused for every later signature on this screen
	 * instance.
	 */
	private KeyPair rsaKeyPair = null;// 订单签名用
	/**
	 * Shared by WeixinPayTask and LoginTask; each onPreExecute replaces it with a new dialog.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_paycenter);

		httpHelper = new NetworkUtils();
		userStore = new UserStatusStore(this);
		handler = new AlipayResultHandler(this);

		titleView = (TextView) findViewById(R.id.title_nei);
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		amountGroup = (RadioGroup) findViewById(R.id.rg_amount);
		otherPriceLayout1 = findViewById(R.id.otherPriceLayout1);
		otherPriceLayout2 = findViewById(R.id.otherPriceLayout2);
		otherPriceEdit = (EditText) findViewById(R.id.otherPriceEdit);
		weixinButton = (Button) findViewById(R.id.btn_weixin);
		alipayButton = (Button) findViewById(R.id.btn_alipay);

		titleView.setText("充值中心");
		backButton.setOnClickListener(new PayCenterBackListener(this));
		// The pay buttons show once an amount is chosen.
		amountGroup.setOnCheckedChangeListener(new PayCenterCheckedListener(this));
		// Each button gets its own listener carrying its pay-method string; only PAY_METHODS[1]
		// selects the Alipay branch.
		weixinButton.setOnClickListener(new PayCenterPayClickListener(this, PAY_METHODS[0]));
		alipayButton.setOnClickListener(new PayCenterPayClickListener(this, PAY_METHODS[1]));
	}

	/**
	 * 支付宝订单信息：各参数值加引号，用&连接
	 */
	String buildAlipayOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// The result is key="value" pairs joined by &, with subject, body and price inserted
		// unescaped.
		return orderInfo;
	}

	/**
	 * 商户订单号：时间加随机数
	 */
	private String getOutTradeNo() {
		// Ten digits for month, day, hour, minute and second, then five zero-padded random digits
		// (42 becomes 00042), giving a 15-character number.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		return format.format(new Date()) + String.format(Locale.US, "%05d", new Random().nextInt(100000));
	}

	/**
	 * 对订单信息做 RSA 签名（SHA1withRSA，Base64）。No merchant key is held by the app, so the
	 * key pair is made at run time, once per screen.
	 */
	String signWithRsa(String content) {
		try {
			if (rsaKeyPair == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				rsaKeyPair = generator.generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(rsaKeyPair.getPrivate());
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 text on one line, so the caller can URL-encode it into a
			// single sign parameter.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as an unavailable algorithm, is printed and an empty signature is
			// returned.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 签名方式
	 */
	String getSignTypeParam() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 微信支付：生成支付请求并交给微信
	 */
	class WeixinPayTask extends AsyncTask<String, Object, Object> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the dialog shows before buildPayReq starts.
			progressDialog = new ProgressDialog(UserPayCenterActivity.this);
			progressDialog.setMessage("正在生成订单，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) {
			return buildPayReq();
		}

		/**
		 * No prepay endpoint exists, so the prepay id and nonce are made here.
		 */
		protected PayReq buildPayReq() {
			// The nonce is the MD5 hex of a random 0-9999 number followed by the current
			// milliseconds: 32 lowercase hex characters.
			String nonceStr = md5(String.valueOf(new Random().nextInt(10000)) + System.currentTimeMillis());
			// Unix time in seconds, not milliseconds.
			String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

			PayReq req = new PayReq();
			req.appId = WeiXinConfig.APP_ID;
			req.partnerId = WeiXinConfig.PARTNER_ID;
			// "wx", 14 date-time digits and the first 8 nonce characters make a 24-character id.
			req.prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date())
					+ nonceStr.substring(0, 8);
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.packageValue = "Sign=WXPay";

			// 参数按名称排序后签名
			String signParams = "appid=" + req.appId
					+ "&noncestr=" + req.nonceStr
					+ "&package=" + req.packageValue
					+ "&partnerid=" + req.partnerId
					+ "&prepayid=" + req.prepayId
					+ "&timestamp=" + req.timeStamp
					+ "&key=" + WeiXinConfig.API_KEY;
			// The fields are joined in name order with key last, and the MD5 hex is upper-cased.
			req.sign = md5(signParams).toUpperCase(Locale.US);
			return req;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Runs on the UI thread; registerApp is called before sendReq so the request goes out
			// under APP_ID.
			IWXAPI api = WXAPIFactory.createWXAPI(UserPayCenterActivity.this, WeiXinConfig.APP_ID);
			api.registerApp(WeiXinConfig.APP_ID);
			// The cast holds because doInBackground only returns buildPayReq's PayReq.
			api.sendReq((PayReq) result);
		}
	}

	/**
	 * MD5，小写十六进制
	 */
	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a byte of -1 into 255, printed as ff, so each byte gives
				// exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 充值成功后重新登录，刷新保存的用户信息（余额），然后回到用户中心
	 */
	class LoginTask extends AsyncTask<String, Object, Object> {

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UserPayCenterActivity.this);
			progressDialog.setMessage("正在刷新用户信息，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		protected Object request(String... params) {
			// Called from doInBackground on the worker thread; params[0] is the URL and params[1]
			// receives the reply.
			params[1] = httpHelper.postRequest(params[0], "UTF-8");
			return params[1] != "" ? params[1] : "";
		}

		@Override
		protected Object doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String jsonResult = (String) result;
			if (jsonResult != "") {
				try {
					JSONObject jsonObject = new JSONObject(jsonResult);
					// Any other error_code, an empty reply or malformed JSON leaves the screen as
					// it is with no message.
					if (jsonObject.getString("error_code").equals("10000")) {
						// The stored password is read first and written back with the new data, so
						// the saved login keeps it while the profile refreshes.
						String password = userStore.getPassword();
						// 记住登录状态
						userStore.saveUser(jsonObject.getString("data"), password);
						Intent intent = new Intent();
						intent.setClass(UserPayCenterActivity.this, UserMainActivity.class);
						startActivity(intent);
						// Finishing removes the pay center from the back stack, so Back from the
						// user center does not return here.
						UserPayCenterActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
