/*
 * Login screen that opens the screen chosen by the caller after the server accepts the
 * credentials. onCreate copies the str_card_number extra into the username box and maps the pageid
 * extra to a target activity, then attaches listeners to the back, login and two text controls.
 * When run, LoginTask posts the given URL on a background thread behind a progress dialog. On
 * error_code "10000" it passes the returned data and the typed password to session.saveUser,
 * starts the target and finishes this screen; other replies show a message.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.raldelio.utility.NetworkUtils;
import com.raldelio.utility.UserStatusStore;

/**
 * 用户登录类
 */
public class UserActivity extends Activity {
    private TextView titleView;
    private ImageButton backButton;
    private Button loginButton;

    EditText usernameInput;
    EditText passwordInput;

    private TextView forgotPasswordView;
    private TextView registerView;
    private ProgressDialog progressDialog;
    private NetworkUtils httpUtil = null;
    /**
     * Created only so its class can be read for the Intent after a successful login; this instance
     * itself is never started.
     */
    private Activity targetActivity = null;
    private UserStatusStore session = null;
    /**
     * Copied into the username box; stays empty when the intent carries no extras.
     */
    private String cardNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user);
        httpUtil = new NetworkUtils();
        session = new UserStatusStore(this);

        titleView = (TextView) findViewById(R.id.title_nei);
        backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgotPasswordView = (TextView) findViewById(R.id.tv_getpassword);
        registerView = (TextView) findViewById(R.id.tv_reg);

        titleView.setText(R.string.menu03login);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // getString gives null when the key is absent, so the box may be set from null.
            cardNumber = bundle.getString("str_card_number");
            // getInt returns 0 for a missing key, so without pageid the default branch picks
            // UserMainActivity; 1 and 2 pick the other two screens.
            int activityId = bundle.getInt("pageid");

            switch (activityId) {
	            case 1:
	                targetActivity = new MainSelectTimeAddressActivity();break;
	            case 2:
	                targetActivity = new OrdermangerActivity();break;
	            default:
	                targetActivity = new UserMainActivity();break;
            }
        } else {
            targetActivity = new UserMainActivity();
        }
        usernameInput.setText(cardNumber);

        forgotPasswordView.setOnClickListener(new UserFindPasswordListener(this));

        registerView.setOnClickListener(new UserOpenCardListener(this));

        backButton.setOnClickListener(new UserBackListener(this));

        loginButton.setOnClickListener(new UserLoginListener(this));
    }

    /**
     * 用户登录
     */
    class LoginTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... strings) {
            return login(strings);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(UserActivity.this);
            progressDialog.setMessage("正在登录，请稍后…");
            progressDialog.show();
            super.onPreExecute();
        }

        protected Object login(String... params) {
            // The response replaces the placeholder second argument and is returned for
            // onPostExecute.
            params[1] = httpUtil.postRequest(params[0], "UTF-8");
            return params[1] != "" ? params[1] : "";
        }

        @Override
        protected void onPostExecute(Object o) {
            // Dismissed first, so the dialog closes whatever the reply.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            String result = (String)o;
            JSONObject jsonObject;

            if (result != "") {
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error_code").equals("10000")) {
                        // The password is read from the box when the reply arrives, so any edit
                        // made during the request is what gets saved with the data string.
                        session.saveUser(jsonObject.getString("data"),passwordInput.getText().toString());

                        Intent intent = new Intent();
                        // Only the target's class is used; the framework creates a fresh instance
                        // of that activity.
                        intent.setClass(UserActivity.this,targetActivity.getClass());
                        startActivity(intent);

                        // Finishing removes the login screen from the back stack, so Back from the
                        // target does not return here.
                        UserActivity.this.finish();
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


	/*
	* 处理手机后退键
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the down action of the back key finishes; other keys go to default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//按下手机上的后退按钮事件
	        this.finish(); //结束当前activity
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
