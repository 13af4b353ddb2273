/*
 * Lists product promotions as rows of title, subtitle and "细则：" followed by the content, reusing
 * rows through a holder kept in each row's tag. The subtitle is the promotion's type name. When
 * more than one promotion in the list shares that type, the name is followed by the promotion's
 * 1-based rank among those of its type. Both helpers scan the whole backing list for every row
 * shown.
 */
package com.galroto.productnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galroto.bean.ProductActInfo;
import com.galroto.util.NumberFormat;
import com.wmw.t.R;

import java.util.List;

public class ProductActListAdapter extends BaseAdapter {
    private LayoutInflater                             mLayoutInflater;
    private List<ProductActInfo>              mList;

    public ProductActListAdapter(List<ProductActInfo> list, Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ProductActInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_product_act, parent, false);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_subTitle = (TextView) convertView.findViewById(R.id.tv_subTitle);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }

        ProductActInfo info = getItem(position);
        viewHolder.tv_title.setText(info.getTitle());
        // Example: for list types A, B, A, the second A row has count 2 and index 2, so its
        // subtitle is its type name plus NumberFormat.foematInteger(2). The B row shows only its
        // name.
        if ( 1 == getTypeCount( info )) {
            viewHolder.tv_subTitle.setText(info.getTypeName());
        } else {
            viewHolder.tv_subTitle.setText(info.getTypeName()
                    + NumberFormat.foematInteger(getTypeIndex(info)));
        }
        viewHolder.tv_content.setText("细则："+info.getContent());
        return convertView;
    }

    /**
     * Counts the entries whose type matches this one's by ==, the entry itself included, so the
     * result is at least 1 when info comes from the list.
     */
    private int getTypeCount( ProductActInfo info ) {
        int  nCount = 0;
        for ( ProductActInfo actInfo : mList ) {
            if ( actInfo.getType()  == info.getType() ) {
                ++ nCount;
            }
        }
        return nCount;
    }

    /**
     * Starts at 1 and adds one for each earlier entry of the same type. It stops at the first
     * entry whose id equals info's, so ids must be non-null and should be unique.
     */
    private int getTypeIndex( ProductActInfo info ) {
        int  nIndex = 1;
        for ( ProductActInfo actInfo : mList ) {
            if ( actInfo.getId().equals( info.getId() )) {
                break;
            } else if ( actInfo.getType() == info.getType() ) {
                ++ nIndex;
            }
        }
        return nIndex;
    }

    private static class MyGridViewHolder {
        TextView                                               tv_title;
        TextView                                               tv_subTitle;
        TextView                                               tv_content;
    }


}
