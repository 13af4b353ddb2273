/*
 * Wraps each server request the app makes as a static method that starts a new background thread,
 * builds a parameter map, turns it into a request URL with generateUrl from Common4Server, sends
 * it through NetHelper and hands the raw response string to an OnRunFinishListener. The listener
 * runs on that worker thread, not on the caller's thread, so any UI work must be passed back to
 * the main thread. Every call except registerUser, getVCode, userLogin, registerDevice and
 * checkToken passes its map through addAccessToken; checkToken sets the token key itself. Some
 * methods first show a loading dialog on the calling thread, and nothing in this class dismisses
 * it.
 */
package com.galroto.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.galroto.actionbar.CommonViewOpt;
import com.galroto.bean.AppUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method returns right after t.start(), and the result arrives only through the listener;
 * nothing here joins, cancels or limits these threads, so repeated calls start repeated requests.
 */
public class Data2Server extends Common4Server
{
    /**
     * Callback for every request here: nReqCode is the code the caller passed, or nReqCodeDefault
     * for methods without one, and strRet is whatever NetHelper returned, passed on without
     * parsing.
     */
    public interface OnRunFinishListener
    {
        public void OnRunFinish(int nReqCode, String strRet);
    }
    
    /**
     * Request code reported by every method that takes no nReqCode argument; because all of them
     * report 1, a listener shared between such calls cannot tell their results apart by code.
     */
    private static final int nReqCodeDefault = 1;
    
    /**
     * 关注或取消关注
     * @param handler
     * @param c
     * @param strTopicID 关注或取消关注的内容ID
     * @param strCategory
     * @param status 1.关注，2.取消关注
     * @param listener 
     */
    public static void guanzhu(final Handler handler, final Context c, final String strTopicID, final String strCategory,
            final String status, final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/collection/common/add";
                // Only the exact string "2" selects the cancel endpoint; "1" and any other
                // non-null value add a collection, e.g. status "0" still calls
                // /collection/common/add. A null status throws on the worker thread before any
                // request is sent.
                if (status.equals("2"))
                {
                    uri = "/collection/common/cancel";
                }
                
                Map<String, String> params = new HashMap<String, String>();
                // Parameter keys come from parmsMap lookups on INDEX constants rather than
                // literals, so the wire names are defined in Common4Server; since params is a
                // HashMap, the order of these puts has no bearing on its iteration order.
                addAccessToken(params);
                params.put(parmsMap.get(INDEX.collectionId), strTopicID);
                params.put(parmsMap.get(INDEX.collectionCategory), strCategory);
                // The collection endpoints pass the extra version argument "v2" to generateUrl,
                // while most other calls here use the two-argument form.
                String getUrl = generateUrl(params, uri, "v2");
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                // The listener is invoked without a null check on the worker thread, so a null
                // listener throws there after the request has already been sent.
                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 关注或取消关注
     * @param nReqCode
     * @param handler
     * @param c
     * @param strWeixunID 关注的资讯ID
     * @param bFav true 关注，false 取消关注
     * @param listener
     */
    public static void guanzhuWeixun(final int nReqCode, final Handler handler, final Context c, final String strWeixunID,
            final boolean bFav, final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/collection/common/add";
                if (!bFav)
                {
                    uri = "/collection/common/cancel";
                }
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                params.put(parmsMap.get(INDEX.collectionId), strWeixunID);
                // Same request shape as guanzhu, but the category is fixed to VEMESSAGE, the
                // direction comes from a boolean (false selects cancel) and the caller's nReqCode
                // is passed through.
                params.put(parmsMap.get(INDEX.collectionCategory), "VEMESSAGE");
                String getUrl = generateUrl(params, uri, "v2");
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 点赞或取消点赞
     * @param nReqCode
     * @param handler
     * @param c
     * @param strWeixunID 点赞的资讯ID
     * @param bZan true 点赞，false 取消点赞
     * @param listener
     */
    public static void zanWeixun(final int nReqCode, final Handler handler, final Context c, final String strWeixunID, final boolean bZan, final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                // Praise endpoints go through the two-argument generateUrl with no version
                // argument, unlike the collection endpoints above.
                String uri = "/vemessage/praise/add";
                if (!bZan)
                {
                    uri = "/vemessage/praise/cancel";
                }
                
                Map<String, String> params = new HashMap<String, String>();
                params.put(parmsMap.get(INDEX.veMessageId), strWeixunID);
                addAccessToken(params);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 留言
     */
    public static void sendWeixunComment(final int nReqCode, final Handler handler, final Context c, 
            final String strWeixunID,
            final String strComment, final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/vemessage/comment/add";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                params.put(parmsMap.get(INDEX.veMessageId), strWeixunID);
                // The comment text is sent as a query parameter of a GET request, so how its
                // characters are escaped is up to generateUrl.
                params.put(parmsMap.get(INDEX.commentContent), strComment);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 注册
     */
    public static void registerUser(final String strNickName, final Handler handler, final Context c, final String veriCode, final String strPhone,
            final String strPwd, final String recommendPhoneNO, final String verifyId,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/user/common/register";
                
                // Unlike the profile calls, no addAccessToken call is made here.
                Map<String, String> params = new HashMap<String, String>();
                params.put(parmsMap.get(INDEX.mobile), strPhone);
                params.put(parmsMap.get(INDEX.userName), strNickName);
                params.put(parmsMap.get(INDEX.verifyId), verifyId);
                params.put(parmsMap.get(INDEX.verifyCode), veriCode);
                // recommendPhoneNO is stored as given; HashMap accepts a null value, so a missing
                // referrer reaches generateUrl as a null entry.
                params.put(parmsMap.get(INDEX.recommendMobile), recommendPhoneNO);
                String getUrl = generateUrl(params, uri);
                // The password goes in the request body, not in the URL.
                Map<String, String> form = new HashMap<String, String>();
                form.put(parmsMap.get(INDEX.password), strPwd);
                // The non-password fields stay in the query string of getUrl while form goes to
                // httpStringPost as the body, so this request mixes URL and body parameters.
                String strRet = NetHelper.httpStringPost(handler, c, getUrl, form);
                
                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 获取验证码
     * @param strPhone 电话号码
     */
    public static void getVCode(final int nReqCode, final Handler handler, final Context c, 
            final String strPhone, final boolean bReget,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/user/common/getVerifyCode";
                
                Map<String, String> params = new HashMap<String, String>();
                // This key is the literal "mobile" rather than a parmsMap lookup, so changing the
                // mobile entry in parmsMap would not change it.
                params.put("mobile", strPhone);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 更改手机号
     * @param nReqCode
     * @param handler
     * @param c
     * @param verifyId
     * @param verifyCode
     * @param oldMobile
     * @param newMobile
     * @param listener
     */
    public static void modPhoneNo(final int nReqCode, final Handler handler, final Context c, 
            final String verifyId, final String verifyCode, final String oldMobile, final String newMobile,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/user/common/updateMobile";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                // The token plus all four values form one GET request, so the old and new numbers
                // travel together with the verification pair.
                params.put(parmsMap.get(INDEX.verifyId), verifyId);
                params.put(parmsMap.get(INDEX.verifyCode), verifyCode);
                params.put(parmsMap.get(INDEX.oldMobile), oldMobile);
                params.put(parmsMap.get(INDEX.newMobile), newMobile);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 修改用户昵称
     * @param handler
     * @param c
     * @param strUserName
     * @param listener
     */
    public static void modUserName(final Handler handler, final Context c, final String strUserName,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                // modUserName, setBirthday, setGender and setLocation all hit this same endpoint,
                // each sending only the token and one field, so changing several fields means
                // several separate requests on separate threads.
                String uri = "/user/common/updateUserInfo";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                params.put(parmsMap.get(INDEX.nickName), strUserName);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }

    /**
     * 修改用户生日
     * @param handler
     * @param c
     * @param birthday
     * @param listener
     */
    public static void setBirthday(final Handler handler, final Context c, final String birthday,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/user/common/updateUserInfo";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                params.put(parmsMap.get(INDEX.birthday), birthday);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 设置性别
     * @param nReqCode
     * @param handler
     * @param c
     * @param gender
     * @param listener
     */
    public static void setGender(final int nReqCode, final Handler handler, final Context c, final String gender,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/user/common/updateUserInfo";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                params.put(parmsMap.get(INDEX.gender), gender);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                // Of the four updateUserInfo calls, only setGender passes the caller's nReqCode
                // through; the other three report nReqCodeDefault.
                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 设置用户所在地区
     * @param handler
     * @param c
     * @param cityId
     * @param listener
     */
    public static void setLocation(final Handler handler, final Context c, final String cityId,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/user/common/updateUserInfo";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                params.put(parmsMap.get(INDEX.cityId), cityId);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 用户在商家客户端登录
     * @param nReqCode
     * @param handler
     * @param c
     * @param userId
     * @param authCode
     * @param listener
     */
    public static void userClientLogin(final int nReqCode, final Handler handler, final Context c, 
            final String userId, final String authCode,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/client/user/auth/login";
                
                Map<String, String> params = new HashMap<String, String>();
                // The shop id is read from the AppUserInfo singleton when the thread runs, not
                // when the method is called, so it reflects whichever shop is current at that
                // moment.
                params.put(parmsMap.get(INDEX.shopId), AppUserInfo.getInstance().getShopID());
                params.put(parmsMap.get(INDEX.userId), userId);
                params.put(parmsMap.get(INDEX.authCode), authCode);
                addAccessToken(params);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
    
    /**
     * 退出
     */
    public static void userClientLogOut(final CommonViewOpt opt, final int nReqCode, final Handler handler, final Context c, final String userId,
            final OnRunFinishListener listener)
    {
        // The dialog is shown synchronously on the calling thread before the worker starts, so
        // when opt is non-null this method has to be called from a thread that may touch the UI.
        if (opt != null)
        {
            opt.showLoadingDlg();
        }
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/client/user/logout";
                
                Map<String, String> params = new HashMap<String, String>();
                params.put(parmsMap.get(INDEX.userId), userId);
                addAccessToken(params);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                // Unlike most methods here, a null listener is allowed: the request is still sent
                // and its result is dropped.
                if (null != listener)
                {
                    listener.OnRunFinish(nReqCode, strRet);
                }
            }
        };
        t.start();
    }
	/**
	 * 登录
	 * @param strPhone
	 * @param pwd
	 */
	public static void userLogin(final CommonViewOpt opt, final int nReqCode, final Handler handler, final Context c, final String strPhone, 
	        final String pwd, final OnRunFinishListener listener)
	{
	    if (opt != null)
        {
	        opt.showLoadingDlg();
        }
	    Thread t = new Thread()
	    {
	        public void run()
	        {
	            // Merchant login: the account goes into the URL, the password into the POST form
	            // below, and no token is attached.
	            String uri = "/merchant/common/login";
	            
	            Map<String, String> params = new HashMap<String, String>();
	            params.put(parmsMap.get(INDEX.account), strPhone);
	            String getUrl = generateUrl(params, uri);
	            // The password goes in the request body, not in the URL.
	            Map<String, String> form = new HashMap<String, String>();
	            form.put(parmsMap.get(INDEX.password), pwd);
	            String strRet = NetHelper.httpStringPost(handler, c, getUrl, form);
	            
	            listener.OnRunFinish(nReqCode, strRet);
	        }
	    };
	    t.start();
	}
	
	/**
	 * 退出
	 */
	public static void userLogout(final int nReq, final CommonViewOpt opt, final Handler handler, final Context c,
	        final OnRunFinishListener listener)
	{
	    // Same dialog handling as userLogin; opt may be null, but listener may not, since it is
	    // called without a check.
	    if (opt != null)
        {
	        opt.showLoadingDlg();
        }
	    Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/merchant/common/logout";
                
                Map<String, String> params = new HashMap<String, String>();
                // Only the token is sent; no merchant or user id accompanies it.
                addAccessToken(params);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReq, strRet);
            }
        };
        t.start();
	}
	
	/**
	 * 签到
	 * @param handler
	 * @param c
	 * @param listener
	 */
	public static void userCheckin(final Handler handler, final Context c,
	        final OnRunFinishListener listener)
	{
	    Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/user/extra/sign";
                
                Map<String, String> params = new HashMap<String, String>();
                // The request carries nothing but the access token.
                addAccessToken(params);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
	}
	
	/**
     * 删除肌肤检测
     * @param handler
     * @param c
     * @param analyseId
     * @param userId
     * @param listener
     */
	public static void delSkin(final Handler handler, final Context c, final String analyseId, final String userId,
	        final OnRunFinishListener listener)
    {
	    Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/client/analysis/delete";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                // The user id comes from the caller while the shop id comes from AppUserInfo at
                // run time, so both must be valid for the same analysis.
                params.put(parmsMap.get(INDEX.userId), userId);
                params.put(parmsMap.get(INDEX.shopId), AppUserInfo.getInstance().getShopID());
                params.put(parmsMap.get(INDEX.analysisId), analyseId);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);
                
                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
	
	/**
	 * 注册设备
	 * @param opt
     * @param nReqCode
     * @param handler
     * @param c
     * @param listener
	 */
	public static void registerDevice(final CommonViewOpt opt, final int nReqCode, final Handler handler, final Context c,
            final OnRunFinishListener listener)
    {
        // The dialog is shown only when both opt and listener are non-null, so a call without a
        // listener runs with no dialog and no callback.
        if (opt != null && listener != null)
        {
            opt.showLoadingDlg();
        }

        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/device/registerDevice";

                Map<String, String> params = new HashMap<String, String>();
                // Device fields use literal keys and come from getImsi, getNetType and Build.MODEL
                // rather than from AppUserInfo; no token is attached.
                params.put("imsi", getImsi());
                params.put("netType", getNetType());
                params.put("model", Build.MODEL);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);

                // A null listener is allowed here; the device request is still sent.
                if (listener != null)
                {
                    listener.OnRunFinish(nReqCode, strRet);
                }
            }
        };
        t.start();
    }
	
	/**
	 * 检查token是否过期
     * @param opt
     * @param nReqCode
     * @param handler
     * @param c
     * @param listener
	 */
	public static void checkToken(final CommonViewOpt opt, final int nReqCode, final Handler handler, final Context c,
	        final OnRunFinishListener listener)
    {
	    if (opt != null)
        {
	        opt.showLoadingDlg();
        }

        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/auth/token/checkToken";

                Map<String, String> params = new HashMap<String, String>();
                // The token is put under the accessToken key directly instead of through
                // addAccessToken, and merchantId is AppUserInfo.getID(), so the pair checked is
                // whatever the singleton holds when the thread runs.
                params.put(parmsMap.get(INDEX.accessToken), AppUserInfo.getInstance().getAccessToken());
                params.put(parmsMap.get(INDEX.merchantId), AppUserInfo.getInstance().getID());
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);

                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
	
	/**
	 * 领取优惠券
	 * @param nReqCode
	 * @param handler
	 * @param c
	 * @param couponId
	 * @param listener
	 */
	public static void takeYHQ(final int nReqCode, final Handler handler, final Context c,
	        final String couponId, final OnRunFinishListener listener)
    {
	    Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/coupon/common/take";

                Map<String, String> params = new HashMap<String, String>();
                params.put(parmsMap.get(INDEX.couponId), couponId);
                addAccessToken(params);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);

                listener.OnRunFinish(nReqCode, strRet);
            }
        };
        t.start();
    }
	
	/**
	 * 意见反馈
	 * @param handler
	 * @param c
	 * @param opinion
	 * @param listener
	 */
	public static void feedBack(final Handler handler, final Context c, final String opinion, 
	        final OnRunFinishListener listener)
    {
	    Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/common/sys/feedback";

                Map<String, String> params = new HashMap<String, String>();
                // The feedback text travels as a GET query parameter, like the comment text in
                // sendWeixunComment, rather than in a POST body.
                params.put(parmsMap.get(INDEX.opinion), opinion);
                addAccessToken(params);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);

                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
	
	/**
	 * 删除会员
	 * @param handler
	 * @param c
	 * @param customerId
	 * @param listener
	 */
	public static void cancelVip(final Handler handler, final Context c, final String customerId, 
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/shop/customer/delete";
                
                Map<String, String> params = new HashMap<String, String>();
                // Only customerId and the token are sent; no shop id is added here, unlike delSkin
                // and uploadSkinPic.
                params.put(parmsMap.get(INDEX.customerId), customerId);
                addAccessToken(params);
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);

                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
	
	/**
     * 取消关注
     * @param handler
     * @param c
     * @param collectionId
     * @param collectionCategory
     * @param listener
     */
    public static void cancelGuanzhu(final Handler handler, final Context c, 
            final String collectionId, final String collectionCategory,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                // Equivalent to guanzhu with status "2": same cancel endpoint, same two collection
                // keys, same "v2" argument and nReqCodeDefault, but with a fixed direction.
                String uri = "/collection/common/cancel";
                
                Map<String, String> params = new HashMap<String, String>();
                params.put(parmsMap.get(INDEX.collectionId), collectionId);
                params.put(parmsMap.get(INDEX.collectionCategory), collectionCategory);
                addAccessToken(params);
                String getUrl = generateUrl(params, uri, "v2");
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);

                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
	
	/**
	 * 上传肌肤图片
	 * @param handler
	 * @param c
	 * @param userId
	 * @param listener
	 */
	public static void uploadSkinPic(final Handler handler, final Context c, 
            final String userId, final String image_bp, final String image_zp, final String image_yg,
            final OnRunFinishListener listener)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                String uri = "/client/analysis/uploadImg";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                params.put(parmsMap.get(INDEX.userId), userId);
                params.put(parmsMap.get(INDEX.shopId), AppUserInfo.getInstance().getShopID());
                // listFile and listKey are parallel lists: the key at each index names the file at
                // the same index, so the order bp, zp, yg must match in both; e.g. the image_zp
                // path is second in listFile and is paired with the second key, image_zp.
                ArrayList<File> listFile = new ArrayList<File>();
                // Each path must be non-null, since new File(null) throws a NullPointerException
                // on the worker thread before any upload starts.
                listFile.add(new File(image_bp));
                listFile.add(new File(image_zp));
                listFile.add(new File(image_yg));
                ArrayList<String> listKey = new ArrayList<String>();
                listKey.add("image_bp");
                listKey.add("image_zp");
                listKey.add("image_yg");
                // Token, user id and shop id go into the URL query, while the three images are
                // handed separately to httpStringPost4Quanlian along with their keys.
                String getUrl = generateUrl(params, uri);
                String strRet = NetHelper.httpStringPost4Quanlian(handler, c, getUrl, listFile, listKey);

                listener.OnRunFinish(nReqCodeDefault, strRet);
            }
        };
        t.start();
    }
	
	/**
	 * 切换语音播报开关
	 * @param nReq
	 * @param handler
	 * @param c
	 * @param listener
	 */
	public static void changeVoiceSwitch(final int nReq, 
	        final Handler handler, final Context c,
            final OnRunFinishListener listener)
    {
	    Thread t = new Thread()
        {
            public void run()
            {
                // Only the token is sent, with no switch value, and this is the only call here
                // that passes version "v1" to generateUrl.
                String uri = "/merchant/common/changeVoiceSwitch";
                
                Map<String, String> params = new HashMap<String, String>();
                addAccessToken(params);
                String getUrl = generateUrl(params, uri, "v1");
                String strRet = NetHelper.httpStringGet(handler, c, getUrl);

                listener.OnRunFinish(nReq, strRet);
            }
        };
        t.start();
    }
}
