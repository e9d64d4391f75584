/*
 * Receives WeChat SDK callbacks for payments and, after a successful payment, refreshes the
 * logged-in user's data before opening the main screen. onCreate and onNewIntent hand the incoming
 * intent to the IWXAPI, which calls back onReq or onResp. A successful pay response starts
 * RefreshUserTask, which posts the stored card number and password to the login URL off the main
 * thread. On error_code "10000" it saves the returned user data, opens UserMainActivity and closes
 * this screen.
 */
package com.raldelio.activity.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.raldelio.activity.R;
import com.raldelio.activity.UserMainActivity;
import com.raldelio.activity.UserPayActivity;
import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String logTag = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI wxApi;
	private ProgressDialog progressDialog;
	private UserStatusStore userStore = null;
	private NetworkUtils httpClient = null;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        httpClient = new NetworkUtils();
        userStore = new UserStatusStore(this);
       
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this redelivered intent rather than the one
		// that first created the activity.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}
	
	// 处理微信发出的向第三方应用请求app message
	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "weixin onReq", Toast.LENGTH_SHORT).show();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到
	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response type
		if (resp.getType() == 5) {			
			if(resp.errCode==0){
				//"支付成功"
				Toast.makeText(this, "微信支付成功", Toast.LENGTH_SHORT).show();
				// The refresh URL is the userlogin resource with cardno and password query
				// parameters appended, each value passed through UserPayActivity.encodeParam.
				String refreshUrl = getString(R.string.userlogin)+MessageFormat.format("&cardno={0}&password={1}", UserPayActivity.encodeParam(userStore.getField("cardno")), UserPayActivity.encodeParam(userStore.getPassword()));
				new RefreshUserTask().execute(refreshUrl,"");
			}else{
				//"支付失败"
				Toast.makeText(this, "微信支付失败"+resp.errCode, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground posts the URL, and
	 * onPostExecute dismisses the dialog and handles the reply.
	 */
	class RefreshUserTask extends AsyncTask<String, Object, Object>{
		@Override
		protected Object doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPreExecute() {
			
			progressDialog = new ProgressDialog(WXPayEntryActivity.this);
			progressDialog.setMessage("正在刷新用户信息，请稍后…");
			progressDialog.show();
			
			super.onPreExecute();
		}
		
		protected Object request(String... params){
			String responseText = "";
			responseText =  httpClient.postRequest(params[0], "UTF-8");
			
			params[1] = responseText;
			return responseText != "" ? responseText : "";
		}
		
		
		@Override
		protected void onPostExecute(Object result) {
			
			if(progressDialog != null) progressDialog.dismiss();
			
			String responseText = (String)result;
			
			if(responseText != ""){
				try {
					
					// 解析返回数据
					JSONObject jsonObject = new JSONObject(responseText);
					String error_code = jsonObject.getString("error_code");
					// Any other error_code, or a reply that fails to parse, leaves this activity
					// open with no message shown.
					if(error_code.equals("10000")){
						// The saved password is reused, and only the data field of the reply
						// replaces the stored user.
						String password = userStore.getPassword();
   						 // 记住登录状态
   						 userStore.saveUser(jsonObject.getString("data"), password);
   						
   						 Intent intent = new Intent();
						 intent.setClass(WXPayEntryActivity.this,UserMainActivity.class);
						 startActivity(intent);
						 WXPayEntryActivity.this.finish();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
		}
		
	}
       
    
    
}
