/*
 * Drives the More screen and its neighbours: the rows it lists, the bottom menu, the information
 * pages, the share panel, feedback posted to the backend, the update check in each network state,
 * the analytics records from the splash, and an SMS code read from the phone's inbox. Most tests
 * reach More from home() through the menu, then follow started activities with next() or
 * nextStarted(). Network state is set through the ConnectivityManager shadow, and SmsProvider
 * serves the "sms" authority, so an inserted message can reach the code screen.
 */
package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcel;
import android.webkit.WebView;

import com.raldelio.activity.service.BOOTService;
import com.raldelio.utility.SmsConstants;
import com.umeng.a.f;
import com.umeng.socialize.bean.i;
import com.umeng.socialize.media.b_2;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.LaundryBackend;

/** Issue 14: More screen, information pages, share, feedback, updates, analytics, SMS code fill. */
public class MoreTest extends AppRun {
	/**
	 * The text that the share intent carries, and also each share medium's two text fields joined
	 * by one space.
	 */
	static final String SHARED = "沐衣洗护 http://api.laundry.example/";

	@Test
	public void moreRowsAndBottomBar() {
		MoreActivity more = more();
		assertTrue(screen(more).contains("[分享给好友] [关于我们] [服务介绍] [常见问题] [联系我们] [意见反馈] [检查更新] [版本 1.0]"));
		// With an empty basket, the checkout menu toasts instead of opening a screen.
		assertEquals("您还没有添加任何洗护服务.", toastAfter(() -> click(more, R.id.menu022)));
		click(more, R.id.menu011);
		Intent orders = nextStarted();
		assertEquals(UserActivity.class.getName(), orders.getComponent().getClassName());
		// Not logged in, the orders menu opens the login screen with pageid 2.
		assertEquals(2, orders.getIntExtra("pageid", 0));
		click(more, R.id.menu033);
		assertEquals(MainViewActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(more, R.id.menu044);
		assertEquals(UserMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void informationPagesFromHomeAndMore() {
		MainViewActivity home = home();
		click(home, R.id.imgbtn_6);
		MoreShowInfoActivity page = shows(next(MoreShowInfoActivity.class), "服务说明");
		WebView web = (WebView) page.findViewById(R.id.myWebView);
		assertEquals("http://api.laundry.example/page/news/6.html", shadowOf(web).getLastLoadedUrl());
		click(page, R.id.page_title_left_img_btn);
		assertTrue(page.isFinishing());
		click(home, R.id.menu055);
		MoreActivity more = next(MoreActivity.class);
		// Pairs of row text and the title of the page it opens; 服务介绍 opens a page titled 服务说明.
		String[] rowAndTitle = { "关于我们", "关于我们", "服务介绍", "服务说明", "常见问题", "常见问题", "联系我们", "联系我们" };
		for (int n = 0; n < rowAndTitle.length; n += 2) {
			// clickText climbs from the row's text to the nearest view with a click listener.
			clickText(more, rowAndTitle[n]);
			shows(next(MoreShowInfoActivity.class), rowAndTitle[n + 1]);
		}
	}

	@Test
	public void shareOpensPanelWithWeChatContents() {
		MoreActivity more = more();
		clickText(more, "分享给好友");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the plain-text share intent, whose text must be SHARED.
		assertEquals(SHARED, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		List<b_2> media = more.socialService.getShareMedia();
		assertEquals(2, media.size());
		i[] targets = { i.WEIXIN, i.WEIXIN_CIRCLE };
		for (int n = 0; n < 2; n++) {
			// Each medium is written to a parcel and read back, so the test can check it survives
			// as the same class with the same values.
			Parcel parcel = Parcel.obtain();
			parcel.writeParcelable(media.get(n), 0);
			parcel.setDataPosition(0);
			b_2 back = parcel.readParcelable(getClass().getClassLoader());
			assertEquals(media.get(n).getClass(), back.getClass());
			assertEquals(targets[n], back.f());
			assertEquals(SHARED, back.a + " " + back.b);
		}
	}

	@Test
	public void feedbackFromMoreRowReachesBackend() throws Exception {
		MoreActivity more = more();
		clickText(more, "意见反馈");
		UserYijianfankuiActivity form = next(UserYijianfankuiActivity.class);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// getActivityInfo throws NameNotFoundException if the form is not declared in the
		// manifest, which fails the test.
		pm.getActivityInfo(form.getComponentName(), 0); // declared
		// More comes back through onNewIntent (its basket badge), as the other bottom-menu screens do
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, pm.getActivityInfo(more.getComponentName(), 0).launchMode);
		assertEquals("提示：请输入意见内容！", toastAfter(() -> click(form, R.id.btn_submit)));
		type(form, R.id.et_feedback_info, "取衣 准时&干净");
		// A one-digit contact is refused just as an empty one is.
		type(form, R.id.et_mobile, "1");
		assertEquals("提示：请输入任意一个联系方式！", toastAfter(() -> click(form, R.id.btn_submit)));
		type(form, R.id.et_mobile, PHONE);
		assertEquals("提示：感谢您的反馈.", toastAfter(() -> click(form, R.id.btn_submit)));
		assertTrue(form.isFinishing());
		// The backend keeps the last feedback as JSON; the & and the space in the content must
		// arrive unchanged.
		JSONObject held = new JSONObject(backend.lastFeedback());
		assertEquals("取衣 准时&干净 " + PHONE, held.getString("content") + " " + held.getString("contact"));
		clickText(more, "意见反馈");
		UserYijianfankuiActivity closed = next(UserYijianfankuiActivity.class);
		click(closed, R.id.btn_close);
		assertTrue(closed.isFinishing());
	}

	@Test
	public void updateRowShowsEachStatus() {
		MoreActivity more = more();
		// On Wi-Fi, with no newer version published, the check reports the app is up to date.
		network(ConnectivityManager.TYPE_WIFI);
		assertEquals("提示:当前是最新版本.", toastAfter(() -> clickText(more, "检查更新")));
		// On mobile data, the check stops with the Wi-Fi-only toast.
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("提示:没有wifi连接,只在wifi下更新.", toastAfter(() -> clickText(more, "检查更新")));
		// the stand-in never times out: the listener's status 3
		UpdateResultListener listener = new UpdateResultListener(new MoreItemClickListener(more, "检查更新"));
		// Null update info is enough for the timeout status.
		assertEquals("提示:更新版本超时.", toastAfter(() -> listener.onUpdateReturned(3, null)));
		network(ConnectivityManager.TYPE_WIFI);
		// Publishing 1.1 over the current 1.0 makes the check offer a dialog whose message lists
		// both versions and the notes.
		UmengUpdateAgent.publishForTest("1.1", 2, "下单更快", LaundryBackend.BASE + "/app/laundry.apk");
		try {
			clickText(more, "检查更新");
			AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本", shadowOf(offered).getTitle());
			assertEquals("最新版本: 1.1\n当前版本: 1.0\n\n下单更快", shadowOf(offered).getMessage());
			// A start from home runs the check again, and a new dialog appears rather than the
			// earlier one.
			home(); // the automatic check at start
			assertNotSame(offered, ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		} finally {
			// Withdrawn in finally, so later tests see no newer version.
			UmengUpdateAgent.publishForTest(null, 0, null, null);
		}
	}

	@Test
	public void analyticsGetsSplashPageAndSession() {
		// Clears the records, so the list holds only this launch.
		f.resetForTest();
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		next(MainViewActivity.class);
		// Pausing the splash adds the page-end and pause records after those from its start.
		splash.pause();
		String name = MainActivity.class.getName();
		assertEquals(Arrays.asList("e:false", "d:false", "config:" + name, "pageStart:MainActivity", "resume:" + name,
				"pageEnd:MainActivity", "pause:" + name), f.recordedForTest());

		f.resetForTest();
		// Without a network, the splash opens the offline screen, and its records carry null where
		// the online run carried the class name.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(NoInternetActivity.class.getName(), nextStarted().getComponent().getClassName());
		offline.pause();
		assertEquals(Arrays.asList("pageStart:MainActivity", "resume:null", "pageEnd:MainActivity", "pause:null"),
				f.recordedForTest());
	}

	@Test
	public void smsCodeFillsOpenCodeScreen() {
		Application app = RuntimeEnvironment.getApplication();
		click(home(), R.id.menu044);
		next(UserMainActivity.class);
		// The service whose start home() queued is created for real, so that the code sent later
		// can reach the open screen.
		Robolectric.buildService(BOOTService.class, shadowOf(app).getNextStartedService()).create();
		// Registers SmsProvider under the "sms" authority.
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		click(next(UserActivity.class), R.id.tv_getpassword);
		UserFindPasswordActivity find = next(UserFindPasswordActivity.class);
		type(find, R.id.et_mobile, PHONE);
		click(find, R.id.btn_getcode);
		// The backend records the message it sends; its body becomes the inbox row.
		waitFor(() -> backend.lastSms(PHONE) != null);
		ContentValues sms = new ContentValues();
		// The sender must be the app's telephone string resource.
		sms.put("address", app.getString(R.string.telephone));
		sms.put("body", backend.lastSms(PHONE));
		app.getContentResolver().insert(SmsConstants.SMS_URI, sms);
		// SmsProvider's insert does not notify, so observers of the SMS URI learn of the new row
		// only through this call.
		app.getContentResolver().notifyChange(SmsConstants.SMS_URI, null);
		// The code field must end up holding the code the backend generated.
		waitFor(() -> text(find, R.id.et_code).equals(backend.lastCode(PHONE)));
	}

	private static MoreActivity more() {
		click(home(), R.id.menu055);
		return next(MoreActivity.class);
	}

	private static MoreShowInfoActivity shows(MoreShowInfoActivity page, String title) {
		waitFor(() -> text(page, R.id.title_nei).equals(title));
		return page;
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static void network(int type) {
		// A connected network of the given type, marked available.
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The phone's SMS store, as the system's "sms" provider gives it. */
	public static class SmsProvider extends ContentProvider {
		/**
		 * Rows stay in insertion order, and every query returns all of them whatever the
		 * selection.
		 */
		private final List<Object[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body" });
			rows.forEach(cursor::addRow);
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only address and body are kept, matching the two columns that query returns.
			rows.add(new Object[] { values.get("address"), values.get("body") });
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			// Delete and update report 0 rows and never change the stored messages.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}
}
