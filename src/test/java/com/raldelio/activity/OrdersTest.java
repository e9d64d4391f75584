/*
 * Drives the my-orders screens end to end under Robolectric. Orders are placed through the confirm
 * screen, the user logs in from home, and the tests then read the list, open details, cancel,
 * track an item and comment. Each test checks the screens and toasts, and the order JSON the
 * backend keeps. placeOrder, myOrders and details are shared helpers, also used by PaymentTest,
 * and they depend on each other's order: an order must exist before the list loads, and details
 * needs a list whose adapter is already set. backend.advanceOrder and backend.stop change the
 * server's side between steps.
 */
package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.LaundryBackend;

/** Issue 10: my orders — list, details, cancel, tracking and comments, against the backend stand-in. */
public class OrdersTest extends AppRun {
	/**
	 * Toast expected whenever the backend has been stopped; shared by the cancel and comment
	 * no-network tests.
	 */
	static final String NET = "提示：不能访问，请检查网络是否可用.";

	/**
	 * Submits an order for the seeded user and default address as the time-and-address screen hands it
	 * to the confirm screen, pay type as chosen there; goods are (service id, count) pairs.
	 */
	static String placeOrder(String no, boolean payOnline, int... goods) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lists>");
		// Goods are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
		// last id. For example, (1, 2, 2, 1) gives two list entries: service 1 × 2 and service 2 ×
		// 1. The orderid and money in each entry are fixed values.
		for (int i = 0; i < goods.length; i += 2) {
			xml.append("<list><orderid>999999999</orderid><serviceid>").append(goods[i]).append("</serviceid><number>")
					.append(goods[i + 1]).append("</number><money>0</money></list>");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainOrderActivity.class)
				.putExtra("orderno", no).putExtra("orderInfos", "").putExtra("jine", "0").putExtra("orderAppParam", xml + "</lists>")
				.putExtra("orderParam", "orderno=" + no + "&clientsid=2&taketime=2030年1月2日-上午(7点-11点)&addressid=1&amount=1"
						+ "&money=0&favortemoney=0&actualmoney=0&area_name=北京&areaid=1");
		MainOrderActivity confirm = open(MainOrderActivity.class, intent);
		// layout_select picks online pay and layout_noselect the other. The detail screen's
		// buttons depend on this: an online new order offers cancel, an offline one offers
		// comment.
		click(confirm, payOnline ? R.id.layout_select : R.id.layout_noselect);
		click(confirm, R.id.btn_next);
		// Only checks that the success screen was started; it is not built.
		assertEquals(MainOverActivity.class.getName(), nextStarted().getComponent().getClassName());
		return no;
	}

	/** From home: the orders button, the login it asks for, then my orders (singleTask: kept for new intents). */
	static ActivityController<OrdermangerActivity> myOrders(boolean listed) {
		click(home(), R.id.imgbtn_5);
		UserActivity login = next(UserActivity.class);
		type(login, R.id.et_username, CARD);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		// The controller is kept so tests can later deliver newIntent to this same instance, as
		// the cancel and reload tests do.
		ActivityController<OrdermangerActivity> orders = Robolectric.buildActivity(OrdermangerActivity.class, nextStarted()).setup();
		if (listed) {
			// The adapter is set only once orders come back, so with no orders this wait would
			// never succeed; callers pass false and wait for the toast instead.
			waitFor(() -> orders.get().getListView().getAdapter() != null);
		}
		return orders;
	}

	private static View row(ListView list, int i) {
		// Asks the adapter for a fresh view (null convertView), so no laid-out child views are
		// needed.
		return list.getAdapter().getView(i, null, list);
	}

	/** Opens an order from the list, waiting for its details. */
	static OrdermangerInfoActivity details(OrdermangerActivity orders, int i) {
		ListView list = orders.getListView();
		list.performItemClick(row(list, i), i, i);
		OrdermangerInfoActivity info = next(OrdermangerInfoActivity.class);
		// Details load asynchronously; ll_main_list gets its item table as a child only once they
		// arrive.
		waitFor(() -> ((ViewGroup) info.findViewById(R.id.ll_main_list)).getChildCount() > 0);
		return info;
	}

	private static View itemRow(OrdermangerInfoActivity info, int i) {
		// The first child of ll_main_list is the item table. Each table row's first child's first
		// child is the clickable item view, and i picks the item.
		TableLayout table = (TableLayout) ((ViewGroup) info.findViewById(R.id.ll_main_list)).getChildAt(0);
		return ((ViewGroup) ((ViewGroup) table.getChildAt(i)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void myOrdersListedWithStatusAfterLogin() {
		// Service 1 × 2 comes to ￥30.00 and service 5 × 1 to ￥120.00. The assertion below expects
		// the later, done order first.
		String fresh = placeOrder("20300101000001", true, 1, 2);
		String done = placeOrder("20300101000002", true, 5, 1);
		backend.advanceOrder(done, "done");
		OrdermangerActivity orders = myOrders(true).get();
		assertTrue(screen(orders).contains("[衣单号：" + done + "] [金额：￥120.00] [状态：已完成] [衣单号：" + fresh + "] [金额：￥30.00] [状态：新订单]"));
		TextView doneStatus = (TextView) row(orders.getListView(), 0).findViewById(R.id.tv_list_item_status);
		assertEquals(orders.getResources().getColor(R.color.item_order_hui), doneStatus.getCurrentTextColor());
		ListView list = orders.getListView();
		// Passing row 0's view as convertView for row 1 checks that the adapter resets the colour
		// to text_dark instead of keeping the done row's grey.
		TextView reused = (TextView) list.getAdapter().getView(1, row(list, 0), list).findViewById(R.id.tv_list_item_status);
		assertEquals(orders.getResources().getColor(R.color.text_dark), reused.getCurrentTextColor());
	}

	@Test
	public void orderDetailsShowContactItemsAndTotals() {
		// 1 × 2 at ￥15.00 plus 2 × 1 at ￥18.00 gives ￥48.00 over 3 pieces, the totals asserted
		// below.
		placeOrder("20300101000003", true, 1, 2, 2, 1);
		OrdermangerInfoActivity info = details(myOrders(true).get(), 0);
		assertEquals("张三\t\t13800138000", text(info, R.id.tv_address_name));
		assertEquals("订单状态：新订单，交易类型：", text(info, R.id.tv_orderstatus));
		assertEquals("洗衣费:￥48.00　　合计：3件", text(info, R.id.tv_zonge_feiyong));
		assertEquals("共计:￥48.00", text(info, R.id.tv_gongji));
		assertTrue(screen(info).contains("[衬衫] [2件] [￥30.00]"));
		// A new, online-paid order shows only the cancel button.
		assertEquals(View.VISIBLE, info.findViewById(R.id.imgbtn_cxdd).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.imgbtn_fk).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.imgbtn_pl).getVisibility());
	}

	@Test
	public void noOrdersToastsNone() {
		// Cleared so that a toast from an earlier test cannot satisfy the wait.
		ShadowToast.reset();
		myOrders(false);
		waitFor(() -> "提示：当前没有订单信息.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payButtonOnlyForDoneUnpaidOrders() {
		// A done, online-paid order shows only the pay button.
		backend.advanceOrder(placeOrder("20300101000007", true, 1, 1), "done");
		OrdermangerInfoActivity info = details(myOrders(true).get(), 0);
		assertEquals("订单状态：已完成，交易类型：", text(info, R.id.tv_orderstatus));
		assertEquals(View.VISIBLE, info.findViewById(R.id.imgbtn_fk).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.imgbtn_cxdd).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.imgbtn_pl).getVisibility());
	}

	@Test
	public void cancelNewOrderLeavesNoLiveOrder() {
		String no = placeOrder("20300101000004", true, 1, 1);
		ActivityController<OrdermangerActivity> orders = myOrders(true);
		OrdermangerInfoActivity info = details(orders.get(), 0);
		click(info, R.id.imgbtn_cxdd);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive click cancels, and the info screen then starts my orders again. That intent
		// goes to the existing controller through newIntent, and the reload it triggers raises the
		// toast.
		assertEquals("提示：当前没有订单信息.", toastAfter(() -> {
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			orders.newIntent(nextStarted());
		}));
		assertTrue(info.isFinishing());
		assertEquals(0, orders.get().getListView().getAdapter().getCount());
		// The backend keeps the order, marked -1, even though the reloaded list shows nothing.
		assertTrue(backend.order(no).contains("\"status\":\"-1\""));
	}

	@Test
	public void reloadWithNoOrdersLeftDropsTheOldRows() {
		placeOrder("20300101000008", true, 1, 1);
		ActivityController<OrdermangerActivity> orders = myOrders(true);
		backend.reset(); // the server now has no orders for the user
		// An empty Intent is enough to trigger a reload; the old row must go when the reply holds
		// no orders.
		assertEquals("提示：当前没有订单信息.", toastAfter(() -> orders.newIntent(new Intent())));
		assertEquals(0, orders.get().getListView().getCount());
	}

	@Test
	public void cancelWithoutNetworkSaysSoAndClosesItsDialog() {
		placeOrder("20300101000009", true, 1, 1);
		OrdermangerInfoActivity info = details(myOrders(true).get(), 0);
		backend.stop();
		click(info, R.id.imgbtn_cxdd);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(NET, toastAfter(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the deleting-order dialog
	}

	@Test
	public void commentWithoutNetworkSaysSoAndStays() {
		// Paid offline, so the details screen offers the comment button.
		placeOrder("20300101000010", false, 1, 1);
		click(details(myOrders(true).get(), 0), R.id.imgbtn_pl);
		PLActivity pl = next(PLActivity.class);
		((EditText) pl.findViewById(R.id.et_pl_intro)).setText("很好");
		backend.stop();
		assertEquals(NET, toastAfter(() -> click(pl, R.id.btn_commit)));
		assertFalse(pl.isFinishing());
	}

	@Test
	public void trackItemShowsItsLogThenPhotos() {
		String no = placeOrder("20300101000005", true, 3, 1);
		// Done writes log rows for status 1 and 2 after the status-0 row written at placing, which
		// gives the 3 rows asserted below.
		backend.advanceOrder(no, "done");
		OrdermangerInfoActivity info = details(myOrders(true).get(), 0);
		itemRow(info, 0).performClick();
		OrdermangerStatusLogActivity log = next(OrdermangerStatusLogActivity.class);
		waitFor(() -> log.getListView().getAdapter() != null);
		ListView rows = log.getListView();
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("物流人员电话：400-000-0000", text(log, R.id.tv_phone));
		assertTrue(text(log, R.id.tv_rfid).startsWith("电子标签码：1010"));
		// Row 0 is the newest entry (status 2). The item number is the order number plus "01" for
		// the first item.
		row(rows, 0).performClick();
		PhotosActivity photos = next(PhotosActivity.class);
		assertEquals(LaundryBackend.BASE + "/api/order.php?fun=htmlsurl&orderno=" + no + "01&status=2",
				shadowOf((WebView) photos.findViewById(R.id.myWebView)).getLastLoadedUrl());

		backend.withdrawImage("/img/photo/" + no + "01/2/2.png"); // the pair's second photo is missing
		// Opens the album directly with row 0's imglist, the photo URLs of that log row; both
		// photos of status 2 exist until one is withdrawn.
		Intent viewer = new Intent(log, photoActiviy.class).putStringArrayListExtra("imglist",
				(ArrayList<String>) ((HashMap<?, ?>) rows.getAdapter().getItem(0)).get("imglist"));
		photoActiviy album = open(photoActiviy.class, viewer);
		waitFor(() -> album.findViewById(R.id.id_zhaopian_img_1).isShown());
		assertEquals(View.VISIBLE, album.findViewById(R.id.id_zhaopian_img_2).getVisibility());
		// img_2 stays visible, but its image failed to load, so a click starts nothing.
		click(album, R.id.id_zhaopian_img_2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// img_1 loaded, so it opens the big photo with its drawable set.
		click(album, R.id.id_zhaopian_img_1);
		BigPhotoActivity big = next(BigPhotoActivity.class);
		assertTrue(((ImageView) big.findViewById(R.id.id_zhaopian_img)).getDrawable() != null);
	}

	@Test
	public void commentSendsEachItemsOwnRating() throws Exception {
		String no = placeOrder("20300101000006", false, 1, 1, 2, 1);
		OrdermangerInfoActivity info = details(myOrders(true).get(), 0);
		assertEquals(View.VISIBLE, info.findViewById(R.id.imgbtn_pl).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.imgbtn_fk).getVisibility());
		click(info, R.id.imgbtn_pl);
		PLActivity pl = next(PLActivity.class);
		ViewGroup rows = (ViewGroup) pl.findViewById(R.id.main_list);
		// One comment row per item.
		assertEquals(2, rows.getChildCount());
		((EditText) rows.getChildAt(0).findViewById(R.id.et_pl_intro)).setText("很好");
		((RatingBar) rows.getChildAt(1).findViewById(R.id.ratingBar)).setRating(3);
		// Row 1 has no text yet, so the commit is refused.
		assertEquals("亲，还有订单没有做评价哟！", toastAfter(() -> click(pl, R.id.btn_commit)));
		((EditText) rows.getChildAt(1).findViewById(R.id.et_pl_intro)).setText("干净 & 平整");
		// The "&" checks that intro is sent URL-encoded; sent raw, the backend would split the
		// query at it and keep only "干净".
		assertEquals("提交成功.", toastAfter(() -> click(pl, R.id.btn_commit)));
		assertTrue(pl.isFinishing());
		JSONArray items = new JSONObject(backend.order(no)).getJSONArray("items");
		// Row 0's rating was never touched and comes back as 5.0; row 1's 3 comes back as 3.0,
		// because the backend stores the star as a double string.
		assertEquals("5.0", items.getJSONObject(0).getJSONObject("comment").getString("star"));
		assertEquals("3.0", items.getJSONObject(1).getJSONObject("comment").getString("star"));
		assertEquals("干净 & 平整", items.getJSONObject(1).getJSONObject("comment").getString("intro"));
	}
}
