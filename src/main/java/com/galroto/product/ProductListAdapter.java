/*
 * Supplies product rows to a list view: setData hands in the list, and the count, item and view
 * methods read it by position. getView inflates the row layout only when no recycled row is
 * offered, caches the row's child views in a ViewHolder stored as the view's tag, and then binds
 * one product's image, name, price, favourite count, comment count and link text into it. Product
 * images are loaded asynchronously through the Universal Image Loader singleton.
 */
package com.galroto.product;

import android.content.Context;
import android.graphics.Paint;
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

public class ProductListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProductInfo> mList;
    private boolean bShowFav = true;

    public ProductListAdapter(Context _context) {
        mContext = _context;
    }

    public ProductListAdapter(Context _context, boolean _bShowFav) {
        mContext = _context;
        bShowFav = _bShowFav;
    }

    /**
     * Keeps the caller's list by reference, and the adapter does not notify the view itself.
     * setData must run before the list view asks for a count, because getCount reads the list
     * directly.
     */
    public void setData(List<ProductInfo> _list) {
        mList = _list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ProductInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The row is inflated against
        // the parent with attachToRoot false, so the parent's layout params apply while the list
        // view adds the row itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_list,
                    parent, false);
            holder.imageView_product = (ImageView) convertView.findViewById(R.id.imageView_product);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_introduce);
            holder.textView_price = (TextView) convertView.findViewById(R.id.textView_price);
            holder.textView_favNum = (TextView) convertView.findViewById(R.id.textView_favNum);
            holder.textView_commentNum = (TextView) convertView
                    .findViewById(R.id.textView_commentNum);
            holder.imageView_fav = (ImageView) convertView.findViewById(R.id.imageView_fav);
            holder.TextView_href = (TextView) convertView.findViewById(R.id.textView_exchange);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set as its tag when it was created, which skips
            // repeated findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        ProductInfo product = getItem(position);
        ImageLoader.getInstance().displayImage(product.getIconUrl(),
                holder.imageView_product);
        // The favourite icon is hidden on every bind, so a recycled row never shows it.
        holder.imageView_fav.setVisibility(View.GONE);
        holder.textView_name.setText(product.getName());
        // The price gets a yuan sign in front, e.g. a price of 99 shows as ￥99.
        holder.textView_price.setText("￥" + product.getPrice());
        holder.textView_favNum.setText(product.getFavNum());
        holder.textView_commentNum.setText(product.getCommentNum());
        // setFlags replaces all of the paint's flags with the underline flag alone, so the link
        // text is drawn underlined.
        holder.TextView_href.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.TextView_href.setText(product.getHref());

        return convertView;
    }

    /**
     * Holds one row's child views so a recycled row can be bound again without looking them up.
     */
    public class ViewHolder {
        ImageView imageView_product;
        TextView textView_name;
        TextView textView_price;
        TextView textView_favNum;
        TextView textView_commentNum;
        ImageView imageView_fav;
        public TextView TextView_href;
    }

}
