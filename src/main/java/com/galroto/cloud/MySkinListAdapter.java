/*
 * Binds each skin record to a row that shows its full time, with the delete view hidden and a
 * marker and background colour for its pick state. The constructor keeps the caller's records and
 * selected lists as they are, so edits to them show after the adapter is told the data changed.
 */
package com.galroto.cloud;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroto.bean.SkinInfo;
import com.wmw.t.R;

import java.util.List;

/**
 * Rows of the skin records. A record in selected (matched by analyse ID) is marked as the new one
 * (index 0) or the old one (index 1), in the same colours that MySkinListFragment uses.
 */
public class MySkinListAdapter extends BaseAdapter {

	private List<SkinInfo> records;
	private List<SkinInfo> selected;
	private LayoutInflater inflater;

	public MySkinListAdapter(List<SkinInfo> records, List<SkinInfo> selected, Context context) {
		this.records = records;
		this.selected = selected;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_skin_record_row, parent, false);
		}
		SkinInfo info = records.get(position);
		((TextView) convertView.findViewById(R.id.tv_record_time)).setText(info.getFullTime());
		// Rows are recycled, so a delete view that a swipe left visible on another record is
		// hidden again here.
		convertView.findViewById(R.id.tv_swipe_del).setVisibility(View.GONE);
		// nSel becomes the record's index in selected, or stays -1 when it is not picked; the loop
		// does not stop early, so with duplicate IDs the last match wins.
		int nSel = -1;
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).getAnalyseId().equals(info.getAnalyseId())) {
				nSel = i;
			}
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.imageView_selState);
		View line = convertView.findViewById(R.id.layout_fullLine);
		// Index 0 gets the new-record icon and index 1 the old-record icon; -1 and any index past
		// 1 get the unselected look and a white background.
		if (nSel == 0) {
			img.setImageResource(R.mipmap.btn_skin_new);
			line.setBackgroundColor(Color.parseColor("#fff6f5"));
		} else if (nSel == 1) {
			img.setImageResource(R.mipmap.btn_skin_old);
			line.setBackgroundColor(Color.parseColor("#f0fffe"));
		} else {
			img.setImageResource(R.mipmap.skin_unsel);
			line.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}
}
