/*
 * Robolectric tests of address management, reached through the user centre's address row and the
 * order screen's address picker. They check the rows on screen, the city and district pickers,
 * form validation, the network-failure toast, and the backend's stored records, which address()
 * reads back through the userlistaddress request for client 2.
 */
package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldelio.data.CartDao;
import com.raldelio.model.CartItem;
import com.raldelio.utility.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 13: list, add, edit, delete and choose addresses. */
public class AddressTest extends AppRun {
	/**
	 * The list shows an address as city, district and street joined by underscores.
	 */
	static final String SEEDED = "地址：北京_朝阳区_建国路88号1单元101";

	@Test
	public void listShowsMyAddressesWithDefaultMarked() {
		UserInfoActivity list = addressList();
		// Name and phone share one text, separated by a full-width space; the default mark is
		// recognised by the drawable resource arrow_1 it was created from.
		assertTrue(screen(list).contains("[姓名：张三　电话：13800138000] [" + SEEDED + "]"));
		ImageView mark = (ImageView) list.findViewById(R.id.iv_defalut_);
		assertEquals(R.drawable.arrow_1, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addAddressWithPickedCityDistrictAndSex() {
		click(addressList(), R.id.img_btn_right);
		UserAddressAddActivity add = next(UserAddressAddActivity.class);
		// The add form loads regions over the network and fills in the first city's first
		// district; picking another city reloads the districts and shows its first one.
		waitFor(() -> text(add, R.id.tv_quyu).equals("朝阳区"));
		click(add, R.id.ll_city);
		pick(1); // 上海
		waitFor(() -> text(add, R.id.tv_quyu).equals("浦东新区"));
		click(add, R.id.ll_quyu);
		pick(1); // 徐汇区
		// One click on the sex button switches it to "2", which the backend record confirms at the
		// end.
		click(add, R.id.img_btn_sex);
		// The street contains a space and an ampersand to check that both reach the backend
		// intact.
		fill(add, "李四", "13912345678", "漕溪北路1号 A&B座");
		click(add, R.id.btn_region);
		UserInfoActivity list = rows(next(UserInfoActivity.class));
		assertTrue(screen(list).contains("[姓名：李四　电话：13912345678] [地址：上海_徐汇区_漕溪北路1号 A&B座]"));
		assertEquals("2", address("李四").optString("sex"));
	}

	@Test
	public void addFormChecksItsFields() {
		click(addressList(), R.id.img_btn_right);
		UserAddressAddActivity add = next(UserAddressAddActivity.class);
		// The checks run phone, then name, then address: the ten-digit "1391234567" fails first,
		// and once it is fixed the one-character name and street fail in turn.
		fill(add, "李", "1391234567", "漕");
		assertEquals("提示：请输入您的手机.", toastAfter(() -> click(add, R.id.btn_region)));
		type(add, R.id.et_username, "13912345678");
		assertEquals("提示：请输入您的姓名.", toastAfter(() -> click(add, R.id.btn_region)));
		type(add, R.id.et_truename, "李四");
		assertEquals("提示：请输入您的联系地址.", toastAfter(() -> click(add, R.id.btn_region)));
	}

	@Test
	public void formsWithoutNetworkSaySoWhenRegionsFail() {
		UserInfoActivity list = addressList();
		// The backend is stopped after the list has loaded; both forms fetch regions when they
		// open, so each shows the network toast.
		backend.stop();
		String net = "提示：不能访问，请检查网络是否可用.";
		assertEquals(net, toastAfter(() -> { click(list, R.id.img_btn_right); next(UserAddressAddActivity.class); }));
		assertEquals(net, toastAfter(() -> { clickText(list, SEEDED); next(UserAddressModifyActivity.class); }));
	}

	@Test
	public void editThenDeleteAddress() {
		clickText(addressList(), SEEDED);
		UserAddressModifyActivity edit = next(UserAddressModifyActivity.class);
		// A filled areaList means the districts have loaded, so the form fields hold the saved
		// address.
		waitFor(() -> !edit.areaList.isEmpty());
		assertEquals("北京 朝阳区 建国路88号1单元101 张三 13800138000", text(edit, R.id.tv_city) + " "
				+ text(edit, R.id.tv_quyu) + " " + text(edit, R.id.et_address) + " " + text(edit, R.id.et_truename)
				+ " " + text(edit, R.id.et_username));
		click(edit, R.id.ll_quyu);
		pick(1); // 海淀区
		type(edit, R.id.et_address, "中关村大街1号 A&B座");
		click(edit, R.id.btn_update);
		UserInfoActivity list = rows(next(UserInfoActivity.class));
		assertTrue(screen(list).contains("[地址：北京_海淀区_中关村大街1号 A&B座]"));
		// Editing other fields keeps the seeded address's sex "1".
		assertEquals("1", address("张三").optString("sex"));

		clickText(list, "地址：北京_海淀区_中关村大街1号 A&B座");
		click(next(UserAddressModifyActivity.class), R.id.btn_del);
		UserInfoActivity empty = next(UserInfoActivity.class);
		// Waiting for any child of ll_main lets the redrawn list finish before checking that no
		// address row is left.
		waitFor(() -> ((ViewGroup) empty.findViewById(R.id.ll_main)).getChildCount() > 0);
		assertFalse(screen(empty).contains("地址："));
	}

	@Test
	public void chooseOrderAddressKeepsItsSex() {
		MainSelectTimeAddressActivity order = orderScreen();
		// The order screen preselects the default address; adding one from its picker returns to a
		// new order screen showing the added address.
		waitFor(() -> text(order, R.id.ll_myaddress_name).contains("张三"));
		click(order, R.id.ll_myaddress);
		click(rows(next(UserInfoActivity.class)), R.id.img_btn_right);
		UserAddressAddActivity add = next(UserAddressAddActivity.class);
		waitFor(() -> !add.areaList.isEmpty());
		fill(add, "李四", "13912345678", "建国路1号");
		click(add, R.id.btn_region);
		MainSelectTimeAddressActivity added = next(MainSelectTimeAddressActivity.class);
		waitFor(() -> text(added, R.id.ll_myaddress_name).contains("李四"));

		click(added, R.id.ll_myaddress);
		clickText(rows(next(UserInfoActivity.class)), SEEDED);
		MainSelectTimeAddressActivity chosen = next(MainSelectTimeAddressActivity.class);
		// Name and phone are separated by two tabs.
		waitFor(() -> text(chosen, R.id.ll_myaddress_name).equals("联系人：张三\t\t13800138000"));
		assertEquals("取衣地址：北京_朝阳区_建国路88号1单元101", text(chosen, R.id.ll_myaddress_infos));
		assertEquals("1", address("张三").optString("sex"));
	}

	@Test
	public void orderWithoutAddressOpensAddForm() {
		// Deleting address 1 of client 2 through the request itself leaves the order screen with
		// none; its address row's tag then reads "0" and the click opens the add form with
		// addStatus 1.
		new NetworkUtils().postRequest(get(R.string.userdeladdress) + "&id=1&clientsid=2", "utf-8");
		MainSelectTimeAddressActivity order = orderScreen();
		waitFor(() -> "0".equals(String.valueOf(order.addressLayout.getTag())));
		click(order, R.id.ll_myaddress);
		assertEquals(1, next(UserAddressAddActivity.class).addStatus);
	}

	/** A shirt in the basket, checkout while logged out: the login screen then opens the order screen. */
	private static MainSelectTimeAddressActivity orderScreen() {
		MainViewActivity home = home();
		CartItem shirt = new CartItem();
		shirt.setGoodsId("1");
		// "1-15" follows CartItem's count-price form: one shirt at 15, saved so that the checkout
		// button has something to order.
		shirt.setNumberInfo("1-15");
		new CartDao(home).save(shirt);
		click(home, R.id.menu022);
		UserActivity login = next(UserActivity.class);
		type(login, R.id.et_username, CARD);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		return next(MainSelectTimeAddressActivity.class);
	}

	private static UserInfoActivity addressList() {
		logIn(null);
		clickText(next(UserMainActivity.class), "地址管理");
		return rows(next(UserInfoActivity.class));
	}

	private static UserInfoActivity rows(UserInfoActivity list) {
		// Rows load asynchronously; the first item-name view appearing means at least one row is
		// drawn.
		waitFor(() -> list.findViewById(R.id.tv_list_item_name) != null);
		return list;
	}

	private static void fill(UserAddressAddActivity add, String name, String phone, String street) {
		type(add, R.id.et_truename, name);
		type(add, R.id.et_username, phone);
		type(add, R.id.et_address, street);
	}

	private static void pick(int item) {
		// Clicks the list item at this position in the latest dialog, the city or district picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static String get(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The backend's record of the seeded user's address with this name. */
	private static JSONObject address(String name) {
		try {
			// Each call reads the addresses fresh from the backend; a parse failure or a missing
			// name throws AssertionError so the test fails at the lookup.
			JSONArray all = new JSONObject(new NetworkUtils().postRequest(get(R.string.userlistaddress) + "&clientsid=2",
					"utf-8")).getJSONArray("data");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("name").equals(name)) {
					return all.getJSONObject(i);
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no address " + name);
	}
}
