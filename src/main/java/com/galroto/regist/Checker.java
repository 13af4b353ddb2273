/*
 * Static guards used before login and registration requests. Each returns true when its check
 * passes; on failure it reports the problem and returns false, so callers can chain them with &&
 * and stop at the first failure. Input checks report through a long toast built from a string
 * resource. checkNetWork instead posts NET_ERROR to a handler, and the two login checks open
 * LoginActivity.
 */
package com.galroto.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galroto.bean.AppUserInfo;
import com.galroto.util.NetHelper;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.wmw.t.R;

public class Checker {
	public static boolean checkNetWork(Handler handler, Context context) { 
		// Returns false without posting anything when either argument is null, so the handler
		// alone cannot tell this case from a network failure.
		if(null == handler || null == context)
		{
			return false;
		}
		if ( !NetHelper.checkNetWorkStatus(context) ) { 
			// Posts NET_ERROR so the caller's handler can react. No toast is shown here.
			handler.sendEmptyMessage(RetStatus.NET_ERROR);
			return false; 
		} 
		
		return true; 
	} 
	
	public static boolean checkPhone(String strPhone, Context context)
	{
		if(strPhone.equals("")){
			ToastUtil.showLongToast(context, context.getString(R.string.regist_error_phone));
			return false;
		}
		else if(strPhone.length() < 11){
			ToastUtil.showLongToast(context, context.getString(R.string.regist_error_phone_01));
			return false;
		}
		return true;
	}

	public static boolean checkPwd(String strPwd, Context context) {
		if( strPwd.equals("")){
			ToastUtil.showLongToast(context, context.getString(R.string.regist_error_pwd));
			return false;
		}
		return true;
	}

	public static boolean checkPwdEqual(String strPwd1, String strPwd2, Context context) {
		if( ! strPwd1.equals(strPwd2) ){
			ToastUtil.showLongToast(context, context.getString(R.string.regist_error_pwd2));
			return false;
		}
		return true;
	}
	
	public static boolean checkVCode(String strVCode, Context context) {
		if( strVCode.equals("")){
			ToastUtil.showLongToast(context, context.getString(R.string.regist_tip_vcode));
			return false;
		}
		return true;
	}

	public static boolean checkLogin(Context context) {
		if(! AppUserInfo.getInstance().isLogin()){
			Intent i = new Intent(context, LoginActivity.class);
			context.startActivity(i);
			return false;
		}
		return true;
	}
	
	/**
	 * Works like checkLogin, but the login screen's result returns to the caller's
	 * onActivityResult under nRequestCode.
	 */
	public static boolean checkLoginForResult(Activity activity, int nRequestCode) {
		if(! AppUserInfo.getInstance().isLogin()){
			Intent i = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(i, nRequestCode);
			return false;
		}
		return true;
	}

	public static boolean checkAccount(String strPhone, Context context) {
		if(strPhone.equals("")){
			ToastUtil.showLongToast(context, context.getString(R.string.regist_error_account));
			return false;
		}
		return true;
	}
}
