/*
 * Shows a four-tab ViewPager of goods lists with a sliding cursor under the tab titles and a
 * bottom menu. onCreate must call initCursor before initPager, because PageChangeListener copies
 * cursorOffset and cursorWidth into its offsets when it is built. The selected page comes from the
 * index extra in onCreate or onNewIntent; it is set on the pager and also posted by a short-lived
 * thread to pageHandler. Per-page lists are filled by loadOrderList, and submitOrder turns the
 * cart held by CartDao into XML, stores it and moves on to login or to time and address selection.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.adapter.OrderAdapter;
import com.raldelio.data.CartDao;
import com.raldelio.model.CartItem;
import com.raldelio.model.GoodsItem;
import com.raldelio.utility.BaojiaCache;
import com.raldelio.utility.ClothesCartStore;
import com.raldelio.utility.HouseholdListHolder;
import com.raldelio.utility.LuggageListHolder;
import com.raldelio.utility.LogUtil;
import com.raldelio.utility.MyApplication;
import com.raldelio.utility.MyApplicationOrder;
import com.raldelio.utility.ClothingListHolder;
import com.raldelio.utility.AccessoryListHolder;
import com.raldelio.utility.UserStatusStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends Activity {
	private ViewPager pager;// 页卡对象
	private List<View> pageViews;// 页卡视图集合
	private ImageView cursorImage;// 动画图片
	/**
	 * Left margin that centres the cursor image within the first quarter of the screen width; set
	 * by initCursor.
	 */
	private int cursorOffset = 0;// 动画图片偏移量
	/**
	 * Page the cursor currently rests on; onPageSelected animates from this slot and then updates
	 * it.
	 */
	private int currentPage = 0;// 当前页卡编号
	private int cursorWidth = 0;// 动画图片宽度

	private TextView tabText1, tabText2, tabText3, tabText4;
	private ImageButton  menuButton1, menuButton2, menuButton3, menuButton4,
			menuButton5,titleLeftButton;
	private OrderAdapter itemAdapter;
	private List<GoodsItem> itemList;

	UserStatusStore userManager = null; // 用户登陆管理类
	private ClothesCartStore orderStorage = null;
	private TextView titleText;
	private View.OnClickListener menuClickListener;
	
	private BaojiaCache cartStore = null;

	boolean clothesLoaded , bagsLoaded ,
			dailyGoodsLoaded, accessoriesLoaded;
	private CartDao orderRepository = null;

	/**
	 * Receives what 0 with the page index as an Integer from PageIndexRunnable.
	 */
	Handler pageHandler = new ViewPagerHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, as the framework requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		MyApplicationOrder.getInstance().addActivity(this);

		setContentView(R.layout.viewpager);
		// initCursor must precede initPager, since PageChangeListener reads cursorOffset and
		// cursorWidth when initPager builds it; a later call would leave its offsets based on
		// zero.
		initCursor();// 初始化动画
		bindTabs();// 绑定选项卡
		initPager();// 初始化页卡
		int page=0;
		
		//根据传入值判断选中项
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			// getInt returns 0 when index is absent, so a missing extra selects the first tab.
			page=bundle.getInt("index");
		}
		// Colours are set here as well because setCurrentItem(0) on a pager already at 0 does not
		// call onPageSelected.
		switch (page) {
		case 1:
			tabText2.setTextColor(Color.rgb(52, 157, 208));
			tabText1.setTextColor(Color.rgb(51, 52, 52));
			tabText3.setTextColor(Color.rgb(51, 52, 52));
			tabText4.setTextColor(Color.rgb(51, 52, 52));
			break;
		case 2:
			tabText3.setTextColor(Color.rgb(52, 157, 208));
			tabText2.setTextColor(Color.rgb(51, 52, 52));
			tabText1.setTextColor(Color.rgb(51, 52, 52));
			tabText4.setTextColor(Color.rgb(51, 52, 52));
			break;
		case 3:
			tabText4.setTextColor(Color.rgb(52, 157, 208));
			tabText2.setTextColor(Color.rgb(51, 52, 52));
			tabText3.setTextColor(Color.rgb(51, 52, 52));
			tabText1.setTextColor(Color.rgb(51, 52, 52));
			break;

		default:
			tabText1.setTextColor(Color.rgb(52, 157, 208));
			tabText2.setTextColor(Color.rgb(51, 52, 52));
			tabText3.setTextColor(Color.rgb(51, 52, 52));
			tabText4.setTextColor(Color.rgb(51, 52, 52));
			break;
		}
		// For a page other than 0 this fires onPageSelected, which slides the cursor from slot 0
		// to the chosen slot.
		pager.setCurrentItem(page);
		
		// 用户登陆管理类
		userManager = new UserStatusStore(this);

		// 洗衣订单本地存储类
		orderStorage = new ClothesCartStore(this);

		// 缓存类，用来存储返回的所有报价数据。
		cartStore = new BaojiaCache(this);
		
		//购物车业务处理对象
		orderRepository = new CartDao(this);

		titleText=(TextView)findViewById(R.id.title_nei);
		titleLeftButton=(ImageButton)findViewById(R.id.page_title_left_img_btn);

		//标题文本
		titleText.setText(R.string.menu01name);

		//首页按钮事件
		titleLeftButton.setOnClickListener(new ViewPagerCloseListener(this));
		
		// The page index reaches pageHandler as a message sent from a separate thread rather than
		// by a direct call.
		postPageIndex(page);

		menuButton1 = (ImageButton) findViewById(R.id.menu011);
		menuButton2 = (ImageButton) findViewById(R.id.menu022);
		menuButton3 = (ImageButton) findViewById(R.id.menu033);
		menuButton4 = (ImageButton) findViewById(R.id.menu044);
		menuButton5 = (ImageButton) findViewById(R.id.menu055);

		menuButton2.setImageResource(R.drawable.index_foot_2_2);
		
		// One ViewPagerMenuListener instance serves all five bottom buttons.
		menuClickListener = new ViewPagerMenuListener(this);
		menuButton1.setOnClickListener(menuClickListener);
		menuButton2.setOnClickListener(menuClickListener);
		menuButton3.setOnClickListener(menuClickListener);
		menuButton4.setOnClickListener(menuClickListener);
		menuButton5.setOnClickListener(menuClickListener);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		int page=0;
		//根据传入值判断选中项
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			page=bundle.getInt("index");
		}
		switch (page) {
		case 1:
			tabText2.setTextColor(Color.rgb(52, 157, 208));
			tabText1.setTextColor(Color.rgb(51, 52, 52));
			tabText3.setTextColor(Color.rgb(51, 52, 52));
			tabText4.setTextColor(Color.rgb(51, 52, 52));
			break;
		case 2:
			tabText3.setTextColor(Color.rgb(52, 157, 208));
			tabText2.setTextColor(Color.rgb(51, 52, 52));
			tabText1.setTextColor(Color.rgb(51, 52, 52));
			tabText4.setTextColor(Color.rgb(51, 52, 52));
			break;
		case 3:
			tabText4.setTextColor(Color.rgb(52, 157, 208));
			tabText2.setTextColor(Color.rgb(51, 52, 52));
			tabText3.setTextColor(Color.rgb(51, 52, 52));
			tabText1.setTextColor(Color.rgb(51, 52, 52));
			break;

		default:
			tabText1.setTextColor(Color.rgb(52, 157, 208));
			tabText2.setTextColor(Color.rgb(51, 52, 52));
			tabText3.setTextColor(Color.rgb(51, 52, 52));
			tabText4.setTextColor(Color.rgb(51, 52, 52));
			break;
		}
		pager.setCurrentItem(page);
		postPageIndex(page);
		
		super.onNewIntent(intent);
	}
	
	/**
	 * Proceeds only when count() is above 0. The cart is serialised to XML and stored before
	 * navigating: not logged in goes to UserActivity with pageid 1, logged in goes to
	 * MainSelectTimeAddressActivity.
	 */
	final void submitOrder() {

		// 先判断购物车里有没有东西，用orderDao去判断
		int recordCount = orderRepository.count();
		// An empty cart only shows a toast and stays on this screen.
		if (recordCount > 0) {
			// 读取衣服数据。
			orderStorage.saveClothes(buildOrderXml());
			// Logs a second XML string, which re-reads every cart row through findAll.
			LogUtil.error("衣服ID和件数", buildOrderXml());
			cartStore.save("", 0);

			Intent intent = new Intent();
			// 如果没有登录，跳转到登陆页面
			if (!userManager.isLoggedIn()) {
				Bundle bundle = new Bundle();
				// pageid 1 is the value UserActivity receives on this path; MoreNavClickListener
				// sends 2 from its order-query button.
				bundle.putInt("pageid", 1);
				intent.putExtras(bundle);
				intent.setClass(ViewPagerActivity.this, UserActivity.class);
			} else {
				intent.setClass(ViewPagerActivity.this,
						MainSelectTimeAddressActivity.class);

			}
			startActivity(intent);
		} else {
			Toast.makeText(ViewPagerActivity.this, "您还没有添加任何洗护服务.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化标题
	 */
	private void bindTabs() {
		tabText1 = (TextView) findViewById(R.id.text1);
		tabText2 = (TextView) findViewById(R.id.text2);
		tabText3 = (TextView) findViewById(R.id.text3);
		tabText4 = (TextView) findViewById(R.id.text4);
		// 绑定了监听器的Tab项
		tabText1.setOnClickListener(new TabClickListener(0));
		tabText2.setOnClickListener(new TabClickListener(1));
		tabText3.setOnClickListener(new TabClickListener(2));
		tabText4.setOnClickListener(new TabClickListener(3));
	}

	/**
	 * 初始化页卡内容区
	 */
	private void initPager() {
		pager = (ViewPager) findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// All four pages share one layout; loadOrderList later gives each page's list its own
		// adapter.
		pageViews.add(inflater.inflate(R.layout.sub, null));
		pageViews.add(inflater.inflate(R.layout.sub, null));
		pageViews.add(inflater.inflate(R.layout.sub, null));
		pageViews.add(inflater.inflate(R.layout.sub, null));
		pager.setAdapter(new PageAdapter(pageViews));// 设置适配器，管理从父类继承的view为整个pager
		pager.setCurrentItem(0);
		// Built after initCursor has run, so its offsets use the real cursor sizes.
		pager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * ViewPager适配器
	 */
	public class PageAdapter extends PagerAdapter {
		/**
		 * Position in this list is the page index used by instantiateItem and destroyItem.
		 */
		public List<View> pages;

		public PageAdapter(List<View> pags) {
			pages = pags;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * Removes the exact view stored for that position; the pages stay in the list, so
		 * instantiateItem can add the same view again.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pages.get(arg1));

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pages.size();// 返回页卡的数量
		}

		/**
		 * Inserts the stored view at child index 0 and returns the view itself, which is why
		 * isViewFromObject can compare by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pages.get(arg1), 0);
			return pages.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No state is saved, so restoreState has nothing to read back.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * One slot width: a screen 480 wide and a cursor 60 wide give cursorOffset (120 - 60) / 2
		 * = 30 and offset1 = 30 * 2 + 60 = 120, a quarter of the screen; offset2 is then 240 and
		 * offset3 is 360.
		 */
		int offset1 = cursorOffset * 2 + cursorWidth;
		int offset2 = offset1 * 2;
		int offset3 = offset2 + offset1;

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Each case builds a horizontal TranslateAnimation from the old slot's x to the new
			// slot's x, with slot 0 at 0, both measured from where the matrix already placed the
			// cursor.
			switch (arg0) {
			case 0:
				if (currentPage == 1) {
					animation = new TranslateAnimation(offset1, 0, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(offset2, 0, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(offset3, 0, 0, 0);
				}
				tabText1.setTextColor(Color.rgb(52, 157, 208));
				tabText2.setTextColor(Color.rgb(51, 52, 52));
				tabText3.setTextColor(Color.rgb(51, 52, 52));
				tabText4.setTextColor(Color.rgb(51, 52, 52));
				break;
			case 1:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, offset1, 0,
							0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(offset2, offset1, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(offset3, offset1, 0, 0);
				}
				tabText2.setTextColor(Color.rgb(52, 157, 208));
				tabText1.setTextColor(Color.rgb(51, 52, 52));
				tabText3.setTextColor(Color.rgb(51, 52, 52));
				tabText4.setTextColor(Color.rgb(51, 52, 52));
				break;
			case 2:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, offset2, 0,
							0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(offset1, offset2, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(offset3, offset2, 0, 0);
				}
				tabText3.setTextColor(Color.rgb(52, 157, 208));
				tabText2.setTextColor(Color.rgb(51, 52, 52));
				tabText1.setTextColor(Color.rgb(51, 52, 52));
				tabText4.setTextColor(Color.rgb(51, 52, 52));
				break;
			case 3:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, offset3, 0,
							0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(offset1, offset3, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(offset2, offset3, 0, 0);
				}
				tabText4.setTextColor(Color.rgb(52, 157, 208));
				tabText2.setTextColor(Color.rgb(51, 52, 52));
				tabText3.setTextColor(Color.rgb(51, 52, 52));
				tabText1.setTextColor(Color.rgb(51, 52, 52));
				break;
			}
			// Recorded before the animation starts so the next selection slides from this slot.
			currentPage = arg0;
			// The animation does not move the view itself; fill-after holds the drawn cursor at
			// its end until the next animation, which starts from absolute slot offsets.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			cursorImage.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	/**
	 * 页卡标题点击监听
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * 初始化动画，用来使得动画图片滚动和图片跟随移动
	 */
	private void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.cursor);
		// Width of the cursor bitmap; the offsets in PageChangeListener depend on it.
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.tingshu_a).getWidth();// 获取图片宽度，bitmap是将一些图片产生的二进制转化过来的bitmap实际上就是图片。
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 返回系统属性
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within one quarter: a 480-pixel screen and a 60-pixel cursor leave
		// (120 - 60) / 2 = 30 on each side; a cursor wider than a quarter makes this negative.
		cursorOffset = (screenW / 4 - cursorWidth) / 2;// 计算图片偏移量

		Matrix matrix = new Matrix();
		float dx = cursorOffset;
		float dy = 0;
		// Shifts the drawn image right by cursorOffset so it starts centred under the first tab.
		matrix.postTranslate(dx, dy);
		cursorImage.setImageMatrix(matrix);

	}

	/**
	 * Each call starts a new thread that only sends one message.
	 */
	private void postPageIndex(int page) {
		// 创建子线程
		new Thread(new PageIndexRunnable(page)).start();
	}

	class PageIndexRunnable implements Runnable {
		private int pageIndex;

		public PageIndexRunnable(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void run() {

			// what is 0 and obj carries the page index as an Integer.
			Message message = pageHandler.obtainMessage(0,
					Integer.valueOf(pageIndex));
			pageHandler.sendMessage(message);

		}
	}

	/**
	 * sellerTxt picks both the list holder and sellerId. Text matching none of the three names
	 * maps to 3 and AccessoryListHolder; a null sellerTxt throws NullPointerException.
	 */
	final void loadOrderList(int pageIndex, String sellerTxt) {

		// sellerId follows the list chosen, 0 clothing, 1 luggage, 2 household and 3 accessory,
		// and both go to OrderAdapter.
		int sellerId = 0;
		if (sellerTxt.equals("服装")) {
			sellerId = 0;
			itemList = ClothingListHolder.getInstance().getItems();
		} else if (sellerTxt.equals("箱包")) {
			sellerId = 1;
			itemList = LuggageListHolder.getInstance().getItems();
		} else if (sellerTxt.equals("生活用品")) {
			sellerId = 2;
			itemList = HouseholdListHolder.getInstance().getItems();
		} else {
			sellerId = 3;
			itemList = AccessoryListHolder.getInstance().getItems();
		}
		// pageIndex must be 0 to 3, the size of pageViews, or get throws
		// IndexOutOfBoundsException.
		View view = pageViews.get(pageIndex);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundResource(R.drawable.list_center_selector);
		// A new adapter replaces any earlier one on this list, and itemList is replaced with the
		// holder's list.
		itemAdapter = new OrderAdapter(listView.getContext(), itemList,
				R.layout.item_order, this, sellerId, listView, orderRepository);
		listView.setAdapter(itemAdapter);
	}

	/**
	 * Builds one list element per cart row, in findAll order, with a fixed orderid, the serviceId
	 * and the two parts of getNumberAndMoney.
	 */
	private String buildOrderXml() {
		List<CartItem> all = null;
		try {
			all = orderRepository.findAll();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String returnString = "";

		// An empty cart still yields the XML declaration and an empty lists element.
		returnString = returnString + "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		returnString = returnString + "<lists>\n";

		for (int i = 0; i < all.size(); i++) {
			String serviceId = all.get(i).getServiceId();// 服务id
			// 如果不是0-0
			if (!all.get(i).getNumberAndMoney().trim().equals("0-0")) {
				// Reached only when the trimmed value is not "0-0"; "3-45" splits into number 3
				// and money 45.
				String[] split = all.get(i).getNumberAndMoney().trim().split("-");
				// 节点
				String selStr = "\t<list>\n";

				selStr += "\t\t<orderid>999999999</orderid>\n";

				selStr = selStr + "\t\t<serviceid>" + serviceId
						+ "</serviceid>\n";
				selStr = selStr + "\t\t<number>" + split[0] + "</number>\n";
				selStr = selStr + "\t\t<money>" + split[1] + "</money>\n";
				selStr += "\t</list>\n";
				returnString += selStr;
			}
		}
		returnString += "</lists>\n";

		return returnString;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断按键是否为back键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back opens MainViewActivity instead of closing this screen, and returning true
			// consumes the key.
			Intent intent = new Intent();
			intent.setClass(ViewPagerActivity.this, MainViewActivity.class);
			startActivity(intent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
