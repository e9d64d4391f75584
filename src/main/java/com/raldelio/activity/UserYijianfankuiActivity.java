package com.raldelio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 意见反馈：意见内容和联系方式，提交和关闭
 */
public class UserYijianfankuiActivity extends Activity {

	private TextView titleView;
	private ImageButton backButton;
	EditText feedbackInfoEdit;// 意见内容
	EditText mobileEdit;// 联系方式
	private Button submitButton;
	private Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_yijianfankui);

		titleView = (TextView) findViewById(R.id.title_nei);
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		feedbackInfoEdit = (EditText) findViewById(R.id.et_feedback_info);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		submitButton = (Button) findViewById(R.id.btn_submit);
		closeButton = (Button) findViewById(R.id.btn_close);

		titleView.setText("意见反馈");
		submitButton.setOnClickListener(new FeedbackSubmitListener(this));
		closeButton.setOnClickListener(new FeedbackCloseListener(this));
		backButton.setOnClickListener(new FeedbackCloseListener(this));
	}
}
