/*
 * Decodes a drawable resource on a background thread at a power-of-two sample size, then sets it
 * on an ImageView on the main thread. The view is held weakly, so if it is collected before
 * decoding ends, the result is skipped. The view's Resources are captured in the constructor for
 * use in the background work.
 */
package com.galroto.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** execute(resId, width, height): decodes the resource scaled down near that size off the main thread. */
public class BitmapResWorkerTask extends AsyncTask<Integer, Void, Bitmap>
{
    private final WeakReference<ImageView> imageViewRef;
    private final Resources res;

    public BitmapResWorkerTask(ImageView imageView)
    {
        imageViewRef = new WeakReference<ImageView>(imageView);
        res = imageView.getResources();
    }

    @Override
    protected Bitmap doInBackground(Integer... params)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, params[0], opts);
        int sample = 1;
        // The sample doubles while one more halving would still leave both sides at or above the
        // request. For example, 1000x800 for 200x200 goes 1, 2, 4 and stops there because 1000/8
        // is 125, so the decode is about 250x200.
        while (opts.outWidth / (sample * 2) >= params[1] && opts.outHeight / (sample * 2) >= params[2])
        {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeResource(res, params[0], opts);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        ImageView imageView = imageViewRef.get();
        if (imageView != null && bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
    }
}
