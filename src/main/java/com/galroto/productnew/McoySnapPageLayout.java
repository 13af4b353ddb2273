package com.galroto.productnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked vertically. Pulling up at the bottom of the first page snaps to the second;
 * pulling down at the top of the second snaps back. The listener hears 1 after a snap to the
 * second page, -1 after a snap back to the first and 0 when the pull fell short.
 */
public class McoySnapPageLayout extends ViewGroup {

	public interface McoySnapPage {
		View getRootView();

		boolean isAtTop();

		boolean isAtBottom();
	}

	public interface PageSnapedListener {
		void onSnapedCompleted(int derection);
	}

	private McoySnapPage[] pages;
	private PageSnapedListener listener;
	private Scroller scroller;
	private int touchSlop;
	private float downY, lastY;
	private boolean bDragging = false;
	private boolean bSnapping = false;
	private int curPage = 0;
	private int snapDirection = 0;

	public McoySnapPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageSnapListener(PageSnapedListener listener) {
		this.listener = listener;
	}

	public void setSnapPages(McoySnapPage top, McoySnapPage bottom) {
		pages = new McoySnapPage[] { top, bottom };
		removeAllViews();
		addView(top.getRootView());
		addView(bottom.getRootView());
		curPage = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
		if (!bDragging && scroller.isFinished()) {
			scrollTo(0, curPage * h);
		}
	}

	/** A pull starts once the finger passes the slop toward the other page and the page allows it. */
	private boolean startPull(float y) {
		float dy = y - downY;
		if (pages != null && scroller.isFinished()
				&& ((curPage == 0 && dy < -touchSlop && pages[0].isAtBottom())
				|| (curPage == 1 && dy > touchSlop && pages[1].isAtTop()))) {
			bDragging = true;
			lastY = y;
		}
		return bDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			bDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getY());
		}
		return bDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (bDragging || startPull(ev.getY())) {
				int y = getScrollY() - (int) (ev.getY() - lastY);
				scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
				lastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (bDragging) {
				bDragging = false;
				// A pull longer than a sixth of the height moves to the other page.
				boolean bFar = Math.abs(getScrollY() - curPage * getHeight()) > getHeight() / 6;
				snapTo(bFar ? 1 - curPage : curPage);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void snapTo(int page) {
		snapDirection = page == curPage ? 0 : (page == 1 ? 1 : -1);
		curPage = page;
		bSnapping = true;
		scroller.startScroll(0, getScrollY(), 0, page * getHeight() - getScrollY(), 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		} else if (bSnapping) {
			bSnapping = false;
			if (listener != null) {
				listener.onSnapedCompleted(snapDirection);
			}
		}
	}
}
