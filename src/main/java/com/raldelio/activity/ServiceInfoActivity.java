/*
 * Shows a service page whose address comes from the server. LoadServiceInfoTask sends the id extra
 * to the goodsinfo endpoint on a background thread. When the reply's error_code is "10000", the
 * data object's name becomes the title and its jumpurl opens in an in-app WebView with JavaScript
 * enabled. Other codes show the server's error text, a blank or unparseable reply shows a network
 * warning, and the back key finishes the screen.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

import com.raldelio.utility.NetworkUtils;

public class ServiceInfoActivity extends Activity {
	
    private TextView titleView;
    private ImageButton backButton;
    private WebView webView = null;
    private NetworkUtils httpUtil = null;
    private ProgressDialog progressDialog;
    /**
     * Starts empty and is replaced by the id extra when the intent has extras; an absent key gives
     * null.
     */
    private String serviceId = "";
    
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled", "ResourceAsColor" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_show);
        
        titleView = (TextView) findViewById(R.id.title_nei);
        backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
        webView = (WebView) findViewById(R.id.myWebView);
        
        httpUtil = new NetworkUtils();
        Bundle bundle = getIntent().getExtras();  
        if (bundle != null) {  
        	serviceId = bundle.getString("id");  
        }
        
        backButton.setOnClickListener(new ServiceInfoBackListener(this));

        // Example: id "15" appends "&id=15"; a null id is formatted by MessageFormat as the text
        // "null".
        String httpUrl = new StringBuilder(
        		getString(R.string.goodsinfo)).
        			append(MessageFormat.format("&id={0}", serviceId)).
        			toString();
        // The second argument is a placeholder that fetchServiceInfo overwrites with the response.
        new LoadServiceInfoTask().execute(httpUrl, "");        
        
    }
    
    class LoadServiceInfoTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... strings) {
            return fetchServiceInfo(strings);
        }
        
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ServiceInfoActivity.this);
            progressDialog.setMessage("正在加载地址列表，请稍后…");
            progressDialog.show();
            super.onPreExecute();
        }

        protected Object fetchServiceInfo(String... params) {
            params[1] = httpUtil.postRequest(params[0], "utf-8");
            return params[1] != "" ? params[1] : "";
        }

        @Override
        protected void onPostExecute(Object o) {
            // Closed before parsing, so the dialog goes away whatever the reply.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            
            String result = (String)o;
            JSONObject jsonObject;

            if (result != "") {
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error_code").equals("10000")) {
                    	// getJSONObject and both getString calls throw JSONException when their
                    	// key is missing, which ends in the network warning with the WebView left
                    	// unloaded.
                    	JSONObject service = jsonObject.getJSONObject("data");
                    	
                    	//设置标题
                    	titleView.setText(service.getString("name"));
                        // 开启JS
                    	webView.getSettings().setJavaScriptEnabled(true);
                    	// The client is set right after loadUrl, so links followed from the loaded
                    	// page stay in this view.
                    	webView.loadUrl(service.getString("jumpurl"));
                        // 保证应用内WebView打开url响应事件
                    	webView.setWebViewClient(new InPageWebClient());
                    	
                    } else {
                        // A reply without an error field throws and falls into the catch, showing
                        // the network warning instead.
                        String strError = jsonObject.getString("error");
                        Toast.makeText(getApplicationContext(), "提示：" + strError, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * 保证应用内WebView打开url响应事件
     */
    private class InPageWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reloading the clicked link here and returning true keeps navigation inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }
    }
	
	/*
	* 处理手机后退键
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the down action of the back key finishes the screen; other keys go to default
	    // handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//按下手机上的后退按钮事件
	        this.finish(); //结束当前activity
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
