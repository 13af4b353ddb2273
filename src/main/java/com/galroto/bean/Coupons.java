/*
 * Holds one coupon as shown and handled in the app: its shop, value, title, validity dates, state,
 * take counts and optional rules and phone numbers. Several constructors fill different subsets of
 * fields and setters complete the rest, while getType and getGetedPecent derive display values
 * from stored codes and counts. Only thirteen values travel through a Parcel, written and read in
 * matching order, so the other fields come back with their initial values after unparceling.
 */
package com.galroto.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Coupons implements Parcelable{

	
	private String id="";
	private String sourceId;
	private String sourceType;
	private String verifyCode="";
	private String name="";
	private String shopName="";
	private String feeValue="";
	private String title="";
	private String startTime="";
	private String endTime="";
	private int state=0;
	private String useDate="";
	private int allCount=0;
	private int takeCount=0;
	private int limitCount=0;
	/**
	 * Text flag defaulting to "0"; it is replaced through setTakeable or setExtData and survives
	 * parceling.
	 */
	private String canTake="0";
	private boolean bValid=true;
	private boolean bVisiable=true;
	private String userTakeId="";
	/**
	 * Both lists start empty and non-null; addPhone and addRule append to them, and setMore can
	 * swap in another rule list.
	 */
	private List<String> strPhoneNoList=new ArrayList<String>();
	private String address="";
	private String distance="";
	private String score="";
	private String shopCount="";
	private String type="";
	private String sourceName="";
	private String mark="";
	private List<String> ruleList=new ArrayList<String>();
	
	
    
	/**
	 * Leaves every field at its initializer, so strings are empty (sourceId and sourceType null)
	 * and state, counts and limit are 0.
	 */
	public Coupons()
	{
	}
	/**
	 * Overloads are told apart by parameter types: this seven-argument form ends with an int
	 * state, while the other seven-argument form takes an id and name and has no state, leaving
	 * state at 0.
	 */
	public Coupons(String couponId, String shopName, String price,
			String title, String validDateStart, String validDateEnd,
			int state) 
	{
		this.id = couponId;
		this.shopName = shopName;
		this.feeValue = price;
		this.title = title;
		this.startTime = validDateStart;
		this.endTime = validDateEnd;
		this.state = state;
	}
	public Coupons(String id,String name,String shopName,String price,String title,String validDateStart,String validDateEnd) {
		super();
		this.id=id;
		this.name=name;
		this.shopName = shopName;
		this.feeValue = price;
		this.title = title;
		this.startTime = validDateStart;
		this.endTime = validDateEnd;
	}
	public Coupons(String couponId, String verifyCode, String shopName,
			String price, String title, String validDateStart,
			String validDateEnd, int state) {
		super();
		this.id = couponId;
		this.verifyCode=verifyCode;
		this.shopName = shopName;
		this.feeValue = price;
		this.title = title;
		this.startTime = validDateStart;
		this.endTime = validDateEnd;
		this.state = state;
	}
	public Coupons(String couponId, String verifyCode,
			String shopName, String price, String title,
			String validDateStart, String validDateEnd, int state,
			String useDate) {
		super();
		this.id = couponId;
		this.verifyCode=verifyCode;
		this.shopName = shopName;
		this.feeValue = price;
		this.title = title;
		this.startTime = validDateStart;
		this.endTime = validDateEnd;
		this.state = state;
		this.useDate = useDate;
	}
	
	/**
	 * Same count as the eight-argument form above, but chosen when the last argument is a String;
	 * it fills type, remark and sponsor instead of verify code and state.
	 */
	public Coupons(String id,String type,String title,String beizhu,String price,String sponsor,String startTime,String endTime) {
		super();
		this.id=id;
		this.type=type;
		this.title=title;
		this.mark=beizhu;
		this.feeValue=price;
		this.sourceName=sponsor;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	/**
	 * Differs from the nine-argument form below by its last parameter: here state is last, there
	 * useDate follows state.
	 */
	public Coupons(String couponId,String verifyCode,String name, String shopName,
			String price, String title, String validDateStart,
			String validDateEnd, int state) {
		super();
		this.id = couponId;
		this.verifyCode=verifyCode;
		this.name=name;
		this.shopName = shopName;
		this.feeValue = price;
		this.title = title;
		this.startTime = validDateStart;
		this.endTime = validDateEnd;
		this.state = state;
	}
	public Coupons(String couponId, String verifyCode, String name,
			String shopName, String price, String title,
			String validDateStart, String validDateEnd, int state,
			String useDate) {
		super();
		this.id = couponId;
		this.verifyCode=verifyCode;
		this.shopName = shopName;
		this.name=name;
		this.feeValue = price;
		this.title = title;
		this.startTime = validDateStart;
		this.endTime = validDateEnd;
		this.state = state;
		this.useDate = useDate;
	}
    /**
     * Stores the given list itself, not a copy, so later changes by the caller show here; a null
     * list makes addRule do nothing.
     */
    public void setMore(String type,String sponsor,List<String> ruleList)
    {
    	this.type=type;
    	this.sourceName=sponsor;
    	this.ruleList=ruleList;
    }
    public String getBeizhu()
    {
    	return mark;
    }
    public void setBeizhu(String beizhu)
    {
    	mark=beizhu;
    }
    /**
     * Maps codes "0" to "3" to fixed display labels; any other code, e.g. "7", is returned as
     * stored.
     */
    public String getType()
    {
    	String str=type;
    	if(type.equals("0"))
			str="买减";
		else if(type.equals("1"))
			str="买赠";
		else if(type.equals("2"))
			str="加购";
		else if(type.equals("3"))
			str="礼品";
    	return str;
    }
    public void setType(String type)
    {
    	this.type=type;
    }
    
    
    
    public  String getSponsor()
    {
    	return sourceName;
    }
    public void setSponsor(String sponsor)
    {
    	this.sourceName=sponsor;
    }
    public List<String> getRuleList()
    {
    	return ruleList;
    }
    public void addRule(String rule)
    {
    	// Ignores empty rules and a null list, so an empty string never ends up as a rule.
    	if(ruleList!=null&&!rule.equals(""))
    		ruleList.add(rule);
    }
    public void setTakeId(String str)
    {
    	userTakeId=str;
    }
    public String getTakeId()
    {
    	return userTakeId;
    }
    public String getShopCount()
    {
    	return shopCount;
    }
    public void setShopCount(String shopCount)
    {
    	this.shopCount=shopCount;
    }
    
    public String getScore()
    {
    	return score;
    }
    public void setScore(String score)
    {
    	this.score=score;
    }
    public List<String> getPhoneNoList()
    {
    	return strPhoneNoList;
    }
    public void addPhone(String strPhone)
    {
    	// Skips null and empty numbers, so the list holds only non-empty entries.
    	if(strPhone!=null&&!strPhone.equals(""))
    		strPhoneNoList.add(strPhone);
    }
    
    public String getAddress()
    {
    	return address;
    }
    public void setAddress(String address)
    {
    	this.address=address;
    }
    public String getDistance()
    {
    	return distance;
    }
    public void setDistance(String distance)
    {
    	this.distance=distance;
    }
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name=name;
	}
	public boolean getValid()
	{
		return bValid;
	}
	public void setValid(boolean _bValid)
	{
		bValid=_bValid;
	}
	public boolean getVisiable()
	{
		return bVisiable;
	}
	public void setVisiable(boolean _bVisiable)
	{
		bVisiable=_bVisiable;
	}
	public String getTakeable()
	{
		return canTake;
	}
	public void setTakeable(String _Takeable)
	{
		canTake=_Takeable;
	}
	/**
	 * Sets the counts used by getGetedPecent together with the take flag; limitCount is kept only
	 * in memory, since it is not parceled.
	 */
	public void setExtData(int _allCount,int _takeCount,int _limitCount,String _canTake)
	{
		allCount=_allCount;
		takeCount=_takeCount;
		limitCount=_limitCount;
		canTake=_canTake;
	}
	public int getLimit()
	{
		return limitCount;
	}
	/**
	 * Returns the taken share as a whole percent, truncated: 3 taken of 8 gives 0.375, times 100
	 * is 37.5, cast to 37. With allCount 0 or less it returns 0 instead of dividing.
	 */
	public int getGetedPecent()
	{
		int nPecent=0;
		if(allCount>0)
		{
			float f=(float)takeCount/(float)allCount;
			nPecent=(int)(f*100);
		}
		return nPecent;
	}
	public String getCouponId()
	{
		return id;
	}
	public void setCouponId(String id)
	{
		this.id=id;
	}
	public String getShopName() {
		return shopName;
	}
	
	public void setShopName(String shopName)
	{
		this.shopName=shopName;
	}
	public String getPrice() {
		return feeValue;
	}
	public void setPrice(String price)
	{
		feeValue=price;
	}
	public String getTitle() {
		return title;
	}
	public String getValidDateStart() {
		return startTime;
	}
	
	public void setValidDateStart(String validDateStart)
	{
		this.startTime=validDateStart;
	}
	public String getValidDateEnd() {
		return endTime;
	}
	public void setValidDateEnd(String validDateEnd)
	{
		this.endTime=validDateEnd;
	}
	public int getState() {
		return state;
	}
	public void setState(int state)
	{
		this.state=state;
	}
	
	public String getUseDate() {
		return useDate;
	}
	public void setUseDate(String useDate)
	{
		this.useDate=useDate;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode)
	{
		this.verifyCode=verifyCode;
	}

	/**
	 * Reads must match writeToParcel position for position; fields not read here keep their
	 * initializers, so name, address, rules and phones come back empty, limitCount 0 and the
	 * validity and visibility flags true.
	 */
	private Coupons(Parcel source) {
		id = source.readString();
		shopName = source.readString();
		feeValue = source.readString();
		title = source.readString();
		startTime = source.readString();
		endTime = source.readString();
		state = source.readInt();
		useDate = source.readString();
		allCount=source.readInt();
		takeCount=source.readInt();
		verifyCode=source.readString();
		userTakeId=source.readString();
		canTake= source.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a value here needs a read at the same position in the Parcel constructor, or
		// every later read shifts.
		dest.writeString(id);
		dest.writeString(shopName);
		dest.writeString(feeValue);
		dest.writeString(title);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeInt(state);
		dest.writeString(useDate);
		dest.writeInt(allCount);
		dest.writeInt(takeCount);
		dest.writeString(verifyCode);
		dest.writeString(userTakeId);
		dest.writeString(canTake);
	}

	/**
	 * Lets Android rebuild Coupons objects and arrays of them from a Parcel.
	 */
	public static final Creator<Coupons> CREATOR = new Creator<Coupons>() {
		@Override
		public Coupons createFromParcel(Parcel source) {
			return new Coupons(source);
		}
		@Override
			public Coupons[] newArray(int size) {
				return new Coupons[size];
		}
	}; 
}
