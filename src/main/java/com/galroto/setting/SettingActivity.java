/*
 * Settings hub that opens the help, about and feedback screens, toggles a voice switch, logs out
 * and checks for app updates. Requests go through Data2Server or DataFromServer with this activity
 * as the listener. OnRunFinish and OnDataFromServerFinish turn each reply into a handler message
 * whose what code selects a case in dispatchHandler, and the UI and AppUserInfo changes happen
 * there. bVoiceOn mirrors the stored voice setting and flips only after the server confirms a
 * change. Storage permission results for request code 100 reach the annotated methods through
 * PermissionGen; these either show the download dialog or, for a forced update, exit the app.
 */
package com.galroto.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroto.Event.SettingCloseEvent;
import com.galroto.actionbar.BaseNoTitleBarActivity;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.VersionUpdateInfo;
import com.galroto.update.UpdateManager;
import com.galroto.util.Common;
import com.galroto.util.Data2Server;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.wmw.t.R;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseNoTitleBarActivity implements Data2Server.OnRunFinishListener ,DataFromServer.OnDataFromServerFinishListener{

	private ImageView img_finish;
	private View btn_logout;

	private View layout_about;
	private View layout_updata_version;
	private View layout_feedback;
	private TextView tv_version;
    private TextView tv_versionName;
    private View layout_help;

	private View img_voiceSet;
	/**
	 * The default true is replaced in onCreate by the stored value before the icon is chosen.
	 */
	private boolean bVoiceOn = true;

	/**
	 * Stays null until a SUCC version reply has been parsed.
	 */
	private VersionUpdateInfo verUpInfo;
    /**
     * Built in onCreate after initView, because it needs layout_updata_version; the update click
     * and both permission callbacks use it.
     */
    private UpdateManager upVersion;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);


		// The stored state must be read here, because the icon setup at the end of onCreate
		// depends on it.
		bVoiceOn = AppUserInfo.getInstance().bVoiceOn();
		
		initView();
		initEvent();

	    // The loading dialog is set up before any click can happen, because the logout request
	    // receives getCommonViewOpt().
	    getCommonViewOpt().initLoadingDlg(this);

        upVersion = new UpdateManager(this, this, layout_updata_version, true);

		//启动就获取是否有新版本，如果有显示，没有不显示
		DataFromServer.getAppVersion(getHandler(),this,this);
		// Shows "latest version" first; case SUCC switches to the update text only if the server
		// reports a higher version.
		setVersionText(false);

        //语音开关状态初始化
		if (bVoiceOn)
		{
			((ImageView)img_voiceSet).setImageResource(R.mipmap.setting_voice_on);
		}
		else
		{
			((ImageView)img_voiceSet).setImageResource(R.mipmap.setting_voice_off);
		}

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionGen matches the request code to the methods annotated below, which are called
		// on grant or denial.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	public void doSomething() {

		// Null is guarded because this callback depends on upVersion having been set in onCreate.
		if(upVersion!=null)
		{
			upVersion.showDownloadDialog();
		}

	}


	@PermissionFail(requestCode = 100)
	public void  doFailSomething(){
		ToastUtil.showLongToast(this,  "在设置-应用-微美薇检测-权限中开启存储空间权限，以正常使用App。");

		// A refused permission exits the app only when the pending update is forced; otherwise
		// only the toast is shown.
		if (upVersion!=null && upVersion.bForced())
		{
			Common.exitApp(this);
		}

	}

	private void initView() {

        layout_about = findViewById(R.id.layout_about);
        layout_feedback = findViewById(R.id.layout_feedback);
		layout_updata_version = findViewById(R.id.layout_updata_version);
		img_finish = (ImageView) findViewById(R.id.img_finish);
		btn_logout = findViewById(R.id.btn_logout);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_versionName= (TextView) findViewById(R.id.tv_versionName);

		img_voiceSet = findViewById(R.id.img_voiceSet);
		layout_help = findViewById(R.id.layout_help);
	}
	
	private void initEvent() {

		layout_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(SettingActivity.this,HelpActivity.class);
				startActivity(i);
			}
		});

        layout_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,  AboutActivity.class);
                startActivity(intent);
            }
        });

        layout_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,  FeedBackActivity.class);
                startActivity(intent);
            }
        });

        layout_updata_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap runs a fresh update check through UpdateManager.
                upVersion.checkUpdate();
            }
        });

        img_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Logout leaves local state untouched until LOGOUT_SUCC arrives in dispatchHandler.
        btn_logout.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request code comes back through OnRunFinish as msg.what.
                Data2Server.userLogout(RetStatus.LOGOUT_SUCC, getCommonViewOpt(), getHandler(), v.getContext(), SettingActivity.this);

            }
        });


		 // 切换语音开关
		img_voiceSet.setOnClickListener (new View.OnClickListener() {

			public void onClick(View view) {

				// The icon is not changed here; it flips in case CHANGE_VOICE_SWITCH_SUCC once the server accepts the
				// change.
				Data2Server.changeVoiceSwitch(RetStatus.CHANGE_VOICE_SWITCH_SUCC,getHandler(),SettingActivity.this,SettingActivity.this);

			}
		});



	}

	/**
	 * Both text views must exist. With bUpdate true, the installed version appears on the first
	 * line and a red prompt on the second. With false, the first line says latest and the second
	 * shows the version in black.
	 */
	private void  setVersionText(boolean bUpdate)
	{
		if(tv_version!=null && tv_versionName != null)
		{
			String strCurrentVer = UpdateManager.getApkVersion(this);

			if (bUpdate)
			{
				tv_version.setText("当前版本为  V" + strCurrentVer);
				tv_versionName.setText("更新到最新版本");
				tv_versionName.setTextColor(SettingActivity.this.getResources().getColor(R.color.red));
			}
			else
			{

				tv_version.setText("已是最新版本");
				tv_versionName.setText("V" + strCurrentVer);
				tv_versionName.setTextColor(SettingActivity.this.getResources().getColor(R.color.black));
			}


		}
	}


    /**
     * Called when FeedBackActivity or HelpActivity posts SettingCloseEvent, so closing a child
     * screen also closes this one.
     */
    @Subscribe
    public void onEventMainThread(SettingCloseEvent event) {
        finish();

    }

	@Override
	public void netErrorReLoad() {

	}

	@Override
	public void onMySaveInstanceState(Bundle outState) {

	}

	@Override
	public void onUserNeedLogout() {

	}

	@Override
	public void dispatchBeforeFinish() {

	}

	@Override
	public void dispatchHandler(Message msg) {


		switch (msg.what)
		{
			case RetStatus.CHANGE_VOICE_SWITCH_SUCC: {

                // The starting value is overwritten below after the flip.
                int nVoiceSwitch = 1;
                if(bVoiceOn){

                    ((ImageView)img_voiceSet).setImageResource(R.mipmap.setting_voice_off);

                }else{

                    ((ImageView)img_voiceSet).setImageResource(R.mipmap.setting_voice_on);

                }
                // Example: with bVoiceOn true, the icon becomes off, bVoiceOn becomes false and 0
                // is stored; turning it back on stores 1.
                bVoiceOn = !bVoiceOn;
                nVoiceSwitch = bVoiceOn ? 1 : 0;
                AppUserInfo.getInstance().setVoiceSwitch(nVoiceSwitch);
				break;
			}
			case RetStatus.LOGOUT_SUCC: {

				// The local session is cleared only after the server confirms logout;
				// the login screen opens before this one finishes.
				AppUserInfo.getInstance().saveUserInfo(SettingActivity.this,false);
                // The token and account are blanked so that no session remains before the login
                // screen opens.
                AppUserInfo.getInstance().setAccessToken("");
                AppUserInfo.getInstance().SetUserAccount("", null);

                Common.gotoLoginActivity(this);
                finish();

                break;
			}

			case RetStatus.SUCC: {

				// The raw reply is read from the message bundle under "ret" and reduced to its
				// result part before parsing.
				String strJson = msg.getData().getString("ret");
				String strRet = DataConvert.getResultJson(strJson);

				verUpInfo = DataConvert.getVersionUpdateInfo(strRet);

				// A null parse or an empty version string leaves the default latest-version text
				// in place.
				if (verUpInfo != null && !verUpInfo.getVersion().isEmpty())
				{
					String strCurrentVer = UpdateManager.getApkVersion(this);
					// A positive result means the server version is newer than the installed one;
					// equal or older keeps the "latest" text.
					int nCompare = UpdateManager.compareVersion(verUpInfo.getVersion(), strCurrentVer);

					// Example: if the server reports a newer version than the installed one,
					// compareVersion is positive and the red prompt appears; nothing here switches
					// back to false.
					if (nCompare>0){   // 有最新版本

						setVersionText(true);

					}
				}

				break;
			}

		}
	}



	@Override
	public void onMyRefresh() {

	}

	@Override
	public void onMyLoadMore() {

	}

	@Override
	public void OnRunFinish(int nReqCode, String strRet) {
	
		if (DataConvert.getSucessFlag(strRet)) {
			
			// Success passes nReqCode through as msg.what, so logout and voice each reach their own
			// case; failures share ERROR, which this switch does not handle.
			Common.sendMessage(getHandler(), strRet, nReqCode);

		} else {

			String strError = DataConvert.getErrorJson(strRet);
			Common.sendMessage(getHandler(), strError,RetStatus.ERROR);
		}
	}

	@Override
	public void OnDataFromServerFinish(int nReqCode, String strRet) {

		if (DataConvert.getSucessFlag(strRet)) {

			// Every version response is sent as SUCC, so case SUCC in dispatchHandler always
			// handles the version check.
			Common.sendMessage(getHandler(), strRet, RetStatus.SUCC);
		}else {

			// Failed version checks arrive as ERROR, which has no case in dispatchHandler, so the
			// default text stays.
			Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
		}
	}
	
}
