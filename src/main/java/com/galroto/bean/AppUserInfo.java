/*
 * Keeps the signed-in user's profile and shop details in one shared static instance, reachable
 * through getInstance, and copies another instance's values into it with setInstance. Only the ID
 * and access token survive restarts: saveUserInfo writes them to the default SharedPreferences and
 * initUserInfo reads them back, so other fields must be filled again after a restart. The whole
 * object can also be passed as a Parcel, with writeToParcel and the private Parcel constructor
 * sharing one field order.
 */
package com.galroto.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.galroto.util.PreferenceHelper;

public class AppUserInfo implements Parcelable {

	/**
	 * Created when the class loads; setInstance overwrites its fields in place instead of
	 * replacing it, so references taken earlier from getInstance see the new values.
	 */
	private static AppUserInfo appUserInfo = new AppUserInfo();
	private String strID = "";
	private String strName = "";
	private String accessToken = "";
	private String strImgUrl = "";
	private String strAccount = "";
	private boolean isLogin=false;
	private String mobile="";
	private String shopId="";
	private String shopImg="";
	private String shopName="";
	private String cityID="";
	private String address="";
	private String fixPhone="";
	private String linkman="";
	private String qrCode="";
	private String qrName="";
	private String analyseDiyImg="";
	private String flag="";
	/**
	 * Stays 0 until set, and saveUserInfo resets it to 0 on logout.
	 */
	private int uploadImgPermission=0;
	private boolean  isJnj=false;
	/**
	 * The value 1 means on for bVoiceOn; any other value counts as off, and logout restores 1.
	 */
	private int voiceSwitch=1;
	public AppUserInfo() {

	}

	private AppUserInfo(Parcel source) {
		strID = source.readString();
		strName = source.readString();
		accessToken = source.readString();
		strImgUrl = source.readString();
		strAccount = source.readString();
		// Booleans travel as text, so parseBoolean turns "true" back into true; reads follow the
		// exact order of writeToParcel, with the two flags sixth and seventh and the two ints
		// last.
		isLogin=Boolean.parseBoolean(source.readString());
		isJnj=Boolean.parseBoolean(source.readString());
		mobile=source.readString();
		shopId=source.readString();
		shopImg=source.readString();
		shopName=source.readString();
		cityID=source.readString();
		address=source.readString();
		fixPhone=source.readString();
		linkman=source.readString();
		qrCode=source.readString();
		qrName=source.readString();
		analyseDiyImg=source.readString();
		flag=source.readString();
		uploadImgPermission=source.readInt();
		voiceSwitch=source.readInt();
	}

	public static AppUserInfo getInstance() {
		return appUserInfo;
	}

	
	public int getVoiceSwitch()
	{
		return voiceSwitch;
	}
	public boolean bVoiceOn()
	{
		// Only the value 1 counts as on, so 0 or 2 both give false.
		return voiceSwitch==1;
	}
	public void setVoiceSwitch(int _VoiceOn)
	{
		voiceSwitch=_VoiceOn;	
	}
	public static void setInstance(AppUserInfo _appUserInfo) {
		// Copies every field from the argument into the shared instance, so the shared object
		// keeps its identity while taking on another user's data.
		getInstance().strID = _appUserInfo.getID();
		getInstance().strName = _appUserInfo.getName();
		getInstance().accessToken = _appUserInfo.getAccessToken();
		getInstance().strImgUrl = _appUserInfo.getImgUrl();
		getInstance().strAccount=_appUserInfo.getUserAccount();
		getInstance().isLogin=_appUserInfo.isLogin();
		getInstance().isJnj=_appUserInfo.isJsJnj();
		getInstance().mobile=_appUserInfo.getMobile();
		getInstance().shopId=_appUserInfo.getShopID();
		getInstance().shopImg=_appUserInfo.getShopImg();
		getInstance().shopName=_appUserInfo.getShopName();
		getInstance().cityID=_appUserInfo.getCityID();
		getInstance().address=_appUserInfo.getAddress();
		getInstance().fixPhone=_appUserInfo.getFixPhone();
		getInstance().linkman=_appUserInfo.getLinkman();
		getInstance().qrCode=_appUserInfo.getQrCode();
		getInstance().qrName=_appUserInfo.getQrName();
		getInstance().analyseDiyImg=_appUserInfo.getAnalyseDiyImg();
		getInstance().flag=_appUserInfo.getFlag();
		getInstance().uploadImgPermission=_appUserInfo.getUploadImgPermission();
		getInstance().voiceSwitch=_appUserInfo.getVoiceSwitch();
	}
	public int getUploadImgPermission() {
		return uploadImgPermission;
	}
	public void setUploadImgPermission(int uploadImgPermission) {
		this.uploadImgPermission = uploadImgPermission;
	}
	
	public boolean isJsJnj()
	{
		return isJnj;
	}
	public void setJsJnj(boolean isJnj)
	{
		this.isJnj=isJnj;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getAnalyseDiyImg() {
		return analyseDiyImg;
	}
	public void setAnalyseDiyImg(String analyseDiyImg) {
		this.analyseDiyImg = analyseDiyImg;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public String getQrName() {
		return qrName;
	}
	public void setQrName(String qrName) {
		this.qrName = qrName;
	}
	
	public boolean isLogin()
	{
		return isLogin;
	}
	public void setLogin(boolean _isLogin)
	{
		isLogin=_isLogin;
	}
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFixPhone() {
		return fixPhone;
	}

	public void setFixPhone(String fixPhone) {
		this.fixPhone = fixPhone;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getCityID()
	{
		return cityID;
	}
	public void setCityID(String _cityID)
	{
		cityID=_cityID;
	}
	public String getShopID()
	{
		return shopId;
	}
	public void setShopID(String _shopId)
	{
		shopId=_shopId;
	}
	public String getMobile()
	{
		return mobile;
	}
	public void setMobile(String _mobile)
	{
		mobile=_mobile;
	}
	/**
	 * Reads the same field as getName.
	 */
	public String getUserName() {
		return strName;
	}

	public void setUserName(String str) {
		strName = str;
	}

	public void setID(String strId) {
		strID = strId;
	}

	public String getID() {
		return strID;
	}

	public String getImgUrl() {
		return strImgUrl;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String str) {
		accessToken = str;
	}

	public String getName() {
		return strName;
	}

	public String getUserAccount() {
		return strAccount;
	}

	/**
	 * Updates the field first, then also stores the account name through PreferenceHelper when a
	 * context is given; a null context changes only this object.
	 */
	public void SetUserAccount(String str,Context c) {
		strAccount = str;
		if(c!=null)
			PreferenceHelper.setAccountName(str, c);
	}

	public void setImgUrl(String str) {
		strImgUrl = str;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	public String getShopImg()
	{
		return shopImg;
	}
	public void setShopImg(String _shopImg)
	{
		shopImg=_shopImg;
	}
	/**
	 * Restores only the ID and access token, each defaulting to empty when not yet saved; every
	 * other field keeps its current value, and isLogin is not set here.
	 */
	public void initUserInfo(Context contxt) {
		SharedPreferences mPerferences = PreferenceManager
				.getDefaultSharedPreferences(contxt);
		strID = mPerferences.getString("strID", "");
		accessToken = mPerferences.getString("accessToken", "");
	}

	/**
	 * With _isLogin false, clears the account and shop fields and resets the counters before
	 * saving, so the stored ID and token become empty; mobile and cityID are not cleared. With
	 * true it just saves the current ID and token.
	 */
	public void saveUserInfo(Context contxt,boolean _isLogin) {
		isLogin=_isLogin;
		if(!_isLogin)
		{
			strID = "";
			strName = "";
			strAccount = "";
			strImgUrl = "";
			accessToken = "";
			shopId="";
			shopImg="";
			shopName="";
			address="";
			linkman="";
			fixPhone="";
			qrCode="";
			qrName="";
			analyseDiyImg="";
			flag="";
			uploadImgPermission=0;
			isJnj=false;
			voiceSwitch=1;
		}
		SharedPreferences mPerferences = PreferenceManager
				.getDefaultSharedPreferences(contxt);
		SharedPreferences.Editor mEditor = mPerferences.edit();
		mEditor.putString("strID", strID);
		mEditor.putString("accessToken", accessToken);
		// commit writes synchronously and blocks the calling thread until the two keys are stored.
		mEditor.commit();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is part of the format: the Parcel constructor reads in this same order, so a
		// new field must be added at the same position in both.
		dest.writeString(strID);
		dest.writeString(strName);
		dest.writeString(accessToken);
		dest.writeString(strImgUrl);
		dest.writeString(strAccount);
		dest.writeString(String.valueOf(isLogin));
		dest.writeString(String.valueOf(isJnj));
		dest.writeString(mobile);
		dest.writeString(shopId);
		dest.writeString(shopImg);
		dest.writeString(shopName);
		dest.writeString(cityID);
		dest.writeString(address);
		dest.writeString(fixPhone);
		dest.writeString(linkman);
		dest.writeString(qrCode);
		dest.writeString(qrName);
		dest.writeString(analyseDiyImg);
		dest.writeString(flag);
		dest.writeInt(uploadImgPermission);
		dest.writeInt(voiceSwitch);
	}

	/**
	 * Lets Android rebuild AppUserInfo objects, and arrays of them, from a Parcel.
	 */
	public static final Creator<AppUserInfo> CREATOR = new Creator<AppUserInfo>() {

		@Override
		public AppUserInfo createFromParcel(Parcel source) {

			return new AppUserInfo(source);
		}

		@Override
		public AppUserInfo[] newArray(int size) {
			return new AppUserInfo[size];
		}
	}; 
}
