package renvanix.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

    /** The bitmap turned by degree (clockwise); null in, null out. */
    public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
        if (b == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
    }
}
