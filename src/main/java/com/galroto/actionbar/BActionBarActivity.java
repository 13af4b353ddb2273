/*
 * Abstract base activity that sets up a support action bar showing only a custom view, wires a
 * shared CommonViewOpt helper to abstract hooks, and reports resume and pause to MobclickAgent.
 * The anonymous helper forwards each callback (refresh, load more, network error, logout, handler
 * message) to an abstract method the subclass implements, and its net-error back action finishes
 * the activity. User, customer and server settings are written to the saved-state bundle and read
 * back in onCreate, where subclass customisation runs through initCustomBar before the handler is
 * set up. Runtime permission results for request code 100 decide whether an update download dialog
 * is shown or the update is ended.
 */
package com.galroto.actionbar;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.galroto.Event.DefaultEvent;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.util.Common;
import com.galroto.util.Common4Server;
import com.galroto.util.MyHandler;
import com.galroto.util.ToastUtil;
import com.galroto.widget.pullableview.PullToRefreshLayout;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BActionBarActivity extends AppCompatActivity {

	public ActionBar actionBar;
	/**
	 * First page number; resetCurrentPage puts the helper's counter back to this value.
	 */
	public final int PageStartNo = 1;

	/**
	 * One helper per activity holds the page counter, handler, refresh layout and loading dialog;
	 * each override forwards to the matching abstract method below, except netErrorPrv, which
	 * closes the activity.
	 */
	private CommonViewOpt viewOpt = new CommonViewOpt() {

		@Override
		public void netErrorPrv() {
			finish();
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

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	//初始化动画加载框
	public void initAnimLoading(){
		viewOpt.initAnimLoading(this);
	}
	//初始化下拉刷新
	public void initRefreshLayout(){
		viewOpt.initRefreshLayout(this);
	}
	//初始化下拉刷新
	public void initRefreshLayout(boolean bRest){
		// The flag is stored before initRefreshLayout runs so the helper sees it during setup.
		viewOpt.bRest = bRest;
		viewOpt.initRefreshLayout(this);
	}
	//初始化Handler
	private void initHandler(){
		viewOpt.initHandler(this);
	}

	public CommonViewOpt getCommonViewOpt(){
		return viewOpt;
	}
	public MyHandler getHandler(){
		return viewOpt.mHandler;
	}
	public PullToRefreshLayout getRefreshLayout(){
		return viewOpt.pullToRefreshLayout;
	}

	public void startLoadingAnimation(){
		viewOpt.startLoadingAnimation();
	}
	public int getCurrentPage(){
		return viewOpt.nCurrentPage;
	}
	public int addCurrentPage(){
		// Pre-increment: the new value is stored and returned, so a counter at 1 returns 2 for the
		// next page request.
		return ++viewOpt.nCurrentPage;
	}
	public void resetCurrentPage(){
		viewOpt.nCurrentPage = PageStartNo;
	}

	public void showNetErrorPrvBtn(){
		viewOpt.showNetErrorPrvBtn();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so subscriptions cover the activity's
		// whole lifetime.
		EventBus.getDefault().register(this);
		// Requires a theme that supplies a support action bar, since the calls below use it
		// directly.
		actionBar = getSupportActionBar(); //Toolbar
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);

		// Refreshes the shared screen width in Common on every creation.
		Common.nDisplayW = Common.getDisplayMetrics(this).widthPixels;

		//内存中获取
		if (savedInstanceState != null) {
			// State is restored only when the bundle holds the user info key written by
			// onSaveInstanceState.
			if(savedInstanceState.containsKey("AppUserInfo")) {
				AppUserInfo user = savedInstanceState.getParcelable("AppUserInfo");
				AppUserInfo.setInstance(user);
				CustomerInfo.getInstance().setInstance((CustomerInfo)savedInstanceState.getParcelable("CustomerInfo"));
				// Server settings are rebuilt only when Common4Server no longer has a device id;
				// the arguments go in as host, version, channel, device id, which differs from the
				// order they were saved in.
				if(Common4Server.getDeviceId().isEmpty()) {
					String strHost = savedInstanceState.getString("strHost");
					String strAppVer = savedInstanceState.getString("strAppVer");
					String deviceId = savedInstanceState.getString("deviceId");
					String chanel = savedInstanceState.getString("chanel");
					Common4Server.initInterface(strHost,strAppVer,chanel,deviceId);
				}
			}
		}

		// initCustomBar runs before initHandler, so any override executes before the helper's
		// handler is set up.
		initCustomBar();
		initHandler();
	}

	//布局第一行
	public void initCustomBar() {

	}
	public void setCustomerBar(int nResId){
		// Inflated with no parent, so the layout params are set explicitly to fill the bar.
		View view = getLayoutInflater().inflate(nResId, null);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		actionBar.setCustomView(view);

		// After setCustomView the view's parent is cast to Toolbar; zero content insets remove the
		// toolbar's default side insets so the custom view spans the full bar width.
		Toolbar parent =(Toolbar)view.getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate; the subclass hook runs last so it can
		// add its own entries.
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

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 100 is handled here; other codes go to PermissionGen. One denial is
		// enough for the failure path. An empty grantResults is a cancelled request and fails too.
		if (requestCode == 100) {
			if (grantResults.length == 0) {
				doFailSomething();
				return;
			}
			for (int i = 0; i < grantResults.length; i++) {
				int result = grantResults[i];
				if (result != PackageManager.PERMISSION_GRANTED) {
					doFailSomething();
					return;
				}
			}
			doSomething();
			return;
		}

		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Subscribe
	public void onEventMainThread(DefaultEvent event) {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Asks the helper to dismiss its loading dialog as the activity goes away.
		viewOpt.dismissLoadingDlg();
		System.gc();
	}

	//用户需要重新登录
	public abstract void onUserNeedLogout();

	//分发Handler
	public abstract void dispatchHandler(Message msg);

	//下拉刷新
	public abstract void onMyRefresh();

	//上拉加载
	public abstract void onMyLoadMore();

	public abstract void netErrorReLoad();


	//该方法会在运行时权限申请的时候的回调方法里调用，这方法名字是来乱写的
	public void doSomething(){
		// Reached once every code-100 permission is granted; the download dialog appears only when
		// the helper holds an update manager.
		if(getCommonViewOpt().updateManager != null){
			getCommonViewOpt().updateManager.showDownloadDialog();
		}
	}

	/**
	 * Shows a long toast, ends the pending update if there is an update manager, and calls
	 * Common.exitApp when that update is forced; with no update manager only the toast appears.
	 */
	public void doFailSomething(){
		ToastUtil.showLongToast(this,"\u5728\u8bbe\u7f6e-\u5e94\u7528-\u5fae\u7f8e\u8587\u68c0\u6d4b-\u6743\u9650\u4e2d\u5f00\u542f\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528App\u3002");
		if(getCommonViewOpt().updateManager != null)
			getCommonViewOpt().updateManager.setUpdateEnd();		//安装终止
		if(getCommonViewOpt().updateManager != null && getCommonViewOpt().updateManager.bForced()){
			Common.exitApp(this);
		}
	}
}
