/*
 * Builds the More screen: a table of menu rows generated from menuItems, a bottom bar whose four
 * other tabs share one MoreNavClickListener, and a cart badge drawn in onCreate and again on each
 * onNewIntent. Each row gets its own MoreItemClickListener holding the row text, and only the last
 * row shows the version label. submitOrder reads the cart rows from CartDao, stores them as order
 * XML through ClothesCartStore, writes BaojiaCache, and routes to time and address selection or to
 * login depending on UserStatusStore.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.data.CartDao;
import com.raldelio.model.CartItem;
import com.raldelio.utility.BaojiaCache;
import com.raldelio.utility.CartNumberStore;
import com.raldelio.utility.ClothesCartStore;
import com.raldelio.utility.MyApplication;
import com.raldelio.utility.UserStatusStore;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.ab;
import com.umeng.socialize.weixin.share.CircleShareContent;
import com.umeng.socialize.weixin.share.WeiXinShareMedia;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 更多：分享、资讯页面、意见反馈、检查更新，底部菜单和购物车角标
 */
public class MoreActivity extends Activity {

	/** 分享出去的页面 */
	private static final String SHARE_URL = "http://api.laundry.example/";

	/**
	 * MoreItemClickListener dispatches on these texts: [0] share, [1]-[4] the information pages
	 * (cid 14, 13, 15, 17), [5] feedback; any other row (the last) checks for an update.
	 */
	static String[] menuItems = { "分享给好友", // 0
			"关于我们", // 1
			"服务介绍", // 2
			"常见问题", // 3
			"联系我们", // 4
			"意见反馈", // 5
			"检查更新" }; // 6

	/**
	 * Configured in onCreate with WeChat friend and Moments content, both built from SHARE_URL
	 * with the app name as title.
	 */
	UMSocialService socialService = null;// 分享
	/**
	 * Decides in submitOrder whether checkout goes to time selection or to login.
	 */
	UserStatusStore sessionHelper = null;// 登录状态

	private ClothesCartStore clothesStore = null;// 保存订单
	private BaojiaCache baojiaCache = null;// 保存结算参数
	private CartDao cartDao = null;// 购物车
	/**
	 * Source of the badge number; getTotal is read afresh on every showBadge call.
	 */
	private CartNumberStore badgeCounter = null;// 购物车数量

	private TextView titleView;
	private LinearLayout menuLayout, badgeLayout;
	private TextView badgeText;
	private ImageButton firstMenuButton, secondMenuButton, thirdMenuButton,
			fourthMenuButton;
	private View.OnClickListener menuClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_more);

		sessionHelper = new UserStatusStore(this);
		clothesStore = new ClothesCartStore(this);
		baojiaCache = new BaojiaCache(this);
		cartDao = new CartDao(this);
		badgeCounter = new CartNumberStore(this);

		// 分享内容：微信好友和朋友圈
		String shareTitle = getString(R.string.app_name);
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		socialService.setShareMedia(new WeiXinShareMedia(new ab(SHARE_URL, shareTitle)));
		socialService.setShareMedia(new CircleShareContent(new ab(SHARE_URL, shareTitle)));

		titleView = (TextView) findViewById(R.id.title_nei);
		titleView.setText("更多");

		menuLayout = (LinearLayout) findViewById(R.id.ll_main);
		// The generated table is appended to ll_main after whatever the layout already holds
		// there.
		menuLayout.addView(buildMenu(menuItems));

		firstMenuButton = (ImageButton) findViewById(R.id.menu011);
		secondMenuButton = (ImageButton) findViewById(R.id.menu022);
		thirdMenuButton = (ImageButton) findViewById(R.id.menu033);
		fourthMenuButton = (ImageButton) findViewById(R.id.menu044);
		menuClickListener = new MoreNavClickListener(this);
		firstMenuButton.setOnClickListener(menuClickListener);
		secondMenuButton.setOnClickListener(menuClickListener);
		thirdMenuButton.setOnClickListener(menuClickListener);
		fourthMenuButton.setOnClickListener(menuClickListener);
		// menu055 is this page and gets no listener.

		badgeLayout = (LinearLayout) findViewById(R.id.tv_showNumber_00);
		badgeText = (TextView) findViewById(R.id.tv_number_00);
		// Drawn once here; onNewIntent redraws it whenever the screen is brought back with a new
		// intent.
		showBadge();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The badge is recomputed because the cart total may have changed while another screen was
		// in front.
		showBadge();
		super.onNewIntent(intent);
	}

	/**
	 * 购物车数量角标
	 */
	private void showBadge() {
		int n = badgeCounter.getTotal();
		// A total of 3 shows "3"; zero hides the badge, and INVISIBLE keeps its space so the bar
		// does not shift.
		if (n > 0) {
			badgeLayout.setVisibility(View.VISIBLE);
			badgeText.setText(n + "");
		} else {
			badgeLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * One table row per menu text, each an item_more row with a divider under it.
	 */
	private TableLayout buildMenu(String[] list) {
		TableLayout table = new TableLayout(this);
		table.setStretchAllColumns(true);
		for (int i = 0; i < list.length; i++) {
			TableRow tr = new TableRow(this);
			// The flag is true only for the last index, e.g. index 6 of the seven texts, which is
			// the update row.
			tr.addView(buildMenuItem(list[i], i == list.length - 1));
			table.addView(tr);
		}
		return table;
	}

	private View buildMenuItem(String txt, boolean versionRow) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A one-pixel-high, full-width view serves as the gray divider under each row.
		pms.height = 1;
		View split = new View(this);
		split.setLayoutParams(pms);
		split.setBackgroundColor(getResources().getColor(R.color.gray));

		View convertView = LayoutInflater.from(this).inflate(R.layout.item_more, null);
		convertView.setBackgroundDrawable(new BitmapDrawable());
		convertView.setFocusable(true);
		convertView.setClickable(true);
		TextView text = (TextView) convertView.findViewById(R.id.tv_list_item);
		text.setText(txt);
		text.setTextSize(18);
		// 版本号只在检查更新一行显示
		TextView version = (TextView) convertView.findViewById(R.id.tv_version);
		if (versionRow) {
			version.setText(getString(R.string.txt_version));
			version.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the version label's space, so every row lays out
			// the same way.
			version.setVisibility(View.INVISIBLE);
		}
		convertView.setOnClickListener(new MoreItemClickListener(this, txt));
		// This selector is the final background, replacing the drawable set just after inflation.
		convertView.setBackgroundResource(R.drawable.list_center_selector);
		ll.addView(convertView);
		ll.addView(split);
		return ll;
	}

	/**
	 * 结算：购物车为空时提示；否则保存订单XML，已登录去选择时间地址，未登录去登录（pageid 1）
	 */
	final void submitOrder() {
		// An empty cart only shows a toast; nothing is stored and no screen opens.
		if (cartDao.count() > 0) {
			// The XML is saved before navigating, whichever route is taken below.
			clothesStore.saveClothes(buildOrderXml());
			baojiaCache.save("", 0);
			Intent intent = new Intent();
			if (sessionHelper.isLoggedIn()) {
				intent.setClass(this, MainSelectTimeAddressActivity.class);
			} else {
				Bundle bundle = new Bundle();
				// UserActivity receives pageid 1 only on this path; the logged-in route sends no
				// extras.
				bundle.putInt("pageid", 1);
				intent.putExtras(bundle);
				intent.setClass(this, UserActivity.class);
			}
			startActivity(intent);
		} else {
			Toast.makeText(this, "您还没有添加任何洗护服务.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Cart rows as the order XML the order screens read; "0-0" rows are left out.
	 */
	private String buildOrderXml() {
		List<CartItem> list = null;
		try {
			list = cartDao.findAll();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		strXml += "<lists>\n";
		// Example: a row with numberMoney "2-30" and serviceId 5 yields serviceid 5, number 2 and
		// money 30.
		for (int i = 0; i < list.size(); i++) {
			String numberMoney = list.get(i).getNumberMoney().trim();
			if (!numberMoney.equals("0-0")) {
				// The text is trimmed first, and only the first two dash-separated parts are used.
				String[] values = numberMoney.split("-");
				strXml += "\t<list>\n";
				// Every entry gets the same fixed orderid value.
				strXml += "\t\t<orderid>999999999</orderid>\n";
				strXml += "\t\t<serviceid>" + list.get(i).getServiceId() + "</serviceid>\n";
				strXml += "\t\t<number>" + values[0] + "</number>\n";
				strXml += "\t\t<money>" + values[1] + "</money>\n";
				strXml += "\t</list>\n";
			}
		}
		strXml += "</lists>\n";
		return strXml;
	}
}
