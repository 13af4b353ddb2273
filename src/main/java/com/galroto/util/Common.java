package com.galroto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galroto.bean.ProductInfo;
import com.galroto.product.WebProductDetailActivity;
import com.galroto.productnew.ProductDetailDragActivity;
import com.galroto.regist.LoginActivity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class Common
{
    /** Screen width in pixels, set by the base activities. */
    public static int nDisplayW = 0;

    /** Month names, indexed by Calendar.MONTH (zero-based). */
    public static final String[] month = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /** Sends {@code what} with the string in its data under "ret". */
    public static void sendMessage(Handler handler, String strRet, int what)
    {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("ret", strRet);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public static int dip2px(Context context, float dpValue)
    {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue)
    {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Server text to int; "", null and bad text give 0, "3.0" gives 3. */
    public static int parseInt(String str)
    {
        try
        {
            return Integer.parseInt(str.trim());
        }
        catch (Exception e)
        {
            return (int) parseFloat(str);
        }
    }

    /** Server text to float; "", null and bad text give 0. */
    public static float parseFloat(String str)
    {
        try
        {
            return Float.parseFloat(str.trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }

    /** Dims (alpha below 1) or restores (1) the activity's window behind a popup. */
    public static void backgroundAlpha(Activity activity, float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /** The current time to the millisecond, e.g. 20240131235959123, used to name files. */
    public static String getTimeNowMm()
    {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * Reads key from assets/config.properties. The environment saved in EnvSetActivity picks the
     * value: "_diy" gives the saved address for webHost, otherwise key + environment is used when
     * present, else key. A missing key gives "".
     */
    public static String getPropertiesURL(Context context, String key)
    {
        String env = PreferenceHelper.getEnvSet(context, "");
        if (UmengConstParam.webHost.equals(key) && "_diy".equals(env))
        {
            return PreferenceHelper.getEnvSetUrl(context, "");
        }
        Properties props = new Properties();
        try
        {
            Reader reader = new InputStreamReader(context.getAssets().open("config.properties"), "UTF-8");
            props.load(reader);
            reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return props.getProperty(key + env, props.getProperty(key, ""));
    }

    /**
     * Closes the app: the login screen is the task's root, so bringing it to the top with the
     * "exit" extra finishes every screen above it, and its onNewIntent then finishes it too.
     */
    public static void exitApp(Context context)
    {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("exit", true);
        context.startActivity(intent);
    }

    /** Opens a fresh login screen and closes every screen above it; callers clear the session. */
    public static void startLoginActivity(Context context)
    {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** After logout (SettingActivity clears the session first). */
    public static void gotoLoginActivity(Context context)
    {
        startLoginActivity(context);
    }

    /** After a forced logout the app's home is the login screen. */
    public static void gotoHome(Context context)
    {
        startLoginActivity(context);
    }

    /** A product with an outside URL opens that page; others open the app's own detail page. */
    public static void startProductDeatilActivity(Context context, ProductInfo info, String shopId)
    {
        Intent intent;
        if (!TextUtils.isEmpty(info.getOutsideUrl()))
        {
            intent = new Intent(context, WebProductDetailActivity.class);
        }
        else
        {
            intent = new Intent(context, ProductDetailDragActivity.class);
            intent.putExtra("shopId", shopId);
        }
        intent.putExtra("product", info);
        context.startActivity(intent);
    }
}
