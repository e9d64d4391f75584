/*
 * Fetches an information entry for the cid passed in the intent and shows it. LoadInfoTask sends
 * the news list request through NetworkUtils.postRequest off the main thread behind a progress
 * dialog, then reads the JSON reply on the main thread. When error_code is 10000, the first
 * element of data supplies the header title and the jumpurl loaded in the WebView; any other code
 * shows the server's error text, and an empty reply shows a network toast.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.utility.LogUtil;
import com.raldelio.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯页面：按 cid 从资讯接口取第一条，标题显示其 title，WebView 打开其 jumpurl
 */
public class MoreShowInfoActivity extends Activity {

	private TextView titleView;
	private ImageButton backButton;
	private WebView webView = null;
	private NetworkUtils httpUtil = null;
	private ProgressDialog progressDialog;
	/**
	 * Stays empty when the intent has no extras, so the request then ends with cid=.
	 */
	private String cid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_show);

		titleView = (TextView) findViewById(R.id.title_nei);
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		webView = (WebView) findViewById(R.id.myWebView);

		httpUtil = new NetworkUtils();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cid = bundle.getString("cid");
		}

		backButton.setOnClickListener(new MoreShowInfoBackListener(this));

		// The same news API the home banner reads (cid 12), for this page's cid.
		String infoUrl = "http://api.laundry.example/api/news.php?fun=lists&cid=" + cid;
		LogUtil.error("infourl", infoUrl);
		// The second string is an output slot: fetchInfo overwrites params[1] with the reply text.
		new LoadInfoTask().execute(infoUrl, "");
	}

	class LoadInfoTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return fetchInfo(params);
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is up for
			// the whole request.
			progressDialog = new ProgressDialog(MoreShowInfoActivity.this);
			progressDialog.setMessage("正在加载，请稍后…");
			progressDialog.show();
			super.onPreExecute();
		}

		protected Object fetchInfo(String... params) {
			// Runs on the worker thread via doInBackground; the reply is stored in params[1] and
			// returned to onPostExecute.
			params[1] = httpUtil.postRequest(params[0], "utf-8");
			return params[1] != "" ? params[1] : "";
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected void onPostExecute(Object o) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			String result = (String) o;
			if (result != "") {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("error_code").equals("10000")) {
						// Only index 0 of data is used; an empty data array makes getJSONObject
						// throw JSONException, caught below, leaving title and WebView unchanged.
						JSONObject info = jsonObject.getJSONArray("data").getJSONObject(0);

						// 设置标题
						titleView.setText(info.getString("title"));
						// 开启JS
						webView.getSettings().setJavaScriptEnabled(true);
						webView.loadUrl(info.getString("jumpurl"));
						// 保证应用内WebView打开url响应事件
						webView.setWebViewClient(new InPageWebClient());
					} else {
						String strError = jsonObject.getString("error");
						Toast.makeText(getApplicationContext(), "提示：" + strError, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key only prints a stack trace; no toast is
					// shown.
					e.printStackTrace();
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
			// Loading here and returning true keeps followed links inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}
}
