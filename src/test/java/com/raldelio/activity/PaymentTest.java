/*
 * Drives two flows: paying a done order by card from its details screen, and topping up the card
 * from the user centre. Each test checks toasts, started screens, fields the app saved for the
 * user and the backend order's pay_status. payScreen reuses OrdersTest's helpers to place an
 * order, mark it done and open the pay screen, while payCenter logs in and opens the top-up
 * screen. PayTask and WXAPIFactory are switched to answer paid only by tests that need success,
 * and unpaid() switches them back after each test.
 */
package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.raldelio.activity.wxapi.WXPayEntryActivity;
import com.raldelio.utility.UserStatusStore;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 11: pay an order by card, top up the card by Alipay or WeChat Pay, against the stand-ins. */
public class PaymentTest extends AppRun {

	@After
	public void unpaid() {
		// Without this, a test that switched paid on would leave it on for the tests after it.
		PayTask.answerPaidForTest(false);
		WXAPIFactory.answerPaidForTest(false);
	}

	/** A done order's pay button, from my orders. */
	private UserPayActivity payScreen(String no, int... goods) {
		backend.advanceOrder(OrdersTest.placeOrder(no, true, goods), "done");
		// Row 0 is the newest order, the one just placed.
		click(OrdersTest.details(OrdersTest.myOrders(true).get(), 0), R.id.imgbtn_fk);
		return next(UserPayActivity.class);
	}

	/** The user centre (after logging in) and its entry with that title. */
	private static UserPayCenterActivity payCenter() {
		logIn(null);
		// The entry is found by its visible text.
		clickText(next(UserMainActivity.class), "充值中心");
		return next(UserPayCenterActivity.class);
	}

	private static String stored(Activity activity, String field) {
		// Reads what the app saved on the device for the user, not the backend's card.
		return new UserStatusStore(activity).getField(field);
	}

	@Test
	public void payDoneOrderByCard() throws Exception {
		UserPayActivity pay = payScreen("20300201000001", 1, 2);
		assertEquals("2000.00", text(pay, R.id.txt_cardmoney));
		assertEquals(CARD, text(pay, R.id.et_cardno));
		type(pay, R.id.et_cardpassword, PAY_PASSWORD);
		click(pay, R.id.btn_pay);
		next(MainOverActivity.class);
		// The order is 1 × 2 = ￥30.00, so 2000.00 − 30.00 = 1970.00, and the score rises by the 30
		// whole yuan paid.
		assertEquals("1970.00", stored(pay, "money"));
		assertEquals("150", stored(pay, "score"));
		assertEquals("1", new JSONObject(backend.order("20300201000001")).getString("pay_status"));
	}

	@Test
	public void cardPaymentErrors() {
		UserPayActivity pay = payScreen("20300201000002", 1, 2);
		// An empty password is rejected before any request is sent.
		assertEquals("提示：你输入沐衣卡支付密码.", toastAfter(() -> click(pay, R.id.btn_pay)));
		type(pay, R.id.et_cardpassword, "000000");
		assertEquals("提示：支付密码错误", toastAfter(() -> click(pay, R.id.btn_pay)));
		// Choosing another card unlocks et_cardno. 8800001 is refused with the backend's message
		// for a card that is missing or has no pay password.
		click(pay, R.id.layout_othercard);
		assertTrue(pay.findViewById(R.id.et_cardno).isEnabled());
		type(pay, R.id.et_cardno, "8800001");
		assertEquals("提示：会员卡不存在或未开通", toastAfter(() -> click(pay, R.id.btn_pay)));
		click(pay, R.id.layout_maincard);
		assertEquals(CARD, text(pay, R.id.et_cardno));
		click(pay, R.id.tv_getpassword);
		assertEquals(UserFindPayPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void lowBalanceOffersTopUp() throws Exception {
		// Service 5 × 20 = 120.00 × 20 = ￥2400.00, over the ￥2000.00 balance.
		UserPayActivity pay = payScreen("20300201000003", 5, 20);
		type(pay, R.id.et_cardpassword, PAY_PASSWORD);
		click(pay, R.id.btn_pay);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("余额不足，是否去个人中心充值?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs anything the negative click posted, so the null check below sees any screen
		// it would start.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// This time the positive button sends the user to the user centre to top up; the pay
		// screen closes and the order stays unpaid.
		click(pay, R.id.btn_pay);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(UserMainActivity.class);
		assertTrue(pay.isFinishing());
		assertEquals("0", new JSONObject(backend.order("20300201000003")).optString("pay_status"));
	}

	@Test
	public void topUpByAlipay() {
		UserPayCenterActivity center = payCenter();
		((RadioButton) center.findViewById(R.id.m_5)).setChecked(true);
		// PayTask answers unpaid until switched, so the first try fails.
		assertEquals("支付宝支付失败", toastAfter(() -> click(center, R.id.btn_alipay)));
		PayTask.answerPaidForTest(true);
		assertEquals("支付宝支付成功", toastAfter(() -> click(center, R.id.btn_alipay)));
		next(UserMainActivity.class);
		assertTrue(center.isFinishing());
	}

	@Test
	public void customTopUpAmountMustBeWholeAndAtLeast1000() {
		UserPayCenterActivity center = payCenter();
		((RadioButton) center.findViewById(R.id.m_0)).setChecked(true);
		// m_0 is the custom-amount choice, which reveals the amount field.
		assertEquals(View.VISIBLE, center.findViewById(R.id.otherPriceLayout1).getVisibility());
		type(center, R.id.otherPriceEdit, "12.5");
		assertEquals("请输入正确整数金额", toastAfter(() -> click(center, R.id.btn_alipay)));
		type(center, R.id.otherPriceEdit, "999");
		assertEquals("提醒,充值金额不能低于1000元.", toastAfter(() -> click(center, R.id.btn_alipay)));
		type(center, R.id.otherPriceEdit, "1000");
		// 1000 passes both checks and reaches PayTask, which fails; amount keeps the value that
		// was used.
		assertEquals("支付宝支付失败", toastAfter(() -> click(center, R.id.btn_alipay)));
		assertEquals(1000, center.amount);
	}

	@Test
	public void topUpByWeChatPay() {
		UserPayCenterActivity center = payCenter();
		((RadioButton) center.findViewById(R.id.m_10)).setChecked(true);
		click(center, R.id.btn_weixin);
		// The entry activity shows the failed answer as this toast and finishes itself.
		assertEquals("微信支付失败-2", toastAfter(() -> assertTrue(next(WXPayEntryActivity.class).isFinishing())));
		WXAPIFactory.answerPaidForTest(true);
		click(center, R.id.btn_weixin);
		assertEquals("微信支付成功", toastAfter(() -> next(WXPayEntryActivity.class)));
		next(UserMainActivity.class);
	}
}
