package renvanix.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    /** Saves the bitmap as a JPEG of this quality in the app's picture folder; returns its path, or null. */
    public static String saveBitmap(Bitmap b, int quality) {
        File file = com.galroto.util.FileUtil.getTempImageFile();
        if (b == null || file == null) {
            return null;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
