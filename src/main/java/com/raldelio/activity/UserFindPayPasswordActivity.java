/*
 * Resets the payment password of a logged-in user. onCreate first checks the stored session.
 * Without a login it starts UserActivity and finishes before any layout is set. Otherwise it shows
 * the stored phone, keeps the stored user id, registers an SmsReceiver bound to the code field and
 * wires three click listeners. A CountdownRunnable posts a tick each second to the handler while
 * countdown stays above 1, and FetchTask and ResetPayPasswordTask post URLs through NetworkUtils
 * and toast the JSON reply.
 */
package com.raldelio.activity;

import android.app.Activity;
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
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFindPayPasswordActivity extends Activity {

    private TextView titleText;
	private ImageButton backButton;
    TextView phoneText;
    EditText codeEdit;
    Button getCodeButton;
    EditText payPasswordEdit;
    EditText confirmPayPasswordEdit;
    EditText loginPasswordEdit;
    private Button submitButton;
    
    private ProgressDialog progressDialog;
    
    SmsReceiver smsReceiver;

    private NetworkUtils httpHelper = null;

	/**
	 * Read by CountdownRunnable on its worker thread. Ticks continue while this value is above 1.
	 */
	int countdown = 100;
	/**
	 * Built with this activity; it receives the what=1 messages CountdownRunnable sends once per
	 * second.
	 */
	private final Handler handler = new FindPayPasswordCountdownHandler(this);
	
	/**
	 * Created in onCreate and used there for the login check and to read the phone and id fields.
	 */
	private UserStatusStore userSession = null;
	/**
	 * Stays empty unless onCreate finds a logged-in session and copies its "id" field in.
	 */
	private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Must come before any setContentView call, which Android requires for window feature
    	// requests.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

		httpHelper = new NetworkUtils();
		userSession = new UserStatusStore(this);
		
		// On the not-logged-in path no view is found and no receiver is registered, so the view
		// fields and smsReceiver stay null for this instance.
		if (!userSession.isLoggedIn()) {

    		Intent intent = new Intent();
			intent.setClass(this, UserActivity.class);
            startActivity(intent);
            finish();

    	} else {

    		setContentView(R.layout.activity_user_findpaypassword);
    		
    		titleText = (TextView)findViewById(R.id.title_nei);
            backButton = (ImageButton)findViewById(R.id.page_title_left_img_btn);
            phoneText = (TextView)findViewById(R.id.tv_card_number);
            codeEdit = (EditText)findViewById(R.id.et_code);
            payPasswordEdit = (EditText)findViewById(R.id.et_zhifupassword);
            confirmPayPasswordEdit = (EditText)findViewById(R.id.et_zhifupassword1);
            loginPasswordEdit = (EditText)findViewById(R.id.et_loginpassword);
            getCodeButton = (Button)findViewById(R.id.btn_getcode);
            submitButton = (Button)findViewById(R.id.btn_reg);

            // Must follow the lookup of codeEdit, because the receiver is given that field.
            registerSmsReceiver();
            
    		titleText.setText("忘记支付密码");
    		// The phone line shows the stored "phone" field of the logged-in user.
    		phoneText.setText(userSession.getField("phone"));
    		this.userId = userSession.getField("id");

    		backButton.setOnClickListener(new FindPayPasswordBackListener(this));
            getCodeButton.setOnClickListener(new FindPayPasswordGetCodeListener(this));
            submitButton.setOnClickListener(new FindPayPasswordSubmitListener(this));
    	}

    }

    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(com.raldelio.utility.SmsConstants.SMS_BROADCAST_ACTION);
        // The highest filter priority, so this receiver runs first among ordered-broadcast
        // receivers for this action.
        filter.setPriority(Integer.MAX_VALUE);
        
        smsReceiver = new SmsReceiver(codeEdit, "UserFindPayPasswordActivity");
        
        this.registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// the receiver is only registered when the user was logged in
    	if (smsReceiver != null) {
    		unregisterReceiver(smsReceiver);
    	}
    }
    
    @Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) { 
       	// Back on ACTION_DOWN closes the screen and consumes the event; other keys fall through to
       	// the default handling.
       	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
       		
       		finish();
       		return true; 
   		} else { 
   			return super.onKeyDown(keyCode, event); 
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
			// Needs at least two arguments. The URL comes first, and the second slot is replaced
			// by the raw response that is returned.
			params[1] = httpHelper.postRequest(params[0], "utf-8");
			return params[1] != "" ? params[1] : "";
		}

		@Override
		protected void onPostExecute(Object result) {

			String jsonstring = (String) result;

			// Any reply that parses is shown through its "error" field without looking at
			// error_code; parse failures are only logged.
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

	
	public class CountdownRunnable implements Runnable{
		@Override
		public void run() {
			// Each pass waits one second, then sends one tick. The loop ends only once countdown
			// has been brought to 1 or below by other code.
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
	
	
	class ResetPayPasswordTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request; kept in the field so onPostExecute can
			// dismiss it.
			progressDialog = new ProgressDialog(UserFindPayPasswordActivity.this);
			progressDialog.setMessage("正在重置支付密码，请稍后…");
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
					// "10000" means success: a toast confirms the reset and the activity finishes.
					// Any other code toasts the server's "error" text.
					if (json.getString("error_code").equals("10000")) {

						Toast.makeText(getApplicationContext(), "提示：支付密码重置成功.", Toast.LENGTH_LONG).show();
						UserFindPayPasswordActivity.this.finish();

					}else {
						String msg = json.getString("error");
						Toast.makeText(getApplicationContext(), "提示：" + msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A malformed reply is only logged. The dialog is already gone, so the user
					// sees no message.
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
