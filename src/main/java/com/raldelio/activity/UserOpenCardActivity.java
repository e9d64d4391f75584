/*
 * Card-verification screen. OpenCardTask posts the request in the background behind a progress
 * dialog. When error_code is "10000", it passes the entered card number and password as extras to
 * UserOpenCardNextActivity and finishes; any other code shows the server's error text. Unlike the
 * other user screens, onCreate does no login check.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOpenCardActivity extends Activity {
	private TextView titleView;
	private ImageButton backButton;
	private Button verifyButton, newCardButton;
	EditText cardNumberInput, passwordInput;
	// 登录到服务器的api
	private NetworkUtils httpClient = null;
	private ProgressDialog progressDialog;

	class OpenCardTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return sendRequest(params);
		}
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UserOpenCardActivity.this);
			progressDialog.setMessage("正在验证卡信息，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}
		/**
		 * The charset is passed as "UTF-8". The reply is written into params[1], so the caller
		 * must pass at least two elements.
		 */
		protected Object sendRequest(String... params) {
			params[1] = httpClient.postRequest(params[0], "UTF-8");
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
					// The success path reads both inputs when the reply arrives, so the values
					// forwarded are whatever the fields hold at that moment.
					if (error_code.equals("10000")) {
						// 验证卡成功
						// 转到下一个页面
						String str_card_number = cardNumberInput.getText().toString();
						String str_password = passwordInput.getText().toString();
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						// These key names are what the receiving activity must use to read the
						// card number and password back from its extras.
						mBundle.putString("str_card_number", str_card_number);
						mBundle.putString("str_password", str_password);
						mIntent.setClass(UserOpenCardActivity.this, UserOpenCardNextActivity.class);
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
						finish();
					} else {
						String error_text = jsonObject.getString("error");
						Toast.makeText(
								UserOpenCardActivity.this.getApplicationContext(),
								"提示：" + error_text, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					// A JSONException is only logged; the progress dialog is already dismissed,
					// and no toast is shown.
					e.printStackTrace();
				}

			} else {
				Toast.makeText(UserOpenCardActivity.this.getApplicationContext(),
						"提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws an
		// AndroidRuntimeException if it is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_opencard);
		// 为使用网络请求准备
		httpClient = new NetworkUtils();
		titleView = (TextView) findViewById(R.id.title_nei);
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		cardNumberInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);
		verifyButton = (Button) findViewById(R.id.btn_reg1);
		newCardButton = (Button) findViewById(R.id.btn_reg2);
		//
		titleView.setText("开卡");
		// 按钮的响应
		backButton.setOnClickListener(new OpenCardBackListener(this));
		verifyButton.setOnClickListener(new OpenCardSubmitListener(this)	);
		newCardButton.setOnClickListener(new OpenCardNextListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写返回键的监听事件
		// The back key finishes this screen directly and consumes the event, so the default
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
