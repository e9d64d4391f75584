/*
 * Robolectric tests that drive the account screens through their views: each test reaches the
 * login screen from home's orders button or the user centre, types into fields, clicks, and checks
 * the toast text, the next activity started and the card record the backend holds. Codes for the
 * SMS steps come from backend.lastCode after the get-code button has shown SENT, and logInAs
 * returns null when a login succeeds and the toast text when it does not.
 */
package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.raldelio.utility.UserStatusStore;

/** Issue 12: log in, register a card, passwords, user centre, log out. */
public class AccountTest extends AppRun {
	/**
	 * The toast every get-code button shows once a code is requested; tests compare against it
	 * before reading the code from the backend.
	 */
	static final String SENT = "提示：验证码已发送，请注意查收";

	@Test
	public void logInFromOrdersButtonOpensOrderList() {
		UserActivity login = loginScreen();
		// A wrong password leaves the screen open, so the toast is returned; the phone then works
		// as the user name, and the stored cardno below shows it resolved to the seeded card.
		assertEquals("提示：密码错误", logInAs(login, CARD, "wrong1"));
		assertNull(logInAs(login, PHONE, PASSWORD));
		assertEquals(OrdermangerActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(CARD, new UserStatusStore(login).getField("cardno"));
		// Masking the application flags gives 0 only when backup is switched off for the app.
		assertEquals(0, login.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP); // stored password stays out of backups
	}

	@Test
	public void loginChecksItsFields() {
		UserActivity login = loginScreen();
		// A one-character user name is refused as if none were entered, and in the second half a
		// one-character password fails the same way, so both checks test more than emptiness.
		type(login, R.id.et_username, "8");
		assertEquals("提示：请输入手机号或会员卡号.", toastAfter(() -> click(login, R.id.btn_login)));
		type(login, R.id.et_username, CARD);
		type(login, R.id.et_password, "1");
		assertEquals("提示：请输入您的登录密码.", toastAfter(() -> click(login, R.id.btn_login)));
	}

	@Test
	public void registerNewCardThenLogIn() {
		// btn_reg2 is the new-card path; the form fetches a card number asynchronously, hence the
		// wait before reading it.
		click(loginScreen(), R.id.tv_reg);
		click(next(UserOpenCardActivity.class), R.id.btn_reg2);
		UserOpenCardNextActivity form = next(UserOpenCardNextActivity.class);
		waitFor(() -> text(form, R.id.tv_card_number).length() > 0);
		String card = text(form, R.id.tv_card_number);
		fillRegistration(form, "13912345678");
		click(form, R.id.btn_reg);
		UserOpenCardOkActivity ok = next(UserOpenCardOkActivity.class);
		assertEquals("会员卡卡号：" + card, text(ok, R.id.tv_usercard));
		// A new card starts at zero, shown with two decimals.
		assertEquals("会员卡余额：0.00", text(ok, R.id.tv_userjine));
		assertEquals("绑定手机号：13912345678", text(ok, R.id.tv_userphone));
		click(ok, R.id.btn_login);
		UserActivity login = next(UserActivity.class);
		// The confirmation's login button opens login with the new card number filled in, and the
		// password set in fillRegistration works.
		assertEquals(card, text(login, R.id.et_username));
		assertNull(logInAs(login, card, "pw1234"));
	}

	@Test
	public void registerExistingCardRebindsPhoneAfterConfirm() {
		click(loginScreen(), R.id.tv_reg);
		UserOpenCardActivity open = next(UserOpenCardActivity.class);
		// An existing card and its card password go through btn_reg1; because PHONE is already
		// bound, submitting raises a confirm dialog instead of finishing.
		type(open, R.id.et_username, "8800001");
		type(open, R.id.et_password, "123456");
		click(open, R.id.btn_reg1);
		UserOpenCardNextActivity form = next(UserOpenCardNextActivity.class);
		fillRegistration(form, PHONE);
		click(form, R.id.btn_reg);
		// A ProgressDialog is also an AlertDialog, so the wait skips it until the confirm dialog
		// is the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UserOpenCardOkActivity ok = next(UserOpenCardOkActivity.class);
		assertEquals("会员卡卡号：8800001", text(ok, R.id.tv_usercard));
		assertEquals("绑定手机号：" + PHONE, text(ok, R.id.tv_userphone));
	}

	@Test
	public void registerRefusesWrongCardCodeAndBoundPhone() {
		click(loginScreen(), R.id.tv_reg);
		UserOpenCardActivity open = next(UserOpenCardActivity.class);
		type(open, R.id.et_username, "8800001");
		// A wrong card password stops on the open-card screen with a toast.
		type(open, R.id.et_password, "000000");
		assertEquals("提示：卡密码错误", toastAfter(() -> click(open, R.id.btn_reg1)));
		click(open, R.id.btn_reg2);
		UserOpenCardNextActivity form = next(UserOpenCardNextActivity.class);
		waitFor(() -> text(form, R.id.tv_card_number).length() > 0);
		type(form, R.id.et_mobile, PHONE);
		// The get-code button already refuses a phone bound to another card, before any code is
		// sent.
		assertEquals("提示：每个手机号码只能绑定一张尊享卡，不可重复绑定！", toastAfter(() -> click(form, R.id.btn_getcode)));
		type(form, R.id.et_mobile, "12345678901");
		// An eleven-digit number starting with 12 is refused at submit.
		assertEquals("提示：请检查手机号是否正确.", toastAfter(() -> click(form, R.id.btn_reg)));
	}

	@Test
	public void resetForgottenLoginPassword() {
		UserActivity login = loginScreen();
		click(login, R.id.tv_getpassword);
		UserFindPasswordActivity screen = next(UserFindPasswordActivity.class);
		type(screen, R.id.et_mobile, PHONE);
		assertEquals(SENT, toastAfter(() -> click(screen, R.id.btn_getcode)));
		type(screen, R.id.et_code, backend.lastCode(PHONE));
		type(screen, R.id.et_loginpassword, "new456");
		type(screen, R.id.et_loginpassword1, "new457");
		// A mismatched second entry only shows a toast and keeps the screen open; the matching
		// entry then finishes it.
		assertEquals("提示：你输入的两次登录密码不一致.", toastAfter(() -> click(screen, R.id.btn_reg)));
		type(screen, R.id.et_loginpassword1, "new456");
		assertEquals("提示：设置密码成功，请用新密码登录.", toastAfter(() -> click(screen, R.id.btn_reg)));
		assertTrue(screen.isFinishing());
		// The first login screen is still open underneath and is reused for the new password.
		assertNull(logInAs(login, PHONE, "new456"));
	}

	@Test
	public void changeLoginPassword() {
		UserMainActivity centre = userCentre();
		clickText(centre, "修改登录密码");
		UserModifyLoginPasswordActivity screen = next(UserModifyLoginPasswordActivity.class);
		type(screen, R.id.et_oldloginpassword, PASSWORD);
		// A password with a space and a plus sign checks that these characters reach the backend
		// unchanged, since the later login with the same text must succeed.
		type(screen, R.id.et_loginpassword, "xyz 7+9");
		type(screen, R.id.et_loginpassword1, "xyz 7+9");
		assertEquals("提示：修改登录密码成功，下次请用新密码登录.", toastAfter(() -> click(screen, R.id.btn_reg)));
		assertEquals("xyz 7+9", centre.session.getPassword()); // what the silent re-logins send
		// A fresh login screen is opened for each try because a successful logInAs leaves its
		// screen finishing.
		assertEquals("提示：密码错误", logInAs(newLoginScreen(), CARD, PASSWORD));
		assertNull(logInAs(newLoginScreen(), CARD, "xyz 7+9"));
	}

	@Test
	public void changePayPasswordWithCode() {
		clickText(userCentre(), "修改支付密码");
		UserModifyPayPasswordActivity screen = next(UserModifyPayPasswordActivity.class);
		// This screen has no phone field; the code goes to the logged-in user's phone, which is
		// why lastCode(PHONE) is read.
		assertEquals(SENT, toastAfter(() -> click(screen, R.id.btn_getcode)));
		type(screen, R.id.et_code, backend.lastCode(PHONE));
		type(screen, R.id.et_zhifupassword, "135790");
		type(screen, R.id.et_zhifupassword1, "135791");
		assertEquals("提示：输入的两次支付密码不一致.", toastAfter(() -> click(screen, R.id.btn_reg)));
		type(screen, R.id.et_zhifupassword1, "135790");
		assertEquals("提示：修改支付密码成功.", toastAfter(() -> click(screen, R.id.btn_reg)));
		// Success is checked on the backend's card JSON, not only on the toast.
		assertTrue(backend.card(CARD).contains("\"paypwd\":\"135790\""));
	}

	@Test
	public void resetForgottenPayPassword() {
		clickText(userCentre(), "忘记支付密码");
		UserFindPayPasswordActivity screen = next(UserFindPayPasswordActivity.class);
		assertEquals(SENT, toastAfter(() -> click(screen, R.id.btn_getcode)));
		type(screen, R.id.et_code, backend.lastCode(PHONE));
		// Resetting the pay password also needs the login password; a wrong one is refused with a
		// toast.
		type(screen, R.id.et_loginpassword, "wrong1");
		type(screen, R.id.et_zhifupassword, "246801");
		type(screen, R.id.et_zhifupassword1, "246801");
		assertEquals("提示：登录密码错误", toastAfter(() -> click(screen, R.id.btn_reg)));
		type(screen, R.id.et_loginpassword, PASSWORD);
		assertEquals("提示：支付密码重置成功.", toastAfter(() -> click(screen, R.id.btn_reg)));
		assertTrue(backend.card(CARD).contains("\"paypwd\":\"246801\""));
	}

	@Test
	public void userCentreAsksLoginThenShowsAccountAndOpensRows() {
		// While logged out, menu044 first opens the user centre, which then asks for login; after
		// login a new user centre opens.
		click(home(), R.id.menu044);
		next(UserMainActivity.class);
		assertNull(logInAs(next(UserActivity.class), CARD, PASSWORD));
		UserMainActivity centre = next(UserMainActivity.class);
		assertEquals("账户：8800002", text(centre, R.id.txt_username));
		assertEquals("余额：2000.00", text(centre, R.id.txt_userprice));
		assertEquals("积分：120", text(centre, R.id.txt_jifen));
		assertEquals("手机：" + PHONE, text(centre, R.id.txt_phone));
		// opens[i] must line up with UserMainActivity.menuTitles[i], since the loop clicks each
		// title and expects that class to start; reordering either array breaks the test, and only
		// as many titles as opens has are checked.
		Class<?>[] opens = {OrdermangerActivity.class, UserInfoActivity.class, UserModifyLoginPasswordActivity.class,
				UserModifyPayPasswordActivity.class, UserFindPayPasswordActivity.class, UserPayCenterActivity.class};
		for (int i = 0; i < opens.length; i++) {
			clickText(centre, UserMainActivity.menuTitles[i]);
			assertEquals(opens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void logOutClearsLoginAndScreensAskAgain() {
		UserMainActivity centre = userCentre();
		click(centre, R.id.btn_logout);
		// The positive button of the logout dialog clears the session, opens login and finishes
		// the centre.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(UserActivity.class);
		assertTrue(centre.isFinishing());
		assertFalse(centre.session.isLoggedIn());
		// With the session cleared, the orders button asks for login again and passes pageid 2;
		// the default of 0 means the extra must have been set.
		click(centre, R.id.menu011);
		Intent asked = nextStarted();
		assertEquals(UserActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(2, asked.getIntExtra("pageid", 0));
	}

	/** The login screen that home's orders button opens while logged out. */
	private static UserActivity loginScreen() {
		click(home(), R.id.menu011);
		return next(UserActivity.class);
	}

	private static UserActivity newLoginScreen() {
		// Opens UserActivity directly with a plain Intent, without going through home.
		return open(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class));
	}

	/** The seeded user logged in; the login opens the user centre. */
	private static UserMainActivity userCentre() {
		logIn(null);
		return next(UserMainActivity.class);
	}

	/** Logs in on the screen: null once it has finished, else the toast it showed. */
	private static String logInAs(UserActivity login, String user, String password) {
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, password);
		// Clearing the toast record first keeps a toast from an earlier step from being taken as
		// this attempt's reply.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		// Either outcome ends the wait, and the finishing state then picks the return value.
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	/** Gets a code for the phone (the stand-in's SMS) and fills the registration form. */
	private void fillRegistration(UserOpenCardNextActivity form, String phone) {
		type(form, R.id.et_mobile, phone);
		assertEquals(SENT, toastAfter(() -> click(form, R.id.btn_getcode)));
		type(form, R.id.et_code, backend.lastCode(phone));
		type(form, R.id.et_loginpassword, "pw1234");
		// Both password pairs match, so the form passes its confirmation checks.
		type(form, R.id.et_loginpassword1, "pw1234");
		type(form, R.id.et_zhifupassword, "pay123");
		type(form, R.id.et_zhifupassword1, "pay123");
	}
}
