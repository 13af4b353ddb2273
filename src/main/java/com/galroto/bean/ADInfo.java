/*
 * Holds one advert entry (id, title, image and content links, style code and an advert flag) and
 * lets Android pass it between components as a Parcel, writing and reading the six values in one
 * fixed order.
 */
package com.galroto.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ADInfo implements Parcelable {

	private String id;
	private String title;
	private String strImgUrl;
	private String strContentUrl;
	private String advertStyle;
	/**
	 * Starts as true; only setADFlag or unparceling changes it, since the public constructor
	 * leaves it alone.
	 */
	private boolean bAD=true;
	private ADInfo(Parcel source) {

		id = source.readString();
		title= source.readString();
		strImgUrl = source.readString();
		strContentUrl= source.readString();
		advertStyle= source.readString();
		// The flag travels as the text made by String.valueOf, so parseBoolean turns it back into
		// true or false; this read must stay sixth to match writeToParcel.
		bAD=Boolean.parseBoolean(source.readString());
		
	}

	public ADInfo(String _id, String _title,String _strImgUrl,String _strContentUrl,String _advertStyle) {
		super();
		id = _id;
		title = _title;
		strImgUrl = _strImgUrl;
		strContentUrl = _strContentUrl;
		advertStyle=_advertStyle;
	}
	
	public void setADFlag(boolean _bAD)
	{
		bAD=_bAD;
	}
	public boolean getADFlag()
	{
		return bAD;
	}
	public boolean bPic()
	{
		// Returns false only for style code "2"; any other code, e.g. "1" or "", gives true.
		return !advertStyle.equals("2");
	}
	public String getImgUrl() {
		return strImgUrl;
	}
	
	public String getContentUrl(){
		return strContentUrl;
	}

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(strImgUrl);
		dest.writeString(strContentUrl);
		dest.writeString(advertStyle);
		dest.writeString(String.valueOf(bAD));
	}

	public static final Creator<ADInfo> CREATOR = new Creator<ADInfo>() {

		@Override
		public ADInfo createFromParcel(Parcel source) {

			return new ADInfo(source);
		}

		@Override
		public ADInfo[] newArray(int size) {
			return new ADInfo[size];
		}
	}; 
}
