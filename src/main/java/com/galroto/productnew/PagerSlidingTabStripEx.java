package com.galroto.productnew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager, with a line under the current tab that follows the
 * swipe. Tab clicks switch pages only once setbClickEnable(true) was called.
 */
public class PagerSlidingTabStripEx extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final int COLOR_SEL = 0xFFE8336B;
	private static final int COLOR_NORMAL = 0xFF333333;

	private ViewPager pager;
	private boolean bClickEnable = false;
	private int curPos = 0;
	private float curOffset = 0;
	private Paint paint = new Paint();

	public PagerSlidingTabStripEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		paint.setColor(COLOR_SEL);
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
			tv.setTag(i);
			tv.setOnClickListener(this);
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.addOnPageChangeListener(this);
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
		curOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SEL : COLOR_NORMAL);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (curPos < getChildCount()) {
			View tab = getChildAt(curPos);
			float left = tab.getLeft() + curOffset * tab.getWidth();
			float lineHeight = 2 * getResources().getDisplayMetrics().density;
			canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), paint);
		}
	}
}
