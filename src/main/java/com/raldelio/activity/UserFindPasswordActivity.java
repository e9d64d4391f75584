/*
 * Resets a forgotten login password from a screen holding a mobile number, a verification code and
 * the new password typed twice; onCreate wires three click listeners to drive it. An SmsReceiver,
 * handed the code field, stays registered from onCreate to onDestroy. A background
 * CountdownRunnable posts a tick to the handler every second while countdown stays above 1. Two
 * AsyncTasks post a URL through the shared NetworkUtils and report the server's JSON reply in
 * toasts.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.raldelio.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFindPasswordActivity extends Activity {

	private TextView titleText;
	private ImageButton backButton;
    EditText mobileEdit;
    EditText codeEdit;
    Button getCodeButton;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    private Button submitButton;

    private ProgressDialog progressDialog;

    SmsReceiver smsReceiver;

    NetworkUtils httpHelper = null;

	/**
	 * Shared with the handler and CountdownRunnable. The runnable keeps ticking while this is
	 * above 1 but never changes it, so ticking stops only when other code lowers it.
	 */
	int countdown = 100;
	/**
	 * Built with this activity. It receives the what=1 tick messages that CountdownRunnable sends
	 * from its worker thread.
	 */
	private final Handler handler = new FindPasswordCountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Must come before setContentView, because Android rejects window feature requests once
    	// content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	setContentView(R.layout.activity_user_findpassword);
    	
        titleText = (TextView)findViewById(R.id.title_nei);
        backButton = (ImageButton)findViewById(R.id.page_title_left_img_btn);
        mobileEdit = (EditText)findViewById(R.id.et_mobile);
        codeEdit = (EditText)findViewById(R.id.et_code);
        passwordEdit = (EditText)findViewById(R.id.et_loginpassword);
        confirmPasswordEdit = (EditText)findViewById(R.id.et_loginpassword1);
        getCodeButton = (Button)findViewById(R.id.btn_getcode);
        submitButton = (Button)findViewById(R.id.btn_reg);
        titleText.setText("忘记密码");
        
		httpHelper = new NetworkUtils();
        
        // Runs after the lookups above, since the receiver is given codeEdit.
        registerSmsReceiver();
        
        backButton.setOnClickListener(new FindPasswordBackListener(this));
        getCodeButton.setOnClickListener(new FindPasswordGetCodeListener(this));
        submitButton.setOnClickListener(new FindPasswordSubmitListener(this));
    }

    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(com.raldelio.utility.SmsConstants.SMS_BROADCAST_ACTION);
        // The highest priority a filter can carry, so this receiver comes first among
        // ordered-broadcast receivers for the same action.
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new SmsReceiver(codeEdit, "UserFindPasswordActivity.this");
        this.registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Registration in onCreate is unconditional in this activity, so there is always a
    	// receiver to release here.
    	unregisterReceiver(smsReceiver);
    }
    
    @Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) { 
       	// Only the ACTION_DOWN of Back finishes the activity and consumes the event; every other
       	// key gets the default handling.
       	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
       		
       		finish();
       		return true; 
   		} else { 
   			return super.onKeyDown(keyCode, event); 
   		} 
   	}
    
    
	public class CountdownRunnable implements Runnable{
		@Override
		public void run() {
			// Sleeps one second before each message, so the first tick arrives a second after the
			// thread starts.
			while (countdown > 1) {  
				try {  
					Thread.sleep(1000);  
					Message message = new Message();  
					message.what = 1;  
					handler.sendMessage(message);  
				} catch (Exception e) {

				}
			}
		}
	}
	
	class FetchTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object request(String... params) {
			// Callers must pass at least two strings. The first is the URL, and the second slot is
			// overwritten with the raw response, which is then returned.
			params[1] = httpHelper.postRequest(params[0], "utf-8");
			return params[1] != "" ? params[1] : "";
		}

		@Override
		protected void onPostExecute(Object result) {

			// This task shows the "error" field of any reply that parses, without checking
			// error_code; a parse failure is only logged.
			String jsonstring = (String) result;

			if (jsonstring != "") {

				try {
					JSONObject json = new JSONObject(jsonstring);
					String msg = json.getString("error");
					Toast.makeText(getApplicationContext(), "提示：" + msg, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}
	}

    
	 class ResetPasswordTask extends AsyncTask<String, Object, Object> {
			@Override
			protected Object doInBackground(String... params) {
				return request(params);
			}

			@Override
			protected void onPreExecute() {
				// Created on the UI thread before the request starts and kept in the shared field,
				// so onPostExecute can dismiss it.
				progressDialog = new ProgressDialog(UserFindPasswordActivity.this);
				progressDialog.setMessage("正在注册账户，请稍后…");
				progressDialog.show();
				super.onPreExecute();
			}

			protected Object request(String... params) {
				params[1] = httpHelper.postRequest(params[0], "utf-8");
				return params[1] != "" ? params[1] : "";
			}

			@Override
			protected void onPostExecute(Object result) {

				if(progressDialog != null) {
					progressDialog.dismiss();
				}

				String jsonstring = (String) result;

				if (jsonstring != "") {

					try {
						JSONObject json = new JSONObject(jsonstring);
						// An error_code of "10000" counts as success: the user is told to log in
						// with the new password and the screen closes. Any other code shows the
						// server's "error" text.
						if (json.getString("error_code").equals("10000")) {
							Toast.makeText(getApplicationContext(), "提示：设置密码成功，请用新密码登录.", Toast.LENGTH_LONG).show();
							UserFindPasswordActivity.this.finish();
						}else {
							String msg = json.getString("error");
							Toast.makeText(getApplicationContext(), "提示：" + msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON, or lacks these fields, gets the same
						// toast as an empty reply.
						Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
				}
			}
		}
    
}
