/*
 * Hosts a product detail screen as two pager tabs, a product page and a web detail page, fed by
 * one product fetch. onCreate reads the product and shop id from the intent and builds both
 * fragments, and on a fresh start it requests the product details. OnDataFromServerFinish turns
 * the server reply into a handler message. dispatchHandler then parses the product, enables tab
 * clicks and pushes the product to both fragments. The activity also exposes methods the pages can
 * call: one switches paging and the tab strip off while bShowTuwu is set, and two run zoom
 * animations on the root view against a changing background.
 */
package com.galroto.productnew;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galroto.actionbar.BaseFragmentActivity;
import com.galroto.bean.ProductInfo;
import com.galroto.util.Common;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.RetStatus;
import com.wmw.t.R;

import java.util.LinkedHashMap;

public class ProductDetailDragActivity extends BaseFragmentActivity implements View.OnClickListener,DataFromServer.OnDataFromServerFinishListener {
    public ProductInfo getProductInfo() {
        return productInfo;
    }

    private ProductInfo productInfo;
    /**
     * LinkedHashMap keeps insertion order, so the pages and their titles appear in the order they
     * are put: the product page first and the detail page second.
     */
    private LinkedHashMap<String,Fragment> fragments = new LinkedHashMap<String, Fragment>();
    private PagerSlidingTabStripEx tab;
    private MotorTrackerViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;
    private Fragment_Product_totalpage page1;
    private Fragment_product_detail_WebView page2;

    private View tv_tuwen_title;
    private boolean bShowTuwu = false;
    private View layout_rootView;
    /**
     * Empty unless a "shopId" extra is given, and it is sent with every product request.
     */
    private String strShopId = "";

    private static float MIN_SCALE = 0.85f;
    private Animation scaleAnimationEnter;
    private Animation scaleAnimationExit;

    public String getStrShopId() {
        return strShopId;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drag_product_detail);
        initAnimLoading();
        layout_rootView = findViewById( R.id.layout_rootView );
        tv_tuwen_title =  findViewById( R.id.tv_tuwen_title );
        tv_tuwen_title.setVisibility( View.GONE );
        findViewById( R.id.layout_prv ).setOnClickListener( this );

        // A fresh start needs the "product" extra because the fetch below reads its id, and
        // without the extra productInfo stays null.
        if ( getIntent().hasExtra( "product" ) ) {
            productInfo = getIntent().getParcelableExtra("product" );
        }

        if ( getIntent().hasExtra( "shopId" ) ) {
            strShopId = getIntent().getStringExtra( "shopId" );
        }

        // add fragment
        page1 = new Fragment_Product_totalpage();
        page2 = new Fragment_product_detail_WebView();

        fragments.put("商品",page1);
        fragments.put( "详情",page2 );

        viewPager = (MotorTrackerViewPager)findViewById(R.id.viewPager);
        tab = (PagerSlidingTabStripEx)findViewById(R.id.tab);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myPagerAdapter);
        tab.setViewPager(viewPager);
        // An offscreen limit equal to the page count keeps both fragments alive, so updateView
        // reaches fragments whose views have been created.
        viewPager.setOffscreenPageLimit(fragments.size());
        // After recreation the fragments restore their own product from saved state. Only tab
        // clicks are re-enabled and DO_NOTHING is sent, with no refetch.
        if ( savedInstanceState == null ) {
            DataFromServer.getProductDetail(REQ_GET_PRODUCT, getHandler(), this, productInfo.getId(), strShopId, this);
        } else {
            tab.setbClickEnable( true );
            Common.sendMessage(getHandler(), "", RetStatus.DO_NOTHING);
        }
    }

    public void go2CommentsTab(){
        viewPager.setCurrentItem(2);
    }

    /**
     * While bShowTuwu is true, paging is off and tv_tuwen_title replaces the tab strip. False
     * restores paging and the strip.
     */
    public void setbShowTuwu(boolean bShowTuwu) {
        this.bShowTuwu = bShowTuwu;
        viewPager.setPagingEnabled( !bShowTuwu);
        if ( bShowTuwu ) {
            tv_tuwen_title.setVisibility( View.VISIBLE );
            tab.setVisibility( View.GONE );
        } else {
            tv_tuwen_title.setVisibility( View.GONE );
            tab.setVisibility( View.VISIBLE );
        }
    }

    /**
     * The animation is loaded once and reused, and fill-after keeps the root view in its end
     * state. The background behind the root view turns black before the animation starts.
     */
    public void ZoomIn() {
        if ( null == scaleAnimationEnter ) {
            scaleAnimationEnter = AnimationUtils.loadAnimation( this, R.anim.zoom_enter );
            scaleAnimationEnter.setFillAfter(true);
        }
        findViewById( R.id.layout_background ).setBackgroundColor( Color.BLACK );
        layout_rootView.startAnimation( scaleAnimationEnter );
    }

    public void ZoomOut() {
        if ( null == scaleAnimationExit ) {
            scaleAnimationExit = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
            scaleAnimationExit.setFillAfter(true);
            // The background returns to white only when the exit animation ends, so the black
            // stays visible while it runs.
            scaleAnimationExit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById( R.id.layout_background ).setBackgroundColor( Color.WHITE );
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        layout_rootView.startAnimation(scaleAnimationExit);
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.layout_prv:
                finish();
                break;
        }
    }

    @Override
    public void dispatchHandler(Message msg) {
        switch ( msg.what ) {
            case REQ_GET_PRODUCT: {
                String strJson = msg.getData().getString("ret");
                // The server's product replaces the copy from the intent, and tab clicks are
                // enabled once this data arrives.
                productInfo = DataConvert.handlerJson(strJson, ProductInfo.class);
                tab.setbClickEnable( true );
                // The null checks cover messages handled before onCreate has built the pages.
                if (page1 != null) {
                    page1.updateView(productInfo);
                }
                if (page2 != null) {
                    page2.updateView(productInfo);
                }
            }
        }
    }

    @Override
    public void netErrorReLoad() {
        // Retries the same request using the id of the current product, so productInfo must be
        // non-null here.
        DataFromServer.getProductDetail(REQ_GET_PRODUCT, getHandler(), this, productInfo.getId(), strShopId, this);
    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onMyLoadMore() {

    }

    @Override
    public void onUserNeedLogout() {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    /**
     * Request code of the product fetch, and the message what that dispatchHandler handles.
     */
    final private int REQ_GET_PRODUCT = 10;

    @Override
    public void OnDataFromServerFinish(int nReqCode, String strRet) {
        // dispatchHandler handles only REQ_GET_PRODUCT and reads the payload from "ret". Other
        // successful codes go out as SUCC, and failures as ERROR with the error json.
        if ( DataConvert.getSucessFlag( strRet ) ) {
            if ( nReqCode == REQ_GET_PRODUCT ) {
                Common.sendMessage(getHandler(), DataConvert.getResultJson(strRet), REQ_GET_PRODUCT );
            } else {
                Common.sendMessage(getHandler(), DataConvert.getResultJson(strRet), RetStatus.SUCC );
            }
        } else {
            Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
        }
    }
}
