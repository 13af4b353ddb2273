/*
 * Feeds product-type cells to a grid view from the list passed to setProduct. Each cell is
 * inflated once, and its image and label views are cached in a private holder attached as the
 * view's tag. When binding, a cell uses a bundled drawable if the type has a non-zero resource id
 * and otherwise loads the icon URL through Universal Image Loader. The name is shown or hidden
 * according to the type's flag.
 */
package com.galroto.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galroto.bean.ProductTypeInfo;
import com.wmw.t.R;

import java.util.List;

public class ProductTypeGridAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<ProductTypeInfo> mProductInfos;

    public ProductTypeGridAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setProduct(List<ProductTypeInfo> productInfos) {
        mProductInfos = productInfos;
    }

    @Override
    public int getCount() {
        // Reports zero until setProduct has supplied a list, so the grid can be attached before
        // any data arrives.
        return mProductInfos == null ? 0 : mProductInfos.size();
    }

    @Override
    public ProductTypeInfo getItem(int position) {
        return mProductInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_product_main, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_product_img);
            viewHolder.textView_type = (TextView) convertView.findViewById(R.id.textView_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        ProductTypeInfo info = getItem(position);
        // A zero resource id means there is no bundled icon, e.g. nIconResID 0 falls through to
        // loading getIconUrl() remotely.
        if (info.nIconResID != 0) {
            viewHolder.imageView.setImageResource(info.nIconResID);
        } else {
            ImageLoader.getInstance().displayImage(info.getIconUrl(),
                    viewHolder.imageView);
        }
        
        if (info.bShowTypeName) {
        	viewHolder.textView_type.setVisibility(View.VISIBLE);
        	viewHolder.textView_type.setText(info.getName());
        } else {
        	// INVISIBLE rather than GONE keeps the label's space, so a cell without a name keeps
        	// the same layout as one with a name.
        	viewHolder.textView_type.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private static class MyGridViewHolder {
        ImageView imageView;
        TextView textView_type;
    }

}
