package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.LaundryBackend;

/**
 * Test support: the backend stand-in (seed state before each test) and the app's screens driven as
 * the system would start them. The app's tasks run on real threads, so waits run the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	static final String CARD = "8800002", PHONE = "13800138000", PASSWORD = "abc123", PAY_PASSWORD = "666888";

	protected LaundryBackend backend;

	@Before
	public void startBackend() {
		backend = LaundryBackend.start();
		backend.reset();
	}

	/**
	 * Closes the activity windows the test left open. The app's threads (banners, code countdowns)
	 * go on after a test; a view they touch must not lay out again while the next test is set up.
	 * Dialogs stay, for a task that ends late dismisses its own.
	 */
	@After
	public void closeWindows() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (View root : windows.getWindowViews()) {
			if (((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				windows.removeView(root, true);
			}
		}
	}

	/** Runs the main looper until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent of the next activity that the app started, waiting for it. */
	static Intent nextStarted() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the next activity that the app started, which must be of the given class. */
	static <T extends Activity> T next(Class<T> expected) {
		Intent intent = nextStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next toast (a toast shown after the call) with its text. */
	static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	/** A later start from the launcher: the splash loads the catalogue, then home opens. */
	static MainViewActivity home() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Activity.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		Robolectric.buildActivity(FirstViewPagerActivity.class).setup();
		next(MainActivity.class);
		return next(MainViewActivity.class);
	}

	/** Logs the seeded user in through the login screen, which then opens the screen its pageid asks for. */
	static void logIn(Integer pageid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class);
		if (pageid != null) {
			intent.putExtra("pageid", pageid.intValue());
		}
		UserActivity login = open(UserActivity.class, intent);
		type(login, R.id.et_username, CARD);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
	}

	/** Clicks the clickable view holding the text shown. */
	static void clickText(Activity activity, String shown) {
		View v = find(activity.getWindow().getDecorView(), shown);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View view, String shown) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View hit = find(((ViewGroup) view).getChildAt(i), shown);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	/** The activity class and its visible texts, as a person sees the screen. */
	static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
