package com.galroto.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer whose code the merchant scanned, held in one static instance like AppUserInfo and
 * copied through a Parcel when the activity state is saved.
 */
public class CustomerInfo implements Parcelable {

	private static CustomerInfo customerInfo = new CustomerInfo("", "", "", "", "", "");
	private String userId;
	private String userName;
	private String imgUrl;
	private String phone;
	private String gender;
	private String birthday;

	public CustomerInfo(String userId, String userName, String imgUrl, String phone,
			String gender, String birthday) {
		this.userId = userId;
		this.userName = userName;
		this.imgUrl = imgUrl;
		this.phone = phone;
		this.gender = gender;
		this.birthday = birthday;
	}

	public static CustomerInfo getInstance() {
		return customerInfo;
	}

	/**
	 * Copies each field into the existing singleton, so code already holding getInstance() sees the
	 * new customer. The argument must be non-null.
	 */
	public static void setInstance(CustomerInfo info) {
		customerInfo.userId = info.userId;
		customerInfo.userName = info.userName;
		customerInfo.imgUrl = info.imgUrl;
		customerInfo.phone = info.phone;
		customerInfo.gender = info.gender;
		customerInfo.birthday = info.birthday;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(imgUrl);
		dest.writeString(phone);
		dest.writeString(gender);
		dest.writeString(birthday);
	}

	public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
		@Override
		public CustomerInfo createFromParcel(Parcel source) {
			return new CustomerInfo(source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString());
		}

		@Override
		public CustomerInfo[] newArray(int size) {
			return new CustomerInfo[size];
		}
	};
}
