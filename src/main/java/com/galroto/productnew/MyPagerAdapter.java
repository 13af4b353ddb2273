/*
 * Turns an ordered title-to-fragment map into pager pages by copying its keys and values into two
 * parallel lists, so position i pairs the i-th title with the i-th fragment.
 */
package com.galroto.productnew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Pages in the map's order; each key is its page's title.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
	private List<String> titles;
	private List<Fragment> pages;

	public MyPagerAdapter(FragmentManager fm, LinkedHashMap<String, Fragment> fragments) {
		super(fm);
		// The map's insertion order fixes the page order, and both lists are copies, so later
		// edits to the map are not seen by the adapter.
		titles = new ArrayList<String>(fragments.keySet());
		pages = new ArrayList<Fragment>(fragments.values());
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
