/*
 * Builds a row of equal-width text tabs from a ViewPager adapter's titles and keeps them in step
 * with the pager. The pager's page-change callbacks recolor the tabs, and tab clicks move the
 * pager when clicks are enabled. setViewPager reads the adapter's count and titles at call time,
 * so the pager must already have its adapter.
 */
package com.galroto.productnew;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager, the current one in COLOR_SEL. Tab clicks switch pages
 * only once setbClickEnable(true) was called.
 */
public class PagerSlidingTabStripEx extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final int COLOR_SEL = 0xFFE8336B;
	private static final int COLOR_NORMAL = 0xFF333333;

	private ViewPager pager;
	private boolean bClickEnable = false;
	private int curPos = 0;

	public PagerSlidingTabStripEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(adapter.getPageTitle(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			// The tag holds the page index that onClick passes to setCurrentItem.
			tv.setTag(i);
			tv.setOnClickListener(this);
			// A width of 0 with weight 1 splits the strip's width equally, so three tabs each take
			// a third.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.addOnPageChangeListener(this);
		// The tabs are colored for the page already showing, because no selection callback arrives
		// for it.
		curPos = viewPager.getCurrentItem();
		onPageSelected(curPos);
	}

	public void setbClickEnable(boolean bClickEnable) {
		this.bClickEnable = bClickEnable;
	}

	@Override
	public void onClick(View v) {
		if (bClickEnable) {
			pager.setCurrentItem((Integer) v.getTag());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		curPos = position;
	}

	@Override
	public void onPageSelected(int position) {
		// Only the matching index gets COLOR_SEL. A position past the tab count leaves every tab
		// in COLOR_NORMAL.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SEL : COLOR_NORMAL);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
