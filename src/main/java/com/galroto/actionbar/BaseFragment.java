/*
 * Abstract base fragment sharing a CommonViewOpt helper whose callbacks forward to abstract hooks,
 * and exposing its page counter, handler, refresh layout and loading view to subclasses. It
 * registers with EventBus in onCreate and unregisters in onDestroy, and uses the same saved-state
 * keys as the base activities to restore user, customer and server settings. Unlike the activity
 * bases, nothing here calls initHandler, initRefreshLayout or initAnimLoading, so those are left
 * to the subclass, which also supplies the views they need.
 */
package com.galroto.actionbar;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galroto.Event.DefaultEvent;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.util.Common4Server;
import com.galroto.util.MyHandler;
import com.galroto.widget.pullableview.PullToRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {

    /**
     * Unlike the activities this is a mutable field, and resetCurrentPage reads whatever value it
     * holds at that moment.
     */
    public int PageStartNo = 1;
    private int titleResid;

    /**
     * netErrorPrv is empty, so the net-error back action does nothing for a fragment.
     */
    private CommonViewOpt viewOpt = new CommonViewOpt() {

        @Override
        public void netErrorPrv() {

        }

        @Override
        public void dispatchMyHandler(Message msg) {
            dispatchHandler(msg);
        }

        @Override
        public void Refresh() {
            onMyRefresh();
        }

        @Override
        public void LoadMore() {
            onMyLoadMore();
        }

        @Override
        public void netError() {
            netErrorReLoad();
        }

        @Override
        public void userNeedLogout() {
            onUserNeedLogout();
        }
    };

    /**
     * Platform action bar, not the support one, taken from the host activity in onCreate.
     */
    private ActionBar actionBar;
    public BaseFragment(){

    }
    public BaseFragment(int nTitleResid) {
        titleResid = nTitleResid;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        viewOpt.dismissLoadingDlg();
    }

    @Subscribe
    public void onEventMainThread(DefaultEvent event) {

    }
    public CommonViewOpt getCommonViewOpt(){
        return viewOpt;
    }
    //增加当前页
    public int addCurrentPage(){
        // Pre-increments and returns the new value, so from 1 it returns 2.
        return ++viewOpt.nCurrentPage;
    }
    public void resetCurrentPage(){
        viewOpt.nCurrentPage = PageStartNo;
    }
    public int getCurrentPage(){
        return viewOpt.nCurrentPage;
    }

    //获取刷新Layout
    public PullToRefreshLayout getRefreshLayout(){
        return viewOpt.pullToRefreshLayout;
    }

    public MyHandler getHandler(){
        return viewOpt.mHandler;
    }
    //初始化动画加载框
    public void initAnimLoading(View contentView){
        viewOpt.initAnimLoading(contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before registering with EventBus; getSettingView guards against this being null.
        actionBar = getActivity().getActionBar();
        EventBus.getDefault().register(this);
        //内存中获取
        if (savedInstanceState != null) {
            // Same restore rule as the activities: only when the user key is present, and server
            // settings only when the device id is empty.
            if(savedInstanceState.containsKey("AppUserInfo")) {
                AppUserInfo user = savedInstanceState.getParcelable("AppUserInfo");
                AppUserInfo.setInstance(user);
                CustomerInfo.getInstance().setInstance((CustomerInfo)savedInstanceState.getParcelable("CustomerInfo"));
                if(Common4Server.getDeviceId().isEmpty()) {
                    String strHost = savedInstanceState.getString("strHost");
                    String strAppVer = savedInstanceState.getString("strAppVer");
                    String deviceId = savedInstanceState.getString("deviceId");
                    String chanel = savedInstanceState.getString("chanel");
                    Common4Server.initInterface(strHost,strAppVer,chanel,deviceId);
                }
            }
        }
    }
    public View getSettingView(int nResID){
        // Returns null when the host activity has no platform action bar.
        return actionBar == null ? null : actionBar.getCustomView().findViewById(nResID);
    }
    public void initHandler(){
        // Uses the host activity as context, so it must be called while the fragment is attached.
        viewOpt.initHandler(getActivity());
    }
    //初始化下拉刷新
    public void initRefreshLayout(View v){
        viewOpt.initRefreshLayout(v);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys the activities write, so any of the base classes can restore this
        // state.
        outState.putParcelable("AppUserInfo", AppUserInfo.getInstance());
        outState.putParcelable("CustomerInfo", CustomerInfo.getInstance());
        outState.putString("deviceId",Common4Server.getDeviceId());
        outState.putString("strHost",Common4Server.getHost());
        outState.putString("IMHost",Common4Server.getStrIMHost());
        outState.putString("strAppVer",Common4Server.getAppVersion());
        outState.putString("chanel",Common4Server.getChannel());
        onMySaveInstanceState(outState);
    }

    public abstract void onMySaveInstanceState(Bundle outState);

    //用户需要重新登录
    public abstract void onUserNeedLogout();

    //分发Handler
    public abstract void dispatchHandler(Message msg);

    //下拉刷新
    public abstract void onMyRefresh();

    //上拉加载
    public abstract void onMyLoadMore();

    public abstract void netErrorReLoad();

}
