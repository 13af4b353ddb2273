/*
 * Full-width drop-down popup that shows one explanation text, chosen by a type key from a map
 * given through setData. showPopupWindow toggles it: when hidden it fills the text and drops below
 * the anchor view; when shown it dismisses.
 */
package com.galroto.cloud;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galroto.util.Common;
import com.wmw.t.R;

import java.util.Map;

public class SkinYuanliPopupWindow extends PopupWindow {
	
	private View conentView;
	private TextView tv_yuanli;
	private Map<String, String> mapYuanli;
	
	public void setData(Map<String, String> _mapYuanli) {
		
		mapYuanli = _mapYuanli;
	}
	
	public SkinYuanliPopupWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.skin_yuanli_popup_dialog, null);
		tv_yuanli = (TextView) conentView
				.findViewById(R.id.tv_yuanli);

		// The popup is as wide as the screen, read from the display metrics.
		int w = Common.getDisplayMetrics(context).widthPixels;

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable but not dismissed by outside touches, so showPopupWindow's toggle is what
		// closes it.
		this.setOutsideTouchable(false);
		this.update();

		ColorDrawable dw = new ColorDrawable();
		dw.setColor(conentView.getResources().getColor(R.color.skinanalyse_top));
		// An alpha of 30 out of 255 makes the background colour mostly transparent.
		dw.setAlpha(30);
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Does nothing if setData has not been called yet.
	 */
	public void updateViewData(String strType) {
		
		if (mapYuanli != null) {
			
			tv_yuanli.setText(mapYuanli.get(strType));
		}
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent,String strType) {
		// A second call while the popup is shown closes it instead of refreshing the text.
		if (!this.isShowing()) {
			
			updateViewData(strType);
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
