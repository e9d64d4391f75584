/*
 * Last screen of card opening: shows the card number, balance, points and bound phone sent by
 * UserOpenCardNextActivity. The title-bar back button is hidden and the hardware back key is
 * consumed, so the user leaves only through the login button.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class UserOpenCardOkActivity extends Activity {
	String cardNumber = "";  	
	private String balance = "";  	
	private String points = ""; 
	private String phone = ""; 

	private ImageButton backButton;
	private Button loginButton;
	private TextView cardNumberView; 
	private TextView balanceView; 
	private TextView pointsView;  
	private TextView phoneView;  
	private TextView titleView;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState){  
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE); // no title bar
		setContentView(R.layout.activity_user_opencardok); 
		
		titleView = (TextView) findViewById(R.id.title_nei);
		cardNumberView = (TextView) findViewById(R.id.tv_usercard);
		balanceView = (TextView) findViewById(R.id.tv_userjine);   
		pointsView = (TextView) findViewById(R.id.tv_userjifen);   
		phoneView = (TextView) findViewById(R.id.tv_userphone);   
		loginButton = (Button) findViewById(R.id.btn_login);     
		backButton = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		backButton.setVisibility(View.INVISIBLE);
		
		
		titleView.setText("开卡成功");
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the four labels keep their layout text; a missing key gives null, which
		// appears as "null" after the label prefix.
		if(bundle != null){
			cardNumber = bundle.getString("str_usercard");
			balance = bundle.getString("str_userjine");
			points = bundle.getString("str_userjifen");
			phone = bundle.getString("str_userphone");
			
			cardNumberView.setText("会员卡卡号："+cardNumber);
			balanceView.setText("会员卡余额："+balance);
			pointsView.setText("会员卡积分："+points);
			phoneView.setText("绑定手机号："+phone); 
		} 
		
		
		loginButton.setOnClickListener(new LoginClickListener(this));
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the user cannot return to the registration
		// form.
		if (keyCode ==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {// intercept the back click on your phone
			return true;  
		}   
		return super.onKeyDown(keyCode, event);  
	} 
	
}
