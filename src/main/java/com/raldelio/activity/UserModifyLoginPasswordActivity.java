/*
 * Lets a logged-in user change the login password. onCreate sends a user without a session to
 * UserActivity; otherwise it shows the phone number, reads the user id and attaches the back and
 * submit listeners. LoginPasswordTask posts the request in the background behind a progress
 * dialog. When the reply's error_code is "10000", it stores the new password in the session and
 * closes the screen; any other code shows the server's error text.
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
import com.raldelio.utility.UserStatusStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModifyLoginPasswordActivity extends Activity {
	private TextView titleView, phoneText;
	private ImageButton backButton;
	EditText newPasswordInput, confirmPasswordInput, oldPasswordInput;

	private Button submitButton;

	// 登录到服务器的api
	private NetworkUtils httpClient = null;
	private ProgressDialog progressDialog;
	private UserStatusStore session = null;

	// 数据
	String userId = ""; // 当前用户的id

	/**
	 * The progressDialog field is shared across the task's steps: it is created in onPreExecute
	 * and dismissed in onPostExecute, both on the UI thread.
	 */
	class LoginPasswordTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return sendRequest(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(
					UserModifyLoginPasswordActivity.this);
			progressDialog.setMessage("正在重置登录密码，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * params[0] is the request passed to postRequest with the utf-8 charset. The reply is
		 * written back into params[1], so the caller must pass an array of at least two elements.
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
			// A reply is parsed as JSON. error_code "10000" means success, and any other code
			// shows the "error" field. A JSONException is only logged, which leaves the screen
			// open with no toast.
			if (strResult != "") {
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					//
					String error_code = jsonObject.getString("error_code");
					if (error_code.equals("10000")) {
						// 更改登录密码成功.
						session.saveUser(session.getUserData(), newPasswordInput.getText().toString());
						Toast.makeText(UserModifyLoginPasswordActivity.this.getApplicationContext(),
								"提示：修改登录密码成功，下次请用新密码登录.", Toast.LENGTH_LONG).show();
						finish();
					} else {
						String error_text = jsonObject.getString("error");
						Toast.makeText(UserModifyLoginPasswordActivity.this.getApplicationContext(),
								"提示：" + error_text, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(UserModifyLoginPasswordActivity.this.getApplicationContext(),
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
			setContentView(R.layout.activity_user_modifyloginpassword);
			titleView = (TextView) findViewById(R.id.title_nei);
			backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
			phoneText = (TextView) findViewById(R.id.tv_card_number);
			newPasswordInput = (EditText) findViewById(R.id.et_loginpassword);
			confirmPasswordInput = (EditText) findViewById(R.id.et_loginpassword1);
			oldPasswordInput = (EditText) findViewById(R.id.et_oldloginpassword);
			submitButton = (Button) findViewById(R.id.btn_reg);

			//
			titleView.setText("修改登录密码");
			phoneText.setText(session.getField("phone"));
			userId = session.getField("id");
			// 按钮的响应
			backButton.setOnClickListener(new ModifyLoginPasswordBackListener(this));
			submitButton.setOnClickListener(new ModifyLoginPasswordSubmitListener(this));

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this screen directly, without a confirmation step.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
