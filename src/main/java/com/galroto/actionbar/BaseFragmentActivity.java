/*
 * Abstract FragmentActivity base without a support action bar, sharing a CommonViewOpt helper
 * whose callbacks go to abstract hooks and whose net-error back action finishes. onCreate
 * registers with EventBus, refreshes the screen width, restores user, customer and server settings
 * from the saved bundle and sets up the handler; onStart binds a btn_prv view, if the layout has
 * one, to finish. Resume and pause are reported to MobclickAgent. Permission results for request
 * code 100 either show the update download dialog or end the update, and a forced update exits the
 * app, or only closes this screen on LoginActivity.
 */
package com.galroto.actionbar;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galroto.Event.DefaultEvent;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.regist.LoginActivity;
import com.galroto.util.Common;
import com.galroto.util.Common4Server;
import com.galroto.util.MyHandler;
import com.galroto.util.ToastUtil;
import com.galroto.widget.pullableview.PullToRefreshLayout;
import com.wmw.t.R;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragmentActivity extends FragmentActivity {


	/**
	 * netErrorPrv finishes the activity; the other callbacks go to the abstract hooks declared at
	 * the end.
	 */
	private CommonViewOpt viewOpt = new CommonViewOpt() {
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
		public void netErrorPrv() {
			finish();
		}

		@Override
		public void userNeedLogout() {
			onUserNeedLogout();
		}

	};
	public final int PageStartNo = 1;                //获取数据时默认开始页数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Stored globally on every creation, before any state restore.
		Common.nDisplayW = Common.getDisplayMetrics(this).widthPixels;
		//内存中获取
		if (savedInstanceState != null) {
			if(savedInstanceState.containsKey("AppUserInfo")) {
				AppUserInfo user = savedInstanceState.getParcelable("AppUserInfo");
				AppUserInfo.setInstance(user);
				CustomerInfo.getInstance().setInstance((CustomerInfo)savedInstanceState.getParcelable("CustomerInfo"));
				// Server settings are reinitialised only if Common4Server has lost its device id;
				// arguments go in as host, version, channel, device id.
				if(Common4Server.getDeviceId().isEmpty()) {
					String strHost = savedInstanceState.getString("strHost");
					String strAppVer = savedInstanceState.getString("strAppVer");
					String deviceId = savedInstanceState.getString("deviceId");
					String chanel = savedInstanceState.getString("chanel");
					Common4Server.initInterface(strHost,strAppVer,chanel,deviceId);
				}
			}
		}
		initHandler();
	}
	@Subscribe
	public void onEventMainThread(DefaultEvent event) {

	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start and binds the back button again each time, so the content view must
		// already be set by then.
		initTitlebar();
	}
	private void initTitlebar() {
		// Optional: screens without btn_prv skip the binding.
		View btn_prv = findViewById(R.id.btn_prv);
		if (btn_prv != null) {
			btn_prv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}

	}
	public void setTitle(String str) {
		// Null titles and layouts without a title view are ignored.
		if (str != null) {
			TextView title = (TextView) findViewById(R.id.title);
			if (title != null) {
				title.setText(str);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		viewOpt.dismissLoadingDlg();
	}

	public CommonViewOpt getCommonViewOpt(){
		return viewOpt;
	}

	public void setFlagStopAnim(boolean bStop){
		// These only set flags on the helper; showNetErrorToast can turn the toast on but not off
		// again.
		viewOpt.bStopAnim = bStop;
	}
	public void showNetErrorToast(){
		viewOpt.bShowNetErrorToast = true;
	}
	public void showNetErrorPrvBtn(){
		viewOpt.showNetErrorPrvBtn();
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
		viewOpt.bRest = bRest;
		viewOpt.initRefreshLayout(this);
	}
	//初始化Handler
	private void initHandler(){
		viewOpt.initHandler(this);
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
		return ++viewOpt.nCurrentPage;
	}
	public void resetCurrentPage(){
		viewOpt.nCurrentPage = PageStartNo;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same keys as the other base classes; the subclass hook runs last so it can add its own
		// entries.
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
		// Same rules as BActionBarActivity: code 100 only, one denial means failure, and an empty
		// result (a cancelled request) fails too.
		if (requestCode == 100) {
			if (grantResults.length == 0) {
				doFailSomething();
				return;
			}
			int i = 0;
			for (; i < grantResults.length; i++) {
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

	//该方法会在运行时权限申请的时候的回调方法里调用，这方法名字是来乱写的
	public void doSomething(){
		// Reached once every code-100 permission is granted; the download dialog appears only when
		// the helper holds an update manager.
		if(getCommonViewOpt().updateManager != null){
			getCommonViewOpt().updateManager.showDownloadDialog();
		}
	}

	/**
	 * Shows a long toast and ends any pending update; for a forced update it finishes only this
	 * screen when it is LoginActivity, otherwise it calls Common.exitApp.
	 */
	public void doFailSomething(){
		ToastUtil.showLongToast(this,"\u5728\u8bbe\u7f6e-\u5e94\u7528-\u5fae\u7f8e\u8587\u68c0\u6d4b-\u6743\u9650\u4e2d\u5f00\u542f\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528App\u3002");
		if(getCommonViewOpt().updateManager != null)
			getCommonViewOpt().updateManager.setUpdateEnd();		//安装终止
		if(getCommonViewOpt().updateManager != null && getCommonViewOpt().updateManager.bForced()){
			if(this instanceof LoginActivity){
				finish();
			}else
				Common.exitApp(this);
		}
	}

	//用户需要重新登录
	public abstract void onUserNeedLogout();

	//分发Handler
	public abstract void dispatchHandler(Message msg);

	//下拉刷新
	public abstract void onMyRefresh();

	//上拉加载
	public abstract void onMyLoadMore();
	//网络异常，重新加载
	public abstract void netErrorReLoad();



}
