/*
 * Pager adapter that serves fragments from a list by position; the one-argument constructor leaves
 * the list empty, so the pager has no pages.
 */
package com.raldelio.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class PageFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<>();

	public PageFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// Keeps the caller's list by reference, so later changes to that list change the pages.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
