/*
 * Validates the feedback form on click. When both fields pass, it starts FeedbackTask with the
 * built request URL and an empty second argument.
 */
package com.raldelio.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks the feedback fields: content needs at least 3 characters and contact at least 2; then
 * sends content, contact and the time, URL-encoded, to the userfeedback endpoint.
 */
class FeedbackSubmitListener implements View.OnClickListener {

	final UserYijianfankuiActivity activity;

	FeedbackSubmitListener(UserYijianfankuiActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View view) {
		// The checks run in order and stop at the first failure, showing one long toast; length
		// counts characters, so three spaces pass.
		if (activity.feedbackInfoEdit.getText().length() < 3) {
			Toast.makeText(activity.getApplicationContext(), "提示：请输入意见内容！", Toast.LENGTH_LONG).show();
		} else if (activity.mobileEdit.getText().length() < 2) {
			Toast.makeText(activity.getApplicationContext(), "提示：请输入任意一个联系方式！", Toast.LENGTH_LONG).show();
		} else {
			// 简单构造个字符串形式
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Uses the device's default time zone, formatted as year-month-day hour:minute:second.
			String time = df.format(new Date(System.currentTimeMillis()));
			// Each value is URL-encoded before MessageFormat inserts it, so input containing & or
			// = stays inside its own parameter.
			String url = activity.getString(R.string.userfeedback) + MessageFormat.format("&content={0}&contact={1}&time={2}",
					UserPayActivity.encodeParam(activity.feedbackInfoEdit.getText().toString()),
					UserPayActivity.encodeParam(activity.mobileEdit.getText().toString()), UserPayActivity.encodeParam(time));
			activity.new FeedbackTask().execute(url, "");
		}
	}
}
