/*
 * Checks the server for a newer app version, asks the user, downloads the APK to external storage
 * and starts the installer. checkUpdate sends a request whose reply arrives through
 * OnDataFromServerFinish, which forwards it to mHandler. The version check, the confirm dialog and
 * the install step are all driven by messages handled there, including messages posted by the
 * download thread. mHashMap carries the version number, download URL and file name from the server
 * reply to the download thread and to installApk. bUpdating blocks overlapping checks and is
 * cleared on each failure or no-update path, or by setUpdateEnd.
 */
package com.galroto.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galroto.actionbar.CommonViewOpt;
import com.galroto.bean.VersionUpdateInfo;
import com.galroto.util.Common;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.RetStatus;
import com.galroto.util.ToastUtil;
import com.wmw.t.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateManager implements DataFromServer.OnDataFromServerFinishListener {
	private Context mContext;// 上下文引用
	/**
	 * Message codes for mHandler share one switch with the RetStatus codes, so none may equal
	 * RetStatus.NET_ERROR, SUCC or ERROR, or the duplicate case labels will not compile.
	 */
	private static final int UPDATE_VERSION = 3;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int UPDATE_NO_VERSION = 4;
	private static final int ERROR_GET_VERSION = 5;
	private static final int DOWNLOAD_FAIL = 6;
	private static final int DOWNLOAD = 11;

	private Activity activity;

	private String mSavePath;// 文件保存路径
	HashMap<String, String> mHashMap = new HashMap<String, String>();// 储存下载文件的名称和地址
	private VersionUpdateInfo verUpInfo;
	/**
	 * The download thread checks this after writing each chunk and stops the loop once it is true.
	 */
	private boolean cancelUpdate = false;// 是否取消更新
	UpdatingDialog updatingDlg;
	private View view;
	private boolean bShowToast = true;// 是否提示已经是最新版本
	/**
	 * checkUpdate sets this flag, and the failure and no-update messages or setUpdateEnd clear it;
	 * a finished download leaves it set.
	 */
	private boolean bUpdating = false;

	/**
	 * Only its loading-dialog helpers are used here; the overridden callbacks do nothing.
	 */
	private CommonViewOpt mCommonViewOpt = new CommonViewOpt() {

		@Override
		public void userNeedLogout() {
		}

		@Override
		public void netError() {
		}

		@Override
		public void netErrorPrv() {
		}

		@Override
		public void dispatchMyHandler(Message msg) {
		}

		@Override
		public void Refresh() {
		}

		@Override
		public void LoadMore() {
		}

	};

	/**
	 * The handler is created without a Looper, so it is bound to the thread that builds this
	 * UpdateManager, and messages from the download thread are handled on that thread. Every
	 * message first dismisses the loading dialog that checkUpdate showed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 结束刷新
			mCommonViewOpt.dismissLoadingDlg();
			switch (msg.what) {

			case RetStatus.NET_ERROR:
				ToastUtil.showLongToast(mContext, R.string.network_error);
				bUpdating = false;
				break;
			// 下载完成
			case DOWNLOAD_FINISH:
				if (null != updatingDlg)
					updatingDlg.dismiss();
				installApk();
				break;
			case UPDATE_VERSION:
				comfirmUpdate();
				break;
			case UPDATE_NO_VERSION:
				bUpdating = false;
				if (bShowToast)
					ToastUtil.showLongToast(mContext,
							R.string.soft_update_no);
				break;
			case ERROR_GET_VERSION:
				bUpdating = false;
				break;
			case DOWNLOAD_FAIL:
				bUpdating = false;
				if (null != updatingDlg)
					updatingDlg.dismiss();
				ToastUtil.showLongToast(mContext,
						R.string.status_download_fail);
				break;
			// 服务器返回版本信息
			case RetStatus.SUCC:

				String verjson = msg.getData().getString("ret");
				String strResult = DataConvert.getResultJson(verjson);

				verUpInfo = DataConvert.getVersionUpdateInfo(strResult);
				// A reply that cannot be parsed ends the check without any message, by clearing
				// bUpdating.
				if (null == verUpInfo) {
					bUpdating = false;
					return;
				}

				// A reply without a version or an APK URL is treated as a failed check.
				if (verUpInfo.getVersion().equals("")
						|| verUpInfo.getApkUrl().equals("")) {
					mHandler.sendEmptyMessage(ERROR_GET_VERSION);
					return;
				}
				mHashMap.put("versionNO", verUpInfo.getVersion());
				mHashMap.put("versionURL", verUpInfo.getApkUrl());
				// The file name holds the version and the current time from Common.getTimeNowMm,
				// so each successful check names a new file. installApk reads this same entry, so
				// a new check between download and install would point it at a different file.
				mHashMap.put("name", "galroto_T_v"
						+ verUpInfo.getVersion() + "_" + Common.getTimeNowMm()
						+ ".apk");
				if(0 == mHashMap.size()) {
					if(DataConvert.bDebug) {
						mHashMap.put("name", "galroto_T.apk");
						mHashMap.put("versionNO", "3.0");
						mHashMap.put("versionURL", "http://bcscdn.baidu.com/netdisk/BaiduYun_7.9.0.apk");
					}
				}
				if (mHashMap.size() != 0) {
					// 当前版本
					String versionCode = getApkVersion(mContext);
					String serviceCode = mHashMap.get("versionNO");
					// 版本判断,如果服务器版本号比当前版本号大,则提示有升级
					if (compareVersion(serviceCode, versionCode) > 0) {
						mHandler.sendEmptyMessage(UPDATE_VERSION);
					} else {
						mHandler.sendEmptyMessage(UPDATE_NO_VERSION);
					}
				}
				break;
			// 服务器返回错误
			case RetStatus.ERROR:
				bUpdating = false;
				break;
			case DOWNLOAD:
				break;
			}
		}

	};

	/**
	 * Lets the caller allow a new checkUpdate after a flow that does not clear bUpdating itself,
	 * such as a finished download or a declined prompt.
	 */
	public void setUpdateEnd() {
		bUpdating = false;
	}

	/**
	 * Returns false until a version reply has been parsed.
	 */
	public boolean bForced() {
		if (null != verUpInfo)
			return verUpInfo.bForced();
		return false;
	}

	public UpdateManager(Activity activity, Context context, View view,
			boolean bShowToast) {
		this.activity = activity;
		mContext = context;
		this.view = view;
		this.bShowToast = bShowToast;
		// The loading dialog is prepared here so that checkUpdate can show it.
		mCommonViewOpt.initLoadingDlg(mContext);
	}

	public void checkUpdate() {
		// Calls are ignored while a check or download is in progress, until bUpdating is cleared.
		if (!bUpdating) {
			bUpdating = true;
			mCommonViewOpt.showLoadingDlg();
			DataFromServer.getAppVersion(mHandler, mContext, this);
		}
	}

	public void showDownloadDialog() {
		showUpdating();
		// 下载apk
		downloadApk();

	}

	private void downloadApk() {
		new DownloadApkThread().start();
	}

	public static String getApkVersion(Context context) {
		String versionName = "";
		try {
			String strPackageName = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(
					strPackageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Compares dotted version names part by part as numbers, so "10.0" is above "9.0": below 0
	 * when v1 is older, 0 when equal, above 0 when v1 is newer.
	 */
	public static int compareVersion(String v1, String v2) {
		String[] parts1 = v1.split("\\."), parts2 = v2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			// A missing part counts as "0", so "2" and "2.0" compare equal, while "1.2.1" beats
			// "1.2".
			int diff = Common.parseInt(i < parts1.length ? parts1[i] : "0") - Common.parseInt(i < parts2.length ? parts2[i] : "0");
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/**
	 * 下载apk文件的线程
	 */
	private class DownloadApkThread extends Thread {
		public void run() {
			try {
				// The path is set here on the download thread and read later by installApk, which
				// only runs after DOWNLOAD_FINISH.
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				mSavePath = sdpath + "download";
				URL url = new URL(mHashMap.get("versionURL"));
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// 获取文件大小
				conn.getContentLength();
				// 获取输入流
				InputStream is = conn.getInputStream();
				File file = new File(mSavePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					// mkdir creates only the last directory level, so the storage root above it
					// must already exist.
					file.mkdir();
				}
				File apkFile = new File(mSavePath, mHashMap.get("name"));
				// Both streams are closed and the connection is released whatever the outcome.
				// Exceptions fall through to the outer catches, which post DOWNLOAD_FAIL.
				try (is; FileOutputStream fos = new FileOutputStream(apkFile)) {
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Each pass reads up to 1024 bytes. After a chunk is written the loop
						// checks cancelUpdate and, if it is set, stops without posting any
						// message.
						int numread = is.read(buf, 0, 1024);
						count += numread;
						// read returns -1 at end of stream, which ends the loop and posts
						// DOWNLOAD_FINISH, so the install runs on the handler's thread.
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 取消更新时停止下载
				} finally {
					conn.disconnect();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// The path is rebuilt from mSavePath and the stored name; if the file is missing, nothing
		// happens and no message is shown.
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because mContext may not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		// For a forced update the app exits right after handing the file to the installer.
		if (null != verUpInfo && verUpInfo.bForced())
			Common.exitApp(mContext);
	}

	AlertDialog alertDialogExit;
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// On a forced update this button closes the whole app instead of only the dialog, so
			// the update cannot be skipped.
			if (v.getId() == R.id.textView_ok) {
				if (null != verUpInfo && verUpInfo.bForced())
					Common.exitApp(mContext);
				else
					alertDialogExit.dismiss();
			}
			if (v.getId() == R.id.textView_cancel) {
				alertDialogExit.dismiss();
				// Above API level 22, storage writes need a runtime grant. If the grant is
				// missing, it is requested with code 100 and the download is not started in this
				// branch.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
						&& activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					activity.requestPermissions(new String[]{

									Manifest.permission.WRITE_EXTERNAL_STORAGE},


							100);
				} else {
					showDownloadDialog();
				}
			}

		}
	};

	/**
	 * 是否更新提示框
	 */
	private void comfirmUpdate() {
		// The dialog is built once and reused for later prompts. It is not cancelable, so only its
		// two buttons close it.
		if (null == alertDialogExit) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			View layout = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_exit_publish, null);
			builder.setView(layout);
			builder.setCancelable(false);
			TextView textView_tip = (TextView) layout
					.findViewById(R.id.textView_tip);
			TextView textView_cancel = (TextView) layout
					.findViewById(R.id.textView_cancel);
			TextView textView_ok = (TextView) layout
					.findViewById(R.id.textView_ok);
			textView_tip
					.setText(mContext.getResources().getString(	R.string.soft_update_info));
			// Per the listener, textView_cancel is the button that starts the download and
			// textView_ok is the one that declines.
			textView_cancel.setText("确定");
			textView_ok.setText("取消");
			textView_ok.setTextColor(layout.getResources().getColor(
					R.color.c_333333));
			textView_cancel.setTextColor(layout.getResources().getColor(
					R.color.c_00b7ee));

			textView_cancel.setOnClickListener(listener);
			textView_ok.setOnClickListener(listener);

			alertDialogExit = builder.create();

		}

		alertDialogExit.show();

	}

	private void showUpdating() {
		// The dialog is created once and reused, with back and outside touches disabled so the
		// download progress cannot be hidden.
		if (null == updatingDlg) {
			updatingDlg = new UpdatingDialog(mContext);
			updatingDlg.setCancelable(false);
			updatingDlg.setCanceledOnTouchOutside(false);
		}

		updatingDlg.show();

	}

	@Override
	public void OnDataFromServerFinish(int nReqCode, String strRet) {
		// Turns the reply into a SUCC message carrying the raw text, or an ERROR message carrying
		// its error description, so that parsing happens in mHandler.
		if (DataConvert.getSucessFlag(strRet)) {
			Common.sendMessage(mHandler, strRet, RetStatus.SUCC);
		} else {
			Common.sendMessage(mHandler, DataConvert.getErrorDesc(strRet),
					RetStatus.ERROR);
		}

	}
}
