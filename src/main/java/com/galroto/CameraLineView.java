/*
 * Draws three vertical dashed guide lines and a black bar along the bottom-left edge, inside which
 * one of three white slots is filled according to a counter that changePicType() cycles. init
 * builds the paints once from the constructor, onLayout records the view's size and computes the
 * bar rectangle, and onDraw reads both. Drawing therefore depends on a layout pass having filled
 * those rectangles. Line positions and bar sizes are fixed pixel values, while dash lengths and
 * stroke width scale with screen density.
 */
package com.galroto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class CameraLineView extends View {
	/**
	 * Horizontal distance in pixels of the two side lines from the centre line; nTopStep and
	 * nTopMidStep are how far the side lines and the centre line stop short of the top and bottom
	 * edges.
	 */
	private int nMinStep = 400;
	private int nTopStep = 300;
    private int nTopMidStep = 150;
    
    // 1~4, cycled by changePicType(); values up to 3 highlight one slot in the bottom bar
	private int nPicType = 1;
	/**
	 * Bounds of the bottom bar, recomputed on every layout pass.
	 */
	private Rect mRecPicType = new Rect();
	/**
	 * Each slot is 150 px wide, and together with nPaddingTop this also sets the bar height;
	 * nSpaceWidth is the gap between slots.
	 */
	private int nSmallRecWidth = 150;
	private int nSpaceWidth = 100;
	private int nPaddingTop = 8;
	private int nPaddingBottom = 8;
	private int nPaddingLeft = 38;
	private int nPaddingRight = 12;
	
	public CameraLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	
	public void changePicType() {
		// Steps through 1, 2, 3, 4 and back to 1; invalidate() makes onDraw run again with the new
		// value.
		nPicType++;
		if (nPicType > 4) {
			nPicType = 1;
		}
		invalidate();
	}
	
	private Paint mDashPaint;
    private Paint mBlackPaint;
    private Paint mWhitePaint;
	private void init(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Dash pattern and stroke are given in dp and converted to pixels for this screen: a 20 dp
        // dash, a 3 dp gap and a 1 dp line width.
        float lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        float infillWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        float itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        mDashPaint = new Paint();
        mDashPaint.setColor(0xFFECECEC);
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(lineWidth);
        mDashPaint.setAntiAlias(true);
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{itemWidth, infillWidth}, 0));
        
        // Allocated once here because onLayout only overwrites its fields.
        mRect = new Rect();
        
        mBlackPaint = new Paint();
    	mBlackPaint.setColor(Color.BLACK);
    	mBlackPaint.setStyle(Paint.Style.FILL);
    	
    	mWhitePaint = new Paint();
    	mWhitePaint.setColor(Color.WHITE);
    	mWhitePaint.setStyle(Paint.Style.FILL);
	}
	
	private Rect mRect;
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// These are parent-relative bounds; onDraw only uses their differences, that is, the width
		// and height.
		mRect.left = left; mRect.top = top; mRect.right = right; mRect.bottom = bottom;
		
		mRecPicType.left = 0; 
		// The bar is 150 + 8 = 158 px tall and sits on the bottom edge, in the view's own
		// coordinates as onDraw uses them.
		mRecPicType.top = bottom - top - nSmallRecWidth - nPaddingTop; 
		// Bar width from the left edge: 150*3 + 100*2 + 38 + 12 = 700 px.
		mRecPicType.right = mRecPicType.left + nSmallRecWidth*3 + nSpaceWidth*2 + nPaddingLeft + nPaddingRight; 
		mRecPicType.bottom = bottom - top;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		// Centre x of the view; all three lines are vertical because each keeps the same x at both
		// ends.
		float x0 = (mRect.right - mRect.left) / 2.0f;
		float x1 = x0;
		float y0 = 0;
		float y1 = y0 + mRect.bottom - mRect.top;

		// On a 1080 x 1920 view the centre line runs at x=540 from y=150 to 1770, and the side
		// lines run at x=140 and x=940 from y=300 to 1620.
		canvas.drawLine(x0, y0 + nTopMidStep, x1, y1 - nTopMidStep, mDashPaint);
		canvas.drawLine(x0 - nMinStep, y0 + nTopStep, x1 - nMinStep, y1 - nTopStep, mDashPaint);
		canvas.drawLine(x0 + nMinStep, y0 + nTopStep, x1 + nMinStep, y1 - nTopStep, mDashPaint);
		
		canvas.drawRect(mRecPicType, mBlackPaint);
		
		// Value 4 leaves the bar black with no slot filled.
		if(nPicType > 3) return;
		// Maps type 1, 2, 3 to slot 2, 1, 0, counted from the left. For type 1, i=2 gives left =
		// 300 + 200 + 38 = 538 and right = 688, leaving 12 px to the bar's 700 px right edge.
		int i = 3 - nPicType;
		canvas.drawRect(mRecPicType.left + nSmallRecWidth*i + nSpaceWidth*i + nPaddingLeft, 
						mRecPicType.top + nPaddingTop, 
						mRecPicType.left + nSmallRecWidth*i + nSpaceWidth*i+ nSmallRecWidth + nPaddingLeft, 
						mRecPicType.bottom, 
						mWhitePaint);
		
	}
}
