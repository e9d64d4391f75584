/*
 * Feedback form screen: onCreate binds the title, two text fields and three buttons, gives the
 * submit button a FeedbackSubmitListener and both the close and back buttons a
 * FeedbackCloseListener, each built with this activity. FeedbackTask posts a request off the main
 * thread and, back on it, turns the JSON reply into a toast and, on success, closes the screen.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：意见内容和联系方式，提交和关闭
 */
public class UserYijianfankuiActivity extends Activity {

	private TextView titleView;
	private ImageButton backButton;
	/**
	 * The two input fields are package-visible rather than private, so other classes in
	 * com.raldelio.activity can read them.
	 */
	EditText feedbackInfoEdit;// 意见内容
	EditText mobileEdit;// 联系方式
	private Button submitButton;
	private Button closeButton;

	/**
	 * params[0] is the request; the reply's error_code "10000" thanks and closes the form, any
	 * other code shows the server's "error" text, and an empty reply the network toast.
	 */
	class FeedbackTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			// The reply body is decoded as UTF-8; onPostExecute treats an empty string as no
			// network.
			return new NetworkUtils().postRequest(params[0], "utf-8");
		}

		@Override
		protected void onPostExecute(String result) {
			// The empty check has to come before parsing, because "" is not valid JSON and would
			// otherwise only reach the catch with no toast.
			if (result.equals("")) {
				Toast.makeText(getApplicationContext(), "提示：不能访问，请检查网络是否可用.", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("error_code").equals("10000")) {
					Toast.makeText(getApplicationContext(), "提示：感谢您的反馈.", Toast.LENGTH_LONG).show();
					// The screen is closed only on success, so after an error the typed text stays
					// in the form and can be sent again.
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "提示：" + json.getString("error"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A reply that is not JSON, or that lacks error_code (or error on the failure
				// path), is only logged and the user sees nothing.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why it comes first here.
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
