package com.raldelio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldelio.data.CartDao;
import com.raldelio.data.ServiceDao;
import com.raldelio.model.GoodsItem;
import com.raldelio.utility.CartNumberStore;
import com.raldelio.utility.HouseholdListHolder;
import com.raldelio.utility.LuggageListHolder;
import com.raldelio.utility.MyApplicationOrder;
import com.raldelio.utility.ClothingListHolder;
import com.raldelio.utility.AccessoryListHolder;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 订单处理完成页面
 * 
 */
public class MainOverActivity extends Activity {
	private TextView title_top;
	private ImageButton btn_header_back;
	private Button btn_close_button;
	private TextView tv_infos;
	private ServiceDao goodsDao = null;
	private CartDao cartDao = null;
	private CartNumberStore sessionManager = null;
	private String payType="0";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		MyApplicationOrder.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_over);
		//第一次传过来要显示的数据
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
		 // Extras that exist must include payType, or trim() throws; MainOrderActivity puts it.
		 // Without extras payType stays "0".
		 payType = bundle.getString("payType").trim();
		}
		
		goodsDao = new ServiceDao(MainOverActivity.this);
		cartDao = new CartDao(MainOverActivity.this);
		sessionManager = new CartNumberStore(MainOverActivity.this);

		title_top = (TextView) findViewById(R.id.title_nei);
		btn_header_back = (ImageButton) findViewById(R.id.page_title_left_img_btn);
		btn_close_button = (Button) findViewById(R.id.btn_errorclose);
		tv_infos = (TextView) findViewById(R.id.tv_infos);		
	
		title_top.setText(R.string.cartovertitle);
		// INVISIBLE rather than GONE hides the back button but keeps its space in the header.
		btn_header_back.setVisibility(View.INVISIBLE);
		

		
		tv_infos.setText("订单处理完成");
		
		//关闭页面处理
		btn_close_button.setOnClickListener(new OverClearCartListener(this));
	
	}

	/**
	 * BACK键清空本地数据并退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// 在KeyEvent.Action_DOWN中响应
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning true consumes the key, so the default Back handling never runs and
			// clearCart does the closing.
			clearCart();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	
	/**
	 * Clears the cart and its count but keeps the goods table and re-reads it, so the cached
	 * category lists stay filled after an order. The holders are refreshed before finishAll runs.
	 */
	final void clearCart() {
	  	cartDao.clear(); 
			sessionManager.reset();
			//重置首页数据
			List<GoodsItem> clothingList = null;
			List<GoodsItem> luggageList = null;
			List<GoodsItem> householdList = null;
			List<GoodsItem> accessoryList = null;

			try {
				clothingList = goodsDao.findByCategory("服装");
				luggageList = goodsDao.findByCategory("箱包");
				householdList = goodsDao.findByCategory("生活用品");
				accessoryList = goodsDao.findByCategory("服饰");
			} catch (UnsupportedEncodingException e) {
			}

			ClothingListHolder.getInstance().setItems(clothingList); // Cache
			LuggageListHolder.getInstance().setItems(luggageList);
			HouseholdListHolder.getInstance().setItems(householdList);
			AccessoryListHolder.getInstance().setItems(accessoryList);
			//退出所有
			MyApplicationOrder.getInstance().finishAll();

	  }

}
