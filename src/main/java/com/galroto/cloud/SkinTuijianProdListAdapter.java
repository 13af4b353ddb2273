/*
 * Adapter that binds ProductInfo items to list rows showing an icon, a name and a favourite count.
 * Recycled rows are reused through a ViewHolder kept in the row's tag. The list comes from the
 * two-argument constructor or from setData. With the one-argument constructor, mList stays null
 * until setData is called, so getCount would fail if the list is shown before that.
 */
package com.galroto.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galroto.bean.ProductInfo;
import com.wmw.t.R;

import java.util.List;

public class SkinTuijianProdListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<ProductInfo> mList;
	
	public SkinTuijianProdListAdapter(Context _context){
		mContext = _context;
	}

	public SkinTuijianProdListAdapter(List<ProductInfo> _list, Context _context)
	{
		mContext = _context;
		mList = _list;
	}
	
	/**
	 * Only swaps the reference; the list redraws when notifyDataSetChanged is called.
	 */
	public void setData(List<ProductInfo> _list) {
		
		mList = _list;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}
	
	@Override
	public ProductInfo getItem(int position)
	{
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids change whenever the list changes.
		return position;
	}
	
	public class ViewHolder
	{
		ImageView imageView_product;
		TextView  textView_name;
		TextView  tv_distance;
		TextView  textView_favNum;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		// Inflates and looks up child views only when there is no recycled row. Later calls get
		// the lookups back from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_skin_tuijian_prod, parent, false);
			
			holder.imageView_product = (ImageView)convertView.findViewById(R.id.imageView_product);
			holder.textView_name     = (TextView)convertView.findViewById(R.id.textView_introduce);
			holder.tv_distance     = (TextView)convertView.findViewById(R.id.tv_distance);
			holder.textView_favNum     = (TextView)convertView.findViewById(R.id.textView_favNum);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ProductInfo prod = getItem(position);
		
		// ImageLoader loads the icon for this product into the holder's view, so a recycled row is
		// given the current product's image.
		ImageLoader.getInstance().displayImage(prod.getIconUrl(), holder.imageView_product);
		holder.textView_name.setText(prod.getName());
		holder.textView_favNum.setText(prod.getFavNum());

		return convertView;
	}

}
