/*
 * Shows an order-related web page by appending the orderno and status intent extras to the
 * htmlsurl string resource and loading the result in an in-app WebView with JavaScript enabled.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldelio.utility.LogUtil;
import com.raldelio.utility.NetworkUtils;

public class PhotosActivity extends Activity {

    private TextView titleView;
    private ImageButton backButton;
    private WebView webView = null;
    private NetworkUtils httpUtil = null;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_show);
        bindViews();

        backButton.setOnClickListener(new PhotosBackListener(this));
        httpUtil = new NetworkUtils();
        String orderNo=getIntent().getStringExtra("orderno");
        String status=getIntent().getStringExtra("status");

        // Example: orderno "A1" and status "2" append "&orderno=A1&status=2"; an absent extra is
        // null and is concatenated as the text "null".
        String htmlurl = new StringBuffer().append(getString(R.string.htmlsurl)).append("&orderno="+orderNo).append("&status="+status).toString();
        LogUtil.error("htmlurl",htmlurl);
        // 开启JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(htmlurl);
        // 保证应用内WebView打开url响应事件
        webView.setWebViewClient(new InPageWebClient());
    }
    /**
     * 绑定资源文件中的控件
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title_nei);
        backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
        webView = (WebView) findViewById(R.id.myWebView);
    }

    /**
     * 保证应用内WebView打开url响应事件
     */
    private class InPageWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the clicked link into the same view and returning true keeps link navigation
            // inside this WebView rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
