/*
 * A bottom popup, full width and two thirds of the screen high, that lists product promotions. The
 * constructor inflates the layout and binds a ProductActListAdapter to a list the popup owns.
 * updateView copies new promotions into that list and notifies the adapter, and showPopupWindow
 * toggles between shown and dismissed.
 */
package com.galroto.productnew;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.galroto.MyApplication;
import com.galroto.bean.ProductActInfo;
import com.galroto.util.Common;
import com.galroto.widget.pullableview.PullableListView;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.List;

public class ProductActPopupWindow extends PopupWindow implements  View.OnClickListener {
	private ProductActListAdapter adapter;
	private PullableListView listView;
	private List<ProductActInfo> mListInfo = new ArrayList<>();

	public ProductActPopupWindow(Activity act) {
		View conentView = LayoutInflater.from(act).inflate(R.layout.popup_product_act, null);
		setContentView(conentView);
		initListView( conentView );
		// The height is derived from the display: a screen 1920 pixels high gives 1920*2/3 = 1280
		// pixels.
		setHeight(Common.getDisplayMetrics( act ).heightPixels *2/3);
		setWidth(LayoutParams.MATCH_PARENT);
		setFocusable(true);
        setOutsideTouchable(true);
		update();
		// On older Android versions a PopupWindow needs a background drawable before outside
		// touches dismiss it, and a transparent one keeps the layout's own look.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
	}

	private void initListView( View conentView )
	{
        conentView.findViewById( R.id.img_close ).setOnClickListener( this );
        conentView.findViewById( R.id.tv_close ).setOnClickListener( this );
		listView = (PullableListView)conentView.findViewById(R.id.lv_main);
		adapter = new ProductActListAdapter(mListInfo, MyApplication.getContext());
		listView.setAdapter(adapter);
	}

	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			dismiss();
		}
	}

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.img_close:
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    public void updateView( List<ProductActInfo> promotionsList){
		// A null list keeps the current rows. Otherwise the owned list is refilled in place,
		// because the adapter holds a reference to that same list object.
		if ( null != promotionsList) {
			mListInfo.clear();
			mListInfo.addAll(promotionsList);
			adapter.notifyDataSetChanged();
		}
	}
}
