/*
 * Sets up process-wide services once when the application starts. It keeps the application context
 * in a static field for getContext, then initialises networking, Fresco, Umeng analytics, the
 * stored user info, the server parameter maps and the server interface. That interface is built
 * from a host property, the app version, the channel from manifest meta-data and a device id. It
 * ends by configuring Universal Image Loader with a disk cache, thread pool and download timeouts,
 * and getCurProcessName offers a static lookup of the current process name.
 */
package com.galroto;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;
import com.galroto.bean.AppUserInfo;
import com.galroto.update.UpdateManager;
import com.galroto.util.Common;
import com.galroto.util.Common4Server;
import com.galroto.util.Data2Server;
import com.galroto.util.DisplayImageOptionsMgr;
import com.galroto.util.GeneralDeviceId;
import com.galroto.util.NetHelper;
import com.galroto.util.RetStatus;

public class MyApplication extends Application
{
	/**
	 * Set in onCreate; getContext returns null if called before that.
	 */
	private static Context mContext;

	public static Context getContext()
	{
		return mContext;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		mContext = getApplicationContext(); // 全局变量，保存系统上下文
		Log.d("testxx", "MyApplication");

		//---NetHelper---
		NetHelper.init();
		Fresco.initialize(getApplicationContext());

		// 日志设置
		MobclickAgent.setDebugMode(false);
		// Analytics sessions separated by less than 30 s count as one session.
		MobclickAgent.setSessionContinueMillis(30 * 1000);

		AppUserInfo.getInstance().initUserInfo(getApplicationContext());
		Data2Server.initParamsMap(); // 将动态参数信息保存
		initCommon4Server();
		RetStatus.initParamsMap();

		// ImageLoader配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).diskCacheFileNameGenerator
		(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(DisplayImageOptionsMgr.getDefaultOptions()).threadPoolSize(3)
		.imageDownloader(new BaseImageDownloader(this, 5 * 1000/* connectTimeout (5 s) */, 30 * 1000)).build();
		// Turns off Universal Image Loader's own logging.
		L.writeLogs(false);
		// Loader settings: thread priority NORM_PRIORITY - 2 = 3, three threads, LIFO so the most
		// recently requested image loads first, MD5-hashed disk cache file names, a 5 s connect
		// timeout and a 30 s read timeout.
		ImageLoader.getInstance().init(config);
	}

    /**
     * 返回当前的进程名
     */
    public static String getCurProcessName(Context context){
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running processes; if none matches, the method
        // returns null.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()){
            if (appProcess.pid  == pid){
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 初始化接口相关
     */
    private void initCommon4Server(){
        // The server host comes from the properties key "webHost" and is combined with version,
        // channel and device id for every later request.
        String strHost = Common.getPropertiesURL(getApplicationContext(), "webHost");
        String strAppVer = UpdateManager.getApkVersion(this);
        String strDeviceid = GeneralDeviceId.getMobileUUID(this);
        Common4Server.initInterface(strHost, strAppVer, getChanel(), strDeviceid);
    }


	/**
	 * 获取渠道号
	 */
	private String getChanel() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// A value equal to the unreplaced "${CHANNEL_NAME}" text is treated like a missing
			// one, so both yield an empty channel.
			String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
			if (channelName != null && !channelName.equals("${CHANNEL_NAME}")){
				return channelName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the stack trace is printed and the method falls through
			// to an empty channel.
			e.printStackTrace();
		}
		return "";
	}
}
