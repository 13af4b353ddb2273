package com.galroto.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/** Handles messages on the main thread, holding its activity weakly so it can be collected. */
public class MyHandler extends Handler
{
    public final WeakReference<Activity> mActivity;

    public MyHandler(Activity activity)
    {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<Activity>(activity);
    }
}
