/*
 * Second step of opening a member card: shows a card number, collects a mobile number, SMS code
 * and login and payment passwords, and registers the account. The card number comes from the
 * previous screen or, if none was passed, from the server. Each server call runs in its own
 * AsyncTask. Its doInBackground posts to a URL through NetworkUtils, and its onPostExecute parses
 * the JSON reply on the UI thread, treating error_code 10000 as success. CheckPhoneTask starts
 * SendCodeTask when the number is free, and RegisterAccountTask hands the returned account data to
 * UserOpenCardOkActivity. An SMS receiver registered in onCreate and removed in onDestroy writes
 * into codeEdit, and the two tasks that show a progress dialog share the progressDialog field.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.activity.receiver.SmsReceiver;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.SmsConstants;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOpenCardNextActivity extends Activity {
	
	
	TextView cardNumberView; 
	EditText mobileEdit;  
	EditText codeEdit;  
	EditText passwordEdit; 
	private EditText passwordConfirmEdit;  
	EditText payPasswordEdit; 
	private EditText payPasswordConfirmEdit;  
	Button getCodeButton;  
	private Button registerButton;
	private ImageButton backButton;
	private TextView titleView;
	private ProgressDialog progressDialog ;

	SmsReceiver smsReceiver;
	
	NetworkUtils httpHelper = null;
	/**
	 * Stays empty until either the intent extra or FetchCardNumberTask supplies it.
	 */
	String cardNumber = "";
	@Override 
	protected void onCreate(Bundle savedInstanceState){  
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE); // no title bar
		setContentView(R.layout.activity_user_opencardnext); 
		
		titleView = (TextView) findViewById(R.id.title_nei);
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		cardNumberView = (TextView) findViewById(R.id.tv_card_number);  
		mobileEdit = (EditText) findViewById(R.id.et_mobile);  
		codeEdit = (EditText) findViewById(R.id.et_code); 
		passwordEdit = (EditText) findViewById(R.id.et_loginpassword); 
		passwordConfirmEdit = (EditText) findViewById(R.id.et_loginpassword1); 
		payPasswordEdit = (EditText) findViewById(R.id.et_zhifupassword); 
		payPasswordConfirmEdit = (EditText) findViewById(R.id.et_zhifupassword1); 
		getCodeButton = (Button) findViewById(R.id.btn_getcode);   
		registerButton = (Button) findViewById(R.id.btn_reg);   
		
		titleView.setText("绑定手机");	
		 
		registerSmsReceiver();
		
		httpHelper = new NetworkUtils();
		//获取上一页传来的卡号
		Bundle bundle = getIntent().getExtras();
		// With extras present the card number is read from "str_card_number" and no network call
		// is made; without extras a new card is requested from the server.
		if(bundle != null){
			cardNumber = bundle.getString("str_card_number");
			cardNumberView.setText(cardNumber); 
		}else{
			// no card number passed in: request a new one
			String url = getString(R.string.createnewcard);
			// The empty second argument is a slot that fetchCardNumber overwrites with the
			// response, so callers must pass two arguments.
			new FetchCardNumberTask().execute(url,"");
		}
		
		backButton.setOnClickListener(new OpenCardNextBackListener(this));
		getCodeButton.setOnClickListener(new VerifyCodeClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this)); 
	}

	private void registerSmsReceiver() {
		// listen for incoming SMS to fill in the verification code
		IntentFilter filter = new IntentFilter();
		filter.addAction(SmsConstants.SMS_BROADCAST_ACTION);
		// Highest filter priority, so this receiver is offered the broadcast ahead of
		// lower-priority receivers.
		filter.setPriority(Integer.MAX_VALUE);
		// The receiver is handed codeEdit itself, so this call must come after codeEdit is looked
		// up in onCreate.
		smsReceiver = new SmsReceiver(codeEdit,"UserOpenCardNextActivity");
		registerReceiver(smsReceiver, filter);
	} 
	
	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
		// Pairs with the registerReceiver call made from onCreate, so the receiver does not
		// outlive this activity.
		unregisterReceiver(smsReceiver); 
	}  
	
	  //获取号码重复，提示绑定新卡
		private void showRebindDialog()
		{
	        // Shown when registration answers with error_code 10107; confirm goes to
	        // UnbindConfirmListener and cancel to DialogCancelListener.
	        AlertDialog.Builder dialog = new AlertDialog.Builder(this);  
	        dialog.setTitle("信息提示");  
	        dialog.setMessage("该手机号已经绑定了其他示例卡，是否要绑定新卡?");  
	        dialog.setPositiveButton("确定", new UnbindConfirmListener(this));  
	        dialog.setNegativeButton("取消", new DialogCancelListener(this));  
	        dialog.create().show();
	    } 
	
	/**
	 * Target of the what=1 messages that CountdownTask posts from its background thread.
	 */
	final private Handler countdownHandler = new OpenCardNextCountdownHandler(UserOpenCardNextActivity.this);
	/**
	 * Read by CountdownTask's loop condition; run itself never changes it, so that loop ends only
	 * when something else lowers it to 1 or below.
	 */
	int countdownSeconds = 100;
	public class CountdownTask implements Runnable {
		@Override
		public void run() {
			// Posts one what=1 message about every 1000 ms; an interrupted sleep is swallowed and
			// the loop carries on.
			while (countdownSeconds > 1) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					countdownHandler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	} 

	// get the card number when creating a new card
	class FetchCardNumberTask extends AsyncTask<String, Object, Object>{  
		@Override  
		protected void onPreExecute() {
			// Stored in the shared field so onPostExecute can dismiss it; RegisterAccountTask
			// assigns the same field.
			progressDialog = new ProgressDialog(UserOpenCardNextActivity.this);
	        progressDialog.setMessage("正在获取新卡，请稍后…");   
	        progressDialog.show();
			super.onPreExecute();
		} 
		
		@Override  
		protected Object doInBackground(String... params)  
		{   
			return fetchCardNumber(params);  
		}   

		protected Object fetchCardNumber(String... params) 	{
			// Overwrites the caller's placeholder in params[1] with the response body and returns
			// that body.
			params[1] = httpHelper.postRequest(params[0],"UTF-8");
			if(params[1] != ""){
				return params[1];
			}else{
				return "";
			}
		}

		@Override  
		protected void onPostExecute(Object result)  
		{ 
			if (progressDialog !=null) {
				progressDialog.dismiss();
			}
			
			String jsonStr = (String)result;
			if (jsonStr != "") {
				JSONObject allJsonObj = null;
				try {
					allJsonObj = new JSONObject(jsonStr);
					String errorCode = allJsonObj.getString( "error_code");
					// Only 10000 reads data.cardno into cardNumber and the label; any other code
					// shows the server's error text in a toast.
					if(errorCode.equals("10000")){
						JSONObject dataJsonObj = allJsonObj.getJSONObject("data");
						cardNumber = dataJsonObj.getString("cardno");
						cardNumberView.setText(cardNumber);
					} else {
						String msgStr = allJsonObj.getString("error");
						Toast.makeText(getApplicationContext(), "提示："+ msgStr, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only printed, leaving the previous card
					// number in place.
					e.printStackTrace();
				} 
			}else {
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}

		}  
	}
	
	// send mobile number and check whether it is already bound to a card
	class CheckPhoneTask extends AsyncTask<String, Object, Object>{  
		@Override  
		protected Object doInBackground(String... params)  
		{   
			return fetchResponse(params);  
		}   
		protected String fetchResponse(String... params) 	{
			// Returns the raw response with no empty check, so onPostExecute parses it directly; a
			// JSONException there is only printed.
			return httpHelper.postRequest(params[0],"utf-8");
		}

		@Override  
		protected void onPostExecute(Object result)  
		{ 
			String jsonStr = (String)result;

			try {
				//step1.验证手机号是否已注册
				JSONObject phoneJsonObj = new JSONObject(jsonStr); 
				String errorCode = phoneJsonObj.getString( "error_code");
				// Read before the code is checked, so a reply without an "error" key throws and
				// nothing happens even when error_code is 10000.
				String msgStr = phoneJsonObj.getString("error");
				if(errorCode.equals("10000"))
				{
					JSONObject data = phoneJsonObj.getJSONObject("data");
					// A string flag: "1" means already bound and only shows a toast, "0" means
					// free and leads to the SMS request, and any other value does nothing.
					String bound = data.getString("phone");
					//1：该手机号已绑定
					if(bound.equals("1"))
					{
						Toast.makeText(getApplicationContext(), "提示：每个手机号码只能绑定一张尊享卡，不可重复绑定！", Toast.LENGTH_LONG).show();

						
					}
					//0：绑定新手机
					else if(bound.equals("0"))
					{ 		 
						//1.校验手机号码
						if(httpHelper.isValidMobileNumber(mobileEdit.getText().toString())){
							//2.调用接口发送短信校验码
							String baseUrl = getString(R.string.getcode);
							// The phone argument is a String, so it is inserted as typed; for
							// example 13800000000 gives baseUrl + "&phone=13800000000&type=1".
							String params = MessageFormat.format("&phone={0}&type=1",
									mobileEdit.getText().toString());
							String url = baseUrl + params;
							LogUtil.error("getCode_URL", url);
							new SendCodeTask().execute(url, "");
						}else {
							Toast.makeText(UserOpenCardNextActivity.this,"提示：请填写正确的手机号.", Toast.LENGTH_LONG).show();
						}				
					}
				}else{
					Toast.makeText(getApplicationContext(), "提示："+msgStr, Toast.LENGTH_LONG).show(); 	
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}  

	}
	
	
	// send mobile number to get an auth code
	class SendCodeTask extends AsyncTask<String, Object, Object>{  
		@Override  
		protected void onPreExecute() {
			super.onPreExecute();
		} 

		@Override  
		protected Object doInBackground(String... params)  
		{   
			return fetchResponse(params);  
		}   
		protected Object fetchResponse(String... params) 	{
			// Same placeholder pattern as fetchCardNumber: the response replaces params[1] and is
			// returned.
			params[1] = httpHelper.postRequest(params[0],"utf-8");
			if(params[1] != ""){
				return params[1];
			}else{
				return "";
			}
		}

		@Override  
		protected void onPostExecute(Object result)  
		{  
			String jsonStr = (String)result;
			if (jsonStr != "") { // show the server's message
				try{
					JSONObject allJsonObj = new JSONObject(jsonStr);
					// error_code is not checked here; whatever it is, the toast shows the server's
					// "error" text, so success and failure both appear as a message.
					String msgStr = allJsonObj.getString("error");
					Toast.makeText(getApplicationContext(), "提示："+msgStr, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			} else { // can't get the auth code
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}  
	}
	
	/**
	 * Runs the registration URL passed in by the caller and, on success, moves to the result
	 * screen with the returned account data.
	 */
	class RegisterAccountTask extends AsyncTask<String, Object, Object>{  
		@Override  
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UserOpenCardNextActivity.this);
			progressDialog.setMessage("正在注册账户，请稍后…");   
			progressDialog.show();
			super.onPreExecute();
		} 
		@Override
		protected Object doInBackground(String... params)  
		{   
			return fetchResponse(params);  
		} 
		protected Object fetchResponse(String... params){
			// Stores the response in the placeholder slot; an empty string falls through to the
			// network-failure toast in onPostExecute.
			params[1] = httpHelper.postRequest(params[0],"utf-8");
			System.out.println("params[0]==="+params[0]);
			if(params[1] != ""){
				return params[1];
			}else{
				return "";
			}
		}

		@Override  
		protected void onPostExecute(Object result)  
		{ 
			// Dismissed before parsing so the dialog closes on every outcome, including a JSON
			// error.
			if (progressDialog !=null) {
				progressDialog.dismiss();
			}

			String jsonStr = (String)result;
			if (jsonStr != "") {// open the success page when the account is created
				try{
					JSONObject allJsonObj = new JSONObject(jsonStr);
					String errorCode = allJsonObj.getString( "error_code");
					// 10000 forwards cardno, money, score and phone under the keys
					// UserOpenCardOkActivity reads, then finishes this screen so it is not left on
					// the back stack.
					if(errorCode.equals("10000")){
						JSONObject data = allJsonObj.getJSONObject("data");
						String api_card_no = data.getString("cardno");
						String api_balance = data.getString("money");
						String api_point = data.getString("score");
						String api_phone = data.getString("phone");  
						Intent intent = new Intent();
						Bundle bundle = new Bundle();  
						bundle.putString("str_usercard", api_card_no);
						bundle.putString("str_userjine", api_balance);     
						bundle.putString("str_userjifen", api_point);
						bundle.putString("str_userphone", api_phone);
						intent.setClass(UserOpenCardNextActivity.this,UserOpenCardOkActivity.class);    
						intent.putExtras(bundle);    
						startActivity(intent);    
						finish();    
						Toast.makeText(getApplicationContext(), "提示：绑定手机成功,请登录.", Toast.LENGTH_LONG).show();
					}else if(errorCode.equals("10107")){//api-error_code: 10107
						showRebindDialog();
						
					}else{
						String msgStr = allJsonObj.getString("error");
						Toast.makeText(getApplicationContext(), "提示："+msgStr+"--"+errorCode, Toast.LENGTH_LONG).show(); 
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else{
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		} 
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly instead of using the default handling.
		if (keyCode ==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {// intercept the back click on your phone
			finish();
			return true;  
		}   
		return super.onKeyDown(keyCode, event);  
	} 
	
}
