/*
 * Saves and reads a few string settings in the app's default SharedPreferences, each under its own
 * fixed key. Every setter opens an editor, puts its key and calls commit(), which writes before
 * returning, so a getter called right after sees the new value. Every getter reads the same key
 * and returns the caller's default when nothing was stored. The methods share no state besides
 * that preferences file.
 */
package com.galroto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceHelper {
	public static void setIntefaceInfo(String strIntefaceInfo, Context contxt) {
		SharedPreferences mPerferences = PreferenceManager
				.getDefaultSharedPreferences(contxt);
		Editor mEditor = mPerferences.edit();
		mEditor.putString("IntefaceInfo", strIntefaceInfo);
		mEditor.commit();
	}

	/**
	 * Reads the key written by setIntefaceInfo; the key string must stay identical in both
	 * methods.
	 */
	public static String getIntefaceInfo(Context contxt, String strDefault) {
		return PreferenceManager.getDefaultSharedPreferences(contxt).getString(
				"IntefaceInfo", strDefault);
	}

	public static void setCityName(String strCityName, Context contxt) {
		SharedPreferences mPerferences = PreferenceManager
				.getDefaultSharedPreferences(contxt);
		Editor mEditor = mPerferences.edit();
		mEditor.putString("cityName", strCityName);
		mEditor.commit();
	}

	public static String getCityName(Context contxt, String strDefault) {
		return PreferenceManager.getDefaultSharedPreferences(contxt).getString(
				"cityName", strDefault);
	}

	/**
	 * Takes the Context first and the value second, the reverse of the other setters, so callers
	 * must follow this order.
	 */
	public static void setCitySearchHistory(Context contxt,
			String strCityHistory) {
		SharedPreferences mPerferences = PreferenceManager
				.getDefaultSharedPreferences(contxt);
		Editor mEditor = mPerferences.edit();
		mEditor.putString("cityHistory", strCityHistory);
		mEditor.commit();
	}

	public static String getCitySearchHistory(Context contxt, String strDefault) {
		return PreferenceManager.getDefaultSharedPreferences(contxt).getString(
				"cityHistory", strDefault);
	}

	public static void setAccountName(String strName, Context contxt) {
		SharedPreferences mPerferences = PreferenceManager
				.getDefaultSharedPreferences(contxt);
		Editor mEditor = mPerferences.edit();
		mEditor.putString("accountName", strName);
		mEditor.commit();
	}

	public static String getAccountName(Context contxt, String strDefault) {
		return PreferenceManager.getDefaultSharedPreferences(contxt).getString(
				"accountName", strDefault);
	}

	public static void setEnvSet(String env,String envUrl, Context contxt) {
		SharedPreferences mPerferences = PreferenceManager
				.getDefaultSharedPreferences(contxt);
		Editor mEditor = mPerferences.edit();
		// The env name and its URL go into one editor and one commit, so they are stored together;
		// getEnvSet and getEnvSetUrl then read them separately.
		mEditor.putString("envSet", env);
		mEditor.putString("envSet_url", envUrl);
		mEditor.commit();
	}

	public static String getEnvSet(Context contxt, String strDefault) {
		return PreferenceManager.getDefaultSharedPreferences(contxt).getString(
				"envSet", strDefault);
	}
	
	public static String getEnvSetUrl(Context contxt, String strDefault) {
		return PreferenceManager.getDefaultSharedPreferences(contxt).getString(
				"envSet_url", strDefault);
	}

}
