/*
 * Walks the order path: adding services on the category pages with their row prices and badges,
 * the service description page, checkout from each screen once logged in, placing an order that
 * the backend records, abandoning an order, the pickup-date checks with a backend refusal, and
 * insured value with a camera photo. The helpers build the path in order: basket() goes home, logs
 * in and adds services; pickDate() and orderScreen() fill the time-and-address screen; cart()
 * reads the stored basket back. The h1600dp qualifier gives a screen tall enough that row() can
 * find every row of a category laid out.
 */
package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.raldelio.data.CartDao;
import com.raldelio.model.YFCatNumber;
import com.raldelio.utility.BaojiaCache;
import com.raldelio.utility.CartNumberStore;

/** Issue 9: choose services and place an order. A tall screen shows every row of a category. */
@Config(qualifiers = "h1600dp")
public class OrderFlowTest extends AppRun {

	/** The row of the named service on a category page, once the page has laid out its rows. */
	private static View row(ViewPagerActivity cat, String name) {
		// row() polls until a laid-out row of any page in the pager has the wanted title.
		ViewPager pager = (ViewPager) cat.findViewById(R.id.vPager);
		// A one-element array lets the lambda hand the found row back.
		View[] found = new View[1];
		waitFor(() -> {
			// Each attempt advances the looper clock 50 ms so posted layout work runs before the
			// scan.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (int p = 0; p < pager.getChildCount(); p++) {
				// A ListView only has children for rows it has laid out, which is why the screen
				// is made tall.
				ListView lv = (ListView) pager.getChildAt(p).findViewById(android.R.id.list);
				for (int i = 0; i < lv.getChildCount(); i++) {
					if (text(lv.getChildAt(i), R.id.tv_list_item_title_zhu).equals(name)) {
						found[0] = lv.getChildAt(i);
						return true;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	private static void tap(ViewPagerActivity cat, String name, int id) {
		row(cat, name).findViewById(id).performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Home, the seeded user logged in, the given services added once each on the first category. */
	private static ViewPagerActivity basket(String... names) {
		MainViewActivity home = home();
		logIn(null);
		// nextStarted drops the screen that the login opens, so the next started activity is the
		// category page.
		nextStarted();
		click(home, R.id.imgbtn_1);
		ViewPagerActivity cat = next(ViewPagerActivity.class);
		for (String n : names) {
			tap(cat, n, R.id.iv_list_item_jia);
		}
		return cat;
	}

	/** Picks a date in the date picker the screen opens, days from today. */
	private static String pickDate(MainSelectTimeAddressActivity sel, int days) {
		click(sel, R.id.ll_quyi_time);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		// The picker takes a 0-based month as Calendar does; the returned text adds 1, so month
		// index 0 shows as 1月.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling delivers the date-set callback, so the screen's field is filled before the helper
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
	}

	/** From the basket through checkout, date, slot and address to the order screen. */
	private static MainOrderActivity orderScreen(ViewPagerActivity cat) {
		click(cat, R.id.menu022);
		MainSelectTimeAddressActivity sel = next(MainSelectTimeAddressActivity.class);
		// Waits for the seeded user's default address, 张三, before picking the time.
		waitFor(() -> text(sel, R.id.ll_myaddress_name).contains("张三"));
		pickDate(sel, 1);
		click(sel, R.id.ll_quyi_timeduan);
		// Item 2 of the slot list is the afternoon slot, 下午(13点-21点), as placeOrder checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(sel, R.id.btn_next);
		return next(MainOrderActivity.class);
	}

	@Test
	public void pickItemsCountsPricesAndBadges() throws Exception {
		MainViewActivity home = home();
		click(home, R.id.imgbtn_2);
		ViewPagerActivity cat = next(ViewPagerActivity.class);
		ViewPager pager = (ViewPager) cat.findViewById(R.id.vPager);
		// The 旅行箱 category opens on page 1 of the pager.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("￥76", text(row(cat, "旅行箱"), R.id.tv_xian_jiage)); // 80 at 9.5折
		assertEquals("原价:￥80", text(row(cat, "旅行箱"), R.id.tv_yuan_jiage));
		tap(cat, "旅行箱", R.id.iv_list_item_jia);
		tap(cat, "旅行箱", R.id.iv_list_item_jia);
		// Two units at 76 each make ￥152; one minus then leaves ￥76.
		assertEquals("￥152", text(row(cat, "旅行箱"), R.id.tv_heji_jiage));
		tap(cat, "旅行箱", R.id.iv_list_item_jian);
		assertEquals("￥76", text(row(cat, "旅行箱"), R.id.tv_heji_jiage));
		assertEquals("1", text(cat, R.id.tv_number_2));

		click(cat, R.id.text1);
		assertEquals(0, pager.getCurrentItem());
		tap(cat, "羽绒服", R.id.iv_list_item_jia); // 45 at 8.5折 = 38.25
		// The 羽绒服 line total of 38.25 shows as ￥38.
		assertEquals("￥38", text(row(cat, "羽绒服"), R.id.tv_heji_jiage));
		assertEquals("1", text(cat, R.id.tv_number_1));
		// tv_number counts all categories: one 旅行箱 plus one 羽绒服 makes 2.
		assertEquals("2", text(cat, R.id.tv_number));

		tap(cat, "旅行箱", R.id.iv_list_item_jian);
		// At zero the minus button and the category badge hide, and the overall count drops to 1.
		assertEquals(View.GONE, row(cat, "旅行箱").findViewById(R.id.iv_list_item_jian).getVisibility());
		assertEquals(View.GONE, cat.findViewById(R.id.tv_showNumber_2).getVisibility());
		assertEquals("1", text(cat, R.id.tv_number));
		tap(cat, "旅行箱", R.id.iv_list_item_jian); // a second tap before the button hides
		// The extra minus at zero must change nothing: the application total stays 38, the 羽绒服
		// line alone.
		assertEquals(38, ((YFCatNumber) cat.getApplication()).getTotalMoney());
		CartNumberStore counts = new CartNumberStore(cat);
		// The stored per-category counts agree: one in class 1, none in class 2.
		assertEquals(1, counts.getClass1());
		assertEquals(0, counts.getClass2());
		// Only the 羽绒服 row is left; its key 3 matches the goods id that its description page uses.
		assertEquals("[3=1-38]", cart(cat));
	}

	/** The basket as stored in yfcartlist, e.g. "[3=1-38]". */
	private static String cart(Activity a) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Entries are joined with commas, each as key=value.
		new CartDao(a).findAll().forEach(i -> sb.append(sb.length() == 0 ? "" : ",").append(i.getKey()).append('=').append(i.getValue()));
		return "[" + sb + "]";
	}

	@Test
	public void serviceDescription() {
		MainViewActivity home = home();
		click(home, R.id.imgbtn_1);
		ViewPagerActivity cat = next(ViewPagerActivity.class);
		tap(cat, "羽绒服", R.id.iv_help);
		ServiceInfoActivity info = next(ServiceInfoActivity.class);
		waitFor(() -> text(info, R.id.title_nei).equals("羽绒服"));
		WebView web = (WebView) info.findViewById(R.id.myWebView);
		// The description page is the goods page for id 3, 羽绒服.
		assertEquals("http://api.laundry.example/page/goods/3.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void checkoutEmptyThenLoginThenFromEveryScreen() {
		MainViewActivity home = home();
		// With an empty basket, checkout only toasts.
		assertEquals("您还没有添加任何洗护服务.", toastAfter(() -> click(home, R.id.menu022)));
		click(home, R.id.imgbtn_1);
		ViewPagerActivity cat = next(ViewPagerActivity.class);
		tap(cat, "衬衫", R.id.iv_list_item_jia);
		click(cat, R.id.menu022);
		UserActivity user = next(UserActivity.class);
		// Not logged in, checkout goes to login with pageid 1, and a successful login goes on to
		// the time-and-address screen.
		assertEquals(1, user.getIntent().getIntExtra("pageid", 0));
		type(user, R.id.et_username, CARD);
		type(user, R.id.et_password, PASSWORD);
		click(user, R.id.btn_login);
		MainSelectTimeAddressActivity sel = next(MainSelectTimeAddressActivity.class);
		// One 衬衫 at 15 makes ￥15 for 1 item.
		assertEquals("洗衣费:￥15元　合计:1件", text(sel, R.id.tv_orderlistinfo));

		// Once logged in, checkout from home and from each bottom-menu screen opens the
		// time-and-address screen directly.
		click(home, R.id.menu022);
		next(MainSelectTimeAddressActivity.class);
		click(home, R.id.menu044);
		click(next(UserMainActivity.class), R.id.menu022);
		next(MainSelectTimeAddressActivity.class);
		click(home, R.id.menu011);
		click(next(OrdermangerActivity.class), R.id.menu022);
		next(MainSelectTimeAddressActivity.class);
		click(home, R.id.menu055);
		click(next(MoreActivity.class), R.id.menu022);
		next(MainSelectTimeAddressActivity.class);
	}

	@Test
	public void placeOrder() throws Exception {
		ViewPagerActivity cat = basket("西服套装", "衬衫");
		// A second 西服套装 makes three items: 2 × 54 + 15 = 123.
		tap(cat, "西服套装", R.id.iv_list_item_jia);
		click(cat, R.id.menu022);
		MainSelectTimeAddressActivity sel = next(MainSelectTimeAddressActivity.class);
		assertEquals("洗衣费:￥123元　合计:3件", text(sel, R.id.tv_orderlistinfo));
		waitFor(() -> text(sel, R.id.ll_myaddress_name).contains("张三"));
		assertEquals("取衣地址：北京_朝阳区_建国路88号1单元101", text(sel, R.id.ll_myaddress_infos));
		click(sel, R.id.ll_myaddress);
		Intent choose = nextStarted();
		assertEquals(UserInfoActivity.class.getName(), choose.getComponent().getClassName());
		// Tapping the address opens the address list with add_address_status 1.
		assertEquals(1, choose.getIntExtra("add_address_status", 0));
		String date = pickDate(sel, 2);
		assertEquals(date, text(sel, R.id.tv_quyi_time));
		click(sel, R.id.ll_quyi_timeduan);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("下午(13点-21点)", text(sel, R.id.tv_quyi_timeduan));
		click(sel, R.id.btn_next);
		MainOrderActivity order = next(MainOrderActivity.class);
		assertTrue(text(order, R.id.tv_orderInfos).startsWith("洗衣费:￥123元　合计:3件"));
		// With layout_noselect chosen, the placed order carries pay_type 0.
		click(order, R.id.layout_noselect);
		click(order, R.id.btn_next);
		MainOverActivity over = next(MainOverActivity.class);
		// Placing the order closes the order, time-and-address and category screens, leaving the
		// result screen.
		assertTrue(order.isFinishing() && sel.isFinishing() && cat.isFinishing());
		assertEquals("订单处理完成", text(over, R.id.tv_infos));

		// The order number parses as yyyyMMddHHmmss and must lie within a minute of the current
		// time.
		long at = new SimpleDateFormat("yyyyMMddHHmmss").parse(backend.lastOrderNo()).getTime();
		assertTrue(Math.abs(at - System.currentTimeMillis()) < 60000); // the order number is the time of day
		JSONObject placed = new JSONObject(backend.order(backend.lastOrderNo()));
		// The pickup time joins the picked date and the slot with a hyphen.
		assertEquals(date + "-下午(13点-21点)", placed.getString("taketime"));
		assertEquals("0", placed.getString("pay_type"));
		assertEquals("3", placed.getString("amount"));
		assertEquals("123.00", placed.getString("money"));
		JSONArray items = placed.getJSONArray("items");
		// 衬衫 (goods id 1) is listed before 西服套装 (id 4), each with its count and unit price.
		assertEquals("1 衬衫 1 15.00 | 4 西服套装 2 54.00", item(items, 0) + " | " + item(items, 1));

		click(over, R.id.btn_errorclose);
		// Closing the result screen empties the stored basket.
		assertEquals("[]", cart(over));
		assertTrue(over.isFinishing());
	}

	private static String item(JSONArray items, int i) throws Exception {
		JSONObject o = items.getJSONObject(i);
		return o.getString("goodid") + " " + o.getString("name") + " " + o.getString("amount") + " " + o.getString("price");
	}

	@Test
	public void abandonEmptiesBasketAndClosesOrderScreens() throws Exception {
		ViewPagerActivity cat = basket("衬衫");
		MainOrderActivity order = orderScreen(cat);
		// Clear empties the stored basket, resets the counters to zero and finishes both the order
		// and category screens.
		click(order, R.id.btn_clear);
		assertEquals("[]", cart(order));
		assertTrue(order.isFinishing() && cat.isFinishing());
		assertEquals(0, new CartNumberStore(order).getTotal());
	}

	@Test
	public void pickupDateRulesAndOrderRefusedByBackend() {
		ViewPagerActivity cat = basket("衬衫");
		click(cat, R.id.menu022);
		MainSelectTimeAddressActivity sel = next(MainSelectTimeAddressActivity.class);
		waitFor(() -> text(sel, R.id.ll_myaddress_name).contains("张三"));
		// Without a date, next is refused; a date one day back is refused as past; today is
		// accepted.
		assertEquals("提示：请选择上门取衣时间.", toastAfter(() -> click(sel, R.id.btn_next)));
		pickDate(sel, -1);
		assertEquals("提示：上门取衣时间不能是过去的时间.", toastAfter(() -> click(sel, R.id.btn_next)));
		pickDate(sel, 0);
		click(sel, R.id.btn_next);
		MainOrderActivity order = next(MainOrderActivity.class);
		click(order, R.id.btn_next);
		// The second submit is answered with the backend's duplicate order number message.
		assertEquals("提示：支付订单号已存在，请勿重复提交", toastAfter(() -> click(order, R.id.btn_next)));
	}

	/** The system's media provider, as far as the camera intent asks it: it scans the file and hands back its Uri. */
	private static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Hands back a file Uri for the path given in arg, under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void insuredValueWithPhoto() throws Exception {
		// The photo path lies on external storage, so storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScan under the media store authority.
		Robolectric.buildContentProvider(MediaScan.class).create(MediaStore.AUTHORITY);
		click(basket("衬衫"), R.id.menu022);
		next(MainSelectTimeAddressActivity.class);
		// The insured-value screen is built directly; its controller is kept so the screen can be
		// recreated later.
		ActivityController<MainSelectBaojiaActivity> screen = Robolectric.buildActivity(MainSelectBaojiaActivity.class, new Intent()).setup();
		MainSelectBaojiaActivity baojia = screen.get();
		assertEquals("提示：请输入保价金额！", toastAfter(() -> click(baojia, R.id.btn_next)));
		type(baojia, R.id.et_baojiajine, "1000");
		// 1000 at a rate of 3% gives a fee of 30.0.
		assertEquals("保价费用：30.0元，费率3%", text(baojia, R.id.tv_auto_price));
		assertEquals("提示：没有要上传的照片！", toastAfter(() -> click(baojia, R.id.btn_next)));

		click(baojia, R.id.id_zhaopian_img_02);
		// The camera intent names the output file in EXTRA_OUTPUT; the test writes a 240 by 200
		// JPEG there as the camera would.
		Intent camera = shadowOf(baojia).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(240, 200, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
		}
		MainSelectBaojiaActivity back = screen.recreate().get(); // the system recreated the screen while the camera ran
		// The result comes with null data, so the recreated screen must find the photo through
		// what it kept across recreation.
		back.onActivityResult(0, Activity.RESULT_OK, null);
		click(back, R.id.btn_next);
		next(MainSelectTimeAddressActivity.class);
		String saved = new BaojiaCache(back).getBaojiaList();
		// The cache holds the amount and fee, and the photo path followed by a comma.
		assertTrue(saved, saved.contains("<inputprice>1000</inputprice>\t\t<payprice>30.0</payprice>"));
		assertTrue(saved, saved.contains("<imglist>" + photo.getPath() + ",</imglist>"));
		// One insured entry is counted.
		assertEquals(1, new BaojiaCache(back).getBaojiaNumber());
	}
}
