package com.galroto.bean;

/**
 * The newest app version the server offers: its number (without a leading "v"), the APK address
 * and whether the update must be installed.
 */
public class VersionUpdateInfo {
	private String version = "";
	private String apkUrl = "";
	private boolean forced = false;

	public VersionUpdateInfo(String version, String apkUrl, boolean forced) {
		this.version = version;
		this.apkUrl = apkUrl;
		this.forced = forced;
	}

	public String getVersion() {
		return version;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public boolean bForced() {
		return forced;
	}
}
