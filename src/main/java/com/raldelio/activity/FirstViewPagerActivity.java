package com.raldelio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class FirstViewPagerActivity extends FragmentActivity{
	
	private ViewPager viewPager;
	private List<android.support.v4.app.Fragment> pages;
	private FirstTabFragment firstPage;
	private SecondTabFragment secondPage;
	private ThirdTabFragment thirdPage;
	private android.support.v4.view.PagerAdapter pagerAdapter;
	
	private boolean isFirstIn = false;//是否第一次启动
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pages = new ArrayList<android.support.v4.app.Fragment>();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The flag defaults to true, so a fresh install shows the guide. initGuide stores false,
		// so every later launch goes straight to MainActivity.
		isFirstIn = getSharedPreferences("first_pref",MODE_PRIVATE).getBoolean("isFirstIn",true);
		if(isFirstIn){
			setContentView(R.layout.activity_viewpager);
			initGuide();
		}else{
			//启动MainActivity
			startActivity(new Intent(FirstViewPagerActivity.this,MainActivity.class));
			finish();
		}
	}


	
	//第一次启动初始化引导界面
	private void initGuide() {
		//改变打开应用时设置
		SharedPreferences.Editor editor = getSharedPreferences("first_pref",MODE_PRIVATE).edit();
		// Stored before the guide is built, so leaving the guide early still counts as seen.
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		//初始化引导界面
		viewPager = (ViewPager)findViewById(R.id.vp_activity);
		firstPage = new FirstTabFragment();
		secondPage = new SecondTabFragment();
		thirdPage = new ThirdTabFragment();
		
		// Pages show in the order added: first, second, third.
		pages.add(firstPage);
		pages.add(secondPage);
		pages.add(thirdPage);
		
		pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(), pages);
		
		viewPager.setAdapter(pagerAdapter);
	}
}
