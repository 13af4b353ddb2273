package com.galroto.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that PullToRefreshLayout can pull: down when scrolled to its top, up when scrolled to
 * its last row. The two flags switch either direction off (e.g. no more pages to load).
 */
public class PullableListView extends ListView {

	public boolean bCanPullDown = true;
	public boolean bCanPullUp = true;

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canPullDown() {
		if (!bCanPullDown) {
			return false;
		}
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null
				&& getChildAt(0).getTop() >= getPaddingTop());
	}

	public boolean canPullUp() {
		if (!bCanPullUp || getCount() == 0) {
			return false;
		}
		int last = getLastVisiblePosition();
		return last == getCount() - 1 && getChildAt(last - getFirstVisiblePosition()) != null
				&& getChildAt(last - getFirstVisiblePosition()).getBottom() <= getHeight() - getPaddingBottom();
	}
}
