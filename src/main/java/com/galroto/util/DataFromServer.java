/*
 * Runs each server request on a new background thread. A static method builds a GET URL, passes it
 * with the Handler and Context to NetHelper.httpStringGet, and hands the response string to the
 * caller's OnDataFromServerFinishListener. URLs are built in one of two ways. Older calls join a
 * hard-coded servlet URL with a hand-built query string. Newer calls fill a HashMap through
 * parmsMap/INDEX keys, often add the access token with addAccessToken, and pass the map and a path
 * to the inherited generateUrl. The listener is called on that worker thread, not the caller's, so
 * any UI work must be moved back to the main thread by the listener. User and shop ids come from
 * the AppUserInfo and CustomerInfo singletons and are read when the thread runs, not when the
 * method is called.
 */
package com.galroto.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.galroto.actionbar.CommonViewOpt;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.bean.SkinInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and no instance is created here. Each response comes with a result code.
 * Methods without an nReqCode argument report nReqCodeDefault, so a listener shared by two such
 * calls cannot tell the results apart by code alone.
 */
public class DataFromServer extends Common4Server {

	/**
	 * Callback for every request in this class. Each started thread calls it once, on that worker
	 * thread, after httpStringGet returns.
	 */
	public interface OnDataFromServerFinishListener
	{
		/**
		 * nReqCode is either the caller-supplied code or nReqCodeDefault. strRet is what
		 * httpStringGet returned, except that getWeixunComments and getWeixunZans add a suffix to
		 * it and getAllTuijian can substitute it.
		 */
		void OnDataFromServerFinish(int nReqCode, String strRet);
	}

	/**
	 * Full servlet endpoints for the hand-built requests. Some already end in a query prefix:
	 * URL_DiaryListServlet ends in "page=", so the page number is appended directly, and
	 * URL_getDetailTopicInfo ends in "diaryId=".
	 */
	private static final String URL_AddressServlet = "http://203.0.113.10/service/WMWServlet/servlet/AddressServlet";
	private static final String URL_MyPointServlet = "http://203.0.113.10/service/WMWServlet/servlet/MyPointServlet";
	private static final String URL_DiaryListServlet = "http://203.0.113.10/service/WMWServlet/servlet/DiaryListServlet?status=0&page=";
	private static final String URL_DiaryPageServlet = "http://203.0.113.10/service/WMWServlet/servlet/DiaryPageServlet";
	private static final String URL_SingleDiaryDetailServlet = "http://203.0.113.10/service/WMWServlet/servlet/SingleDiaryDetailServlet";
	private static final String URL_DiaryCommentsServlet = "http://203.0.113.10/service/WMWServlet/servlet/DiaryCommentsServlet";
	private static final String URL_MyCritiqueServlet = "http://203.0.113.10/service/WMWServlet/servlet/MyCritiqueServlet";
	private static final String URL_PackCommentsServlet = "http://203.0.113.10/service/WMWServlet/servlet/PackCommentsServlet";
	private static final String URL_ProductListServlet = "http://203.0.113.10/service/WMWServlet/servlet/ProductListServlet";
	private static final String URL_ServiceListServlet = "http://203.0.113.10/service/WMWServlet/servlet/ServiceListServlet";
	private static final String URL_getDetailTopicInfo = "http://203.0.113.10/service/WMWServlet/servlet/DiaryListServlet?status=1&diaryId=";
	private static final String URL_recommendServlet = "http://203.0.113.10/service/WMWServlet/servlet/recommendServlet";
	private static final String URL_ProdCommentsServlet = "http://203.0.113.10/service/WMWServlet/servlet/ProdCommentsServlet";
	/**
	 * Public, so code outside this class can read it too. It ends in '?', and getShopInfos appends
	 * its argument right after that, so the caller supplies the whole query.
	 */
	public static final String URL_ShopListServlet = "http://203.0.113.10/service/WMWServlet/servlet/ShopListServlet?";

	/**
	 * Info-service endpoints. Their queries use pageNo/pageSize naming rather than the page
	 * parameter the servlets above take.
	 */
	private static final String URL_ZixunList = "http://203.0.113.10/service/microInfo/info/list";
	private static final String URL_WeixunZans = "http://203.0.113.10/service/microInfo/info/praiseList";
	private static final String URL_WeixunComments = "http://203.0.113.10/service/microInfo/info/commentList";
	private static final String URL_WeixunDianping = "http://203.0.113.10/service/microInfo/info/myComment";
	
	
	/**
	 * Result code reported by every method that has no nReqCode parameter.
	 */
	private static final int nReqCodeDefault = 1;

	//获取产品详情
	public static void getProductDetail(final Handler handler, final Context c, final String prodId, final String shopId, final OnDataFromServerFinishListener listener)
	{
		// A fresh thread per call. No reference to it is kept, so a request cannot be cancelled or
		// joined from here, and several calls can be in flight at once.
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/product/common/detail";
				Map<String, String> params = new HashMap<String, String>();
				params.put(parmsMap.get(INDEX.id), prodId);
				// shopId must be non-null because isEmpty() is called on it; an empty string just
				// leaves the shop parameter out. The newer getProductDetail overload also
				// tolerates null, through addParams.
				if (!shopId.isEmpty()) {
					params.put(parmsMap.get(INDEX.shopId), shopId);
				}
				addAccessToken(params);
				String getUrl = generateUrl(params, uri);

				// There is no null check on the listener in this method, so callers must pass one.
				// The response is handed on unchanged.
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}
	//获取服务详情
	public static void getServiceDetail(final Handler handler, final Context c, final String serviceId, final String shopId, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/service/common/detail";
				Map<String, String> params = new HashMap<String, String>();
				params.put(parmsMap.get(INDEX.serviceId), serviceId);
				// Same shop rule as getProductDetail: shopId must be non-null, and an empty value
				// omits the parameter.
				if (!shopId.isEmpty()) {
					params.put(parmsMap.get(INDEX.shopId), shopId);
				}
				addAccessToken(params);
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取最新话题列表
	public static void getTopics(final Handler handler, final Context c, final int nPage, final OnDataFromServerFinishListener listener)
	{
		// Returning before the thread starts means a null listener sends no request at all.
		// Methods without this check need a non-null listener, because run() calls it
		// unconditionally.
		if (listener == null)
			return;

		Thread	thread = new Thread()
		{
			public void run()
			{
				// Example: nPage 2 with a signed-in user id "42" gives
				// ...DiaryListServlet?status=0&page=2&userId=42. With an empty user id the URL
				// ends at page=2.
				String strRet = NetHelper.httpStringGet(handler, c, URL_DiaryListServlet + nPage + getFormatUserId());
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取推送的话题列表
	public static void getJingTopics(final Handler handler, final Context c, final int nPage, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;

		Thread	thread = new Thread()
		{
			public void run()
			{
				// Same list URL as getTopics, with pushFlag=1 appended after the optional userId
				// part.
				String strRet = NetHelper.httpStringGet(handler, c, URL_DiaryListServlet + nPage + getFormatUserId() + "&" + "pushFlag=1");
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//搜索话题根据关键词
	public static void searchTopics(final Handler handler, final Context c, final int nPage, final String strKeyword, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;

		Thread	thread = new Thread()
		{
			public void run()
			{
				// Only the keyword goes through Uri.encode. The page number and user id are
				// appended as they are, after the optional userId part.
				String strRet = NetHelper.httpStringGet(handler, c, URL_DiaryListServlet + nPage + getFormatUserId() + "&" + "content=" + Uri.encode(strKeyword));
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//搜索产品根据关键词
	public static void searchProducts(final Handler handler, final Context c, final int nPage, final String strKeyword, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;

		Thread	thread = new Thread()
		{
			public void run()
			{
				// Here the keyword comes first, right after '?', and the page follows as &page=.
				// The leading '&' from getFormatUserId then fits after it.
				String strRet = NetHelper.httpStringGet(handler, c, URL_ProductListServlet + "?keyword=" + Uri.encode(strKeyword) + "&page=" + nPage + getFormatUserId());
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//搜索服务根据关键词
	public static void searchService(final Handler handler, final Context c, final int nPage, final String strKeyword, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;

		Thread	thread = new Thread()
		{
			public void run()
			{
				// Same query shape as searchProducts, sent to the service list servlet.
				String strRet = NetHelper.httpStringGet(handler, c, URL_ServiceListServlet + "?keyword=" + Uri.encode(strKeyword) + "&page=" + nPage  + getFormatUserId());
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取话题资讯
	public static void getTopicInfo(final Handler handler, final Context c, final String strTopicID, final int nPage, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;
		
		Thread	thread = new Thread()
		{
			public void run()
			{
				
				// No userId is attached here. strTopicID is concatenated without encoding, so it
				// must already be URL-safe.
				String strRet = NetHelper.httpStringGet(handler, c, URL_getDetailTopicInfo + strTopicID + "&page=" + nPage);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}
	
	//获取资讯详情
	public static void getWeixunDetailInfo(final Handler handler, final Context c, final String strWeixunID, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;
		
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/vemessage/common/detail";
				Map<String, String> params = new HashMap<String, String>();
				// Entries go into a HashMap, so the order of addAccessToken and the put calls does
				// not matter unless they use the same key.
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.veMessageId), strWeixunID);
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}
	
	//获取资讯评论列表
	public static void getWeixunComments(final Handler handler, final Context c, final int nPage, final String strWeixunID, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;
		
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Uses the info service's pageNo/pageSize naming, with the page size fixed at 10.
				// strWeixunID is not encoded.
				String strRet = NetHelper.httpStringGet(handler, c, URL_WeixunComments + "?" + "infoId=" + strWeixunID + "&pageNo=" + nPage + "&pageSize=10");
				// getWeixunComments and getWeixunZans both report nReqCodeDefault. The appended
				// suffix (Chinese for "comment list") is therefore what separates their responses
				// in a shared listener. An empty response is passed on unchanged. strRet must be
				// non-null, since equals is called on it.
				if (!strRet.equals(""))
				{
					strRet += "评论列表";
				}
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}
	
	//获取资讯赞列表
	public static void getWeixunZans(final Handler handler, final Context c, final int nPage, final String strWeixunID, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;
		
		Thread	thread = new Thread()
		{
			public void run()
			{
				String strRet = NetHelper.httpStringGet(handler, c, URL_WeixunZans + "?" + "infoId=" + strWeixunID + "&pageNo=" + nPage + "&pageSize=10");
				if (!strRet.equals(""))
				{
					// Appends the Chinese for "like list". As in getWeixunComments, this suffix is
					// the only thing that marks which request a non-empty result came from.
					strRet += "点赞列表";
				}
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}
	
	/**
	 * Returns "" when the current user id is empty, otherwise "&userId=" plus the id; for example,
	 * id "42" gives "&userId=42". Because of the leading '&', callers append it only after a query
	 * that already started with '?'. getID() must not return null, because equals is called on it.
	 */
	public static String getFormatUserId()
	{
		return AppUserInfo.getInstance().getID().equals("") ? "" : ("&userId=" + AppUserInfo.getInstance().getID());
	}
	
	//获取单个话题详情
	public static void getAllTopicInfo(final Handler handler, final Context c, final String strTopicID, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;
		
		Thread	thread = new Thread()
		{
			public void run()
			{
				
				// The diaryId comes right after '?', and the optional user id part follows it.
				String strRet = NetHelper.httpStringGet(handler, c, URL_SingleDiaryDetailServlet + "?diaryId=" + strTopicID + getFormatUserId());
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}
	
	//获取店铺列表
	public static void getShopInfos(final Handler handler, final Context c, final String strShopName, final OnDataFromServerFinishListener listener)
	{

		// No null check, so listener must be non-null. strShopName goes straight after the '?' at
		// the end of URL_ShopListServlet, so it must be a complete, already-encoded query string.
		Thread	thread = new Thread()
		{
			public void run()
			{

				String strRet = NetHelper.httpStringGet(handler, c, URL_ShopListServlet + strShopName);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取我的积分
	public static void getPointInfo(final Handler handler, final Context c, final OnDataFromServerFinishListener listener)
	{

		Thread	thread = new Thread()
		{
			public void run()
			{

				// status=0 is fixed. The userId part is left out when no user id is set.
				String strRet = NetHelper.httpStringGet(handler, c, URL_MyPointServlet + "?status=0" + getFormatUserId());
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取我的地址列表
	public static void getMyAddressList(final Handler handler, final Context c, final OnDataFromServerFinishListener listener)
	{

		Thread	thread = new Thread()
		{
			public void run()
			{

				// Same servlet and status as getAllAddress, but the user id goes through
				// getFormatUserId, so it is dropped when empty.
				String strRet = NetHelper.httpStringGet(handler, c, URL_AddressServlet + "?status=4" + getFormatUserId());
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	/**
	 * Takes the user id as an argument but reads the shop id from AppUserInfo. The page size is
	 * fixed at 10, and nPage is sent as the page index.
	 */
	public static void getMySkin(final String userId, final Handler handler, final Context c, final int nPage, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/client/analysis/listRecord";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.userId), userId);
				params.put(parmsMap.get(INDEX.shopId), AppUserInfo.getInstance().getShopID());
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(10));
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(nPage));
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	/**
	 * If opt is given, the loading dialog is shown on the calling thread before the worker starts.
	 * Nothing here hides it, so the listener side has to. The user id comes from CustomerInfo, not
	 * AppUserInfo, and the URL is built with generateUrl's "v2" argument.
	 */
	public static void getMySkinDetail(final CommonViewOpt opt, final int nReqCode,
			final Handler handler, final Context c, final ArrayList<SkinInfo> selInfo,
			final OnDataFromServerFinishListener listener)
	{
		if (opt != null)
		{
			opt.showLoadingDlg();
		}
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/client/analysis/info";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.userId), CustomerInfo.getInstance().getUserId());
				params.put(parmsMap.get(INDEX.shopId), AppUserInfo.getInstance().getShopID());
				// 选中记录的 id 以逗号连接
				String strIds = "";
				// Example: two records with analyse ids 7 and 9 give "7,9,", trailing comma
				// included. An empty list gives "" and the ids parameter is omitted. selInfo must
				// be non-null. It is read on the worker thread, so it should not change while the
				// request runs.
				for(int i = 0; i < selInfo.size(); i++)
				{
					strIds = strIds + selInfo.get(i).getAnalyseId() + ",";
				}
				if (!strIds.isEmpty()) {
					params.put(parmsMap.get(INDEX.ids), strIds);
				}
				String getUrl = generateUrl(params, uri, "v2");
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				// The caller's nReqCode comes back here, so one listener can serve several
				// requests of this kind.
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	//获取用户话题列表，包括个人中心的
	public static void getMyTopics(final Handler handler, final Context c, final int nPage, final String strUserID, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Pages the topics of whichever user id is passed, not only the signed-in one. The
				// id is sent even when empty.
				String strRet = NetHelper.httpStringGet(handler, c, URL_DiaryPageServlet + "?userId=" + strUserID + "&page=" + nPage);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getUserTopics(final Handler handler, final Context c, final String strUserID, final String strTopicID, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Same servlet as getMyTopics, but keyed by diaryId instead of page. Both ids are
				// concatenated without encoding.
				String strRet = NetHelper.httpStringGet(handler, c, URL_DiaryPageServlet + "?userId=" + strUserID + "&diaryId=" + strTopicID);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getAllTuijian(final Handler handler, final Context c, final String strCity, final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				String strRet = NetHelper.httpStringGet(handler, c, URL_recommendServlet);
				// An empty response is replaced by the literal "shopRecommends", so the listener
				// never gets an empty string from this method.
				if(strRet.isEmpty())
					strRet = "shopRecommends";
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getShopYouhui(final int nReqCode, final Handler handler, final Context c,
			final String shopId, final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// This request sends no access token. The caller's nReqCode is returned with the
				// result.
				String	uri = "/shop/activity/list";
				Map<String, String> params = new HashMap<String, String>();
				params.put(parmsMap.get(INDEX.shopId), shopId);
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	//获取店铺滚动话题内容
	public static void getTopicShareInShop(final Handler handler, final Context c, final String strShopID, final int nPage, final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// Shop-scoped variant of getTopics. The shop id is appended without encoding,
				// after the optional userId part.
				String strRet = NetHelper.httpStringGet(handler, c, URL_DiaryListServlet + nPage + getFormatUserId() + "&" + "shopId=" + strShopID);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取我评论的话题列表
	public static void getMyMessages(final Handler handler, final Context c, final int nPage, final String strStatus, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Reads the user id directly rather than through getFormatUserId. With no
				// signed-in user, the URL therefore ends in an empty userId= parameter. strStatus
				// is passed through unencoded.
				String strRet = NetHelper.httpStringGet(handler, c, URL_DiaryCommentsServlet + "?page=" + nPage + "&" + "status=" + strStatus + "&userId=" + AppUserInfo.getInstance().getID());
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取我的点评列表
	public static void getMyDianPingList(final Handler handler, final Context c, final String strStatus, final int nPage, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// status comes first after '?', so the leading '&' from getFormatUserId joins
				// correctly before the page parameter.
				String strRet = NetHelper.httpStringGet(handler, c, URL_MyCritiqueServlet + "?status=" + strStatus + getFormatUserId() + "&" + "page=" + nPage);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}
	
	//获取我的评论资讯列表
	public static void getMyDianPingWeixunList(final Handler handler, final Context c, final int nPage, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Page size fixed at 10, using the info service's pageNo naming. The user id part
				// is optional.
				String strRet = NetHelper.httpStringGet(handler, c, URL_WeixunDianping + "?pageNo=" + nPage + "&pageSize=10" + getFormatUserId());
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取所有地址
	public static void getAllAddress(final Handler handler, final Context c, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Always sends userId, even when empty, unlike getMyAddressList, which uses the
				// same servlet and status.
				String strRet = NetHelper.httpStringGet(handler, c, URL_AddressServlet + "?" + "userId=" + AppUserInfo.getInstance().getID() + "&status=4");
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getMyCoupons(final Handler handler, final Context c, final int nPage, final int pageSize, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Page index and size are both set by the caller. The user is identified only by
				// the access token.
				String	uri = "/coupon/mine/list";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(nPage));
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(pageSize));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	// 获取app 版本号，用来升级
	public static void getAppVersion(final Handler handler, final Context c,
			final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// No token and no parameters: the path alone, passed to generateUrl, selects the
				// version check.
				String	uri = "/common/sys/checkVersion";
				Map<String, String> params = new HashMap<String, String>();
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	// 获取产品的评论列表
	public static void getProductCommentList(final Handler handler,
			final Context c, final String prodId, final int nPage,
			final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// prodId is concatenated without encoding, so it must be URL-safe. Paging uses the
				// servlet-style page parameter.
				String strRet = NetHelper.httpStringGet(handler, c, URL_ProdCommentsServlet + "?prodId=" + prodId + "&page=" + nPage);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	// 获取店铺滚动点评信息
	public static void getCommentShareInShop(final Handler handler,
			final Context c, final String shopId, final int nPage,
			final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// No access token is added. The page size is fixed at 10, and nPage is sent as the
				// page index.
				String	uri = "/shop/comment/list";
				Map<String, String> params = new HashMap<String, String>();
				params.put(parmsMap.get(INDEX.shopId), shopId);
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(10));
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(nPage));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);

				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getServiceCommentList(final Handler handler,
			final Context c, final String serviceId, final int nPage,
			final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// The service id is sent under the packId name.
				String strRet = NetHelper.httpStringGet(handler, c, URL_PackCommentsServlet + "?packId=" + serviceId + "&page=" + nPage);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	// 按分类获取话题列表
	public static void getCircleTopicList(final Handler handler,
			final Context c, final int nPage, final int index,
			final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// index is sent as diaryKind. Apart from that, this is the same URL as getTopics,
				// including the optional userId part.
				String strRet = NetHelper.httpStringGet(
						handler, c, URL_DiaryListServlet
								+ nPage
								+ getFormatUserId() + "&"
								+ "diaryKind=" + index);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	// 获取城市列表
	public static void getCityList(final Handler handler, final Context c,
			final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Needs no parameters and no token, like getAllCity, which uses the list path
				// instead of listStation.
				String	uri = "/common/city/listStation";
				Map<String, String> params = new HashMap<String, String>();
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getShopDetail(final Handler handler, final Context c,
			final String shopId, final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// The shop id goes under the generic id key, the same key the product id uses in
				// getProductDetail.
				String	uri = "/shop/common/detail";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.id), shopId);
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	// 获取资讯
	public static void getZiXunList(final int nType, final Handler handler, final Context c, final int nPage, final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				String	uri = "/vemessage/common/list";
				Map<String, String> params = new HashMap<String, String>();
				// target is "0" and kind comes from nType. getZhuanJiaZiXunList uses target "1"
				// and sends no kind.
				params.put(parmsMap.get(INDEX.target), "0");
				params.put(parmsMap.get(INDEX.kind), String.valueOf(nType));
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(10));
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(nPage));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getZhuanJiaZiXunList(final int nReqCode, final Handler handler, final Context c, final int nPage, final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				String	uri = "/vemessage/common/list";
				Map<String, String> params = new HashMap<String, String>();
				// Same path as getZiXunList, with target "1" and no kind. The caller's nReqCode is
				// reported.
				params.put(parmsMap.get(INDEX.target), "1");
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(10));
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(nPage));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	public static void getMessageFeedback(final int nReqCode, final String strShopId, final Handler handler, final Context c,
			final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				String	uri = "/message/chat/listChat";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.shopId), strShopId);
				// Asks for page 1 with a page size of 99999, so the whole chat list for the shop
				// is requested in one response rather than paged.
				params.put(parmsMap.get(INDEX.pageIndex), "1");
				params.put(parmsMap.get(INDEX.pageSize), "99999");
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	
	//搜索资讯根据关键词
	public static void searchWeixun(final Handler handler, final Context c, final int nPage, final String strKeyword, final OnDataFromServerFinishListener listener)
	{
		if (listener == null)
			return;

		Thread	thread = new Thread()
		{
			public void run()
			{
				// The keyword is encoded with Uri.encode. No page size and no user id are sent
				// with this request.
				String strRet = NetHelper.httpStringGet(handler, c, URL_ZixunList + "?keyWord=" + Uri.encode(strKeyword) + "&pageNo=" + nPage);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getGuanzhuService(final Handler handler, final Context c, final int pageNo, final int pageSize,
										 final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// This and getGuanzhuWeixun, getMyCommentWeixun, getMyCommentShop and getVip are
				// token-authenticated paged lists that differ only in path. pageNo is sent as the
				// page index and pageSize as given.
				String	uri = "/collection/mine/serviceList";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(pageNo));
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(pageSize));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getGuanzhuWeixun(final Handler handler, final Context c, final int pageNo, final int pageSize,
										final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// Same shape as getGuanzhuService, for the collected-info path.
				String	uri = "/collection/mine/vemessageList";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(pageNo));
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(pageSize));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getMyCommentWeixun(final Handler handler, final Context c, final int pageNo, final int pageSize,
										  final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// Same shape as getGuanzhuService, for the user's own info comments.
				String	uri = "/vemessage/comment/mine";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(pageNo));
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(pageSize));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getMyCommentShop(final Handler handler, final Context c, final int pageNo, final int pageSize,
										final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// Same shape as getGuanzhuService, for the user's own shop comments.
				String	uri = "/shop/comment/mine";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(pageNo));
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(pageSize));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getVip(final Handler handler, final Context c, final int pageNo, final int pageSize,
							  final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// Same shape as getGuanzhuService, for the shop-customer path.
				String	uri = "/shop/customer/mine";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(pageNo));
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(pageSize));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getShopFengcai(final Handler handler, final Context c, final String shopID, final int pageNo,
									  final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// No access token. Shop images are paged 10 at a time, starting from pageNo.
				String	uri = "/shop/common/imgList";
				Map<String, String> params = new HashMap<String, String>();
				params.put(parmsMap.get(INDEX.shopId), shopID);
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(pageNo));
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(10));
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getCheckinStatus(final int nReqCode, final Handler handler, final Context c,
			final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				String	uri = "/user/extra/getExtraUserInfo";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				// needSignFlag is sent as the string "true". The caller's nReqCode comes back with
				// the result.
				params.put(parmsMap.get(INDEX.needSignFlag), "true");
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	public static void getAllCity(final Handler handler, final Context c,
			final OnDataFromServerFinishListener listener)
	{
		Thread  thread = new Thread()
		{
			public void run()
			{
				// Uses a different path from getCityList. Neither request sends a token.
				String	uri = "/common/city/list";
				Map<String, String> params = new HashMap<String, String>();
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	public static void getSkinTuijianProductWithTag(final CommonViewOpt opt, final int nReqCode, final Handler handler, final int nTag, final String analyseId,
			final Context c, final OnDataFromServerFinishListener listener)
	{
		// If opt is given, the loading dialog is shown first. The request then asks the v2
		// recommend path for products under tag nTag, for the signed-in user's shop.
		if (opt != null)
		{
			opt.showLoadingDlg();
		}
		Thread  thread = new Thread()
		{
			public void run()
			{
				String	uri = "/client/analysis/recommend";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.tagId), String.valueOf(nTag));
				params.put(parmsMap.get(INDEX.shopId), AppUserInfo.getInstance().getShopID());
				// analyseId is sent only when AppUserInfo.isJsJnj() returns true. Otherwise the
				// argument has no effect on the request.
				if(AppUserInfo.getInstance().isJsJnj()) {
					params.put(parmsMap.get(INDEX.analyseId), analyseId);
				}
				String getUrl = generateUrl(params, uri, "v2");
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	//获取授权码
	public static void getAuthCode(final int nReqCode, final Handler handler, final Context c,
								 final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/user/auth/code";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				// The code type is a fixed string, not chosen by the caller. The caller's nReqCode
				// is returned with the result.
				params.put(parmsMap.get(INDEX.codeType), "2");
				String getUrl = generateUrl(params, uri);

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	// 获取礼券详情
	public static void getCouponDetail(final Handler handler, final Context c, final String couponId, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/coupon/common/detail";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				// couponId is put as given. The user is identified by the access token added just
				// before it.
				params.put(parmsMap.get(INDEX.couponId), couponId);
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);

				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//查询用户积分明细
	public static void getJifendetail(final Handler handler, final Context c, final int pageSize, final int pageIndex,
									  final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/user/point/list";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				// pageSize comes before pageIndex in this method's signature, the reverse of
				// getGuanzhuService and similar methods. Swapping the arguments at a call site
				// silently swaps page and size.
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(pageSize));
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(pageIndex));
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	// 获取用户的相关信息，包括积分
	public static void getJifenCount(final Handler handler, final Context c,
			final OnDataFromServerFinishListener listener)
	{
		// A null listener returns early, so no request is sent.
		if (listener == null)
			return;
		Thread thread = new Thread() {
			public void run()
			{
				String	uri = "/user/common/getUserInfo";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	// 获取消息列表里面的店铺消息列表
	public static void getShopSenderList(final Handler handler, final Context c,
			final int nPage, final OnDataFromServerFinishListener listener)
	{
		// Delegates to the overload below with nReqCodeDefault, so both forms share one request
		// path.
		getShopSenderList(nReqCodeDefault, handler, c, nPage, listener);
	}

	public static void getShopSenderList(final int nReqCode, final Handler handler, final Context c,
			final int nPage, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/message/chat/listShopSender";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				// Page size fixed at 10. The user is identified only by the access token.
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(10));
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(nPage));
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	// 获取我的点评的新回复列表
	public static void getCommentReplyList(final Handler handler, final Context c,
			final int nPage, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Identity comes only from the token, with the page size fixed at 10.
				String	uri = "/shop/comment/mine/newEcho";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				params.put(parmsMap.get(INDEX.pageSize), String.valueOf(10));
				params.put(parmsMap.get(INDEX.pageIndex), String.valueOf(nPage));
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}

	//获取用户授权信息
	public static void getUserAuthInfo(final int nReqCode, final String authCode, final Handler handler, final Context c,
									final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/client/user/auth/info";
				Map<String, String> params = new HashMap<String, String>();
				// The shop id comes from AppUserInfo and authCode from the caller. Both go into
				// the HashMap before the token, and that order does not affect the map's contents.
				params.put(parmsMap.get(INDEX.shopId), AppUserInfo.getInstance().getShopID());
				params.put(parmsMap.get(INDEX.authCode), authCode);
				addAccessToken(params);
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	public static void getDetailUserInfo(final CommonViewOpt opt, final int nReqCode, final Handler handler,
			final Context c, final OnDataFromServerFinishListener listener)
	{
		// The null check comes before showLoadingDlg, so a null listener neither shows a dialog
		// nor sends a request.
		if (listener == null)
			return;
		if (opt != null)
			opt.showLoadingDlg();
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/merchant/common/info";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	public static void getPublicKey(final CommonViewOpt opt, final int nReqCode,
			final Handler handler, final Context c, final OnDataFromServerFinishListener listener)
	{
		// The dialog is shown and the thread started without checking the listener. No access
		// token is sent with this request.
		if (opt != null)
			opt.showLoadingDlg();
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/common/sys/getPublicKey";
				Map<String, String> params = new HashMap<String, String>();
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCode, strRet);
			}
		};
		thread.start();
	}

	//值非空时才加入参数
	public static void addParams(Map<String, String> params, String strKey, String value)
	{
		// A null map makes the call a no-op. A null or empty value leaves the key out entirely,
		// while any other value, even whitespace, is stored and replaces an earlier value under
		// the same key.
		if (params == null)
			return;
		if (value == null || (value != null && value.isEmpty()))
			return;
		params.put(strKey, value);
	}
	//获取产品详情(新接口)
	public static void getProductDetail(final int nReq, final Handler handler, final Context c, final String prodId, final String shopId, final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				String	uri = "/commodity/common/detail";
				Map<String, String> params = new HashMap<String, String>();
				// prodId is always put, but shopId goes through addParams, so a null or empty shop
				// id is simply left out. The URL uses the "v2" variant, and the caller's nReq is
				// reported.
				params.put(parmsMap.get(INDEX.id), prodId);
				addParams(params, parmsMap.get(INDEX.shopId), shopId);
				addAccessToken(params);
				String getUrl = generateUrl(params, uri, "v2");

				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReq, strRet);
			}
		};
		thread.start();
	}

	public static void uploadImgPermission(final Handler handler, final Context c,
			final OnDataFromServerFinishListener listener)
	{
		Thread	thread = new Thread()
		{
			public void run()
			{
				// Identity comes only from the access token, and the result is reported with
				// nReqCodeDefault.
				String	uri = "/merchant/common/uploadImgPermission";
				Map<String, String> params = new HashMap<String, String>();
				addAccessToken(params);
				String getUrl = generateUrl(params, uri);
				String strRet = NetHelper.httpStringGet(handler, c, getUrl);
				listener.OnDataFromServerFinish(nReqCodeDefault, strRet);
			}
		};
		thread.start();
	}
}
