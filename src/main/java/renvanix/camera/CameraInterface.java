package renvanix.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * The one back camera: the preview surface opens and starts it, CameraActivity takes pictures
 * and keeps its orientation, the scanner switches its flash. An activity that is a
 * Camera.PreviewCallback gets the preview frames.
 */
public class CameraInterface {
    private static CameraInterface mCameraInterface;
    private Camera mCamera;
    private Activity mActivity;
    private boolean isPreviewing = false;

    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void doOpenCamera() {
        if (mCamera == null) {
            mCamera = Camera.open();
        }
    }

    /** Sizes the preview and the picture to the screen's rate and starts the preview on the holder. */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        if (mCamera == null) {
            return;
        }
        if (isPreviewing) {
            mCamera.stopPreview();
        }
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size size = bestSize(params.getSupportedPictureSizes(), previewRate);
        if (size != null) {
            params.setPictureSize(size.width, size.height);
        }
        size = bestSize(params.getSupportedPreviewSizes(), previewRate);
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
        }
        params.setPictureFormat(android.graphics.ImageFormat.JPEG);
        mCamera.setParameters(params);
        setCameraOrientation();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPreviewing = false;
        startPreview();
    }

    public void startPreview() {
        if (mCamera != null && !isPreviewing) {
            if (mActivity instanceof Camera.PreviewCallback) {
                mCamera.setPreviewCallback((Camera.PreviewCallback) mActivity);
            }
            mCamera.startPreview();
            isPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && isPreviewing) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewing = false;
        }
    }

    public void doStopCamera() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Takes a picture from the running preview; the camera stops previewing until startPreview. */
    public void doTakePicture(Camera.PictureCallback jpegCallback) {
        if (mCamera != null && isPreviewing) {
            isPreviewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.takePicture(null, null, jpegCallback);
        }
    }

    /** The scanner's flash toggle: Camera.Parameters.FLASH_MODE_TORCH or FLASH_MODE_OFF. */
    public void setFlashMode(String mode) {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(mode);
            mCamera.setParameters(params);
        }
    }

    /** Turns the preview with the activity's display rotation. */
    public void setCameraOrientation() {
        if (mCamera == null || mActivity == null) {
            return;
        }
        int degrees = 0;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        mCamera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
    }

    /** The largest size whose width/height is nearest to rate. */
    private static Camera.Size bestSize(List<Camera.Size> sizes, float rate) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size s : sizes) {
            if (best == null) {
                best = s;
                continue;
            }
            float d = Math.abs((float) s.width / s.height - rate);
            float bd = Math.abs((float) best.width / best.height - rate);
            if (d < bd - 0.01f || (d <= bd + 0.01f && s.width > best.width)) {
                best = s;
            }
        }
        return best;
    }
}
