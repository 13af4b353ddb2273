/*
 * Turns JSON response text into the app's bean objects, lists and maps, and copies account fields
 * into the AppUserInfo singleton. Most readers parse with org.json and read each field through
 * getJSONString or getJSONBoolean, so an absent key becomes "" or false instead of an exception.
 * getJsonStr wraps that lookup for raw text and is chained for nested members. A JSONException is
 * printed and caught, and the caller gets an empty list, "", false or null. When the shared static
 * bDebug flag is set, several readers use a finally block to fill in fixed entries if nothing was
 * parsed. handlerJson is the only method that uses Gson to map text straight onto a class.
 */
package com.galroto.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galroto.bean.AnalyseResult;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.bean.ErrorRetInfo;
import com.galroto.bean.ProductInfo;
import com.galroto.bean.SkinInfo;
import com.galroto.bean.VersionUpdateInfo;
import com.galroto.cloud.SkinAnalyseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataConvert {
	/**
	 * Shared static switch read by many parsers below. When it is true, list readers that end up
	 * empty add fixed entries, getSkinAverageScore overwrites all eight scores with 50, and
	 * getVersionUpdateInfo returns fixed info instead of null. Because it is public and static, a
	 * change affects every later call in the process.
	 */
	public static boolean bDebug = false;
	
	/**
	 * Maps the text straight onto class c through Gson, with no org.json pass and no empty-value
	 * handling. Gson returns null for null or empty text and throws an unchecked exception for
	 * malformed JSON, which is not caught here.
	 */
	public static <T> T handlerJson(String strJson, Class<T> c) {
		Gson gson = new GsonBuilder().create();
		T res = gson.fromJson(strJson, c);
		return res;
	}
	
	/**
	 * Unlike most readers here, this uses getString directly, so all six keys are required. If any
	 * is missing, the JSONException is caught and null is returned rather than a partly filled
	 * CustomerInfo.
	 */
	public static CustomerInfo getCustomerInfo(String strJson){
		CustomerInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			String userId = jsonObject.getString("userId");
			String nickName = jsonObject.getString("nickName");
			String icon = jsonObject.getString("icon");
			String mobile = jsonObject.getString("mobile");
			String gender = jsonObject.getString("gender");
			String birthday = jsonObject.getString("birthday");

			info = new CustomerInfo(userId, nickName, icon, mobile, gender, birthday);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return info;
	}
	
	/**
	 * Copies each present key into the AppUserInfo singleton, and an absent key leaves the current
	 * value in place, so a partial response updates only the fields it carries. Values still pass
	 * through getJSONString, so a present key holding the text "null" stores an empty string.
	 * Malformed text changes nothing and is only printed.
	 */
	public static void getMoreUserInfo(String strJson) {
		try { 
			JSONObject jsonObject = new JSONObject(strJson);

			if(jsonObject.has("shopName")){
				AppUserInfo.getInstance().setShopName(getJSONString(jsonObject, "shopName"));
			}
			
			if(jsonObject.has("shopImg")){
				AppUserInfo.getInstance().setShopImg(getJSONString(jsonObject, "shopImg"));
			}
			
			if(jsonObject.has("nickName")){
				AppUserInfo.getInstance().setUserName(getJSONString(jsonObject, "nickName"));
			}
			
			if(jsonObject.has("icon")){
				AppUserInfo.getInstance().setImgUrl(getJSONString(jsonObject, "icon"));
			}

			if(jsonObject.has("account")){
				AppUserInfo.getInstance().SetUserAccount(getJSONString(jsonObject, "account"), null);
			}

			if(jsonObject.has("accessToken")){
				AppUserInfo.getInstance().setAccessToken(getJSONString(jsonObject, "accessToken"));
			}

			if(jsonObject.has("merchantId")){
				AppUserInfo.getInstance().setID(getJSONString(jsonObject, "merchantId"));
			}
						
			if(jsonObject.has("mobile")){
				AppUserInfo.getInstance().setMobile(getJSONString(jsonObject, "mobile"));
			}

			if(jsonObject.has("shopId")){
				AppUserInfo.getInstance().setShopID(getJSONString(jsonObject, "shopId"));
			}

			if(jsonObject.has("cityId")){
				AppUserInfo.getInstance().setCityID(getJSONString(jsonObject, "cityId"));
			}
			
			if(jsonObject.has("qrCode")){
				AppUserInfo.getInstance().setQrCode(getJSONString(jsonObject, "qrCode"));
			}
			
			if(jsonObject.has("qrName")){
				AppUserInfo.getInstance().setQrName(getJSONString(jsonObject, "qrName"));
			}
			
			if(jsonObject.has("analyseDiyImg")){
				AppUserInfo.getInstance().setAnalyseDiyImg(getJSONString(jsonObject, "analyseDiyImg"));
			} 
			
			if(jsonObject.has("flag")){
				AppUserInfo.getInstance().setFlag(getJSONString(jsonObject, "flag"));
			} 
			
			if(jsonObject.has("isJnj")){
				// isJnj must be a JSON boolean or the text true/false. Anything else reads as
				// false through getJSONBoolean and still overwrites the stored value.
				AppUserInfo.getInstance().setJsJnj(getJSONBoolean(jsonObject, "isJnj"));
			} 

			if(jsonObject.has("voiceSwitch")){
				AppUserInfo.getInstance().setVoiceSwitch(Common.parseInt(getJSONString(jsonObject, "voiceSwitch")));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void uploadImgPermission(String strJson) {
		try { 
			JSONObject jsonObject = new JSONObject(strJson);

			if(jsonObject.has("uploadImgPermission")){
				// The value must be an integer string; on "" or other text the old permission stays.
				int permission = Integer.parseInt(getJSONString(jsonObject, "uploadImgPermission"));
				AppUserInfo.getInstance().setUploadImgPermission(permission);
			}

		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when imgURL is present and non-empty, and only then replaces the stored
	 * image URL. An empty or missing value, or malformed JSON, returns false and leaves the old
	 * URL.
	 */
	public static boolean getMyHeadImg(String strJson){
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			String strURL = getJSONString(jsonObject, "imgURL");
			if(!strURL.equals("")){
				AppUserInfo.getInstance().setImgUrl(strURL);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads ProdList as text and parses it again as an array, building one ProductInfo per
	 * element, with every field defaulting to "" when its key is absent. An element that is not an
	 * object throws and ends the loop; items already added are kept.
	 */
	public static List<ProductInfo> getProductInfo(String strJson){ 
		List<ProductInfo> infoList = new ArrayList<ProductInfo>();
		try {
			JSONObject obj = new JSONObject(strJson);
			// getJSONString gives "" for a missing or textual-null ProdList, and that returns the
			// empty list before any array parsing.
			String strArr = getJSONString(obj, "ProdList");
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String id = getJSONString(jsonObject, "prodId");
				String name = getJSONString(jsonObject, "prodName");
				String company = getJSONString(jsonObject, "brand");
				String kindValue = getJSONString(jsonObject, "standard");
				String price = getJSONString(jsonObject, "price"); 
				String shopName = getJSONString(jsonObject, "shopName");
				String img = getJSONString(jsonObject, "prodImgURL");
				String pinglun = getJSONString(jsonObject, "collectCount");
				String collectFlag = getJSONString(jsonObject, "collectFlag");
				String commentCount = getJSONString(jsonObject, "commentCount");
				// An item is a favorite unless collectFlag is exactly "0": "1", "" and any other
				// text all count as favorite. This is the reverse of the default in
				// getServiceInfo.
				boolean bFav = true;
				if(collectFlag.equals("0")){
					bFav = false;
				}
				ProductInfo info = new ProductInfo(true, id, name, price, pinglun, img,
						"2000积分免费兑换！还不赶紧加入！", kindValue, bFav, 
						"集满2000积分免费兑换！还不赶紧加入！", commentCount, "", commentCount);
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally{
			if(infoList.size() == 0 && bDebug){
				for(int i = 0; i < 10; i++){
					infoList.add(new ProductInfo(true, "200"+i, "模拟数据产品"+i+"面膜","199", "200", 
							"http://i2.skinpp.com.cn/2011/12/19/20111219134323_28_w580.jpg", 
							"2000积分免费兑换！还不赶紧加入！","5片/盒",false, 
	    	    			"集满2000积分免费兑换！还不赶紧加入！", "1600", "http://www.taobao.com", "10"));
				}
			}
		}
		return infoList; 
	}

	/**
	 * Tolerant string read used by nearly every parser. A missing key or a failed getString yields
	 * "", and a value that reads as the text "null" is also turned into "", so callers only need
	 * to test for the empty string. The failure is printed, not thrown.
	 */
	public static String getJSONString(JSONObject jsonObject, String strKey){
		String strValue = ""; 
		if(jsonObject.has(strKey)){
			try {
				strValue = jsonObject.getString(strKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(strValue.equals("null")){
				strValue =""; 
			}
		} 
		return strValue;
	}

	/**
	 * Returns false when the key is missing or getBoolean cannot read the value as true or false.
	 * Callers therefore cannot tell an absent key from a false value.
	 */
	public static boolean getJSONBoolean(JSONObject jsonObject, String strKey){
		boolean bValue = false; 
		if(jsonObject.has(strKey)){
			try { 
				bValue = jsonObject.getBoolean(strKey);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		} 
		return bValue;
	}
	
	/**
	 * Same flow as getProductInfo, but for the MyCollectProducts array. The image comes from
	 * prdImgURL, both count arguments come from critiqueCount, and every item is marked favorite
	 * whatever collectFlag says.
	 */
	public static List<ProductInfo> getFavProductInfo(String strJson){ 
		List<ProductInfo> infoList = new ArrayList<ProductInfo>();
		try {
			JSONObject obj = new JSONObject(strJson);
			String strArr = getJSONString(obj, "MyCollectProducts");
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i); 
				String id = getJSONString(jsonObject, "prodId");
				String name = getJSONString(jsonObject, "prodName");
				String price = getJSONString(jsonObject, "price");
				String kindValue = getJSONString(jsonObject, "standard");
				String shopName = getJSONString(jsonObject, "shopName");
				String img = getJSONString(jsonObject, "prdImgURL");
				String pinglun = getJSONString(jsonObject, "collectCount");
				String collectFlag = getJSONString(jsonObject, "collectFlag");
				String critiqueCount = getJSONString(jsonObject, "critiqueCount");
				boolean bFav = true;
				ProductInfo info = new ProductInfo(true, id, name, price, pinglun, img,
						"2000积分免费兑换！还不赶紧加入！", kindValue, bFav, 
						"集满2000积分免费兑换！还不赶紧加入！", critiqueCount, "", critiqueCount);
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			if(infoList.size() == 0 && bDebug){
				for(int i = 0; i < 10; i++){
					infoList.add(new ProductInfo(true, "200"+i, "模拟数据模拟数据模拟数据模拟数据产品"+i+"面膜","199", "200", 
							"http://i2.skinpp.com.cn/2011/12/19/20111219134323_28_w580.jpg", 
							"2000积分免费兑换！还不赶紧加入！","5片/盒",true, 
	    	    			"集满2000积分免费兑换！还不赶紧加入！", "1600", "http://www.taobao.com", "10"));
				}
			}
		}
		return infoList; 
	}
	
	/**
	 * Builds service entries from ServiceList with the first constructor flag false and an empty
	 * kind string. packName supplies the name and packDesc is read into kindValue.
	 */
	public static List<ProductInfo> getServiceInfo(String strJson){ 
		List<ProductInfo> infoList = new ArrayList<ProductInfo>();
		try {
			JSONObject obj = new JSONObject(strJson);
			String strArr = getJSONString(obj, "ServiceList");
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i); 
				String id = getJSONString(jsonObject, "id");
				String name = getJSONString(jsonObject, "packName");
				String kindValue = getJSONString(jsonObject, "packDesc");
				String price = getJSONString(jsonObject, "price");
				String img = getJSONString(jsonObject, "imgURL");
				String pinglun = getJSONString(jsonObject, "collectCount");
				String collectFlag = getJSONString(jsonObject, "collectFlag");
				String commentCount = getJSONString(jsonObject, "commentCount");
				// A service is not a favorite unless collectFlag is exactly "1". A missing flag
				// ("") therefore reads as not collected here, while getProductInfo would read it
				// as collected.
				boolean bFav = false;
				if(collectFlag.equals("1")){
					bFav = true;
				} 
				ProductInfo info = new ProductInfo(false, id, name, price, pinglun, img,
						"2000积分免费兑换！还不赶紧加入！", "", bFav, 
						"集满2000积分免费兑换！还不赶紧加入！", commentCount, "", commentCount);
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			if(infoList.size() == 0 && bDebug){
				for(int i = 0; i < 10; i++){
					infoList.add(new ProductInfo(false, "200"+i, "模拟数据模拟数据模拟数据模拟数据服务"+i+"面膜","199", "200", 
							"http://i2.skinpp.com.cn/2011/12/19/20111219134323_28_w580.jpg", 
							"2000积分免费兑换！还不赶紧加入！","",false, 
	    	    			"集满2000积分免费兑换！还不赶紧加入！", "1600", "http://www.taobao.com", "10"));
				}
			}
		}
		return infoList; 
	}
	
	/**
	 * Favorite service list read from MyCollectService, with every entry marked favorite. The
	 * fixed debug entries pass String.valueOf(i) as their last argument, so the ten entries differ
	 * there.
	 */
	public static List<ProductInfo> getFavServiceInfo(String strJson){ 
    	List<ProductInfo> infoList = new ArrayList<ProductInfo>();
		try {
			JSONObject obj = new JSONObject(strJson);
			String strArr = getJSONString(obj, "MyCollectService");
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i); 
				String id = getJSONString(jsonObject, "id");
				String name = getJSONString(jsonObject, "packName");
				String kindValue = getJSONString(jsonObject, "packDesc");
				String price = getJSONString(jsonObject, "price");
				String img = getJSONString(jsonObject, "imgURL");
				String pinglun = getJSONString(jsonObject, "collectCount");
				String commentCount = getJSONString(jsonObject, "commentCount");
				boolean bFav = true;
				ProductInfo info = new ProductInfo(false, id, name, price, pinglun, img,
						"2000积分免费兑换！还不赶紧加入！", "", bFav, 
						"集满2000积分免费兑换！还不赶紧加入！", commentCount, "", commentCount);
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			if(infoList.size() == 0 && bDebug){
				for(int i = 0; i < 10; i++){
					infoList.add(new ProductInfo(false, "200"+i, "模拟数据模拟数据模拟数据模拟数据服务"+i+"面膜","199", "200", 
							"http://i2.skinpp.com.cn/2011/12/19/20111219134323_28_w580.jpg", 
							"2000积分免费兑换！还不赶紧加入！","",true, 
	    	    			"集满2000积分免费兑换！还不赶紧加入！", "1600", "http://www.taobao.com", String.valueOf(i)));
				}
			}
		}
		return infoList; 
	}
	
	/**
	 * Builds a map from tagName to advice out of the tagList array. A repeated tagName keeps only
	 * the last advice, and an element without tagName is stored under the empty key.
	 */
	public static Map<String, String> getSkinYuanli(String strJson){ 
		Map<String, String> infoList = new HashMap<String, String>();
		try {
			// getJsonStr parses strJson separately and returns "" for malformed text. Bad input
			// therefore ends here with an empty map rather than in the catch.
			String strArr = getJsonStr(strJson, "tagList");
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String advice = getJSONString(jsonObject, "advice");
				String tagName = getJSONString(jsonObject, "tagName");
				infoList.put(tagName, advice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// With bDebug set and no tags parsed, eight fixed tag-to-text entries are put in
			// instead.
			if(infoList.size() == 0 && bDebug){
				infoList.put("\u4fdd\u6e7f\u8865\u6c34", "\u8865\u6c34\u662f\u808c\u80a4\u4fdd\u517b\u7684\u57fa\u7840\uff0c\u76ae\u80a4\u7684\u542b\u6c34\u91cf\u76f4\u63a5\u51b3\u5b9a\u4e86\u76ae\u80a4\u7684\u5916\u89c2\u3002\u68c0\u6d4b\u4eea\u901a\u8fc7\u5bf9\u5fae\u7535\u6781\u7684\u963b\u6297\u91c7\u6837\uff0c\u51c6\u786e\u6d4b\u91cf\u808c\u80a4\u7684\u542b\u6c34\u91cf\u3002\u8bc4\u5206\u8d8a\u9ad8\uff0c\u542b\u6c34\u91cf\u8d8a\u5927\u3002\u826f\u597d\u808c\u80a4\u7684\u5f97\u5206\u56e0\u8be5\u572860-90\u5206\u4e4b\u95f4(\u4f9d\u5b63\u8282\u6709\u6240\u53d8\u5316)\u3002\u5f53\u76ae\u80a4\u6c34\u5206\u6307\u6807\u4f4e\u4e8e60\u5206\uff0c\u8868\u660e\u808c\u80a4\u7f3a\u6c34\uff0c\u6bd4\u8f83\u5bb9\u6613\u4ea7\u751f\u7ec6\u7eb9\u76b1\u7eb9");
				infoList.put("\u80a4\u8272\u51c0\u767d", "\u80a4\u8272\u662f\u808c\u80a4\u8868\u9762\u5065\u5eb7\u548c\u7f8e\u89c2\u5ea6\u6700\u76f4\u63a5\u7684\u8868\u8c61\uff0c\u62e5\u6709\u767d\u7699\u65e0\u6687\u7684\u808c\u80a4\u662f\u591a\u6570\u4eba\u7684\u68a6\u3002\u6211\u4eec\u901a\u8fc7\u5e73\u884c\u504f\u632f\u5149\u7684\u8868\u76ae\u56fe\u50cf\uff0c\u5bf9\u4e8e\u76ae\u80a4\u767d\u7699\u505a\u7cbe\u51c6\u7684\u5b9a\u91cf\u5206\u6790\u3002\u5728\u5206\u6790\u6a21\u5f0f\u4e0b\uff0c\u5de6\u534a\u8fb9\u7684\u56fe\u4e3a\u539f\u59cb\u56fe\uff1b\u53f3\u534a\u8fb9\u4e3a\u7535\u8111\u6a21\u62df\u7684\u7f8e\u767d\u56fe\u3002\u76ae\u80a4\u8d8a\u767d\u7699\uff0c\u83b7\u53d6\u7684\u5206\u6570\u8d8a\u9ad8\uff0c\u8868\u660e\u76ae\u80a4\u8d8a\u63a5\u8fd1\u4e8e\u5b8c\u7f8e\u808c\u80a4");
				infoList.put("\u7c89\u523a\u795b\u9664", "\u7c89\u523a\u662f\u7531\u4e8e\u76ae\u8102\u817a\u5206\u6ccc\u8fc7\u591a\u7684\u6cb9\u8102\u5728\u76ae\u56ca\u5904\u6e05\u7406\u4e0d\u5f7b\u5e95\u800c\u5f15\u8d77\u4e19\u9178\u75e4\u75ae\u6746\u83cc\u6ecb\u751f\uff0c\u8fd9\u5bb9\u6613\u5f15\u8d77\u611f\u67d3\u53d1\u708e\u6076\u5316\u6210\u75e4\u75ae(\u9752\u6625\u75d8)\u3002\u7c89\u523a\u5728\u8367\u5149\u6a21\u5f0f\u4e0b\u8868\u73b0\u4e3a\u7ea2\u8272\u4eae\u70b9\u3002\u7ea2\u70b9\u8d8a\u591a\uff0c\u7c89\u523a\u8d8a\u591a\uff0c\u7ea2\u70b9\u8d8a\u4eae\uff0c\u75e4\u75ae\u6746\u83cc\u6ecb\u751f\u8d8a\u4e25\u91cd\uff0c\u800c\u8bc4\u5206\u8d8a\u4f4e\u3002\u5728\u5206\u6790\u6a21\u5f0f\u4e0b(\u53f3\u56fe)\uff0c\u6211\u4eec\u91c7\u7528\u7ea2\u70b9\u8fdb\u884c\u7c89\u523a\u6807\u8bb0");
				infoList.put("\u6cb9\u8102\u63a7\u5236", "\u6cb9\u8102\u662f\u76ae\u8102\u817a\u4e3a\u4e86\u7ef4\u62a4\u76ae\u80a4\u6da6\u6ed1\u800c\u5206\u6ccc\u7684\u4e00\u79cd\u6cb9\u6027\u4ee3\u8c22\u7269\u3002\u76ae\u8102\u817a\u6613\u4e8e\u53d7\u5230\u6fc0\u7d20\u3001\u4e0d\u5f53\u996e\u98df\u7b49\u5404\u79cd\u56e0\u7d20\u523a\u6fc0\u5206\u6ccc\u8fc7\u591a\u6cb9\u8102\uff0c\u9020\u6210\u6bdb\u5b54\u5835\u585e\u8fdb\u800c\u5f62\u6210\u7c89\u523a\u3002\u6cb9\u8102\u5728\u8367\u5149\u6fc0\u53d1\u4e0b\u4ee5\u7eff\u767d\u4eae\u70b9\u5448\u73b0\uff0c\u4eae\u70b9\u8d8a\u4eae\u6bdb\u5b54\u5835\u585e\u8d8a\u4e25\u91cd\uff0c\u8bc4\u5206\u8d8a\u4f4e\u3002\u5728\u5206\u6790\u6a21\u5f0f\u4e0b(\u53f3\u56fe)\uff0c\u6211\u4eec\u91c7\u7528\u7eff\u70b9\u8fdb\u884c\u6cb9\u8102\u6807\u8bb0");
				infoList.put("\u6591\u70b9\u6de1\u5316", "\u6591\u70b9\u662f\u6307\u76ae\u80a4\u8272\u7d20\u53d7\u6fc0\u7d20\u6216\u7d2b\u5916\u7ebf\u7b49\u539f\u56e0\u800c\u6c89\u6dc0\u5806\u79ef\u5728\u76ae\u4e0b\u7ec4\u7ec7\uff0c\u5f62\u6210\u6df1\u8910\u8272\u6591\u70b9\u3002\u4ea4\u53c9\u504f\u632f\u5149\u7684\u771f\u76ae\u5c42\u56fe\u8c61\u6709\u5229\u4e8e\u89c2\u5bdf\u8fd9\u4e9b\u6df1\u8272\u6591\u5757\u4e0e\u76ae\u4e0b\u7684\u8272\u7d20\u4ee3\u8c22\u5f02\u5e38\u3002\u5728\u5206\u6790\u6a21\u5f0f\u4e0b(\u53f3\u56fe)\uff0c\u6211\u4eec\u91c7\u7528\u8910\u8272\u70b9\u8fdb\u884c\u6591\u70b9\u6807\u8bb0\uff0c\u5f53\u8bc4\u5206\u4f4e\u4e8e60\u5206\uff0c\u8868\u660e\u76ae\u80a4\u6f5c\u5728\u7684\u6591\u70b9\u6bd4\u8f83\u591a\uff0c\u9700\u8981\u589e\u5f3a\u65b0\u9648\u4ee3\u8c22\u3002");
				infoList.put("\u654f\u611f\u4fee\u590d", "\u654f\u611f\u662f\u76ae\u80a4\u53d7\u5230\u73af\u5883\u523a\u6fc0\u540e\u7684\u4e00\u79cd\u751f\u7406\u53cd\u5e94\uff0c\u591a\u7531\u4e8e\u89d2\u8d28\u5c42\u8868\u9762\u7684\u76ae\u8102\u819c\u906d\u5230\u7834\u574f\u800c\u5931\u53bb\u4e86\u5bf9\u5916\u754c\u523a\u6fc0\u7684\u9632\u5fa1\u80fd\u529b\u3002\u5728\u4ea4\u53c9\u504f\u632f\u5149\u7684\u771f\u76ae\u6a21\u5f0f\uff0c\u654f\u611f\u6027\u808c\u80a4\u8868\u73b0\u4e3a\u5c40\u90e8\u6cdb\u7ea2(\u6bdb\u7ec6\u8840\u7ba1\u660e\u663e)\u3002\u5728\u5206\u6790\u6a21\u5f0f\u4e0b(\u53f3\u56fe)\uff0c\u6211\u4eec\u91c7\u7528\u7ea2\u8272\u533a\u5757\u5bf9\u6cdb\u7ea2\u533a\u8fdb\u884c\u6807\u8bb0\u3002\u5f53\u83b7\u8bc4\u5206\u4f4e\u4e8e60\u5206\uff0c\u9700\u8c28\u614e\u9009\u7528\u5316\u5986\u54c1\u3002");
				infoList.put("\u6bdb\u5b54\u7ec6\u81f4", "\u6bdb\u5b54\u662f\u6c57\u817a\u4e8e\u76ae\u80a4\u8868\u9762\u7684\u5706\u5f62\u5f00\u5b54\uff0c\u6cb9\u8102\u7c89\u523a\u5835\u585e\u5bb9\u6613\u5f15\u8d77\u6bdb\u5b54\u7c97\u5927\u3002\u5728\u5e73\u884c\u504f\u632f\u5149\u7684\u8868\u76ae\u6a21\u5f0f\u4e2d\uff0c\u6bdb\u5b54\u6bd4\u5468\u56f4\u80a4\u8272\u770b\u8d77\u6765\u66f4\u6df1\uff0c\u4ee5\u5496\u5561\u8272\u5c0f\u70b9\u5448\u73b0\u3002\u5728\u5206\u6790\u6a21\u5f0f\u4e0b(\u53f3\u56fe)\uff0c\u6211\u4eec\u91c7\u7528\u8910\u8272\u5706\u70b9\u5bf9\u7c97\u5927\u6bdb\u5b54\u8fdb\u884c\u6807\u8bb0\u3002\u5f53\u8bc4\u5206\u4f4e\u4e8e60\u5206\uff0c\u8868\u660e\u6bdb\u5b54\u7c97\u5927\u660e\u663e\u5efa\u8bae\u8fdb\u884c\u6df1\u5c42\u6e05\u6d01\u3002");
				infoList.put("\u7ec6\u7eb9\u629a\u5e73", "\u7ec6\u7eb9\u662f\u808c\u80a4\u7684\u7ebf\u5f62\u7eb9\u7406\u8d77\u56e0\u4e8e\u57fa\u5e95\u5c42\u957f\u671f\u7f3a\u4e4f\u6c34\u5206\u4e0e\u8425\u517b\u59ff\u6da6\uff0c\u591a\u53d1\u4e8e\u5e72\u6027\u808c\u80a4\u4eba\u7fa4\u7684\u773c\u90e8\u5468\u56f4\u4e0e\u989d\u5934\u3002\u5728\u5e73\u884c\u504f\u632f\u5149\u7684\u8868\u76ae\u56fe\u50cf\u4e2d\uff0c\u7ec6\u7eb9\u4f1a\u4ee5\u6709\u65b9\u5411\u6027\u7684\u7ec6\u5c0f\u8936\u76b1\u5448\u73b0\u3002\u5728\u5206\u6790\u6a21\u5f0f\u4e0b(\u53f3\u56fe)\uff0c\u6211\u4eec\u91c7\u7528\u68d5\u8272\u7ebf\u6761\u6807\u8bb0\u3002\u8bc4\u5206\u8d8a\u4f4e\uff0c\u7ec6\u7eb9\u8d8a\u591a\u8d8a\u6df1\u3002");
			}
		}
		return infoList;
	}
	
	/**
	 * Fills the caller's four arrays in place, indexed by tag id minus one, rather than returning
	 * a result. Only the length of averageScore is checked, so skinTip, skinReason and
	 * skinSituation must each hold at least eight slots as well.
	 */
	public static void getSkinAverageScore(String strJson, int[] averageScore, 
			String[] skinTip, String[] skinReason, String[] skinSituation){
		// This return comes before the try, so no finally block runs and no bDebug overwrite
		// happens.
		if(averageScore == null || averageScore.length != 8){
			return;
		}
		try { 
			String strArr = getJsonStr(strJson, "tagList");
			if(strArr.equals("")){
				return;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				String id = getJSONString(jsonObject, "id");
				// Tag ids must lie between 1 and 8, since the id minus one is the array slot: id
				// "3" writes slot 2.
				int index = Common.parseInt(id) - 1;
				
				String sc = getJSONString(jsonObject, "averageScore");
				// The score text is parsed as a float and truncated toward zero, so "72.6" stores
				// 72.
				averageScore[index] = (int) Common.parseFloat(sc);
				
				skinTip[index] = getJSONString(jsonObject, "tips");
				skinReason[index] = getJSONString(jsonObject, "tipsReason");
				skinSituation[index] = getJSONString(jsonObject, "situation");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Runs after the loop, after the early return and after a caught exception. With
			// bDebug set it replaces every score with 50, even scores just parsed.
			if(bDebug){
				for(int i = 0; i < 8; i++){
					averageScore[i] = 50;
				}
			}
		}
	}
	
	
	/**
	 * Turns the result array into SkinInfo rows. Each row gets analysisTime split into a month, a
	 * day and a 12-hour time with an AM/PM marker, plus three small image URLs.
	 */
	public static List<SkinInfo> getMySkin(String strJson){ 
		List<SkinInfo> infoList = new ArrayList<SkinInfo>();
		try {
			JSONObject obj = new JSONObject(strJson);
			String strArr = getJSONString(obj, "result");
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				String checkId = getJSONString(jsonObject, "analysisId");
				String analyseTaste = getJSONString(jsonObject, "taste");
				String checkTime = getJSONString(jsonObject, "analysisTime");
				String jianceType = getJSONString(jsonObject, "source");
				String totalScore = getJSONString(jsonObject, "score");
				String totalRank = getJSONString(jsonObject, "zero");
				String zhanbi = getJSONString(jsonObject, "small");
				String scoreState = getJSONString(jsonObject, "scoreState");
				String scoreAdvice = getJSONString(jsonObject, "scoreAdvice");
				
				//2010-10-10 12:50
				String strMonth = "";
				String strDay = "";
				String strH = "";
				String strM = "";
				int nH = 0;
				try { 
					// Expects checkTime as "yyyy-MM-dd HH:mm". If parsing fails, the day, month
					// and minute stay "" and nH stays 0, so the entry shows "12:" with AM.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
					// SimpleDateFormat is lenient by default, so an out-of-range field such as
					// month 13 rolls into the next year instead of failing.
					Date date = formatter.parse(checkTime);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					nH = calendar.get(Calendar.HOUR_OF_DAY);
					// Calendar.MONTH is zero-based, 0 for January through 11, which is the index
					// used into Common.month.
					strMonth = Common.month[calendar.get(Calendar.MONTH)];
					strDay = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));					
					strM = String.format("%02d", calendar.get(Calendar.MINUTE));
					String.format("%02d", calendar.get(Calendar.SECOND));
				} catch (ParseException e) { 
					e.printStackTrace();
				}
				
				// convert to 12-hour clock with AM/PM marker
				String strAM = "AM";
				// HOUR_OF_DAY runs 0 to 23. Hour 0 shows 12 with AM, hour 12 stays 12 with PM, 13 to
				// 23 drop by 12 with PM (15:40 shows "03:40" PM), and 1 to 11 are kept with AM.
				if(nH == 0){
					nH = 12;
					strAM = "AM";
				} 
				else if(nH == 12){
					strAM = "PM";
				}
				else if(nH > 12){
					nH = nH - 12; 
					strAM = "PM";
				}
				
				strH = String.format("%02d", nH);
				
				// Arguments in order are the id, the two-digit day, the month label, the "hh:mm"
				// text, sumScore, the raw analysisTime and taste.
				SkinInfo info = new SkinInfo(checkId, strDay, 
						strMonth, 
						strH + ":" + strM, 
						getJSONString(jsonObject, "sumScore"), 
						checkTime, analyseTaste);
				info.strAM = strAM;
				// Small images are always appended in the order bp, zp, yg. Missing values are
				// passed on as empty strings.
				info.addSmallSkinUrl(getJSONString(jsonObject, "bpSmallImg"));
				info.addSmallSkinUrl(getJSONString(jsonObject, "zpSmallImg"));
				info.addSmallSkinUrl(getJSONString(jsonObject, "ygSmallImg"));
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// With bDebug set and no rows parsed, nine fixed rows are built. Each has three full
			// and three small image URLs and eight analyses keyed by the first eight
			// SkinAnalyseActivity.titleList entries, so that list must hold at least eight titles.
			if(infoList.size() == 0 && bDebug){
				for(int i = 0; i < 9; i++){
					String strYear = "2015";
					String strMonth = String.format("%02d", 12-i);
					String strDay = String.format("%02d", 30-i);
					String strH = "12:"+String.format("%02d", i);
					
					SkinInfo info = new SkinInfo(String.valueOf(i), strDay, strMonth, strH, 
							String.valueOf(60+i), 
							strYear+"-"+strMonth+"-"+strDay+" "+strH, "测试数据我的体验");
					for(int n = 0; n < 3; n++){
						info.addSkinUrl("http://static.googleadsserving.cn/pagead/imgad?id=CICAgKDTjcjO4gEQ2AUYWjIIy2Y5rNmgjQg");
						info.addSmallSkinUrl("http://static.googleadsserving.cn/pagead/imgad?id=CICAgKDTjcjO4gEQ2AUYWjIIy2Y5rNmgjQg");
					}
					for(int n = 0; n < 8; n++){
						info.addSkinAnalyse(SkinAnalyseActivity.titleList.get(n), 
								new AnalyseResult(String.valueOf(30+n*2+i*3), 
										"http://static.googleadsserving.cn/pagead/imgad?id=CICAgKDTjcjO4gEQ2AUYWjIIy2Y5rNmgjQg",
										"模拟", "模拟建议"));
					}
					infoList.add(info);
					
				} 
			}
		}
		return infoList; 
	}
	
	/**
	 * Appends detail rows to the caller's list and returns that same list. infoList must therefore
	 * not be null, and rows already in it stay ahead of the new ones.
	 */
	public static List<SkinInfo> getMySkinDetail(String strJson, List<SkinInfo> infoList){ 
		try {
			String strArr = getJsonStr(strJson, "analysisList");
			// An empty or missing analysisList returns the caller's list unchanged, though the
			// finally block below still runs.
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr); 
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				String checkId = getJSONString(jsonObject, "analyseId");
				String userId = getJSONString(jsonObject, "userId");
				String shopId = getJSONString(jsonObject, "shopId");
				String bpImg = getJSONString(jsonObject, "bpZeroImg");
				String zpImg = getJSONString(jsonObject, "zpZeroImg");
				String ygImg = getJSONString(jsonObject, "ygZeroImg");
				String checkTime = getJSONString(jsonObject, "createTime");
								
				SkinInfo info = new SkinInfo(checkId, checkTime);
				// Clears the image and analysis lists on the new object before filling it. The
				// three full images then go in as bp, zp, yg.
				info.cleanSkinUrl();
				info.cleanSkinAnalyse();
				info.addSkinUrl(bpImg);
				info.addSkinUrl(zpImg);
				info.addSkinUrl(ygImg);
				 
				String strScoreList = getJSONString(jsonObject, "scoreList");
				// An item without scoreList yields "", and parsing "" as an array throws. The
				// catch then ends the whole loop, keeping the rows added before it.
				JSONArray scoreArray = new JSONArray(strScoreList);
				// image key per tag, indexed by tagId - 1
				String imgIndex[] = {"", "mbImg", "fcImg", "yzImg", 
						"abImg", "mgImg", "mkImg", "xwImg"};
				// For each score, tagId must be 1 to 8, and after the decrement it picks both the
				// title from SkinAnalyseActivity.titleList and the image key. For example, tagId 3
				// becomes index 2, giving title 2 and key fcImg, read from the outer item. Tag 1
				// maps to the empty key, so its image is "" unless the item has an empty-named
				// key.
				for(int j = 0; j < scoreArray.length(); j++){
					JSONObject scoreObject = scoreArray.getJSONObject(j);
					int tagId = Common.parseInt(getJSONString(scoreObject, "tagId"));
					tagId--;
					info.addSkinAnalyse(SkinAnalyseActivity.titleList.get(tagId),
							new AnalyseResult(getJSONString(scoreObject, "score"), 
									getJSONString(jsonObject, imgIndex[tagId]),
									getJSONString(scoreObject, "desc"), ""));
				}
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// With bDebug set and the list still empty, ten fixed rows are added, each with three
			// empty images and eight analyses scored "64.0".
			if(infoList.size() == 0 && bDebug){
				for(int i = 0; i < 10; i++){
					SkinInfo info = new SkinInfo(String.valueOf(i), "2015-12-30 12:0"+i);
					info.addSkinUrl("");
					info.addSkinUrl("");
					info.addSkinUrl("");
					for(int n = 0; n < 8; n++){
						info.addSkinAnalyse(SkinAnalyseActivity.titleList.get(n), 
								new AnalyseResult("64.0", "", "", ""));
					}
					infoList.add(info);
				} 
			}
		}
		return infoList; 
	}
	
	/**
	 * Returns the time value, or "" when the key is missing or the text is malformed.
	 */
	public static String getCommentTime(String strJson){
		String strTime = "";
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			strTime = getJSONString(jsonObject, "time");
			if(strTime == null){
				strTime = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return strTime;
	}
	
	/**
	 * Writes the link, collect flag and share fields onto the caller's ProductInfo through
	 * setExtInfo, so info must not be null. Returns true whenever the text parses, even if every
	 * field was missing and set to "", and false only for malformed JSON.
	 */
	public static boolean getProductDetail(String strJson, ProductInfo info){
		try {
			JSONObject obj = new JSONObject(strJson);
			String prodId = getJSONString(obj, "id"); 
			String title = getJSONString(obj, "title");
			String wapUrl = getJSONString(obj, "wapUrl");
			String collectFlag = getJSONString(obj, "collectFlag");//是否已收藏 0 否，1已收藏
			String shareTitle = getJSONString(obj, "shareTitle");
			String shareContent = getJSONString(obj, "shareContent");
			String shareImgUrl = getJSONString(obj, "shareImgUrl");
			String shareUrl = getJSONString(obj, "shareUrl"); 
			info.setExtInfo(wapUrl, collectFlag, shareTitle, 
					shareContent, shareImgUrl, shareUrl);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Like getProductInfo, except that an item is a favorite only when collectFlag is "1", and
	 * pointNum is copied onto each entry.
	 */
	public static List<ProductInfo> getProductInfoForReward(String strJson){ 
		List<ProductInfo> infoList = new ArrayList<ProductInfo>();
		try {
			JSONObject obj = new JSONObject(strJson);
			String strArr = getJSONString(obj, "ProdList");
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String id = getJSONString(jsonObject, "prodId");
				String name = getJSONString(jsonObject, "prodName");
				String company = getJSONString(jsonObject, "brand");
				String price = getJSONString(jsonObject, "price"); 
				String shopName = getJSONString(jsonObject, "shopName");
				String img = getJSONString(jsonObject, "prodImgURL");
				String pinglun = getJSONString(jsonObject, "collectCount");
				String collectFlag = getJSONString(jsonObject, "collectFlag");
				String commentCount = getJSONString(jsonObject, "commentCount");
				String kindValue = getJSONString(jsonObject, "standard");
				boolean bFav = false;
				if(collectFlag.equals("1")){
					bFav = true;
				}
				ProductInfo info = new ProductInfo(true, id, name, price, pinglun, img,
						"2000积分免费兑换！还不赶紧加入！", kindValue, bFav, 
						"集满2000积分免费兑换！还不赶紧加入！", commentCount, "", commentCount);
				info.strPointNum = getJSONString(jsonObject, "pointNum");
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally{
			if(infoList.size() == 0 && bDebug){
				for(int i = 0; i < 10; i++){
					ProductInfo info = new ProductInfo(true, "200"+i, "模拟数据模拟数据模拟数据模拟数据产品"+i+"面膜","199", "200", 
							"http://i2.skinpp.com.cn/2011/12/19/20111219134323_28_w580.jpg", 
							"2000积分免费兑换！还不赶紧加入！","5片/盒",false, 
	    	    			"集满2000积分免费兑换！还不赶紧加入！", "1600", "http://www.taobao.com", String.valueOf(i));
					info.strPointNum = "100"+i;
					infoList.add(info);
				}
			}
		}
		return infoList; 
	}
	
	/**
	 * getRetMessage, getAddressId, getYuyueId and getTopicInPage share one shape. Each reads one
	 * top-level key as text and returns "" when the key is missing, holds textual null, or the
	 * text is malformed.
	 */
	public static String getRetMessage(String strJson){
		String strMsg = "";
		try {
			JSONObject obj = new JSONObject(strJson);
			strMsg = getJSONString(obj, "msg"); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return strMsg;
	}
	
	public static String getAddressId(String strJson){
		String strMsg = "";
		try {
			JSONObject obj = new JSONObject(strJson);
			strMsg = getJSONString(obj, "addressId"); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return strMsg;
	}
	
	/**
	 * True only for the exact text "1". "0", "", any other text or a missing key give false.
	 */
	public static boolean getAddressDefaultFlag(String strJson){
		boolean bRet = false;
		try {
			JSONObject obj = new JSONObject(strJson);
			String strDefault = getJSONString(obj, "defaultFlag");
			if(strDefault.equals("1")){
				bRet = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return bRet;
	}
	
	public static String getYuyueId(String strJson){
		String strMsg = "";
		try {
			JSONObject obj = new JSONObject(strJson);
			strMsg = getJSONString(obj, "appointId"); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return strMsg;
	}
	
	public static String getTopicInPage(String strJson){
		String strMsg = "";
		try {
			JSONObject obj = new JSONObject(strJson);
			strMsg = getJSONString(obj, "page"); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return strMsg;
	}
	
	/**
	 * Reads success as a boolean. It stays false when the key is missing, the value is not a
	 * boolean, or the text is malformed.
	 */
	public static boolean getSucessFlag(String strJson){
		boolean bValue = false;
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			bValue = getJSONBoolean(jsonObject, "success"); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return bValue;
	}
	
	/**
	 * Returns the shop ids whose newCount is above zero, in array order. A shop listed twice is
	 * added twice.
	 */
	public static ArrayList<String> getShopFeedbackMsgFlag(String strJson){
		ArrayList<String> infoList = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(strJson);
			String strArr = getJSONString(obj, "shopList");
			if(strArr.equals("")){
				return infoList;
			}
			JSONArray jsonArray = new JSONArray(strArr);
			for (int i = 0; i < jsonArray.length(); i++) {
				//是否有消息  0 否  大于0 是 shopId
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String shopId = getJSONString(jsonObject, "shopId");
				String newCount = getJSONString(jsonObject, "newCount");
				
				if(Common.parseInt(newCount) > 0){
					infoList.add(shopId);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		finally{
			if(infoList.size() == 0 && bDebug){
				for(int i = 0; i < 10; i++){
					infoList.add(String.valueOf(i));
				}
			} 
		}
		return infoList;
	}
	
	/**
	 * One-level lookup that parses the whole text on every call, so reading several keys from one
	 * response parses it several times. Malformed or empty text prints the exception and gives "".
	 */
	public static String getJsonStr(String strJson, String strKey){
		String str = "";
		try {
			JSONObject obj = new JSONObject(strJson);
			str = getJSONString(obj, strKey);  
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * More pages remain only when totalPages exceeds currentPage: page 2 of 3 gives true, and page
	 * 3 of 3 gives false.
	 */
	public static boolean isShopFeedbackMsgMore(String strJson){
		boolean bRet = false; 
		try {
			JSONObject obj = new JSONObject(strJson);
			
			String currentPage = getJSONString(obj, "currentPage");  
			String totalPages = getJSONString(obj, "totalPages");  
			
			if(Common.parseInt(totalPages) > Common.parseInt(currentPage)){
				bRet = true;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Reads the error member as text and parses that text again for extDesc, falling back to desc
	 * when extDesc is empty. If error is missing, both inner lookups parse "" and return "".
	 */
	public static String getErrorDesc(String strJson){
		String strError = getJsonStr(strJson, "error");
		String strMsg = getJsonStr(strError, "extDesc"); 
		if(strMsg.equals("")){ 
			strMsg = getJsonStr(strError, "desc");
		}
		return strMsg;
	} 
	
	public static String getErrorJson(String strJson){
		String strError = getJsonStr(strJson, "error");
		return strError;
	}
	
	/**
	 * Reads code, desc and extDesc from the top level of strJson, not from inside an error member.
	 * To read a nested error, pass the text that getErrorJson returns.
	 */
	public static ErrorRetInfo getErrorRetInfo(String strJson){
		ErrorRetInfo info = new ErrorRetInfo(
				getJsonStr(strJson, "code"),
				getJsonStr(strJson, "desc"),
				getJsonStr(strJson, "extDesc"));
		return info;
	}
	
	public static String getResultJson(String strJson){
		String strMsg = getJsonStr(strJson, "result");
		return strMsg; 
	}
	
	/**
	 * Here the whole text is an array, not an object wrapping one. Each element becomes a
	 * recommended product. There is no bDebug fallback, so a failure returns only what was parsed
	 * so far.
	 */
	public static List<ProductInfo> getSkinTuijianProductInfo(String strJson){ 
		List<ProductInfo> infoList = new ArrayList<ProductInfo>();
		try {
			JSONArray jsonArray = new JSONArray(strJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String id = getJSONString(jsonObject, "id");
				String img = getJSONString(jsonObject, "imgUrl");
				String name = getJSONString(jsonObject, "name");
				String price = getJSONString(jsonObject, "price");
				String favprice = getJSONString(jsonObject, "salePrice");
				if(favprice == null || favprice.equals("null")){
					favprice = "";
				}
				String pinglun = getJSONString(jsonObject, "collectCount");
				int couponCount = Common.parseInt(getJSONString(jsonObject, "couponCount"));
				boolean isQuan = false;
				// A coupon count above zero sets the coupon flag: "2" sets it and "0" leaves it
				// false. promotionsCount sets the other flag by the same test.
				if(couponCount > 0){
					isQuan = true;
				}
				int promotionsCount = Common.parseInt(getJSONString(jsonObject, "promotionsCount"));
				boolean isHui = false;
				if(promotionsCount > 0){
					isHui = true;
				}
				// Every 分 character is removed from the score, so "8.5分" becomes "8.5".
				String pro_score = getJSONString(jsonObject, "commodityScore").replace("分", "");
			 
				String pro_outsideUrl = getJSONString(jsonObject, "outsideUrl");
				if(pro_outsideUrl == null)
					pro_outsideUrl = "";
				
				String qrCodeUrl = getJSONString(jsonObject, "qrCodeUrl");
				if(qrCodeUrl == null)
					qrCodeUrl = "";
				
				ProductInfo info = new ProductInfo(id, name, img, 
						price, favprice, isHui, isQuan, pinglun, pro_score);
				info.setOutsideUrl(pro_outsideUrl);
				info.setQrCodeUrl(qrCodeUrl); 
				info.setWapUrl(getJSONString(jsonObject, "wapUrl"));
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return infoList; 
	}
	
	/**
	 * Reads the result array into service entries with the first constructor flag false and wapUrl
	 * as the detail link. An empty result returns an empty list, and there is no bDebug fallback.
	 */
	public static List<ProductInfo> getGuanzhuService(String strJson){
		List<ProductInfo> list = new ArrayList<ProductInfo>();
		try {
            JSONObject jsonObject = new JSONObject(strJson);

            String strKey = "result";
            String strArr = getJSONString(jsonObject, strKey);
            if(strArr.equals("") || strArr.equals(null) || strArr.equals("null")){
            	return list;
            }
            
            JSONArray jsonArray = new JSONArray(strArr);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String id = getJSONString(jsonObj, "serviceId");
                String name = getJSONString(jsonObj, "serviceName");
                String img = getJSONString(jsonObj, "imgAddr");
                String price = getJSONString(jsonObj, "price");
                String detail = getJSONString(jsonObj, "wapUrl");

                ProductInfo info = new ProductInfo(false, id, name, price, img, detail);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return list;
	}
	
	/**
	 * result must be a nested object, since getJSONObject throws when it is missing or not an
	 * object, and the catch then returns "". Every 市 character is removed, so "北京市" becomes "北京".
	 */
	public static String getCityName(String strJson){
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			jsonObject = jsonObject.getJSONObject("result");
			String strCityName = getJSONString(jsonObject, "cityName");
			if(!strCityName.equals("")){
				return strCityName.replace("市", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * leftPoints is read from the nested result object and returned as text. The result is "" when
	 * result or the key is missing.
	 */
	public static String getUseableJifen(String strJson){
		String jifenNum = "";
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			jsonObject = jsonObject.getJSONObject("result");
			jifenNum = getJSONString(jsonObject, "leftPoints");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jifenNum;
	}
	
	/**
	 * Returns null when the text cannot be parsed, unless bDebug is set, in which case fixed
	 * update info with isForced false is returned.
	 */
	public static VersionUpdateInfo getVersionUpdateInfo(String strJson){
		VersionUpdateInfo info = null;
		try {
			JSONObject obj = new JSONObject(strJson);
			
			String versionNO = getJSONString(obj, "versionNO"); 
			// replace drops every lowercase v, not only the leading one, so "v1.2" becomes "1.2".
			if(versionNO.startsWith("v")){
				versionNO = versionNO.replace("v", "");
			}
			
			String versionURL = getJSONString(obj, "versionURL");
			// isForced must be a boolean or the text true/false; otherwise it reads as false.
			boolean isForced = getJSONBoolean(obj, "isForced"); 
			info = new VersionUpdateInfo(versionNO, versionURL, isForced); 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		finally{
			if(bDebug && info == null){
				info = new VersionUpdateInfo("1.2", 
						"http://203.0.113.57/zentao/file-download-718.html?sid=SESSION_ID", false);
			}
		}
		return info;
	}
}
