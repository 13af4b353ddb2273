/*
 * Ties the surface's holder callbacks to the shared CameraInterface instance: creation calls
 * doOpenCamera, each size change calls doStartPreview with this holder and the stored rate, and
 * destruction calls doStopCamera. setPreviewRate must run before the first surfaceChanged, or -1
 * is passed.
 */
package renvanix.camera.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import renvanix.camera.CameraInterface;

/** The camera's preview surface: its life opens, starts and releases the camera. */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private float mPreviewRate = -1f;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration the callbacks below never run and the camera is never opened.
        getHolder().addCallback(this);
    }

    public void setPreviewRate(float previewRate) {
        mPreviewRate = previewRate;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraInterface.getInstance().doOpenCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraInterface.getInstance().doStartPreview(holder, mPreviewRate);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraInterface.getInstance().doStopCamera();
    }
}
