/*
 * Shows a page named by the launching intent: moretitle fills the header and urladdress is loaded
 * in a JavaScript-enabled WebView, whose link taps InPageWebClient keeps inside it. The back
 * button is wired to MoreShowBackListener.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 活动详情：标题为 moretitle，WebView 打开 urladdress
 */
public class MoreShowActivity extends Activity {

	private TextView titleView;
	private ImageButton backButton;
	private WebView webView = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_show);

		titleView = (TextView) findViewById(R.id.title_nei);
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		webView = (WebView) findViewById(R.id.myWebView);

		backButton.setOnClickListener(new MoreShowBackListener(this));

		String title = "";
		String url = "";
		Bundle bundle = getIntent().getExtras();
		// Without extras, title and url keep their empty initial values.
		if (bundle != null) {
			title = bundle.getString("moretitle");
			url = bundle.getString("urladdress");
		}
		titleView.setText(title);
		// 开启JS
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// 保证应用内WebView打开url响应事件
		webView.setWebViewClient(new InPageWebClient());
	}

	/**
	 * 保证应用内WebView打开url响应事件
	 */
	private class InPageWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
