/*
 * Holds process-wide request settings in static fields and builds GET URLs from them.
 * initInterface should run before generateUrl, because until then the host and fixed values are
 * empty strings and URLs begin with "/". initParamsMap fills the name table that addAccessToken
 * reads, so it has to run first.
 */
package com.galroto.util;

import android.net.Uri;

import com.galroto.bean.AppUserInfo;

import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of Data2Server and DataFromServer: the interface's host and fixed values, the request
 * parameter names, and the request URL: host + "/" + version + uri + "?" + the parameters and the
 * fixed values (appVersion, channel, deviceId), URL-encoded.
 */
public class Common4Server
{
    public enum INDEX
    {
        accessToken, account, analyseId, analysisId, authCode, birthday, cityId, codeType,
        collectionCategory, collectionId, commentContent, couponId, customerId, gender, id, ids,
        kind, merchantId, mobile, needSignFlag, newMobile, nickName, oldMobile, opinion, pageIndex,
        pageSize, password, recommendMobile, serviceId, shopId, tagId, target, userId, userName,
        veMessageId, verifyCode, verifyId
    }

    /**
     * Maps each INDEX constant to the parameter name sent on the wire. initParamsMap makes that
     * name the constant's own, e.g. INDEX.shopId to "shopId".
     */
    protected static final Map<INDEX, String> parmsMap = new EnumMap<INDEX, String>(INDEX.class);

    private static String strHost = "";
    private static String strIMHost = "";
    private static String strAppVersion = "";
    private static String strChannel = "";
    private static String strDeviceId = "";
    private static String strImsi = "";
    private static String strNetType = "";
    private static String strCurrentInterfaceInfo = "";

    /** Each parameter is sent under its own name. */
    public static void initParamsMap()
    {
        for (INDEX index : INDEX.values())
        {
            parmsMap.put(index, index.name());
        }
    }

    public static void initInterface(String host, String appVersion, String channel, String deviceId)
    {
        // Nulls become "", so generateUrl and getInterfaceFixString never join the text "null".
        strHost = host == null ? "" : host;
        strAppVersion = appVersion == null ? "" : appVersion;
        strChannel = channel == null ? "" : channel;
        strDeviceId = deviceId == null ? "" : deviceId;
    }

    protected static String generateUrl(Map<String, String> params, String uri)
    {
        // Callers that give no version get "v1", so a uri of "/user/login" becomes host +
        // "/v1/user/login".
        return generateUrl(params, uri, "v1");
    }

    protected static String generateUrl(Map<String, String> params, String uri, String version)
    {
        // Copying into a TreeMap sorts parameters by name, which keeps the query order stable. The
        // fixed values go in afterwards and replace any caller entry with the same name.
        Map<String, String> all = new TreeMap<String, String>(params);
        all.put("appVersion", strAppVersion);
        all.put("channel", strChannel);
        all.put("deviceId", strDeviceId);
        // The uri is joined as given, so it needs a leading "/" to form its own path segment.
        Uri.Builder builder = Uri.parse(strHost + "/" + version + uri).buildUpon();
        for (Map.Entry<String, String> entry : all.entrySet())
        {
            // appendQueryParameter URL-encodes each key and value. A null value is sent as an
            // empty parameter such as "name=" rather than being dropped.
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }

    protected static void addAccessToken(Map<String, String> params)
    {
        // The token is read from the AppUserInfo singleton at the moment of this call.
        params.put(parmsMap.get(INDEX.accessToken), AppUserInfo.getInstance().getAccessToken());
    }

    public static String getHost()
    {
        return strHost;
    }

    public static String getStrIMHost()
    {
        return strIMHost;
    }

    public static String getAppVersion()
    {
        return strAppVersion;
    }

    public static String getChannel()
    {
        return strChannel;
    }

    public static String getDeviceId()
    {
        return strDeviceId;
    }

    public static String getImsi()
    {
        return strImsi;
    }

    public static String getNetType()
    {
        return strNetType;
    }

    /**
     * This is the only setter for these two values, and unlike initInterface it stores nulls as
     * given.
     */
    public static void setIMSI_netType(String imsi, String netType)
    {
        strImsi = imsi;
        strNetType = netType;
    }

    /** The fixed part of the interface info: the app version, channel and device. */
    public static String getInterfaceFixString()
    {
        // The parts are joined with no separator, e.g. "2.1", "store" and "abc" give
        // "2.1storeabc".
        return strAppVersion + strChannel + strDeviceId;
    }

    public static String getStrCurrentInterfaceInfo()
    {
        return strCurrentInterfaceInfo;
    }

    public static void setStrCurrentInterfaceInfo(String info)
    {
        strCurrentInterfaceInfo = info == null ? "" : info;
    }
}
