/*
 * Defines integer result codes that report the outcome of an operation, plus a lazily built table
 * that maps a few of them to user-facing message text. initParamsMap must run before
 * getParamString: until then parmsMap is null and a lookup throws NullPointerException. Only the
 * codes put into the table have a message; every other code looks up as null.
 */
package com.galroto.util;

import java.util.HashMap;
import java.util.Map;

public class RetStatus {
	public static final int SUCC						=1;
	public static final int FAIL_OLDPWD					=2;
	public static final int FAIL_PHONENO_UNEXIST		=3;
	public static final int FAIL_VCODE					=4;
	public static final int FAIL_GETVCODE				=5;
	public static final int FAIL_PWD					=6;
	public static final int LOGIN_SUCC					=7;
	public static final int GET_USER_AUTH_SUCC			=8;
	public static final int FAV_SUCC					=9;
	public static final int FAV_FAIL					=10;
	
	public static final int GET_YOUHUI_SUCC				=30;
	public static final int GET_DUIHUAN_SUCC			=31;
	public static final int EXCHANGE_SUCC				=32;
	public static final int EXCHANGE_FAIL				=33;
	public static final int DEL_DIANPING_SUCC			=34;
	/**
	 * Shares the value 34 with DEL_DIANPING_SUCC, so code that receives 34 cannot tell the two
	 * apart, and both cannot be separate case labels in one switch.
	 */
	public static final int DEL_YUYUE_SUCC				=34;
	
	public static final int MOD_PHONE_SUCC=35;
	/**
	 * Shares the value 35 with MOD_PHONE_SUCC, so a receiver of 35 cannot tell success of one from
	 * failure of the other.
	 */
	public static final int FEEDBACK_FAIL=35;
	public static final int SENDTOPIC_FAIL=36;
	

	/**
	 * The negative codes, through PIC_TOO_LARGE below, sit apart from the positive range, so a
	 * test such as ret < 0 picks out exactly these four.
	 */
	public static final int NET_ERROR					=-1;
	public static final int NOT_CODE200					=-2;
	public static final int DO_NOTHING					=-3;
	public static final int CLIENT_USER_LOGOUT_SUCC		=11;
	public static final int MOD_USERNAME_SUCC			=12;
	public static final int SEARCH_FAIL					=13;
	public static final int RESULT_NOMORE				=14;
	public static final int COMMENT_TOPIC_SUCC			=15;
	public static final int CHANGE_PIC_TYPE				=16;
	public static final int TAKE_PHOTO_SUCC				=17;
	public static final int TUIJIAN_SUCC			=18;
	public static final int ADDR_ADD_SUCC			=19;
	public static final int ADDR_MOD_SUCC			=20;
	public static final int ADDR_DEL_SUCC			=21;
	public static final int ADDR_SET_DEFAULT_SUCC	=22;

	public static final int	GET_AD_SUCC				=23;
	public static final int	GET_TOPIC_SUCC			=24;
	public static final int	DLE_SKIN_SUCC			=25;
	public static final int	DLE_SKIN_FAIL			=26;
	public static final int	PRODUCT_COMMENT_SUCC	=27;
	public static final int	SERVICE_COMMENT_SUCC	=28;
	public static final int	SHOP_COMMENT_SUCC	=29;
	
	public static final int PIC_TOO_LARGE =-4;//图片太大
	public static final int BEGIN_SEND_CHART =38;//开始发送图片
	public static final int ZAN_FAIL =39;
	public static final int COMMENT_FAIL =40;
	public static final int GET_COMMENT_SUCC =41;
	public static final int GET_COMMENT_FAIL=42;
	public static final int GET_ZAN_SUCC=43;
	public static final int GET_ZAN_FAIL=44;
	public static final int ERROR=45;
	public static final int GET_SKIN_DETAIL=46;
	public static final int GET_TUIJIAN_YHQ=47;
	public static final int TAKE_YHQ_SUCC=48;
	public static final int GET_MORE_USERINFO_SUCC=49;
	public static final int GET_MORE_USERINFO_FAIL=50;
	public static final int TAKE_YHQ_FAIL   =51;
	public static final int GET_MY_COUPONS_SUCC=52;
	public static final int GET_MY_COUPONS_FAIL=53;
	public static final int GET_HOME_SKIN=54;//抓取首页的皮肤图片
	public static final int GET_CHECKIN_STATUS=55;//获取签到状态
	public static final int CHECKIN_SUCC=56;//签到成功
	public static final int GET_WEATHER_SUCC =57;	
	public static final int LOGOUT_SUCC =58;	//注销成功
	public static final int LOGOUT_FAIL =59;	//注销失败
	public static final int CANCEL_VIP_SUCC =60;	//取消自己VIP成功
	public static final int CANCEL_VIP_FAIL =61;	//取消自己VIP失败
	public static final int CANCEL_GUANZHU_SUCC =62;	//取消关注成功
	public static final int CANCEL_GUANZHU_FAIL =63;//取消关注失败
	public static final int GET_MSG_SUCC =64;//获取消息成功
	public static final int GET_CITY_SUCC =65;//获取城市信息
	public static final int GET_SHAREINFO_SUCC =66;//获取分享信息
	public static final int GET_CITYLIST_SUCC =67;//获取城市列表信息
	public static final int GET_PROLIST_IN_SUCC =69;
	public static final int GET_PROLIST_OUT_SUCC =70;
	public static final int TOKEN_CHECK_FAIL =71;//验证token失败
	public static final int TOKEN_CHECK_SUCC =72;//如果验证token 成功
	public static final int GET_PUBLICKEY_SUCC =73;//获取公钥
	public static final int REG_DEV_CLICK_SUCC =74;
	public static final int GET_MERCHANT_PERMISSION_SUCC =75;//获取商户权限
	public static final int CHANGE_VOICE_SWITCH_SUCC =76;//切换声音开关
	/**
	 * Stays null until initParamsMap builds it; being static, it is one table shared by every
	 * caller.
	 */
	protected static Map<Integer,String> parmsMap = null;
	public static void initParamsMap(){
		// The null check makes repeated calls do nothing after the first, so callers may invoke
		// this freely before lookups.
		if(parmsMap == null){
			parmsMap =  new HashMap<Integer, String>();
			parmsMap.put(SUCC, "修改成功");
			parmsMap.put(FAIL_OLDPWD, "原密码不正确");
			parmsMap.put(FAIL_PHONENO_UNEXIST, "手机号不存在");
			parmsMap.put(FAIL_VCODE, "验证码不正确");
			parmsMap.put(FAIL_GETVCODE, "验证码发送失败，请重新申请");
			parmsMap.put(FAIL_PWD, "密码不正确");
			parmsMap.put(LOGIN_SUCC, "登录成功");
			parmsMap.put(FAV_SUCC, "您已收藏");
			
			parmsMap.put(ADDR_ADD_SUCC, "新增成功");
			// ADDR_MOD_SUCC reuses the same text as SUCC, so two codes can yield one message.
			parmsMap.put(ADDR_MOD_SUCC, "修改成功");
			parmsMap.put(ADDR_DEL_SUCC, "删除成功");
			parmsMap.put(ADDR_SET_DEFAULT_SUCC, "默认值设置成功");
			
			parmsMap.put(EXCHANGE_SUCC, "兑换成功");
		}
	}
	
	/**
	 * Autoboxes ret and returns the stored text, or null when ret has no entry, for example
	 * FAV_FAIL (10).
	 */
	public static String getParamString(int ret){
		return parmsMap.get(ret);
	}
}
