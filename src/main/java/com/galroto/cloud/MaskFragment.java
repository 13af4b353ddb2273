package com.galroto.cloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Before/after view of SkinAnalyseActivity: the left (old or original) image and, over it, the right
 * (new or analysis) image shown only right of the split, which sits at nSplitPercent percent of the
 * width (the activity's slider, 0 to 100).
 */
public class MaskFragment extends Fragment {

	public int nSplitPercent = 50;
	public String strLeftImgUrl = "";
	public String strRightImgUrl = "";
	private ImageView imgLeft;
	private ImageView imgRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = inflater.getContext();
		final int nLine = (int) (2 * c.getResources().getDisplayMetrics().density);
		FrameLayout layout = new FrameLayout(c);
		imgLeft = new ImageView(c);
		imgRight = new ImageView(c) {
			@Override
			protected void onDraw(Canvas canvas) {
				int x = getWidth() * nSplitPercent / 100;
				canvas.save();
				canvas.clipRect(x, 0, getWidth(), getHeight());
				super.onDraw(canvas);
				canvas.restore();
				canvas.save();
				canvas.clipRect(x - nLine / 2, 0, x + nLine / 2 + 1, getHeight());
				canvas.drawColor(Color.WHITE);
				canvas.restore();
			}
		};
		for (ImageView img : new ImageView[] { imgLeft, imgRight }) {
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(img, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// The activity may have set the images before this fragment was added.
		updateView(true);
		return layout;
	}

	/**
	 * @param bReload true loads strLeftImgUrl / strRightImgUrl again; false only moves the split.
	 */
	public void updateView(boolean bReload) {
		if (imgRight == null) {
			return;
		}
		if (bReload) {
			ImageLoader.getInstance().displayImage(strLeftImgUrl, imgLeft);
			ImageLoader.getInstance().displayImage(strRightImgUrl, imgRight);
		}
		imgRight.invalidate();
	}
}
