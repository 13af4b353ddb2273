/*
 * Draws an eight-axis radar chart, one filled polygon per SkinInfo, and opens SkinAnalyseActivity
 * when a press lands near an axis tip. onSizeChanged fixes the center, radius, axis tips and a
 * square hit region around each tip; onDraw scales every series along those axes and onTouchEvent
 * tests presses against the regions. Nothing is drawn or launched before setData supplies the
 * list; the first series uses skin_new_red, later ones skin_old_blue.
 */
package com.galroto.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galroto.bean.SkinInfo;
import com.galroto.cloud.SkinAnalyseActivity;
import com.galroto.util.Common;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

@SuppressLint("DrawAllocation")
public class LifeWheelRadarGraph extends View {

	/**
	 * Axis count; values, value_pts, regions and regionValues are sized with a literal 8, so all
	 * must change together with it.
	 */
	private int count = 8;
	/**
	 * Integer division gives 45 for 8 axes; a count not dividing 360 would leave the last gap
	 * wider than the others.
	 */
	private float angle = 360 / count;
	private int centerX, centerY;
	private int radius;
	private Paint paint;
	private Point[] pts;
	private int point_radius = 2;
	private Context mContext;
	private int regionwidth = 50;
	private Region[] regions;
	private int valueRulingCount = 5;
	private final String[] titles = { "粉刺祛除", "肤色净白", "保湿补水", "细纹抚平",
			"毛孔细致", "敏感修复", "斑点淡化", "油脂控制" };
	private int maxValue = 10;
	private List<SkinInfo> selectedSkin; //选中皮肤 数组0:最新皮肤，  1:对比肌肤，对比肌肤最多也只有一个。

	public class OnePaint {
		private Paint valuePaint = new Paint();
		private Path valuePath = new Path();
		private Point[] value_pts = new Point[8];
		private float[] values = new float[8];

		public float[] getValues() {
			return values;
		}

		/**
		 * Stores the array as given, without the divide by 10 that setOneValue applies, so it
		 * expects values already on the 0 to maxValue scale.
		 */
		public void setValues(float[] values) {
			Assert.assertTrue("传递的values数组大小不是" + count, values.length == count);
			this.values = values;
		}

		public void setOneValue(int nIndex, float value) {
			Assert.assertTrue("传递的values数组大小不是" + count, values.length > nIndex);
			// Scores are divided by 10 here and again by maxValue in onDraw, so a score of 100
			// reaches the axis tip.
			values[nIndex] = value / 10;
		}

	};

	private List<OnePaint> onePaintList = new ArrayList<OnePaint>();
	private Paint paintWhite = new Paint();
	private Paint pRegion; // 区域画笔
	private float[] regionValues; // 缓存regions对应的values数组

	public LifeWheelRadarGraph(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LifeWheelRadarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LifeWheelRadarGraph(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private String strYuanliJson = "";
	public void setYuanliJson(String str){
		strYuanliJson = str;
	}
	/**
	 * Keeps a reference to listData rather than a copy, so later changes to the list affect what a
	 * press sends but not the drawn shape until setData runs again.
	 */
	public void setData(List<SkinInfo> listData) {
		onePaintList.clear();
		for (int i = 0; i < listData.size(); i++) {
			OnePaint p = new OnePaint();
			for (int j = 0; j < count; j++) {
				p.value_pts[j] = new Point();
			}
			for (int index = 0; index < titles.length; index++) {
				p.setOneValue(index, Common.parseFloat(listData.get(i)
						.getSkinAnalysePoint(titles[index])));
			}

			onePaintList.add(p);
		}
		selectedSkin = listData;
		postInvalidate();
	}

	private void init() {
		paintWhite.setColor(Color.WHITE);
		paint = new Paint();
		// Converts the dp defaults to pixels in place, so init must run exactly once per instance,
		// as each constructor does.
		point_radius = Common.dip2px(mContext, point_radius);
		regionwidth = Common.dip2px(mContext, regionwidth);
		pts = new Point[count];
		for (int i = 0; i < count; i++) {
			pts[i] = new Point();
		}
		regionValues = new float[8];
		regions = new Region[8];
		for (int i = 0; i < regions.length; i++) {
			regions[i] = new Region();
		}
		initPaintForRegion();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Takes 34dp off half the shorter side; a view smaller than 68dp gives a negative radius,
		// which mirrors every axis through the center.
		radius = Math.min(h, w) / 2 - Common.dip2px(mContext, 34);
		centerX = w / 2;
		centerY = h / 2;
		for (int i = 0; i < count; i++) {
			// Axis 0 points right and y is subtracted because screen y grows downward, so axes run
			// counterclockwise; axis i carries titles[i].
			pts[i].x = centerX + (int) (radius * Math.cos(Math.toRadians(angle * i)));
			pts[i].y = centerY - (int) (radius * Math.sin(Math.toRadians(angle * i)));
			int x = centerX + (pts[i].x - centerX);
			int y = centerY + (pts[i].y - centerY);
			regions[i].set(x - regionwidth / 2, y - regionwidth / 2,
					x + regionwidth / 2, y + regionwidth / 2);
			regionValues[i] = 1; /* 这里默认为1没有含义，只是为不出现NULL */
		}
		postInvalidate();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < regions.length; i++) {
				if (regions[i].contains((int) x, (int) y)) {
					if (selectedSkin!=null && selectedSkin.size()>0) {
						Intent intent = new Intent(mContext, SkinAnalyseActivity.class);
						intent.putExtra("title", titles[i]);
						intent.putExtra("yuanliJson", strYuanliJson);
						intent.putExtra("skinInfoNew", selectedSkin.get(0));
						if (selectedSkin.size()==2) {
							intent.putExtra("skinInfoOld", selectedSkin.get(1));
						}
						mContext.startActivity(intent);
					}
					break;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int n = 0; n < onePaintList.size(); n++) {
			for (int i = 0; i < count; i++) {
				// Example: centerX 200, tip x 350 and stored value 5 give 200 + 5 * 150 / 10 =
				// 275, halfway along the axis.
				onePaintList.get(n).value_pts[i].x = (int) (centerX + onePaintList.get(n).values[i] * (pts[i].x - centerX) / maxValue);
				onePaintList.get(n).value_pts[i].y = (int) (centerY + onePaintList.get(n).values[i] * (pts[i].y - centerY) / maxValue);
			}
	
			// Reset must run each frame: it clears the path so it does not collect points from
			// earlier frames, and setColor restores the colour's own alpha after the setAlpha(10)
			// of the previous frame.
			Reset(n);
			for (int i = 0; i < pts.length; i++) {
				if (i == 0) {
					onePaintList.get(n).valuePath.moveTo(onePaintList.get(n).value_pts[i].x, onePaintList.get(n).value_pts[i].y);
				} else {
					onePaintList.get(n).valuePath.lineTo(onePaintList.get(n).value_pts[i].x, onePaintList.get(n).value_pts[i].y);
					canvas.drawLine(onePaintList.get(n).value_pts[i - 1].x, onePaintList.get(n).value_pts[i - 1].y, onePaintList.get(n).value_pts[i].x, onePaintList.get(n).value_pts[i].y, onePaintList.get(n).valuePaint);
				}
	
				canvas.drawCircle(onePaintList.get(n).value_pts[i].x, onePaintList.get(n).value_pts[i].y, point_radius, onePaintList.get(n).valuePaint);
			}
	
			// Closes the outline with the edge from the last point back to the first, which the
			// loop does not draw.
			canvas.drawLine(onePaintList.get(n).value_pts[0].x, onePaintList.get(n).value_pts[0].y, onePaintList.get(n).value_pts[pts.length - 1].x, onePaintList.get(n).value_pts[pts.length - 1].y, onePaintList.get(n).valuePaint);
	
			// Alpha is lowered only after the outline and markers, so just the filled polygon is
			// drawn faint; filling treats the open path as closed.
			onePaintList.get(n).valuePaint.setAlpha(10);
			canvas.drawPath(onePaintList.get(n).valuePath, onePaintList.get(n).valuePaint);
		}


	}

	private void initPaintForRegion() {
		pRegion = new Paint();
		pRegion.setAlpha(150);
		pRegion.setColor(Color.YELLOW);
		pRegion.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	private void Reset(int n) {
		onePaintList.get(n).valuePath.reset();
		onePaintList.get(n).valuePaint.setAntiAlias(true);
		if (n == 0) {
			onePaintList.get(n).valuePaint.setColor(getResources().getColor(
					R.color.skin_new_red));
		} else {
			onePaintList.get(n).valuePaint.setColor(getResources().getColor(
					R.color.skin_old_blue));
		}
		onePaintList.get(n).valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

}
