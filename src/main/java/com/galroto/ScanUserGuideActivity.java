/*
 * Entry screen that shows either a custom image (flag "1") or a background with an optional QR
 * code and caption, chosen from AppUserInfo. On creation it asks the server for the merchant's
 * image upload permission. The reply arrives in OnDataFromServerFinish, which posts it to the
 * handler; dispatchHandler then parses it and stores it through DataConvert. The scan button
 * requests camera permission with code 10, and the annotated callbacks either open
 * CamerScanActivity or show a hint. Pressing back twice within 2 s exits the app.
 */
package com.galroto;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galroto.actionbar.BaseFragmentActivity;
import com.galroto.bean.AppUserInfo;
import com.galroto.setting.SettingActivity;
import com.galroto.util.Common;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.wmw.t.R;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import scan_ewm.CamerScanActivity;

public class ScanUserGuideActivity extends BaseFragmentActivity implements DataFromServer.OnDataFromServerFinishListener{
    /**
     * Starts at 0, so the first back press always shows the hint instead of exiting.
     */
    private long mExitTime = 0; // 记录上次按返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_user_guide);

        // 底部二维码
        View layout_ewm = this.findViewById(R.id.layout_ewm);
        ImageView img_ewm = (ImageView) this.findViewById(R.id.img_ewm);
        TextView tv_ewmName = (TextView) this.findViewById(R.id.tv_ewmName);
        
        // 中间商家背景图
        View bg_img = this.findViewById(R.id.layout_bgimg);
        // 专属图
        ImageView img_diy = (ImageView) this.findViewById(R.id.img_diy);

        // 版本区分
        if(AppUserInfo.getInstance().getFlag().equals("1")){
        	// 专属版
        	img_diy.setVisibility(View.VISIBLE);
        	// The custom image and the background are mutually exclusive; layout_ewm's visibility
        	// is not changed in this branch.
        	bg_img.setVisibility(View.GONE);
        	
        	ImageLoader.getInstance().displayImage(AppUserInfo.getInstance().getAnalyseDiyImg(), img_diy);
        }else{
        	img_diy.setVisibility(View.GONE);
        	bg_img.setVisibility(View.VISIBLE);
        	
        	// The QR block is shown only for a non-null, non-empty URL, and its caption is built
        	// from the QR name.
        	if(AppUserInfo.getInstance().getQrCode() != null && !AppUserInfo.getInstance().getQrCode().isEmpty()){
                layout_ewm.setVisibility(View.VISIBLE);
                
                ImageLoader.getInstance().displayImage(AppUserInfo.getInstance().getQrCode(), img_ewm);
                tv_ewmName.setText("关注 \"" + AppUserInfo.getInstance().getQrName() + "\" 公众号");
            }else{
            	layout_ewm.setVisibility(View.GONE);
            }
        }

        // The reply comes back through OnDataFromServerFinish because this activity is passed as
        // the listener.
        getMerchantPermission();
        
        View btn_scan = this.findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 10 links this request to the methods annotated with requestCode = 10 below.
                PermissionGen.needPermission(ScanUserGuideActivity.this,
                        10,
                        new String[] {
                           Manifest.permission.CAMERA}
                        );
            }
        });

        View btn_setting = this.findViewById(R.id.btn_setting);
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), SettingActivity.class);
                startActivity(i);
            }
        });

        // getBooleanExtra defaults to false, so the update check runs only when the extra is
        // present and true.
        if (getIntent().hasExtra("checkUpdate") && getIntent().getBooleanExtra("checkUpdate", false)) {
            getCommonViewOpt().updateManager.checkUpdate();
        }
    }

    @PermissionSuccess(requestCode = 10)
    public void doSomething1()
    {
        // 打开扫码界面
        Intent i = new Intent(this, CamerScanActivity.class);
        // Opened for a result with request code 0.
        startActivityForResult(i, 0);
    }

    @PermissionFail(requestCode = 10)
    public void doFailSomething1()
    {
        // Tells the user to enable the camera permission in the system settings.
        ToastUtil.showLongToast(this, "在设置-应用-微美薇检测-权限中开启相机权限，以正常使用App。");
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

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    @Override
    public void onUserNeedLogout() {

    }

    @Override
    public void dispatchHandler(Message msg)
    {
        switch (msg.what) {
            case RetStatus.GET_MERCHANT_PERMISSION_SUCC:   //获取商家权限
                // Reads the reply stored under "ret", extracts its result JSON and hands that to
                // DataConvert.uploadImgPermission.
                String strData = msg.getData().getString("ret");
                String strContent = DataConvert.getResultJson(strData);
                DataConvert.uploadImgPermission(strContent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Example: a previous press at 9,000 ms and a new one at 10,500 ms differ by 1,500,
            // which is not over 2,000, so the app exits; otherwise the hint is shown and the time
            // restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000)
            {
                ToastUtil.showLongToast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            }
            else
            {
                Common.exitApp(this);
            }

            // Back is always consumed, whether the app exits or not.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void OnDataFromServerFinish(int nReqCode , String strRet)
    {
        // nReqCode is not checked, since getMerchantPermission is the only request this activity
        // sends.
        if(DataConvert.getSucessFlag(strRet))
        {
            Common.sendMessage(getHandler(), strRet, RetStatus.GET_MERCHANT_PERMISSION_SUCC);
        }
        else
        {
            // Failures are posted as RetStatus.ERROR, which this dispatchHandler has no case for.
            Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
        }
    }

    private void getMerchantPermission(){
        // Passes the handler, this activity as context and this activity as the finish listener.
        DataFromServer.uploadImgPermission(getHandler(), this, this);
    }
}
