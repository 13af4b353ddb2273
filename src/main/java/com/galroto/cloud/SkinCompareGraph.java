/*
 * Draws a line chart across eight columns, each a fixed step apart: a grey baseline series from
 * baseData and one or two score series from mListData. A score s is placed s/100 of
 * ShiViews.nViewHeight above ShiViews.nBottom. init sizes the columns from the display width and
 * builds the paints, tap rectangles and marker bitmap; setData later swaps in the series, status
 * texts and colours and triggers a redraw. onDraw draws the lines, then the dots, the crown on the
 * newer series' peaks, the score labels and the boxed status tips. On a finger lift inside a
 * column, the listener is told that column's index.
 */
package com.galroto.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galroto.bean.SkinInfo;
import com.galroto.util.Common;
import com.galroto.util.ResourceUtils;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 皮肤对比折线图
 */
public class SkinCompareGraph extends View
{

	private Context context;

	Bitmap bmpKing;

	// 依次是 旧皮肤分 新皮肤分
	List<int[]> mListData = new ArrayList<int[]>();
	String[] dayTime = new String[7];// 七天的日期
	private int nStepWidth = 131;// 间隔
	private int nPaddingLeft = 80;// 距离左边
	private Paint paintWhite;
	private Paint[] paintLine = new Paint[3];

	// 用于测试的数据
	private int[] oldData = new int[] { 55, 60, 78, 49, 66, 80, 65, 70 };
	private int[] newData = new int[] { 40, 65, 70, 65, 80, 76, 55, 80 };
	// 评分状态
	private List<String> listScoreStatus = new ArrayList<String>();

	private String[] time =
	{ "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private int[] baseData = { 60, 60, 60, 60, 60, 60, 60, 60 };
	/**
	 * One tap area per column, each exactly one step wide and centred on that column's x.
	 */
	private Rect[] rectClick = new Rect[8];

	private OnRectClickListener mListener;

	public void setListener(OnRectClickListener listener)
	{
		mListener = listener;
	}

	private void initRectClick()
	{
		for (int i = 0; i < 8; i++)
		{
			rectClick[i] = new Rect();
			// The left edge is half a step before the column centre. For example, with step 100
			// and padding 60, column 0 spans 10 to 110 and column 1 spans 110 to 210.
			// Rect.contains excludes the right edge, so a tap on a shared edge hits only one
			// column.
			rectClick[i].left = nPaddingLeft - nStepWidth / 2 + nStepWidth * i;
			rectClick[i].top = 0;
			rectClick[i].right = rectClick[i].left + nStepWidth;
			// onDraw copies this bottom again every frame, so the tap areas follow the current
			// value of ShiViews.nBottom.
			rectClick[i].bottom = (int) ShiViews.nBottom;
		}
	}

	/**
	 * 点击某一列时的回调
	 */
	public static interface OnRectClickListener
	{
		void onRectClick(int position);
	}

	public SkinCompareGraph(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, newData, oldData, time);
		paintLine[0].setColor(Color.BLUE);
		paintLine[1].setColor(Color.RED);
		paintLine[2].setColor(Color.GRAY);

	}

	public SkinCompareGraph(Context context)
	{
		super(context);
		init(context, newData, oldData, time);
		paintLine[0].setColor(Color.BLUE);
		paintLine[1].setColor(Color.RED);
		paintLine[2].setColor(Color.GRAY);
	}

	public SkinCompareGraph(Context context, int[] newScores, int[] oldScores,
			String[] dayTime)
	{
		super(context);
		// Unlike the other two constructors, this one does not override the colours that init
		// leaves on paintLine.
		this.init(context, newScores, oldScores, dayTime);
	}

	private int mTopScore = 0;

	public void setData(List<SkinInfo> listData, int[] todayScore)
	{
		// Empty or null input leaves the current series, status texts and colours untouched.
		if (listData == null || listData.size() == 0)
		{
			return;
		}

		// The baseline is replaced only by exactly eight values; any other array keeps the
		// previous baseline.
		if (todayScore != null && todayScore.length == 8)
		{
			baseData = todayScore;
		}

		// 只显示前两天的
		mListData.clear();
		mListData.add(listData.get(0)
				.getPoints());
		if (listData.size() >= 2)
		{
			// Inserting at index 0 puts the second record first, so listData.get(0) becomes index
			// 1. Index 1 is the newer series: it is drawn with paintLine[1] and is the one checked
			// for the top score.
			mListData.add(0, listData.get(1)
					.getPoints());
		}

		listScoreStatus.clear();
		// onDraw reads status entries 0 to 7, so the first record must supply at least eight.
		listScoreStatus.addAll(listData.get(0)
				.getStatus());

		// 设置颜色
		paintLine[0].setColor(getResources().getColor(R.color.c_84d8d1));
		paintLine[1].setColor(getResources().getColor(R.color.c_ff6256));
		paintLine[2].setColor(getResources().getColor(R.color.c_e1e1e1));

		if (mListData.size() == 1)
		{
			// With only one record, series 0 takes the colour that series 1 would otherwise use.
			paintLine[0].setColor(getResources().getColor(R.color.c_ff6256));
		}

		// The top score and the lowest two scores depend on which series is newest, so they are
		// recomputed after every swap.
		mTopScore = getTheTopScore();
		getBottom2Score();

		// postInvalidate lets setData be called from a non-UI thread.
		postInvalidate();

	}

	private void init(Context context, int[] newScores, int[] oldScores,
			String[] dayTime)
	{

		mDP1 = Common.dip2px(context,
				ResourceUtils.getXmlDef(context, R.dimen.px2));
		fpx10 = ResourceUtils.getXmlDef(context, R.dimen.px10);
		fpx50 = ResourceUtils.getXmlDef(context, R.dimen.px50);
		fpx25 = ResourceUtils.getXmlDef(context, R.dimen.px25);
		fpx40 = ResourceUtils.getXmlDef(context, R.dimen.px40);
		fpx104 = ResourceUtils.getXmlDef(context, R.dimen.px104);
		fpx48 = ResourceUtils.getXmlDef(context, R.dimen.px48);

		mListData.clear();
		// Index 0 holds the older scores and index 1 the newer ones, the same order setData
		// produces.
		mListData.add(oldScores);// 历史7日综合分
		mListData.add(newScores);// 今日皮肤分
		// No status text for the eight points until setData brings the record's own.
		listScoreStatus.addAll(Collections.nCopies(8, ""));
		this.dayTime = dayTime;
		// context must be set here, before initBitmap below reads it.
		this.context = context;

		// Paint 0 is used for the older series, paint 1 for the newer and paint 2 for the
		// baseline. The baseline gets a thinner stroke.
		for (int i = 0; i < paintLine.length; i++)
		{
			paintLine[i] = new Paint();
			paintLine[i].setAntiAlias(true);
			paintLine[i].setTextSize(fpx25 * mDP1);
			paintLine[i].setStyle(Style.STROKE);
			paintLine[i].setStrokeWidth(Common.dip2px(context, 2));
		}
		paintLine[2].setStrokeWidth(Common.dip2px(context, 1));

		paintWhite = new Paint();
		paintWhite.setStyle(Style.FILL);
		paintWhite.setColor(Color.WHITE);

		initBitmap();

		// The display width minus a margin is split into eight steps, and the first centre sits
		// half a step plus half the margin in. For example, width 1080 and margin 10 give step 133
		// and padding 66 + 5 = 71. The last centre is then 71 + 7 × 133 = 1002.
		nStepWidth = (int) ((Common.nDisplayW - fPx28 * mDP1) / 8);// 间隔
		nPaddingLeft = (int) (nStepWidth / 2 + fPx28 * mDP1 / 2);// 距离左边
		initRectClick();

		mTopScore = getTheTopScore();
		getBottom2Score();

	}

	/**
	 * These initializers run before any constructor body, so init sees these defaults. init
	 * overwrites every one except fPx500 and fPx28.
	 */
	private float fPx500 = 167.2F;
	private float fPx28 = 9.8F;
	private int mDP1 = 1;
	private float fpx10 = 3.8F;
	private float fpx50 = 17.2F;
	private float fpx25 = 8.8F;
	private float fpx40 = 13.8F;
	private float fpx104 = 35.1F;
	private float fpx48 = 16.5F;
	

	private void initBitmap()
	{
		BitmapDrawable bmpDrawable = (BitmapDrawable) context.getResources()
				.getDrawable(R.mipmap.king_icon);
		bmpKing = bmpDrawable.getBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		for (int i = 0; i < rectClick.length; i++)
		{
			rectClick[i].bottom = (int) ShiViews.nBottom;
		}

		Path[] path = new Path[3];
		path[0] = new Path();
		path[1] = new Path();
		path[2] = new Path();
		/**
		 * 标准分折线
		 */
		path[2].moveTo(nPaddingLeft, ShiViews.nBottom - ShiViews.nViewHeight
				* baseData[0] / 100);
		for (int i = 0; i < mListData.size(); i++)
		{
			// Each path index matches its series index. With one series, path[1] stays empty and
			// draws nothing.
			path[i].moveTo(nPaddingLeft, ShiViews.nBottom - ShiViews.nViewHeight
					* mListData.get(i)[0] / 100);
		}

		for (int j = 1; j < baseData.length; j++)
		{
			path[2].lineTo(nStepWidth * j + nPaddingLeft, ShiViews.nBottom
						- ShiViews.nViewHeight * baseData[j] / 100);
		}

		for (int i = 0; i < mListData.size(); i++)
		{
			int[] scores = mListData.get(i);
			for (int j = 1; j < scores.length; j++)
			{
				path[i].lineTo(nStepWidth * j + nPaddingLeft, ShiViews.nBottom
						- ShiViews.nViewHeight * scores[j] / 100);
			}
		}

		paintLine[2].setStyle(Style.STROKE);
		canvas.drawPath(path[2], paintLine[2]);
		// The baseline is drawn first, so the score lines overlap it.
		for (int i = 0; i < path.length - 1; i++)
		{
			paintLine[i].setStyle(Style.STROKE);

			canvas.drawPath(path[i], paintLine[i]);

		}
		// 画点
		for (int i = 0; i < mListData.size(); i++)
		{
			// The switch to FILL lasts into the labels and tips. The next frame resets STROKE
			// before drawing the lines.
			paintLine[i].setStyle(Style.FILL);
			int[] scores = mListData.get(i);
			for (int j = 0; j < scores.length; j++)
			{
				int x = nStepWidth * j + nPaddingLeft;
				int y = (int) (ShiViews.nBottom - ShiViews.nViewHeight
						* scores[j] / 100);
				// The crown goes only on the newer series, at every point that equals the top
				// score, ties included.
				if ((((mListData.size() == 2 && i == 1) || mListData.size() == 1) && scores[j] == mTopScore))
				{
					canvas.drawBitmap(bmpKing, x - bmpKing.getWidth() / 2, y
							- bmpKing.getHeight() / 2, null);
				}
				else
				{
					// A white disc of radius 6 under a coloured one of radius 4 leaves a white
					// ring 2 × mDP1 wide.
					canvas.drawCircle(x, y, 6 * mDP1, paintWhite);
					canvas.drawCircle(x, y, 4 * mDP1, paintLine[i]);
				}
			}
		}

		for (int j = 0; j < 8; j++)
		{

			// Labels are read for exactly eight columns, so each series needs at least eight
			// scores.
			int data = mListData.get(0)[j];
			int x = (int) (nStepWidth * j + nPaddingLeft - mDP1 * 3.8);
			// 有两组数据时，画新皮肤分和上一次得分
			if (mListData.size() > 1)
			{
				int oldData = data;
				data = mListData.get(1)[j];
				int y = (int) (ShiViews.nBottom - ShiViews.nViewHeight * data
						/ 100);
				// If the new score dropped and is positive, the old label goes above its point and
				// the new label and tip go below. Otherwise the placement flips. For example, old
				// 70 and new 65 puts 65 under its dot; a new score of 0 takes the second branch.
				if (data - oldData < 0 && data > 0)
				{
					canvas.drawText("" + oldData, x, ShiViews.nBottom - fpx25 * mDP1
							- ShiViews.nViewHeight * oldData / 100, paintLine[0]);
					canvas.drawText("" + data, x, y + fpx40 * mDP1, paintLine[1]);

					if (!listScoreStatus.get(j)
							.equals(""))
					{
						drawBottomScoreTip(listScoreStatus.get(j), canvas, x,
								y + fpx40 * mDP1 + fpx10 * mDP1 + fpx48 * mDP1,
								paintLine[1]);
					}
				}
				else
				{

					canvas.drawText("" + oldData, x, ShiViews.nBottom + fpx40 * mDP1
							- ShiViews.nViewHeight * oldData / 100, paintLine[0]);
					canvas.drawText("" + data, x, y - fpx25 * mDP1, paintLine[1]);

					if (!listScoreStatus.get(j)
							.equals(""))
					{
						drawBottomScoreTip(listScoreStatus.get(j), canvas, x,
								y - fpx25 * mDP1 - fpx10 * mDP1 * 2 - fpx48 * mDP1, paintLine[1]);
					}
				}

			}
			else
			// 只画旧数值
			{

				int y = (int) (ShiViews.nBottom - ShiViews.nViewHeight * data
						/ 100);
				canvas.drawText("" + data, x, y - fpx25 * mDP1, paintLine[0]);
				if (!listScoreStatus.get(j)
						.equals(""))
				{
					drawBottomScoreTip(listScoreStatus.get(j), canvas, x,
							y - fpx25 * mDP1 - fpx10 * mDP1 * 2 - fpx48 * mDP1,
							paintLine[0]);
				}

			}
		}
	}

	/**
	 * 画底部的评分状态
	 * 
	 * @param strText
	 *            状态
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @param paint
	 *            画笔颜色
	 */
	private void drawBottomScoreTip(String strText, Canvas can, float x, float y,
			Paint paint)
	{

		// The status text needs at least two characters: the first two form line one and the rest
		// form line two.
		String strLine1 = strText.substring(0, 2);
		String strLine2 = strText.substring(2, strText.length());

		strText = strLine1 + "\n" + strLine2;
		paint.setStyle(Style.FILL);
		Rect rc = new Rect();
		// The +3.8 × mDP1 cancels the label's left shift, so the box is centred on the column. The
		// box spans 2 × fpx48 × mDP1 in height, with y as its vertical middle.
		rc.left = (int) (x - fpx104 * mDP1 / 2 + mDP1 * 3.8);
		rc.top = (int) ((int) y - fpx48 * mDP1);
		rc.right = (int) (rc.left + fpx104 * mDP1);
		rc.bottom = (int) (rc.top + fpx48 * mDP1 * 2);
		can.drawRect(rc, paint);
		TextPaint textPaint = new TextPaint();
		textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		textPaint.setTextSize(fpx40 * mDP1);
		textPaint.setAntiAlias(true);

		StaticLayout layout = new StaticLayout(strText, textPaint, rc.width(),
				Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		// The layout draws at the origin, so the canvas is moved to the box corner. restore undoes
		// the move for later drawing.
		can.save();
		can.translate(rc.left, rc.top);
		layout.draw(can);
		can.restore();// 别忘了restore
	}

	/**
	 * 获取最高分
	 */
	private int getTheTopScore()
	{
		// Returns 0 when there are no series or more than two, or when no score is above 0.
		int nTopScore = 0;
		int[] scoreNewArr = null;// 只能是第一天或者第二天

		if (mListData.size() == 1)
		{
			scoreNewArr = mListData.get(0);
		}
		else if (mListData.size() == 2)
		{
			scoreNewArr = mListData.get(1);
		}
		else
		{
			return nTopScore;
		}

		for (int i = 0; i < scoreNewArr.length; i++)
		{
			if (nTopScore < scoreNewArr[i])
			{
				nTopScore = scoreNewArr[i];
			}
		}

		return nTopScore;
	}

	private int[] mBottom2Score = new int[2];

	private void getBottom2Score()
	{
		int[] scoreNewArr = null;// 只能是第一天或者第二天

		if (mListData.size() == 1)
		{
			scoreNewArr = mListData.get(0);
		}
		else if (mListData.size() == 2)
		{
			scoreNewArr = mListData.get(1);
		}
		else
		{
			return;
		}

		// The ints are boxed into a list so they can be sorted ascending. The first two elements
		// are the two lowest scores, so the series needs at least two values.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < scoreNewArr.length; i++)
		{
			list.add(scoreNewArr[i]);
		}
		Comparator c = new SortComparator();
		Collections.sort(list, c);
		mBottom2Score[0] = list.get(0);
		mBottom2Score[1] = list.get(1);
	}

	/********************************* 比较器 ************************************/
	public class SortComparator implements Comparator
	{
		@Override
		public int compare(Object arg0, Object arg1)
		{
			int first = (Integer) arg0;
			int second = (Integer) arg1;

			// A negative result orders arg0 first, giving an ascending sort.
			return first - second;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		e.getAction();
		float x = e.getX();
		float y = e.getY();

		switch (e.getAction())
		{
			// Only the finger lift counts as a tap on a column.
			case MotionEvent.ACTION_UP:
				for (int i = 0; i < rectClick.length; i++)
				{
					if (rectClick[i].contains((int) x, (int) y))
					{
						if (mListener != null)
						{
							mListener.onRectClick(i);
						}
					}
				}
				break;
		}

		return super.onTouchEvent(e);
	}

}
