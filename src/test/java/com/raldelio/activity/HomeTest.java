/*
 * Exercises the splash and home screen against the backend that AppRun seeds: catalogue loading
 * with discounts, the server-down and no-network paths, banner paging and clicks, basket badges,
 * the city from location, city switching and the Back-to-exit dialog. Each test starts the app
 * through home() or launch(), then takes each started activity with next() or nextStarted(), so
 * the expected screens must be taken in the order the app starts them. A Geocoder shadow supplies
 * fixed addresses, and withoutExit lets the exit path call System.exit without ending the test
 * JVM.
 */
package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldelio.activity.service.BOOTService;
import com.raldelio.utility.CitySettings;
import com.raldelio.utility.ClothingListHolder;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import backend.LaundryBackend;

/** Issue 8: the splash, the home screen (banners, badges, city) and exit. */
public class HomeTest extends AppRun {

	/** The geocoder answers these addresses (Robolectric's own answers none to a Geocoder the app makes). */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * Static, so the test sets it before the app asks; only tests configured with this shadow
		 * read it.
		 */
		static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return addresses;
		}
	}

	@Test
	public void splashLoadsCatalogueWithDiscountAndEmptiesBasket() {
		Application app = RuntimeEnvironment.getApplication();
		// A count of 3 is put in the basket counter before launch; the splash empties the basket,
		// so home's badge must be invisible afterwards.
		app.getSharedPreferences("cartnumber", 0).edit().putInt("class2", 3).commit();
		MainViewActivity home = home();
		// The splash must have started BOOTService; getNextStartedService also takes it off the
		// queue.
		assertEquals(BOOTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_showNumber_00).getVisibility());
		click(home, R.id.imgbtn_2);
		ViewPagerActivity list = next(ViewPagerActivity.class);
		// 旅行箱: 80 at 9.5 折
		waitFor(() -> screen(list).contains("[旅行箱] [￥76] [原价:￥80]"));
	}

	@Test
	public void splashWithServerDownToastsAndStillOpensHome() {
		// With the backend stopped, the splash still opens home after its toast, and the clothing
		// list stays empty.
		backend.stop();
		home();
		assertEquals("提示：不能访问，请检查网络是否可用.", ShadowToast.getTextOfLatestToast());
		assertTrue(ClothingListHolder.getInstance().getItems().isEmpty());
	}

	@Test
	public void noNetworkAtLaunchOpensNoInternet() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is removed before launch; the original info is kept so it can be
		// restored before Retry.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		MainActivity splash = next(MainActivity.class);
		// The splash finishes itself and opens the offline screen instead of home.
		NoInternetActivity offline = next(NoInternetActivity.class);
		assertTrue(splash.isFinishing());
		// The network is restored first, so that Retry takes the normal splash-to-home path.
		shadowOf(cm).setActiveNetworkInfo(network);
		click(offline, R.id.btn_retry);
		next(MainActivity.class);
		next(MainViewActivity.class);
	}

	@Test
	public void bannersLoadTurnAndOpenPromotion() throws InterruptedException {
		MainViewActivity home = home();
		waitFor(() -> home.bannerPager != null);
		// The backend seeds four banners, and the indicator group holds one dot per banner, so
		// both counts are 4.
		assertEquals(4, home.bannerPager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		// Banners turn on their own; reaching page 1 shows the timer runs before a banner is
		// clicked.
		waitFor(() -> home.bannerPager.getCurrentItem() == 1);
		String page2 = LaundryBackend.BASE + "/page/news/2.html";
		// Each banner view is tagged with the page URL it opens, which is also the extra the
		// promotion screen receives.
		View banner = home.bannerPager.findViewWithTag(page2);
		assertNotNull(((ImageView) banner).getDrawable());
		banner.performClick();
		Intent show = nextStarted();
		assertEquals(MoreShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(page2, show.getStringExtra("urladdress"));
		// a finger held on the banner past the next turn stops the turning; lifted, the banners turn again
		waitFor(() -> home.bannerPager.getCurrentItem() == 2);
		// DOWN then MOVE with no UP leaves a finger on the pager.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE }) {
			home.bannerPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		// The sleep runs the real clock past the next turn; idling the looper then delivers
		// whatever was posted, and the page must still be 2.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, home.bannerPager.getCurrentItem());
		// Lifting the finger must resume the turning, on to page 3.
		home.bannerPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor(() -> home.bannerPager.getCurrentItem() == 3);
	}

	@Test
	public void bannerWithFailedImageShowsTheOthers() {
		// With one of the four banner images missing, the pager holds only the three that loaded.
		backend.withdrawImage("/img/news/2.png");
		MainViewActivity home = home();
		waitFor(() -> home.bannerPager != null);
		assertEquals(3, home.bannerPager.getAdapter().getCount());
	}

	@Test
	public void badgesCountBasketAndRefreshOnReturn() {
		MainViewActivity home = home();
		click(home, R.id.imgbtn_2);
		ViewPagerActivity list = next(ViewPagerActivity.class);
		waitFor(() -> screen(list).contains("[皮包]"));
		// Two plus taps on 皮包 add two items; returnTo then hands home the intent that brings it
		// forward, which refreshes its badges to 2.
		plus(list, "皮包");
		plus(list, "皮包");
		click(list, R.id.menu033);
		returnTo(home);
		assertEquals("2", text(home, R.id.tv_number_00));
		assertEquals("2", text(home, R.id.tv_number_21));
		// The badge of a category with nothing added stays hidden.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_showNumber_11).getVisibility());
	}

	@Test
	@Config(shadows = FixedGeocoder.class)
	public void locationGivesCityAndStreet() {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.19);
		fix.setLongitude(121.43);
		// The app reads the last known GPS fix, and the geocoder shadow turns it into the address
		// set below.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("上海");
		address.setAddressLine(0, "徐汇区漕溪北路88号");
		FixedGeocoder.addresses = Collections.singletonList(address);
		// The locality becomes home's city name, and the address line reappears as the default
		// text in the add-address form.
		assertEquals("上海", text(home(), R.id.tv_cityname));
		UserInfoActivity addresses = open(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
		click(addresses, R.id.img_btn_right);
		assertEquals("徐汇区漕溪北路88号", text(next(UserAddressAddActivity.class), R.id.et_address));
	}

	@Test
	public void locationOffAsksForSettingsAndHomeShowsBeijing() {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// With location disabled, the app opens location settings and home falls back to 北京.
		shadowOf(lm).setLocationEnabled(false);
		launch();
		next(MainActivity.class);
		MainViewActivity home = next(MainViewActivity.class);
		// The settings intent is started after home, so it is the next one in the queue.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		assertEquals("北京", text(home, R.id.tv_cityname));
	}

	@Test
	public void switchCityFromHome() {
		MainViewActivity home = home();
		click(home, R.id.layout_selectcity);
		SelectCityActivity picker = next(SelectCityActivity.class);
		ListView cities = picker.findViewById(android.R.id.list);
		waitFor(() -> cities.getAdapter() != null);
		// The backend lists two cities; clicking position 1 picks 上海 and the picker finishes.
		assertEquals(2, cities.getAdapter().getCount());
		shadowOf(cities).performItemClick(1);
		assertTrue(picker.isFinishing());
		returnTo(home);
		assertEquals("上海", text(home, R.id.tv_cityname));
		// The choice is stored: CitySettings holds id 2, and a fresh home() shows 上海 again.
		assertEquals("2", new CitySettings(home).getCityId());
		assertEquals("上海", text(home(), R.id.tv_cityname));
	}

	@Test
	public void backAsksToExitCloseStaysOkEndsApp() {
		MainViewActivity home = home();
		// The first dialog is closed with its Close button, which leaves home running.
		AlertExit alert = back(home);
		click(alert, R.id.btn_close);
		assertTrue(alert.isFinishing());
		logIn(null);
		// Back on the user screen and on the order screen opens the same exit dialog, not only
		// Back on home.
		back(next(UserMainActivity.class));
		click(home, R.id.menu011);
		back(next(OrdermangerActivity.class));
		AlertExit ok = back(home);
		// OK calls System.exit, which withoutExit refuses with a SecurityException; home was
		// already finishing before that call.
		assertThrows(SecurityException.class, () -> withoutExit(() -> click(ok, R.id.btn_ok)));
		assertTrue(home.isFinishing());
	}

	private static void launch() {
		// Marks the guide as seen, so the guide goes straight to the splash; unlike home() it
		// leaves every started activity for the test to take.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Activity.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		Robolectric.buildActivity(FirstViewPagerActivity.class).setup();
	}

	/** Taps the plus of the catalogue row with this title. */
	private static void plus(Activity list, String title) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches views whose text contains the title; the first hit is used.
		list.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		// Walks up from the title to the row that holds the plus button.
		while (row.findViewById(R.id.iv_list_item_jia) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.iv_list_item_jia).performClick();
	}

	/** Home is singleTask: the system hands it the intent that started it again. */
	private static void returnTo(MainViewActivity home) {
		Intent intent = nextStarted();
		assertEquals(MainViewActivity.class.getName(), intent.getComponent().getClassName());
		// Delivers the intent through onNewIntent rather than building a second home.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(home, intent);
	}

	/** Presses Back on the screen, which must open AlertExit. */
	private static AlertExit back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must not finish the screen itself; it only starts AlertExit.
		assertFalse(activity.isFinishing());
		return next(AlertExit.class);
	}

	/** Runs the action with System.exit refused (a SecurityException), so the JVM stays. */
	@SuppressWarnings("removal")
	private static void withoutExit(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
				// Only exit permissions are refused; every other check passes, so the action
				// otherwise runs normally.
				if (perm.getName().startsWith("exitVM")) {
					throw new SecurityException(perm.getName());
				}
			}
		});
		try {
			action.run();
		} finally {
			// Cleared in finally, so later tests run without this manager even when the action
			// throws.
			System.setSecurityManager(null);
		}
	}
}
