/*
 * Drives the launcher entry twice. On a fresh start the guide pager shows three pages, and its
 * last page's button leads through the splash to home. Once that start is recorded, a second guide
 * launch finishes at once and goes straight through the splash to home.
 */
package com.raldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app from its launcher: the guide on a first start, home on the next (the README's start command). */
public class AppStartTest extends AppRun {

	@Test
	public void guideOnFirstStartThenHome() {
		FirstViewPagerActivity guide = Robolectric.buildActivity(FirstViewPagerActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_activity);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// The button sits on the third page, which the pager only builds once it is near the
		// current item, so the test waits for it.
		waitFor(() -> guide.findViewById(R.id.tvInNew) != null);
		System.out.println("first start: " + screen(guide));
		click(guide, R.id.tvInNew);
		assertTrue(guide.isFinishing());
		MainActivity splash = next(MainActivity.class);
		MainViewActivity home = next(MainViewActivity.class);
		waitFor(splash::isFinishing);
		System.out.println("then: " + screen(home));

		FirstViewPagerActivity later = Robolectric.buildActivity(FirstViewPagerActivity.class).setup().get();
		assertTrue(later.isFinishing());
		next(MainActivity.class);
		MainViewActivity again = next(MainViewActivity.class);
		System.out.println("next start: " + screen(again));
	}
}
