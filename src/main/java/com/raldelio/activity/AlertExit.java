package com.raldelio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.raldelio.utility.MyApplication;

/**
 * Exit confirmation screen. OK ends the whole app; Close dismisses only this screen.
 */
public class AlertExit extends Activity implements View.OnClickListener {
	// 布局控件
	private LinearLayout container;
	private GridView gridView;
	private float density;
	// 确定和关闭按钮
	private Button okButton, closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 动态生成布局
		initViews(AlertExit.this);
		// container is the root, so the inflated layout is attached to it and container becomes
		// the content view. initViews must run before this line.
		setContentView(View.inflate(AlertExit.this, R.layout.alert_exit,
				container));
		// 初始 确定与关闭处理
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
	}

	/**
	 * 设置布局
	 * 
	 * @param context
	 */
	void initViews(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();

		// Sizes below are dp scaled by density. At density 2.0 the 10dp margins and spacing are
		// 20px and the 90dp columns are 180px.
		density = context.getResources().getDisplayMetrics().density;

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams containerParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.leftMargin = (int) (10 * density);
		containerParams.rightMargin = (int) (10 * density);
		container.setLayoutParams(containerParams);

		gridView = new GridView(context);

		ViewGroup.LayoutParams gvParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(gvParams);
		gridView.setGravity(Gravity.CENTER);

		gridView.setHorizontalSpacing((int) (10 * density));
		gridView.setVerticalSpacing((int) (10 * density));
		gridView.setStretchMode(GridView.STRETCH_SPACING);
		gridView.setColumnWidth((int) (90 * density));

		gridView.setHorizontalScrollBarEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);

		container.addView(gridView);

	}

	/**
	 * 实现按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok: {
			// exitApp runs first, then System.exit(0) ends the process, so the break is never
			// reached.
			MyApplication.getInstance().exitApp();
			System.exit(0);
			break;
		}
		case R.id.btn_close: {
			finish();
			break;
		}
		}
	}

}
