/*
 * Binds a list of coupons to coupon card rows and reuses inflated rows through a view holder kept
 * in each row's tag. A row's background and text colours come from the coupon's takeable flag and
 * type. Its texts come from the coupon's title, type, price, remark, validity dates, limit and
 * sponsor. The list is read as given, and a null list shows no rows.
 */
package com.galroto.productnew;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galroto.bean.Coupons;
import com.wmw.t.R;

import java.util.List;

public class HomeYHQListAdapter extends BaseAdapter {
    private LayoutInflater 			mLayoutInflater;
    private List<Coupons> mList;

    /**
     * Callback contract: onTakYHQClick receives the code of a coupon to take, and setVisibility
     * receives a visibility flag.
     */
    public interface OnTakeYHQClickListener{
        public void onTakYHQClick(String strCouponCode);
        public void setVisibility(boolean bVisible);
    }

    public HomeYHQListAdapter(List<Coupons> list, Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Coupons getItem(int position) {
        // Reads the backing list directly, so position must lie in 0..getCount()-1 and the list
        // must be non-null.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows a row's place and not the coupon in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a row is inflated and its child
        // views are looked up once and kept in the tag. A recycled row reuses the holder from its
        // tag.
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_home_all_yhq, parent,false);
            // The white background is set only on new rows, and recycled rows keep it because
            // nothing else here changes it.
            convertView.setBackgroundColor(Color.WHITE);
            viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            viewHolder.tv_beizhu = (TextView)convertView.findViewById(R.id.tv_beizhu);
            viewHolder.tv_validDate = (TextView)convertView.findViewById(R.id.tv_validDate);
            viewHolder.tv_limit = (TextView)convertView.findViewById(R.id.tv_limit);
            viewHolder.layout_main = convertView.findViewById(R.id.layout_main);
            viewHolder.tv_sponsor = (TextView) convertView.findViewById(R.id.tv_sponsor);
            viewHolder.tv_yuan = (TextView)convertView.findViewById( R.id.tv_yuan );
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }

        // getTakeable and getType must be non-null because equals is called on them. Takeable "1"
        // and "0" colour rows alike: gift coupons get the orange card with red tones, and all
        // other types get the pink card. Takeable "-1" gets the gray card with white text. Any
        // other value sets no colours, so the row keeps those of the coupon it last showed.
        Coupons info = getItem(position);
        //未领取的
        if(info.getTakeable().equals("1")) {
            //礼品
            if(info.getType().equals("礼品")){
                // On gift cards the amount and its currency mark use c_c80101, while the sponsor
                // and validity texts use the darker c_c60000.
                viewHolder.layout_main.setBackgroundResource(R.mipmap.bg_coupon_orange);
                viewHolder.tv_yuan.setTextColor( convertView.getContext().getResources().getColor(R.color.c_c80101));
                viewHolder.tv_price.setTextColor( convertView.getContext().getResources().getColor(R.color.c_c80101));
                viewHolder.tv_sponsor.setTextColor(convertView.getContext().getResources().getColor(R.color.c_c60000));
                viewHolder.tv_validDate.setTextColor(convertView.getContext().getResources().getColor(R.color.c_c60000));
            } else {
                viewHolder.layout_main.setBackgroundResource(R.mipmap.bg_coupon_pink);
                viewHolder.tv_yuan.setTextColor( convertView.getContext().getResources().getColor(R.color.c_db0062));
                viewHolder.tv_price.setTextColor( convertView.getContext().getResources().getColor(R.color.c_db0062));
                viewHolder.tv_sponsor.setTextColor(convertView.getContext().getResources().getColor(R.color.c_db0062));
                viewHolder.tv_validDate.setTextColor(convertView.getContext().getResources().getColor(R.color.c_db0062));
            }
        } else if(info.getTakeable().equals("0")){//领取过的
            //礼品
            if(info.getType().equals("礼品")){
                viewHolder.layout_main.setBackgroundResource(R.mipmap.bg_coupon_orange);
                viewHolder.tv_yuan.setTextColor(convertView.getContext().getResources().getColor(R.color.c_c80101));
                viewHolder.tv_price.setTextColor(convertView.getContext().getResources().getColor(R.color.c_c80101));
                viewHolder.tv_sponsor.setTextColor(convertView.getContext().getResources().getColor(R.color.c_c60000));
                viewHolder.tv_validDate.setTextColor(convertView.getContext().getResources().getColor(R.color.c_c60000));
            } else {
                viewHolder.layout_main.setBackgroundResource(R.mipmap.bg_coupon_pink);
                viewHolder.tv_yuan.setTextColor( convertView.getContext().getResources().getColor(R.color.c_db0062));
                viewHolder.tv_price.setTextColor( convertView.getContext().getResources().getColor(R.color.c_db0062));
                viewHolder.tv_sponsor.setTextColor(convertView.getContext().getResources().getColor(R.color.c_db0062));
                viewHolder.tv_validDate.setTextColor(convertView.getContext().getResources().getColor(R.color.c_db0062));
            }
        } else if(info.getTakeable().equals("-1")){//领完的
            // Coupons with takeable "-1" ignore their type, so a gift coupon in this state looks
            // the same as any other.
            viewHolder.layout_main.setBackgroundResource(R.mipmap.bg_coupon_gray);
            viewHolder.tv_yuan.setTextColor( convertView.getContext().getResources().getColor(R.color.white));
            viewHolder.tv_price.setTextColor(convertView.getContext().getResources().getColor(R.color.white));
            viewHolder.tv_sponsor.setTextColor(convertView.getContext().getResources().getColor(R.color.white));
            viewHolder.tv_validDate.setTextColor(convertView.getContext().getResources().getColor(R.color.white));
        }
        viewHolder.tv_type.setText(info.getType());
        viewHolder.tv_beizhu.setText(info.getBeizhu());
        viewHolder.tv_price.setText( info.getPrice() );
        viewHolder.tv_title.setText(info.getTitle());
        // For a start value S and an end value E, the text reads "S至 E".
        viewHolder.tv_validDate.setText(String.format("%s至 %s", info.getValidDateStart(), info.getValidDateEnd()));
        // %d requires getLimit to return an integer type, and a limit of 2 gives "每人限领2张".
        viewHolder.tv_limit.setText(String.format("每人限领%d张", info.getLimit()));

        // The suffix is added even to an empty sponsor, but that view is then made INVISIBLE and
        // keeps its space in the layout. getSponsor must be non-null for the isEmpty check.
        viewHolder.tv_sponsor.setText( info.getSponsor() + "发起 ");
        // Visibility is reset first because a recycled row may have been hidden for a previous
        // coupon.
        viewHolder.tv_sponsor.setVisibility( View.VISIBLE );
        if ( info.getSponsor().isEmpty() ) {
            viewHolder.tv_sponsor.setVisibility( View.INVISIBLE );
        }
        return convertView;
    }


    /**
     * Holds one row's child views so getView can bind a recycled row without repeating
     * findViewById. layout_main, tv_yuan, tv_price, tv_sponsor and tv_validDate take the
     * per-coupon colours.
     */
    private static class MyGridViewHolder {
        TextView tv_type;           //优惠券类型
        TextView tv_title;          //标题
        TextView tv_price;          //减15或抵多少元
        TextView tv_beizhu;         //备注：(备注:满3000可用)
        TextView tv_validDate;      //有效期:
        TextView tv_limit;          //每人限领1张
        TextView tv_sponsor;
        TextView tv_yuan;
        View layout_main;
    }
}
