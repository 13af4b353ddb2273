/*
 * Builds JPEG file paths inside the Galroto_T folder at the root of external storage, naming them
 * after the current time, and can write a Bitmap there. Each public method checks that external
 * storage is mounted, creates the folder if needed and returns a File or a path; when storage is
 * unmounted or folder creation fails, the File versions return null and the String version returns
 * an empty string. The getters create only the folder, never the image file itself.
 */
package com.galroto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.wmw.t.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileUtil
{
    final static String FOLDER = "/Galroto_T/";
    final static String SUFFIX = ".jpg";
    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to FOLDER +
     * imgName + .jpg, also showing the bitmap in iv when both are non-null; it returns that path,
     * or null after a toast when storage is unmounted or any exception occurs while compressing or
     * writing.
     */
    private static String saveImage(Context mContext,Bitmap bitmap, ImageView iv, String imgName) {  
        String strPath = null;  
        File file = null;  
        if(Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){  
            strPath = Environment.getExternalStorageDirectory().getAbsolutePath()+FOLDER+imgName+SUFFIX;  
            if(bitmap != null && iv != null) iv.setImageBitmap(bitmap);  
            file = new File(strPath);  
              
            String foldername = Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER;     
            File folder = new File(foldername);     
            // The folder counts as usable if it already exists, mkdir creates it, or it is a
            // directory anyway, as when it appears between the exists and mkdir checks; mkdir
            // creates only this last level.
            if (folder != null && !folder.exists() && !folder.mkdir() && !folder.isDirectory()){   
                System.out.println("Error: make dir failed!");   
                return null;  
            }         
            try{  
                ByteArrayOutputStream baos = new ByteArrayOutputStream();  
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(baos.toByteArray());
                }
            }catch(Exception e){  
                ToastUtil.showLongToast(mContext, R.string.pic_file_wrong);
                strPath = null;  
            }  
        } else {
            ToastUtil.showLongToast(mContext, R.string.pic_sdcard_wrong);
        }  
        return strPath;  
    }
    
    /**
     * 获取一个临时文件
     * @return
     */
    public static File getTempImageFile()
    {
        String strFolder = "";
        // Names come from System.currentTimeMillis, e.g. 1700000000000 gives
        // .../Galroto_T/1700000000000.jpg, so two calls in the same millisecond get the same file.
        String name = String.valueOf(System.currentTimeMillis());
        if(Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
            strFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+FOLDER;
            
            //建立文件夹
            File folder = new File(strFolder);     
            if (folder != null && !folder.exists() && !folder.mkdir() && !folder.isDirectory()){   
                System.out.println("Error: make dir failed!");   
                return null;
            }
        } else {
            return null;
        }
        return new File(strFolder+name+SUFFIX);
    }
    
    /**
     * 获取一个临时文件路径
     * @return
     */
    public static String getTempImageFilePath()
    {
        String strPath = "";
        String name = String.valueOf(System.currentTimeMillis());
        if(Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
            strPath = Environment.getExternalStorageDirectory().getAbsolutePath()+FOLDER;
            
            //建立文件夹
            File folder = new File(strPath);     
            if (folder != null && !folder.exists() && !folder.mkdir() && !folder.isDirectory()){   
                System.out.println("Error: make dir failed!");   
                return "";
            }
        } else {
            // Failure here yields an empty string instead of null, so callers of this method test
            // for "" rather than null.
            return "";
        }
        return strPath+name+SUFFIX;
    }
    
    /**
     * 获取一个以当前时间命名的文件
     */
    public static File getImageFile()
    {
        String strFolder = "";
        // Named with Common.getTimeNowMm rather than the millisecond counter used by the temp-file
        // methods.
        String name = Common.getTimeNowMm();
        if(Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
        {
            strFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+FOLDER;
            
            //建立文件夹
            File folder = new File(strFolder);     
            if (folder != null && !folder.exists() && !folder.mkdir() && !folder.isDirectory())
            {   
                System.out.println("Error: make dir failed!");   
                return null;
            }
        }
        else
        {
            return null;
        }
        return new File(strFolder+name+SUFFIX);
    }
}
