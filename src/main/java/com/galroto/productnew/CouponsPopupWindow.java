/*
 * A popup that slides up from the bottom and lists coupons. The constructor inflates the popup
 * layout and connects its two close controls. It backs the list with a HomeYHQListAdapter built
 * over mListInfo. It then sizes the window to full width and two thirds of the screen height and
 * makes it focusable and closable by an outside touch. showPopupWindow toggles between showing and
 * dismissing, and updateView refills mListInfo and notifies the adapter.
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
import android.widget.TextView;

import com.galroto.bean.Coupons;
import com.galroto.util.Common;
import com.galroto.widget.pullableview.PullableListView;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponsPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Passed to the adapter at construction; updateView refills this instance in place instead of
     * assigning a new list.
     */
    private ArrayList<Coupons> mListInfo = new ArrayList<Coupons>();

    private PullableListView mListView;
    private HomeYHQListAdapter mCouponListAdapter;

    private Activity parentActivity;

    public CouponsPopupWindow(final Activity act) {
        parentActivity = act;

        View conentView = LayoutInflater.from(act).inflate(
                R.layout.popup_product_coupons, null);

        initView(conentView, act);

        // 设置弹出窗体的View
        this.setContentView(conentView);

        // 高度为屏幕高度的三分之二
        this.setHeight(Common.getDisplayMetrics(act).heightPixels * 2 / 3);

        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Together with focus and the transparent background drawable set below, this lets a touch
        // outside the window or the back key dismiss the popup.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close icon and the close text share one case, so either one dismisses the popup.
            case R.id.img_close:
            case R.id.tv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Init views
     */
    private void initView(View v, Activity act) {
        v.findViewById(R.id.img_close).setOnClickListener(this);
        v.findViewById(R.id.tv_close).setOnClickListener(this);

        mListView = (PullableListView) v.findViewById(R.id.lv_main);
        mListView.setDividerHeight(0);
        mCouponListAdapter = new HomeYHQListAdapter(mListInfo, act);
        mListView.setAdapter(mCouponListAdapter);

        TextView tv_titlebar = (TextView) v.findViewById(R.id.tv_titlebar);
        tv_titlebar.setText("优惠券");
    }

    public void showPopupWindow(View parent) {
        // Calling this while the popup is showing dismisses it, so one trigger both opens and
        // closes it.
        if (!this.isShowing()) {
            // 从底部居中弹出
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void updateView(List<Coupons> couponListResponse) {
        // A null response leaves the current coupons on screen, while an empty list clears them.
        if (couponListResponse != null) {
            mListInfo.clear();
            mListInfo.addAll(couponListResponse);
            mCouponListAdapter.notifyDataSetChanged();
        }
    }
}
