package com.galroto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BmpHelper
{
    /** Passes the picture through JPEG at full quality in memory and returns the decoded copy. */
    public static Bitmap compressImageTemp(Bitmap bmp)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Scales the picture to width x height. */
    public static Bitmap compressImageFromBitmap(Bitmap bmp, int width, int height)
    {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    /**
     * Lowers the JPEG quality in steps of 10 until the picture fits in maxKb (or quality 10),
     * saves it under a name of the current time and returns its path ("" if it cannot be saved).
     */
    public static String compressImage(Bitmap bmp, int maxKb)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxKb && quality > 10)
        {
            baos.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File file = FileUtil.getImageFile();
        if (file == null)
        {
            return "";
        }
        try (FileOutputStream fos = new FileOutputStream(file))
        {
            baos.writeTo(fos);
            return file.getAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
