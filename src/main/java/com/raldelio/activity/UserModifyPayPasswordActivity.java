/*
 * Lets a logged-in user change the payment password, with a verification-code step. onCreate sends
 * a user without a session to UserActivity; otherwise it shows the phone number, reads the user id
 * and attaches the back, get-code and submit listeners. SendCodeTask posts the code request and
 * toasts the server's message. ResetPayPasswordTask posts the change behind a progress dialog and
 * closes the screen when error_code is "10000". CountdownRunnable posts a tick to countdownHandler
 * each second while countdownSeconds stays above 1.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModifyPayPasswordActivity extends Activity {
	private TextView titleView;
	TextView phoneText;
	private ImageButton backButton;
	EditText codeInput, newPayPasswordInput, confirmPayPasswordInput,
			oldPayPasswordInput;
	Button codeButton;
	private Button submitButton;

	// 登录到服务器的api
	private NetworkUtils httpClient = null;
	/**
	 * Starting value of the countdown. CountdownRunnable keeps sending ticks while this value is
	 * greater than 1.
	 */
	int countdownSeconds = 100;
	private UserStatusStore session = null;

	private ProgressDialog progressDialog;

	// 数据
	String userId = ""; // 当前用户的id

	/**
	 * Receives the what = 1 tick messages that CountdownRunnable sends once per second.
	 */
	private final Handler countdownHandler = new ModifyPayPasswordCountdownHandler(this);

	/**
	 * Uses Thread.sleep, so it must not run on the main thread. The loop never changes
	 * countdownSeconds itself, so it stops only after some other code lowers the value to 1 or
	 * less. Any exception from sleep or sendMessage is swallowed, and the loop continues.
	 */
	public class CountdownRunnable implements Runnable {// 定时器类
		// 每隔一秒中发送一次消息
		@Override
		public void run() {
			while (countdownSeconds > 1) {
				try {
					Thread.sleep(1000);
					Message message = new Message(); // 创建消息message
					message.what = 1;
					countdownHandler.sendMessage(message); // 发送消息message
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same request and reply flow as the login-password task, except that success only shows a
	 * toast and finishes without touching the session, and a JSONException also shows the
	 * network-failure toast.
	 */
	class ResetPayPasswordTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return sendRequest(params);
			// 讲结构传递给OnPostExecute()
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(
					UserModifyPayPasswordActivity.this);
			progressDialog.setMessage("正在重置支付密码，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * The reply overwrites params[1], so the caller must pass at least two elements.
		 */
		protected Object sendRequest(String... params) {
			params[1] = httpClient.postRequest(params[0], "utf-8");
			// 返回JSON字符串
			if (params[1] != "")
				return params[1];
			else
				return "";

		}

		@Override
		protected void onPostExecute(Object result) {
			// 关闭提示
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// 对结果进行处理，解析
			String strResult;
			strResult = (String) result;
			if (strResult != "") {
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					//
					String error_code = jsonObject.getString("error_code");
					if (error_code.equals("10000")) {
						// 修改支付密码成功.
						Toast.makeText(
								UserModifyPayPasswordActivity.this
										.getApplicationContext(),
								"提示：修改支付密码成功.", Toast.LENGTH_LONG).show();
						finish();
					} else {
						String error_text = jsonObject.getString("error");
						Toast.makeText(
								UserModifyPayPasswordActivity.this
										.getApplicationContext(),
								"提示：" + error_text, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserModifyPayPasswordActivity.this.getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(
						UserModifyPayPasswordActivity.this
								.getApplicationContext(),
						"提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Runs without a progress dialog. For any parsed reply it shows the server's "error" field
	 * whatever the error_code, so the same toast path is used whether the code request succeeded
	 * or failed.
	 */
	class SendCodeTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return sendRequest(params);
			// 讲结构传递给OnPostExecute()
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object sendRequest(String... params) {
			params[1] = httpClient.postRequest(params[0], "utf-8");
			// 返回JSON字符串
			if (params[1] != "")
				return params[1];
			else
				return "";

		}

		@Override
		protected void onPostExecute(Object result) {
			// 对结果进行处理，解析
			String strResult;
			strResult = (String) result;
			if (strResult != "") {
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					String errorText = jsonObject.getString("error");
					Toast.makeText(
							UserModifyPayPasswordActivity.this.getApplicationContext(),
							"提示：" + errorText, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					// A JSONException here is only logged, so no toast appears for an unparsable
					// reply.
					e.printStackTrace();
				}

			} else {
				Toast.makeText(
						UserModifyPayPasswordActivity.this
								.getApplicationContext(),
						"提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 为使用网络请求准备
		httpClient = new NetworkUtils();
		session = new UserStatusStore(this);
		if (session.isLoggedIn() == false) {
			// 用户中心
			Intent mIntent = new Intent();
			mIntent.setClass(this, UserActivity.class);
			startActivity(mIntent);
			finish();
		} else {
			// Views are looked up and listeners attached only for a logged-in session; the
			// redirect branch leaves all of them null.
			setContentView(R.layout.activity_user_modifypaypassword);
			titleView = (TextView) findViewById(R.id.title_nei);
			backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
			phoneText = (TextView) findViewById(R.id.tv_card_number);
			codeInput = (EditText) findViewById(R.id.et_code);
			newPayPasswordInput = (EditText) findViewById(R.id.et_zhifupassword);
			confirmPayPasswordInput = (EditText) findViewById(R.id.et_zhifupassword1);
			oldPayPasswordInput = (EditText) findViewById(R.id.et_oldzhifupassword);
			codeButton = (Button) findViewById(R.id.btn_getcode);
			submitButton = (Button) findViewById(R.id.btn_reg);

			titleView.setText("修改支付密码");
			phoneText.setText(session.getField("phone"));
			userId = session.getField("id");
			// 按钮的响应
			backButton.setOnClickListener(new ModifyPayPasswordBackListener(this));
			// The get-code and submit buttons each have their own listener, built with this
			// activity so it can reach the fields and tasks above.
			codeButton.setOnClickListener(new ModifyPayPasswordGetCodeListener(this));
			submitButton.setOnClickListener(new ModifyPayPasswordSubmitListener(this));

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes this screen directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
