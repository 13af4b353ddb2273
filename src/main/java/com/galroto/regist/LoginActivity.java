/*
 * Login screen that also drives the startup handshake with the server. After the phone-state
 * permission is granted, or on restore from saved state, init registers the device when the stored
 * interface string differs from the current one, or else checks a saved access token. The two
 * server callbacks turn each result into a RetStatus message, and dispatchHandler chains the next
 * request: registration leads to a token check, a token check to user details, and a fetched
 * public key to the encrypted login. Both login paths end by opening ScanUserGuideActivity.
 */
package com.galroto.regist;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galroto.ScanUserGuideActivity;
import com.galroto.actionbar.BaseFragmentActivity;
import com.galroto.bean.AppUserInfo;
import com.galroto.update.UpdateManager;
import com.galroto.util.BitmapResWorkerTask;
import com.galroto.util.Common;
import com.galroto.util.Common4Server;
import com.galroto.util.Data2Server;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.GeneralDeviceId;
import com.galroto.util.PreferenceHelper;
import com.galroto.util.RSAUtil;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.wmw.t.R;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class LoginActivity extends BaseFragmentActivity implements Data2Server.OnRunFinishListener, DataFromServer.OnDataFromServerFinishListener{
	private EditText m_editPhone;
	private EditText m_editPwd;
	private Button m_btnLogin;

	private int MAX_SEC = 59;
	private String strPublicKey = "";

	/**
	 * Request codes passed with each server call and handed back to OnRunFinish or
	 * OnDataFromServerFinish, which branch on them to pick the next message.
	 */
	private final int REQ_GETKEY = 1;
	private final int REQ_LOGIN = 2;
	private final int REQ_GETKEY_LOGIN = 3;
	private final int REQ_DETAIL_USERINFO = 4;
	private final int REQ_REG_DEVICE = 5;
	private final int REQ_CHECK_TOKEN = 6;
	private final int REQ_REG_DEVICE_CLICK = 7;

	private String strAccount2Show = "";

	private View layout_main;
	private AlertDialog dialog_call;
	/**
	 * Must match the annotations on doSomething1 and doFailSomething1 so PermissionGen routes the
	 * result to them.
	 */
	private final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 10;			//申请权限的回复码


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the intent only brings an existing task to the front, this new instance finishes at
		// once and skips layout and init.
		if( (this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){    
            finish();   //不进行后续初始化。                                    
        }
		else{
			setContentView(R.layout.activity_login);

			// On restore, the cached interface string is put back into Common4Server before init,
			// so getCurrentInterfaceInfo reuses it instead of rebuilding it; the permission
			// request is skipped on this path.
			if (savedInstanceState != null) {
				String CurrentInterfaceInfo = savedInstanceState.getString("CurrentInterfaceInfo");
				Common4Server.setStrCurrentInterfaceInfo(CurrentInterfaceInfo);
				init();
			} else {
				// On a fresh start nothing is initialised until the permission result arrives.
				PermissionGen.needPermission(this, PERMISSIONS_REQUEST_READ_PHONE_STATE,new String[]{Manifest.permission.READ_PHONE_STATE});
			}

			findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hidden entry to EnvSetActivity. Each tap starts a thread that removes its
					// count 2 s later, so five taps must fall within about 2 s. For example, taps
					// at 0, 0.4, 0.8, 1.2 and 1.6 s reach 5; the count resets to 0, and the
					// pending threads then find 0 and skip their decrement.
					HideClick hideClick = new HideClick();
					synchronized (HideClick.class) {
						HideClick.sTapCount++;
						hideClick.start();
						if (HideClick.sTapCount >= 5) {
							HideClick.sTapCount = 0;
							Intent i=new Intent(v.getContext(), EnvSetActivity.class);
							startActivity(i);
						}
					}
				}
			});
		}
	}

	@PermissionSuccess(requestCode = PERMISSIONS_REQUEST_READ_PHONE_STATE)
	public void doSomething1() {
		// Common4Server is set up before init, which may send a registration or token request
		// immediately.
		initCommon4Server();
		init();
	}

	@PermissionFail(requestCode = PERMISSIONS_REQUEST_READ_PHONE_STATE)
	public void doFailSomething1() {
		// Denial closes the activity without ever calling init.
		ToastUtil.showLongToast(this, "在设置-应用-微美薇检测-权限中开启获取手机信息权限，以正常使用App。");
		finish();
	}

	private void init() {
		getCommonViewOpt().initLoadingDlg(LoginActivity.this);
		showNetErrorToast();

		strAccount2Show = PreferenceHelper.getAccountName(this, "");
		layout_main = findViewById(R.id.layout_main);
		m_editPhone = (EditText) findViewById(R.id.editText_phone);
		m_editPwd = (EditText) findViewById(R.id.editText_passwd);

		initLoginBtn();

		// The update check runs here only when no access token is stored. With a token, it is
		// deferred to TOKEN_CHECK_FAIL in dispatchHandler.
		boolean bCheckUpdate = true;

		if( !AppUserInfo.getInstance().getAccessToken().equals("")){
			bCheckUpdate = false;
		}
		String strIntefaceInfo = PreferenceHelper.getIntefaceInfo(this, "");

		// Registration is repeated whenever the stored string is empty or differs from the current
		// one. For example, a string stored while on 3G differs from one built on 4G.
		if(strIntefaceInfo.equals("") || !getCurrentInterfaceInfo().equals(strIntefaceInfo)){
			Data2Server.registerDevice( getCommonViewOpt(), REQ_REG_DEVICE, getHandler(), LoginActivity.this, LoginActivity.this);
		}
		else if( !AppUserInfo.getInstance().getAccessToken().equals("")){
			setFlagStopAnim( false );
			Data2Server.checkToken(getCommonViewOpt(), REQ_CHECK_TOKEN, getHandler(), LoginActivity.this, LoginActivity.this);
		}

		m_editPhone.setText(strAccount2Show);
		if(bCheckUpdate)
		{
			getCommonViewOpt().updateManager.checkUpdate();
		}
	}

	private void initCommon4Server() {
		String strHost = Common.getPropertiesURL(getApplicationContext(), "webHost");
		String strAppVer = UpdateManager.getApkVersion(this);
		String deviceId = GeneralDeviceId.getMobileUUID(this);
		Common4Server.initInterface(strHost, strAppVer, getChanel(), deviceId);
	}

	/**
	 * Returns the channel metadata value, or the empty string when the value is null, is still the
	 * literal ${CHANNEL_NAME} text, or when the package lookup throws.
	 */
	private String getChanel() {
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			if(channel != null && !channel.equals("${CHANNEL_NAME}"))
			{
				return channel;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void loadBitmap(int nRes, ImageView imageView) {
		BitmapResWorkerTask task = new BitmapResWorkerTask(imageView);
		task.execute(nRes, 500, 500);
	}

	private void initLoginBtn(){
		// Binds the button once; any later call keeps the existing view and listener.
		if( m_btnLogin == null){
			m_btnLogin = (Button) findViewById(R.id.btn_login);
			m_btnLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doUserLogin();
				}
			});
		}
	}

	/**
	 * Order: validate, then re-register if needed (REG_DEV_CLICK_SUCC calls back here), then fetch the key
	 * if it is not cached (GET_PUBLICKEY_SUCC), then encrypt and log in.
	 */
	public void doUserLogin() {
		String strPhone = m_editPhone.getText().toString();
		String strPwd = m_editPwd.getText().toString();
		// Because && short-circuits, an empty account shows only the account toast and the
		// password is not checked.
		if( Checker.checkAccount(strPhone, LoginActivity.this) && Checker.checkPwd(strPwd, LoginActivity.this))
		{
			String strIntefaceInfo = PreferenceHelper.getIntefaceInfo(this, "");
			// After a re-registration, the second pass through here finds the strings equal and
			// takes the else branch.
			if(strIntefaceInfo.equals("") || !getCurrentInterfaceInfo().equals(strIntefaceInfo)){
				Data2Server.registerDevice( getCommonViewOpt(), REQ_REG_DEVICE_CLICK, getHandler(), LoginActivity.this, LoginActivity.this);
			}
			else
			{
				// strPublicKey lives only in this instance, so the key is fetched once; later
				// logins encrypt straight away.
				if(strPublicKey.isEmpty()){
					DataFromServer.getPublicKey(getCommonViewOpt(), REQ_GETKEY_LOGIN, getHandler(), LoginActivity.this, this);
				}
				else
				{
					strPwd = RSAUtil.encryptByCertificate(strPwd, strPublicKey);
					Data2Server.userLogin( getCommonViewOpt(), REQ_LOGIN, getHandler(), LoginActivity.this, strPhone, strPwd ,this );
				}
			}
		}
	}

	@Override
	public void OnRunFinish(int nReqCode, String strRet) {
		// Each successful result is forwarded as a RetStatus message so dispatchHandler does the
		// follow-up work.
		if( DataConvert.getSucessFlag(strRet) )
		{
			if( REQ_LOGIN == nReqCode )
			{
				// Only the result part of the reply goes with LOGIN_SUCC, while registration and
				// token replies carry the whole reply string.
				String resultJson = DataConvert.getResultJson(strRet);
				Common.sendMessage(getHandler(), resultJson, RetStatus.LOGIN_SUCC);    //直接提示登录成功。
			}
			else if(REQ_REG_DEVICE == nReqCode)
			{
				Common.sendMessage(getHandler(), strRet, RetStatus.SUCC);
			}
			else if(REQ_REG_DEVICE_CLICK == nReqCode)
			{
				Common.sendMessage(getHandler(), strRet, RetStatus.REG_DEV_CLICK_SUCC);                  //重新注册后 直接登录。
			}
			else if(REQ_CHECK_TOKEN == nReqCode)
			{
				boolean bLogin = DataConvert.getSucessFlag( strRet );
				if(bLogin)
				{
					Common.sendMessage(getHandler(), strRet, RetStatus.TOKEN_CHECK_SUCC);
				}
				else
				{
					this.setFlagStopAnim(true);
					Common.sendMessage(getHandler(), strRet, RetStatus.TOKEN_CHECK_FAIL);
				}
			}

		}
		else
		{
			// A failed token check posts TOKEN_CHECK_FAIL (update check) and then ERROR with the error.
			if( REQ_CHECK_TOKEN == nReqCode )
			{
				this.setFlagStopAnim(true);
				Common.sendMessage(getHandler(), strRet, RetStatus.TOKEN_CHECK_FAIL);
			}
			Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
		}
	}

	@Override
	public void dispatchHandler(Message msg) {
		int nType = msg.what;
		switch(nType){
			case RetStatus.SUCC://获取注册设备的信息 成　功 后调　登陆　
			{
				// Storing the current string lets the next launch skip registration. With no token
				// stored, nothing else happens until the user presses login.
				PreferenceHelper.setIntefaceInfo(getCurrentInterfaceInfo(), LoginActivity.this); //设置全局的IntefaceInfo;
				if( !AppUserInfo.getInstance().getAccessToken().equals("") )
				{
					Data2Server.checkToken(getCommonViewOpt(), REQ_CHECK_TOKEN, getHandler(), LoginActivity.this, LoginActivity.this);
				}
			}
			break;
			case RetStatus.TOKEN_CHECK_SUCC://检查Token 成　功 到获取个人信息　
			{
				// The login flag is set before fetching details; GET_MORE_USERINFO_SUCC sets it
				// again.
				AppUserInfo.getInstance().setLogin(true);
				DataFromServer.getDetailUserInfo(getCommonViewOpt(), REQ_DETAIL_USERINFO, getHandler(), LoginActivity.this, LoginActivity.this);
			}
			break;
			case RetStatus.TOKEN_CHECK_FAIL://检查Token 失败 到检查更新　
			{
				// Reached from both branches of a failed token check, so a stale token leads to an
				// update check instead of auto-login.
				if(getCommonViewOpt().updateManager != null)
				{
					getCommonViewOpt().updateManager.checkUpdate();
				}
			}
			break;
			case RetStatus.GET_PUBLICKEY_SUCC://获取公钥 成　功 后调　登陆　
			{
				String strPhone = m_editPhone.getText().toString();
				String strPwd = m_editPwd.getText().toString();
				// Reads the fields at message time. strPublicKey was set before GET_PUBLICKEY_SUCC was
				// posted.
				strPwd = RSAUtil.encryptByCertificate(strPwd, strPublicKey);
				Data2Server.userLogin(getCommonViewOpt(), REQ_LOGIN, getHandler(), LoginActivity.this, strPhone, strPwd, this);
			}
			break;
			case RetStatus.REG_DEV_CLICK_SUCC://注册设备
			{
				PreferenceHelper.setIntefaceInfo(getCurrentInterfaceInfo(), LoginActivity.this); //设置全局的IntefaceInfo;
				doUserLogin();
			}
			break;
			case RetStatus.GET_MORE_USERINFO_SUCC: {      //DataFromServer.getDetailUserInfo()成功
				// Auto-login path. The details are parsed into AppUserInfo, and the guide screen
				// is asked to check for updates, because init skipped that check when a token was
				// stored.
				String strRet = msg.getData().getString("ret");
				DataConvert.getMoreUserInfo(strRet);
				AppUserInfo.getInstance().setLogin(true);
				m_editPwd.setText("");

				Intent i = new Intent(LoginActivity.this, ScanUserGuideActivity.class);
				i.putExtra("checkUpdate", true);
				startActivity(i);
			}
			break;
			case RetStatus.LOGIN_SUCC: {       //Data2Server.userLogin()成功
				// Manual login path: the account comes from the phone field as it reads now, and
				// the reply is parsed and saved. Unlike the token path, no checkUpdate extra is
				// added.
				m_editPwd.setText("");

				String strRet = msg.getData().getString("ret");
				AppUserInfo.getInstance().SetUserAccount( m_editPhone.getText().toString(), LoginActivity.this);
				DataConvert.getMoreUserInfo(strRet);
				AppUserInfo.getInstance().saveUserInfo(LoginActivity.this, true);

				Intent i = new Intent(LoginActivity.this, ScanUserGuideActivity.class);
				startActivity( i );
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// A back press within 2000 ms of the last hinting press exits; otherwise it only shows
			// the hint. For example, presses at 0 and 1.5 s exit, while presses at 0 and 2.5 s
			// show the hint twice.
			if( (System.currentTimeMillis() - mExitTime)>2000){
				ToastUtil.showLongToast(LoginActivity.this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			}
			else{
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
			}
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void OnDataFromServerFinish(int nReqCode, String strRet) {
		// Only two request codes are handled on success. Any failure posts ERROR with the error
		// part of the reply.
		if( DataConvert.getSucessFlag(strRet) )
		{
			if( REQ_GETKEY_LOGIN == nReqCode )
			{
				// Stored before posting GET_PUBLICKEY_SUCC so the handler can use the key.
				strPublicKey = DataConvert.getResultJson(strRet);
				Common.sendMessage(getHandler(), strRet, RetStatus.GET_PUBLICKEY_SUCC);
			}
			else if( REQ_DETAIL_USERINFO == nReqCode )
			{
				Common.sendMessage(getHandler(), DataConvert.getResultJson(strRet), RetStatus.GET_MORE_USERINFO_SUCC);
			}
		}
		else
		{
			Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
		}
	}

	@Override
	public void netErrorReLoad() {

	}

	@Override
	public void onMyRefresh() {

	}

	@Override
	public void onMyLoadMore() {

	}

	/**
	 * Builds the interface string by joining the fix string, IMSI, network type and device model
	 * with no separators, then caches it. For example, fix "F", an empty IMSI, LTE and model "M"
	 * give "F4GM". Once cached, the stored string is returned as is, so the network type is not
	 * sampled again.
	 */
	private String getCurrentInterfaceInfo()
	{
		String interfaceInfo = "";
		if( !Common4Server.getStrCurrentInterfaceInfo().isEmpty() )
		{
			interfaceInfo = Common4Server.getStrCurrentInterfaceInfo();
		}
		else
		{
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(android.content.Context.TELEPHONY_SERVICE);

			String imsi = mTelephonyMgr.getSubscriberId();
			// A null subscriber ID becomes "", so the format below never prints "null".
			if (imsi == null) {
				imsi = "";
			}

			String netType = "";
			// Any type not listed, such as NETWORK_TYPE_UNKNOWN, leaves netType empty.
			switch (mTelephonyMgr.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN: {
					netType = "2G";
				}
				break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD: {
					netType = "3G";
				}
				break;
				case TelephonyManager.NETWORK_TYPE_LTE: {
					netType = "4G";
				}
				break;
			}
			Common4Server.setIMSI_netType(imsi, netType);

			interfaceInfo = String.format("%s%s%s%s", Common4Server.getInterfaceFixString(), imsi, netType, Build.MODEL);
			Common4Server.setStrCurrentInterfaceInfo(interfaceInfo);
		}
		return interfaceInfo;
	}



	@Override
	public void onMySaveInstanceState(Bundle outState) {
		// Saved so onCreate can restore the cached string after recreation.
		outState.putString("CurrentInterfaceInfo", Common4Server.getStrCurrentInterfaceInfo() );
	}

	@Override
	public void onUserNeedLogout() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the presence of the "exit" key counts; its value is ignored.
		if(intent.getExtras() != null &&  intent.getExtras().containsKey("exit"))
		{
			finish();
		}
	}

	/**
	 * Tap counter: each tap adds one; its thread sleeps 2 s, then removes that one.
	 */
	static class HideClick extends Thread{
		/**
		 * Shared by all taps and threads; the click listener and run both change it under the
		 * HideClick.class lock.
		 */
		public static volatile int sTapCount = 0;

		@Override
		public void run() {
			try {
				Thread.sleep( 2000 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (HideClick.class) {
				// The guard keeps the count from going negative after a reset to 0 at five taps.
				if(sTapCount > 0)
					sTapCount--;
			}
			super.run();
		}
	}

	/**
	 * Time of the last hinting back press. The start value of 0 makes the first press always show
	 * the hint.
	 */
	private long 		mExitTime = 0;
}
