package com.galroto.productnew;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (the product detail locks it on the web detail page).
 */
public class MotorTrackerViewPager extends ViewPager {
	private boolean bPagingEnabled = true;

	public MotorTrackerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean bEnabled) {
		bPagingEnabled = bEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return bPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return bPagingEnabled && super.onTouchEvent(ev);
	}
}
