/*
 * Draws a vertical scale for a chart: six dashed horizontal grid lines labelled 100 down to 0, one
 * step height apart. Sizes come from dimension resources scaled to pixels in init. Each draw also
 * writes the static nBottom and nViewHeight, which other views can read to line up with the grid.
 */
package com.galroto.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.galroto.util.Common;
import com.galroto.util.ResourceUtils;
import com.wmw.t.R;

public class ShiViews extends View{
    /**
     * Eight rows: rows 1 to 6 get a line and a label, and rows 0 and 7 are blank margins.
     */
    private int nStep = 8;
    float nStepHeight = 40;
    int nMarginTop = 0;
    float nMarginLeft = 17;

    float nTextSize = 8;
    float nTextMarginLeft =  3;

    public ShiViews(Context context) {
        super(context);
        init(context);
    }

    public ShiViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public static  float nBottom = 0.0f;
    public static  float nViewHeight = 0.0f;
    float nDP4 = 4;
    float nDP2 = 2;
    /**
     * Each size is read from a dimension resource and then scaled with dip2px, or sp2px for the
     * text size.
     */
    private void init(Context context){
        // 关闭硬件加速
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        nStepHeight = ResourceUtils.getXmlDef(context,R.dimen.px120);
        nMarginLeft = ResourceUtils.getXmlDef(context,R.dimen.px50);
        nTextSize = ResourceUtils.getXmlDef(context,R.dimen.font18);
        nTextMarginLeft = ResourceUtils.getXmlDef(context,R.dimen.px8);
        nDP2 = ResourceUtils.getXmlDef(context,R.dimen.px6);
        nDP4 = ResourceUtils.getXmlDef(context,R.dimen.px10);

        nStepHeight = Common.dip2px(context,nStepHeight);
        nMarginLeft = Common.dip2px(context,nMarginLeft);
        nTextSize = Common.sp2px(context,nTextSize);
        nTextMarginLeft = Common.dip2px(context,nTextMarginLeft);
        nDP4 = Common.dip2px(context,nDP4);
        nDP2 = Common.dip2px(context,nDP2);


    }
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.c_e3e3e3));
        paint.setStyle(Paint.Style.STROKE);
        // The dash pattern is nDP4 drawn, then nDP2 gap, with a phase of 1.
        PathEffect effects = new DashPathEffect(new float[]{nDP4, nDP2, nDP4, nDP2}, 1);
        paint.setPathEffect(effects);
        // With nStep 8, lines are drawn at y = 1 to 6 step heights. The end x of 100800 runs the
        // line past any normal view width, so it reaches the right edge.
        for(int i=1;i<nStep-1;i++){
            canvas.drawLine(nMarginLeft,nMarginTop + nStepHeight*i, 100800,
                    nMarginTop + nStepHeight*i, paint);
        }
        // nBottom is the y of the "0" line (row 6), and nViewHeight is the five steps from "100"
        // to "0". Both are static, so they are shared by all instances and are only set after a
        // draw.
        nBottom = nMarginTop + nStepHeight*(nStep-2);
        nViewHeight = nStepHeight*(nStep-3);


        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setTextSize(nTextSize);

        String[] strLabels = {"","100", "80", "60", "40", "20","0",""};
        for (int i = 0;i<nStep;i++) {
            if(i==0||i==nStep-1)
                continue;
            // nTextMarginLeft offsets the text both right and down, so each label sits just under
            // its line.
            canvas.drawText(strLabels[i], nTextMarginLeft, nTextMarginLeft + nMarginTop + nStepHeight * i, paint);
        }

    }
}
