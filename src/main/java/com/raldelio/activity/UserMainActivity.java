/*
 * Builds the logged-in user centre screen. onCreate sends a user without a session to UserActivity
 * and finishes. Otherwise it fills the profile labels from session fields, builds a table of menu
 * rows from menuTitles through buildMenu and buildMenuItem, wires the bottom tab buttons and shows
 * the cart badge. onNewIntent and onRestart re-read the labels from the same session, and
 * onNewIntent also re-reads the badge count. checkout turns the cart rows into an XML order
 * through buildOrderXml, stores it, and opens address selection or login. The back key and logout
 * each pass through a confirmation step rather than acting at once.
 */
package com.raldelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.io.UnsupportedEncodingException;
import java.util.List;

public class UserMainActivity extends Activity {
	UserStatusStore session = null;
	/**
	 * Loop counter for buildMenu, kept as a field; after buildMenu returns it equals the number of
	 * titles passed in.
	 */
	private int rowIndex = 0;

	private ClothesCartStore clothesStore = null;// 保存订单
	private BaojiaCache baojiaCache = null;// 保存结算参数
	private CartDao cartDao = null;// 购物车
	private CartNumberStore badgeCounter = null;

	// 以下的是用户中心 主页面控件声明
	private TableLayout tlmain;
	private TextView titleView, usernameView, balanceView, pointsView,
			phoneView;
	private Button logoutButton;
	private LinearLayout menuLayout, badgeLayout;
	private LinearLayout.LayoutParams menuParams;
	private ImageButton firstMenuButton, secondMenuButton, thirdMenuButton,
			fourthMenuButton, fifthMenuButton;
	private View.OnClickListener menuClickListener;
	private TextView badgeText;

	/**
	 * Menu labels in display order. buildMenuItem also compares each row's text against these
	 * entries to choose its icon, so editing a label here changes both the row text and which icon
	 * it gets.
	 */
	final static String[] menuTitles = { "订单查询", // 0
			"地址管理", // 1
			"修改登录密码", // 2
			"修改支付密码", // 3
			"忘记支付密码", // 4
			"充值中心" }; // 5

	/**
	 * Returns a vertical LinearLayout holding one inflated item_more row followed by a 1-pixel
	 * gray divider. The row's click listener is built with this activity and the label text, and
	 * the icon is chosen by matching txt against menuTitles; index and count do not affect the
	 * result.
	 */
	public View buildMenuItem(String txt, int index, int count) {
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A height of 1 pixel at full parent width turns this plain View into the divider line
		// under each row.
		pms.height = 1;
		// 设置分隔总线
		ll.setOrientation(LinearLayout.VERTICAL);
		View split = new View(this);
		split.setLayoutParams(pms);
		split.setBackgroundColor(getResources().getColor(R.color.gray));
		//
		LayoutInflater inflater = LayoutInflater.from(this);
		View convertView = inflater.inflate(R.layout.item_more, null);

		convertView.setBackgroundDrawable(new BitmapDrawable());
		convertView.setFocusable(true);
		convertView.setClickable(true);
		// 设置项目中的默认属性--
		TextView itemText = (TextView) convertView.findViewById(R.id.tv_list_item);
		itemText.setText(txt);
		itemText.setTextSize(18);
		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.iv_list_item_tubiao);
		TextView version = (TextView) convertView.findViewById(R.id.tv_version);
		// INVISIBLE rather than GONE keeps the version label's space in the row layout while
		// hiding its text.
		version.setVisibility(View.INVISIBLE);
		//
		Drawable dw = null;
		// Icon by label. For example "修改登录密码" (index 2) and "修改支付密码" (index 3) both get
		// user_info_6, and "充值中心" (index 5) shares user_info_8 with any text not found in
		// menuTitles.
		if (txt.equals(menuTitles[0])) {
			dw = getResources().getDrawable(R.drawable.user_info_4);
		} else if (txt.equals(menuTitles[1])) {
			dw = getResources().getDrawable(R.drawable.user_info_5);
		} else if (txt.equals(menuTitles[2])) {
			dw = getResources().getDrawable(R.drawable.user_info_6);
		} else if (txt.equals(menuTitles[3])) {
			dw = getResources().getDrawable(R.drawable.user_info_6);
		} else if (txt.equals(menuTitles[4])) {
			dw = getResources().getDrawable(R.drawable.user_info_7);
		} else if (txt.equals(menuTitles[5])) {
			dw = getResources().getDrawable(R.drawable.user_info_8);
		} else {
			dw = getResources().getDrawable(R.drawable.user_info_8);
		}
		iconView.setImageDrawable(dw);
		convertView.setOnClickListener(new UserMainEntryClickListener(this, txt));
		// This later call replaces the empty BitmapDrawable background set above, so the list
		// selector decides the row's look.
		convertView
				.setBackgroundResource(R.drawable.list_center_selector);
		ll.addView(convertView);
		ll.addView(split);
		return ll;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加退出程序的功能
		MyApplication.getInstance().addActivity(this);
		// 设备视图界面
		setContentView(R.layout.activity_user_main);
		// 获取配置信息，以判断来此是否已经登录
		session = new UserStatusStore(this);
		clothesStore = new ClothesCartStore(this);// 提交订单，保存参数
		baojiaCache = new BaojiaCache(this);
		cartDao = new CartDao(this);
		badgeCounter = new CartNumberStore(this);// 购物车
		//
		if (session.isLoggedIn() == false) {
			// 用户中心 User center
			Intent mIntent = new Intent();
			mIntent.setClass(this, UserActivity.class);
			startActivity(mIntent);
			finish();
		} else {
			titleView = (TextView) findViewById(R.id.title_nei);
			logoutButton = (Button) findViewById(R.id.btn_logout);
			usernameView = (TextView) findViewById(R.id.txt_username);
			balanceView = (TextView) findViewById(R.id.txt_userprice);
			pointsView = (TextView) findViewById(R.id.txt_jifen);
			phoneView = (TextView) findViewById(R.id.txt_phone);
			//
			titleView.setText(R.string.usermaintitle);
			// 导入已经登录的个人的信息，提供个人资料
			usernameView.setText("账户：" + session.getField("cardno"));
			balanceView.setText("余额：" + session.getField("money"));
			pointsView.setText("积分：" + session.getField("score"));
			phoneView.setText("手机：" + session.getField("phone"));
			// 对主菜单进行设置，呈现动态设置
			menuLayout = (LinearLayout) findViewById(R.id.ll_main);
			// menuParams must be set before buildMenu runs, because buildMenu applies it to the
			// new TableLayout and addView here uses it again.
			menuParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 打开对个人中心项的获取
			menuLayout.addView(buildMenu(menuTitles), menuParams);
			// 对下面进行处理
			firstMenuButton = (ImageButton) findViewById(R.id.menu011);
			secondMenuButton = (ImageButton) findViewById(R.id.menu022);
			thirdMenuButton = (ImageButton) findViewById(R.id.menu033);
			fourthMenuButton = (ImageButton) findViewById(R.id.menu044);
			fifthMenuButton = (ImageButton) findViewById(R.id.menu055);
			// 突出显示当前所在的页面
			fourthMenuButton.setImageResource(R.drawable.index_foot_4_2);
			menuClickListener = new UserMainMenuClickListener(this);
			//
			firstMenuButton.setOnClickListener(menuClickListener);
			secondMenuButton.setOnClickListener(menuClickListener);
			thirdMenuButton.setOnClickListener(menuClickListener);
			fifthMenuButton.setOnClickListener(menuClickListener);
			//
			// 对购物车的数量的显示
			badgeLayout = (LinearLayout) findViewById(R.id.tv_showNumber_00);
			badgeText = (TextView) findViewById(R.id.tv_number_00);
			// Badge logic: a total of 3 shows "3"; a total of 0 or less hides the layout with
			// INVISIBLE, which keeps its space in the bar.
			int n = badgeCounter.getTotal();
			if (n > 0) {
				badgeLayout.setVisibility(View.VISIBLE);
				badgeText.setText(n + "");
			} else {
				badgeLayout.setVisibility(View.INVISIBLE);
			}

			logoutButton.setOnClickListener(new UserMainLogoutListener(this));

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 导入已经登录的个人的信息，提供个人资料
		usernameView.setText("账户：" + session.getField("cardno"));
		balanceView.setText("余额：" + session.getField("money"));
		pointsView.setText("积分：" + session.getField("score"));
		phoneView.setText("手机：" + session.getField("phone"));

		// 重新设置购物车的数量
		int n = badgeCounter.getTotal();
		if (n > 0) {
			badgeLayout.setVisibility(View.VISIBLE);
			badgeText.setText(n + "");
		} else {
			badgeLayout.setVisibility(View.INVISIBLE);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() { // 在重新启动的时候被调用
		// 导入已经登录的个人的信息，提供个人资料
		balanceView.setText("余额：" + session.getField("money"));
		pointsView.setText("积分：" + session.getField("score"));
		super.onRestart();
	}

	/**
	 * Does nothing but show a toast while count is zero or less. Otherwise it saves the cart XML,
	 * resets the settlement values with ("", 0), then opens address selection if logged in, or the
	 * login screen with pageid 1.
	 */
	final void checkout() {// 对结算的处理
		// count() only decides whether there is anything to settle. The XML itself comes from
		// findAll() in buildOrderXml, which also skips rows whose value is "0-0".
		int n = cartDao.count();
		if (n > 0) {
			clothesStore.saveClothes(buildOrderXml());
			baojiaCache.save("", 0);
			Intent mIntent = new Intent();
			if (session.isLoggedIn() == true) {
				mIntent.setClass(this, MainSelectTimeAddressActivity.class);
			} else {
				// 保存返回码的数据
				Bundle mBundle = new Bundle();
				mBundle.putInt("pageid", 1);
				mIntent.putExtras(mBundle);
				//
				mIntent.setClass(this, UserActivity.class);
			}
			startActivity(mIntent);
		} else {
			Toast.makeText(this, "您还没有添加任何洗护服务.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Serializes the cart rows into a <lists> document with one <list> element per kept row. A row
	 * is skipped when its trimmed getNumberMoney() is "0-0". Each kept element carries the fixed
	 * orderid 999999999, the row's service id, and the two parts of getNumberMoney split on "-".
	 */
	private String buildOrderXml() {
		List<CartItem> list = null;
		try {
			list = cartDao.findAll();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String strXml = "";
		strXml = strXml + "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "\n";
		strXml = strXml + "<lists>" + "\n";
		for (int i = 0; i < list.size(); i++) {
			String strID = list.get(i).getServiceId();
			if (!list.get(i).getNumberMoney().trim().equals("0-0")) {
				// The value must be in count-money form, such as "2-30", which gives number 2 and
				// money 30. A value without a hyphen has no element at index 1 and throws
				// ArrayIndexOutOfBoundsException.
				String[] strNumberMoney = list.get(i).getNumberMoney().trim().split("-");
				strXml = strXml + "\t" + "<list>" + "\n";
				strXml = strXml + "\t\t" + "<orderid>999999999</orderid>"
						+ "\n";
				strXml = strXml + "\t\t" + "<serviceid>" + strID + "</serviceid>"
						+ "\n";
				strXml = strXml + "\t\t" + "<number>" + strNumberMoney[0]
						+ "</number>" + "\n";
				strXml = strXml + "\t\t" + "<money>" + strNumberMoney[1]
						+ "</money>" + "\n";
				strXml = strXml + "\t" + "</list>" + "\n";
			}
		}
		strXml = strXml + "</lists>" + "\n";
		return strXml;
	}

	/**
	 * Builds a TableLayout with all columns stretched and one TableRow per title, each row holding
	 * the view from buildMenuItem. The table is also stored in tlmain.
	 */
	public TableLayout buildMenu(String[] list) {
		tlmain = new TableLayout(this);
		tlmain.setLayoutParams(menuParams);
		tlmain.setStretchAllColumns(true);
		for (rowIndex = 0; rowIndex < list.length; rowIndex++) {
			TableRow tr = new TableRow(this);
			View rowview = buildMenuItem(list[rowIndex], rowIndex, list.length);
			tr.addView(rowview);
			tlmain.addView(tr);
		}
		return tlmain;
	}

	
	/**
	 * Builds and shows the logout confirmation dialog. This method changes no state itself; what
	 * happens next depends on which button's listener runs.
	 */
	final void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("退出登录").setMessage("你真的要注销吗?")
				.setPositiveButton("确定", new UserMainLogoutConfirmListener(this))
				.setNegativeButton("取消", new UserMainCancelListener(this));
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press opens AlertExit with request code 0 and returns true, so the default
		// back handling, which would finish this activity, does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, AlertExit.class);
			startActivityForResult(intent, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
