/*
 * Offers two ways out of the no-network screen: RetryClickListener starts MainActivity again and
 * finishes this screen, while SettingClickListener opens the system wireless settings and leaves
 * this screen open for the user's return.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 无网络提示页：MainActivity 启动时没有网络则打开本页。
 * 重试重新打开 MainActivity（再次检查网络并加载数据），设置打开系统网络设置。
 */
public class NoInternetActivity extends Activity {

	private Button retryButton;
	private Button settingButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nointernet);

		retryButton = (Button) findViewById(R.id.btn_retry);
		settingButton = (Button) findViewById(R.id.btn_setting);

		retryButton.setOnClickListener(new RetryClickListener());
		settingButton.setOnClickListener(new SettingClickListener());
	}

	/**
	 * 重试：回到启动页，本页关闭
	 */
	private class RetryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(NoInternetActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing keeps this page off the back stack, so MainActivity can open a fresh one
			// if the network is still down.
			finish();
		}
	}

	/**
	 * 设置网络：打开系统无线和网络设置
	 */
	private class SettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This screen is not finished, so Back from settings returns here to press retry.
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
