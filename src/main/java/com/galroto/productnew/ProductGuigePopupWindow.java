package com.galroto.productnew;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galroto.bean.ProductInfo;
import com.galroto.bean.ProductTypeInfo;
import com.galroto.util.Common;
import com.wmw.t.R;

/**
 * Bottom popup listing a product's specs; a tap picks one and closes the popup.
 */
public class ProductGuigePopupWindow extends PopupWindow {
	private ListView listView;
	private ArrayAdapter<String> adapter;

	public ProductGuigePopupWindow(Activity act) {
		View conentView = LayoutInflater.from(act).inflate(R.layout.popup_product_guige, null);
		setContentView(conentView);
		conentView.findViewById(R.id.tv_guige_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		listView = (ListView) conentView.findViewById(R.id.lv_guige);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new ArrayAdapter<String>(act, android.R.layout.simple_list_item_single_choice);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
			}
		});
		setHeight(Common.getDisplayMetrics(act).heightPixels / 2);
		setWidth(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Each call toggles the popup between shown and dismissed.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			dismiss();
		}
	}

	/**
	 * Lists the product's specs and selects the first; a null product or list keeps the current rows.
	 */
	public void updateView(ProductInfo _productInfo) {
		if (_productInfo != null && _productInfo.getProductTypeList() != null) {
			adapter.clear();
			for (ProductTypeInfo type : _productInfo.getProductTypeList()) {
				adapter.add(type.getName());
			}
			listView.clearChoices();
			if (adapter.getCount() > 0) {
				listView.setItemChecked(0, true);
			}
		}
	}

	/**
	 * The selected spec's name, or "" when there is none.
	 */
	public String getCurrentSel() {
		int pos = listView.getCheckedItemPosition();
		return pos >= 0 && pos < adapter.getCount() ? adapter.getItem(pos) : "";
	}
}
