/*
 * Drives the skin screen's record flows under Robolectric: opening the records list from the
 * compare button, paging and refreshing it, picking at most two records, deleting rows, and
 * opening the analysis screen from a graph column. openRecords builds the list activity from the
 * intent the skin screen started. leave finishes that list and feeds its result back to the screen
 * through receiveResult. The two fields carry the started intent and the controller from
 * openRecords to leave, so each leave must follow the openRecords call for the same list. Row
 * helpers scroll a position into view before reading or tapping it, and gestures are built as a
 * down event, four moves and an up event.
 */
package com.galroto;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroto.bean.AppUserInfo;
import com.galroto.bean.SkinInfo;
import com.galroto.cloud.MaskFragment;
import com.galroto.cloud.MySkinListActivity;
import com.galroto.cloud.SkinAnalyseActivity;
import com.galroto.widget.pullableview.PullableListView;
import com.wmw.t.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Skin records (compare button, MySkinListActivity) and analysis detail (a graph column, SkinAnalyseActivity). */
public class SkinRecordsTest extends AppTestCase
{
	/**
	 * The intent the skin screen fired for the records list; leave hands it to receiveResult,
	 * which matches the result to that request.
	 */
	private Intent listRequest;
	/**
	 * Controller of the list built in openRecords; leave takes it through pause, stop and destroy
	 * once the list is finishing.
	 */
	private ActivityController<MySkinListActivity> listController;

	/** The list cache is static: a fresh app process starts without one. */
	@Test
	public void pickedOlderRecordIsDrawnBesideTheNewest()
	{
		MainActivity main = openSkinScreen("CUST-3001-K7Q4");
		// Before any comparison only the newest record is shown, so the old-time layout starts
		// hidden.
		assertEquals(View.GONE, main.findViewById(R.id.layout_oldTime).getVisibility());
		compareWithOlder(main);
		// Each record's time is split over two views, a year/month part and a day/time part, both
		// taken from the full time 2024-04-16 15:40.
		assertEquals("2024/04/", text(main, R.id.tv_new_year));
		assertEquals("16日 15:40", text(main, R.id.tv_new_month));
		assertEquals("2024/03/", text(main, R.id.tv_old_year));
		assertEquals("02日 10:15", text(main, R.id.tv_old_month));
	}

	@Test
	public void recordsComeTenAPageWithRefreshAndLoadMore()
	{
		MainActivity main = openSkinScreen("CUST-3003-P5T8");
		PullableListView rows = rows(openRecords(main));
		// Pages arrive asynchronously, so waitFor polls until the first page of ten rows is in.
		waitFor("first page", () -> rows.getCount() == 10);
		// Rows run newest first: each full time compares at or after the next one, which works
		// because this time format sorts as text in date order.
		for (int i = 1; i < 10; i++)
		{
			assertTrue(record(rows, i - 1).getFullTime().compareTo(record(rows, i).getFullTime()) >= 0);
		}
		// The tenth row has analysis id 4, and the next page adds only id 3, so this customer's
		// records end at eleven rows.
		assertEquals("4", record(rows, 9).getAnalyseId());
		pull(rows, false);
		waitFor("second page", () -> rows.getCount() == 11);
		assertEquals("3", record(rows, 10).getAnalyseId());
		pull(rows, false); // the last page was short: no more loading
		// Idle the main looper so that any load the pull did start would deliver its rows before
		// the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, rows.getCount());
		// A refresh replaces the eleven rows with the first page of ten instead of appending to
		// them.
		pull(rows, true);
		waitFor("refreshed first page", () -> rows.getCount() == 10);
	}

	@Test
	public void atMostTwoPicksTheNewerMarkedNew()
	{
		MainActivity main = openSkinScreen("CUST-3003-P5T8");
		PullableListView rows = rows(openRecords(main));
		waitFor("records", () -> rows.getCount() == 10);
		assertMarks(rows, R.mipmap.btn_skin_new, R.mipmap.skin_unsel, R.mipmap.skin_unsel); // the screen's pick
		// With the newest row already picked and marked new, a second pick on row 2 gets the old
		// mark.
		tap(rows, 2);
		assertMarks(rows, R.mipmap.btn_skin_new, R.mipmap.skin_unsel, R.mipmap.btn_skin_old);
		// A third pick is refused with a toast, and the marks stay as they were.
		tap(rows, 1);
		assertEquals("最多选择两个进行比较", ShadowToast.getTextOfLatestToast());
		assertMarks(rows, R.mipmap.btn_skin_new, R.mipmap.skin_unsel, R.mipmap.btn_skin_old);
		// Unpicking row 0 leaves row 2 as the only pick, so it now carries the new mark.
		tap(rows, 0);
		assertMarks(rows, R.mipmap.skin_unsel, R.mipmap.skin_unsel, R.mipmap.btn_skin_new);
		// Picking row 1 beside row 2 marks row 1 new and row 2 old, because rows run newest first.
		tap(rows, 1);
		assertMarks(rows, R.mipmap.skin_unsel, R.mipmap.btn_skin_new, R.mipmap.btn_skin_old);
	}

	@Test
	public void deletedRecordsLeaveServerListAndPick() throws Exception
	{
		MainActivity main = openSkinScreen("CUST-3001-K7Q4");
		MySkinListActivity list = openRecords(main);
		PullableListView rows = rows(list);
		waitFor("records", () -> rows.getCount() == 2);
		// a record deleted behind the list's back: the server refuses, its text shows, the row stays
		get("/v1/client/analysis/delete?userId=3001&shopId=2001&analysisId=1&accessToken=" + AppUserInfo.getInstance().getAccessToken());
		// The second row's record no longer exists on the server, so this delete is refused.
		swipeDelete(rows, 1);
		waitForToast("检测记录不存在");
		assertEquals(2, rows.getCount());
		// Only a refresh drops the vanished record, leaving one row.
		pull(rows, true);
		waitFor("refreshed", () -> rows.getCount() == 1);
		// The remaining row was not pre-picked here, so tapping it picks it with the new mark.
		tap(rows, 0);
		assertMarks(rows, R.mipmap.btn_skin_new);
		// This delete succeeds and removes the row from the list without a refresh.
		swipeDelete(rows, 0);
		waitFor("row deleted", () -> rows.getCount() == 0);
		// The no-record text appears only after a refresh finds nothing.
		pull(rows, true);
		waitFor("no record text", () -> list.findViewById(R.id.tv_swipe_no_result).getVisibility() == View.VISIBLE);
		assertEquals("您从来没有做过全脸皮肤检测，快去商家免费检测吧~", text(list, R.id.tv_swipe_no_result));
		// Leaving by the back button still sets a result for the skin screen.
		leave(main, list, R.id.btn_prv);
		// The picked record was deleted, so the returned selectSkin list is empty.
		assertEquals(0, shadowOf(list).getResultIntent().getParcelableArrayListExtra("selectSkin").size());
		// With no records left, the skin screen switches to its no-record layout.
		waitFor("no-record layout", () -> main.findViewById(R.id.layout_no_skin).getVisibility() == View.VISIBLE);
	}

	@Test
	public void analysisComparesOldAndNewOfEachIndicator()
	{
		MainActivity main = openSkinScreen("CUST-3001-K7Q4");
		compareWithOlder(main);
		// Column 0 opens the analysis screen for the first indicator, with both picked records
		// passed along.
		SkinAnalyseActivity analyse = tapColumn(main, 0);
		// The newer and older SkinInfo are read back from the analysis screen's own intent, so the
		// expected percentages come from the same data the screen shows.
		SkinInfo newer = analyse.getIntent().getParcelableExtra("skinInfoNew");
		SkinInfo older = analyse.getIntent().getParcelableExtra("skinInfoOld");
		assertEquals("保湿补水", title(analyse));
		assertEquals(View.VISIBLE, analyse.findViewById(R.id.layout_VS).getVisibility());
		assertEquals(newer.getSkinAnalysePoint("保湿补水") + "%", text(analyse, R.id.textView_shuifenNew));
		assertEquals(older.getSkinAnalysePoint("保湿补水") + "%", text(analyse, R.id.textView_shuifenOld));
		// The shown value is a whole or decimal number followed by a percent sign.
		assertTrue(text(analyse, R.id.textView_shuifenNew).matches("\\d+(\\.\\d+)?%"));
		// On this indicator the action bar's analyse toggle is invisible.
		assertEquals(View.INVISIBLE, analyse.actionBar.getCustomView().findViewById(R.id.skin_analyse).getVisibility());

		// textView5 switches to another indicator, which shows an image comparison instead of
		// numbers.
		analyse.findViewById(R.id.textView5).performClick();
		MaskFragment mask = (MaskFragment) analyse.getSupportFragmentManager().findFragmentById(R.id.activity_main_mask_framelayout);
		assertEquals("斑点淡化", title(analyse));
		assertEquals(View.VISIBLE, analyse.findViewById(R.id.layout_skin).getVisibility());
		// The left and right image URLs follow the two records, with file names starting 1_ and
		// 2_.
		assertTrue(mask.strLeftImgUrl, mask.strLeftImgUrl.endsWith("/1_zp.jpg"));
		assertTrue(mask.strRightImgUrl, mask.strRightImgUrl.endsWith("/2_zp.jpg"));
		// The action-bar toggle swaps both sides from the plain photo to the analysed image.
		analyse.actionBar.getCustomView().findViewById(R.id.skin_analyse).performClick();
		assertTrue(mask.strLeftImgUrl, mask.strLeftImgUrl.endsWith("/1_abImg.jpg"));
		assertTrue(mask.strRightImgUrl, mask.strRightImgUrl.endsWith("/2_abImg.jpg"));
		ViewGroup maskView = (ViewGroup) mask.getView();
		// The images load asynchronously, so the test waits until both child ImageViews have
		// drawables before dragging.
		waitFor("mask images", () -> ((ImageView) maskView.getChildAt(0)).getDrawable() != null && ((ImageView) maskView.getChildAt(1)).getDrawable() != null);
		// Dragging from the bar's middle to 80% of its width moves the split between the two
		// images, and the check accepts anything between 60 and 100 percent.
		drag(analyse.findViewById(R.id.seekBar_transp), 0.8f);
		assertTrue("split at " + mask.nSplitPercent, mask.nSplitPercent > 60 && mask.nSplitPercent < 100);

		// img_suggest shows the explanation text for the current indicator.
		analyse.findViewById(R.id.img_suggest).performClick();
		assertTrue(text(analyse, R.id.tv_yuanli).startsWith("斑点在真皮照片中呈深色斑块"));
		// After an indicator switch the analysed view stays on, so the right side shows the new
		// indicator's analysed image, and a further toggle goes back to the plain photo.
		analyse.findViewById(R.id.textView3).performClick();
		assertEquals("粉刺祛除", title(analyse));
		assertTrue(text(analyse, R.id.tv_yuanli).startsWith("粉刺在荧光照片中呈红色亮点"));
		assertTrue(mask.strRightImgUrl, mask.strRightImgUrl.endsWith("/2_fcImg.jpg"));
		analyse.actionBar.getCustomView().findViewById(R.id.skin_analyse).performClick();
		assertTrue(mask.strRightImgUrl, mask.strRightImgUrl.endsWith("/2_yg.jpg"));
	}

	@Test
	public void singleRecordShowsItsOriginalBesideItsAnalysis()
	{
		MainActivity main = openSkinScreen("CUST-3001-K7Q4");
		// Without a comparison, column 3 opens the analysis screen for the one newest record.
		SkinAnalyseActivity analyse = tapColumn(main, 3);
		MaskFragment mask = (MaskFragment) analyse.getSupportFragmentManager().findFragmentById(R.id.activity_main_mask_framelayout);
		assertEquals("油脂控制", title(analyse));
		// While both sides show the same photo, the seek bar stays hidden.
		assertEquals(View.INVISIBLE, analyse.findViewById(R.id.layout_seekbar).getVisibility());
		assertTrue(mask.strLeftImgUrl, mask.strLeftImgUrl.endsWith("/2_yg.jpg"));
		assertTrue(mask.strRightImgUrl, mask.strRightImgUrl.endsWith("/2_yg.jpg"));
		// The toggle puts the record's analysed image on the right, beside its photo on the left,
		// and shows the seek bar.
		analyse.actionBar.getCustomView().findViewById(R.id.skin_analyse).performClick();
		assertEquals(View.VISIBLE, analyse.findViewById(R.id.layout_seekbar).getVisibility());
		assertTrue(mask.strLeftImgUrl, mask.strLeftImgUrl.endsWith("/2_yg.jpg"));
		assertTrue(mask.strRightImgUrl, mask.strRightImgUrl.endsWith("/2_yzImg.jpg"));
		// On the first indicator with one record, the VS layout and the old value are gone and
		// only the new percentage shows.
		analyse.findViewById(R.id.textView1).performClick();
		assertEquals(View.GONE, analyse.findViewById(R.id.layout_VS).getVisibility());
		assertEquals(View.GONE, analyse.findViewById(R.id.layout_shuifenOld).getVisibility());
		assertTrue(text(analyse, R.id.textView_shuifenNew).endsWith("%"));
	}

	/** Compare button, a tap on the older record, confirm: the screen shows both. */
	private void compareWithOlder(MainActivity main)
	{
		MySkinListActivity list = openRecords(main);
		PullableListView rows = rows(list);
		waitFor("records", () -> rows.getCount() == 2);
		// Rows run newest first, and the newest record comes pre-picked with the new mark.
		assertEquals("2024-04-16 15:40", record(rows, 0).getFullTime());
		assertMarks(rows, R.mipmap.btn_skin_new, R.mipmap.skin_unsel);
		tap(rows, 1);
		assertMarks(rows, R.mipmap.btn_skin_new, R.mipmap.btn_skin_old);
		// tv_skin_pick_ok confirms both picks and returns them to the skin screen.
		leave(main, list, R.id.tv_skin_pick_ok);
		waitFor("both records", () -> main.findViewById(R.id.layout_oldTime).getVisibility() == View.VISIBLE);
	}

	private MySkinListActivity openRecords(MainActivity main)
	{
		// The click only records the start request, so the test builds the list itself from that
		// intent, and setup() takes it through create, start and resume.
		main.findViewById(R.id.btn_compare).performClick();
		listRequest = shadowOf(main).getNextStartedActivity();
		assertEquals(MySkinListActivity.class.getName(), listRequest.getComponent().getClassName());
		listController = Robolectric.buildActivity(MySkinListActivity.class, listRequest).setup();
		return listController.get();
	}

	/** Leaves the list by the given button and hands its answer to the skin screen. */
	private void leave(MainActivity main, MySkinListActivity list, int button)
	{
		list.findViewById(button).performClick();
		// The button has to finish the list for its result to be final.
		assertTrue(list.isFinishing());
		// The list is torn down before its result is delivered, in the order a device would use
		// when returning to the skin screen.
		listController.pause().stop().destroy();
		shadowOf(main).receiveResult(listRequest, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private static SkinInfo record(PullableListView rows, int i)
	{
		// Items are the SkinInfo records behind the rows.
		return (SkinInfo) rows.getItemAtPosition(i);
	}

	private static View row(PullableListView rows, int i)
	{
		// setSelection scrolls during layout, so the test waits until the position lies between
		// the first and last visible ones before asking for its child.
		rows.setSelection(i);
		waitFor("row " + i, () -> i >= rows.getFirstVisiblePosition() && i <= rows.getLastVisiblePosition());
		// The child index is the position minus the first visible position; for example, position
		// 9 with first visible 4 is child 5.
		return rows.getChildAt(i - rows.getFirstVisiblePosition());
	}

	private static void tap(PullableListView rows, int i)
	{
		// The row view is passed as the clicked view, and the position doubles as the row id.
		rows.performItemClick(row(rows, i), i, i);
	}

	/** The pick marks of the first rows. */
	private static void assertMarks(PullableListView rows, int... marks)
	{
		for (int i = 0; i < marks.length; i++)
		{
			ImageView img = (ImageView) row(rows, i).findViewById(R.id.imageView_selState);
			// getCreatedFromResId gives the resource the mark's drawable was loaded from, which is
			// compared with the expected mipmap.
			assertEquals("row " + i, marks[i], shadowOf(img.getDrawable()).getCreatedFromResId());
		}
	}

	/** A leftward swipe over the row shows its delete action, which is then tapped. */
	private static void swipeDelete(PullableListView rows, int i)
	{
		View row = row(rows, i);
		// The swipe runs across the row's vertical middle, from 80% to 10% of the list width, a
		// leftward move of 70% of it.
		float y = row.getTop() + row.getHeight() / 2f, w = rows.getWidth();
		// As in pull, the gesture goes to the list's parent rather than to the list.
		gesture((View) rows.getParent(), w * 0.8f, y, w * 0.1f, y);
		View del = row.findViewById(R.id.tv_swipe_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
	}

	/** Pulls the list down at its top (refresh) or up at its end (load more). */
	private static void pull(PullableListView rows, boolean down)
	{
		// Scroll the top or bottom row into view first, so the list sits at its top or end; an
		// empty list is already both.
		if (rows.getCount() > 0)
		{
			row(rows, down ? 0 : rows.getCount() - 1);
		}
		float x = rows.getWidth() / 2f, h = rows.getHeight();
		// Down runs from 20% to 90% of the height and up from 80% to 10%; on a 1000-pixel list
		// either one moves 700 pixels.
		gesture((View) rows.getParent(), x, down ? h * 0.2f : h * 0.8f, x, down ? h * 0.9f : h * 0.1f);
	}

	private static void gesture(View target, float x0, float y0, float x1, float y1)
	{
		long t = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Four moves 20 ms apart at quarter steps, all sharing the down time t; from x0 800 to x1
		// 100 they land at 625, 450, 275 and 100.
		for (int k = 1; k <= 4; k++)
		{
			target.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4, 0));
		}
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static void drag(View bar, float at)
	{
		// The drag runs along the bar's vertical centre from its middle to fraction at of its
		// width.
		float y = bar.getHeight() / 2f;
		gesture(bar, bar.getWidth() / 2f, y, bar.getWidth() * at, y);
	}

	/** Draws the skin screen as the device would, then taps the graph's column. */
	private static SkinAnalyseActivity tapColumn(MainActivity main, int column)
	{
		// The graph needs a laid-out width before a tap position can be computed from it.
		draw(main);
		View graph = main.findViewById(R.id.CompareGraph_skin);
		// The graph is split into eight equal columns and the tap lands at a column's centre; for
		// example, column 3 of an 800-pixel graph is at 100 × 3.5 = 350.
		float x = graph.getWidth() / 8f * (column + 0.5f);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, 20 pixels from the top, make a tap.
		graph.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		graph.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 20, 0));
		return startedActivity(main, SkinAnalyseActivity.class);
	}

	private static String title(SkinAnalyseActivity analyse)
	{
		// The title lives in the action bar's custom view, not in the activity layout.
		return ((TextView) analyse.actionBar.getCustomView().findViewById(R.id.title)).getText().toString();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
