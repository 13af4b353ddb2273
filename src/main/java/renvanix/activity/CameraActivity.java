/*
 * Shows a full-screen camera preview and, on a shutter press, takes three pictures in a chain,
 * then asks the user whether to upload them. At creation it asks the server for an
 * upload-permission setting, and the reply comes back through OnDataFromServerFinish and the
 * handler. The takePicable worker runnable, mJpegPictureCallback and dispatchHandler pass control
 * around a loop: shoot, then decode, rotate, compress and save the picture and record its path,
 * then post CHANGE_PIC_TYPE, which advances the guide overlay, plays the next voice tip and starts
 * the next shot. nLoop and mListPicPath are the state these three share. Accepting the confirm
 * dialog uploads the three saved paths, and OnRunFinish turns the reply into SUCC, which closes
 * the screen with RESULT_OK, or ERROR, which offers a retake.
 */
package renvanix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galroto.CameraLineView;
import com.galroto.actionbar.BaseFragmentActivity;
import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.update.SendTopicPopupWindow;
import com.galroto.util.BmpHelper;
import com.galroto.util.Common;
import com.galroto.util.Data2Server;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.RetStatus;
import com.wmw.t.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import renvanix.camera.CameraInterface;
import renvanix.camera.preview.CameraSurfaceView;
import renvanix.util.DisplayUtil;
import renvanix.util.FileUtil;
import renvanix.util.ImageUtil;

public class CameraActivity extends BaseFragmentActivity implements Data2Server.OnRunFinishListener, Camera.PreviewCallback, DataFromServer.OnDataFromServerFinishListener {
    CameraSurfaceView surfaceView = null;
    ImageButton shutterBtn;
    /**
     * Stays -1 until initViewParams replaces it with the screen rate and hands it to the surface
     * view.
     */
    float previewRate = -1f;
    TextView tv_cameraInfo;
    /**
     * Both dialogs are built on first use and then reused, so their listeners and texts are set
     * only once.
     */
    private AlertDialog alertComfirmPic, alertComfirmReTakePic;

    private PopupWindow uploadWindow;


    /**
     * The guide overlay is advanced by changePicType once per saved picture and once more when a
     * dialog sends the user back to retake.
     */
    private CameraLineView mLineView = null;
    MyOrientationDetector mOriDetector = null;

    /**
     * Filled only when voice tips are on, in a fixed order. Index 0 plays on open, and indices are
     * later picked from nLoop. When voice is off the list stays empty and onDestroy has nothing to
     * release.
     */
    private List<MediaPlayer> mpList = new ArrayList<>();

    /**
     * Cleared at each shutter press and appended by the picture callback in shot order, so the
     * upload can read indices 0, 1 and 2 as the first, second and third shot.
     */
    private ArrayList<String> mListPicPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mLineView = (CameraLineView) findViewById(R.id.view_line);
        // Built here but only listens between onResume (enable) and onPause (disable).
        mOriDetector = new MyOrientationDetector(this);
        initUI();
        // initUI must run first, because initViewParams reads surfaceView and shutterBtn and would
        // otherwise hit null.
        initViewParams();
        // The activity is passed as listener, so the answer arrives in OnDataFromServerFinish and
        // is then routed to dispatchHandler.
        getMerchantPermission();


        tv_cameraInfo = (TextView) findViewById(R.id.tv_cameraInfo);
        // shutterBtn was found in initUI above, so this must stay after that call.
        shutterBtn.setOnClickListener(new BtnListeners());

        final View img_prv = findViewById(R.id.img_prv);
        img_prv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_cameraInfo.setVisibility(View.GONE);

        if (AppUserInfo.getInstance().bVoiceOn()) {
            mpList.add(MediaPlayer.create(this, R.raw.tip_03));
            mpList.add(MediaPlayer.create(this, R.raw.tip_04));
            mpList.add(MediaPlayer.create(this, R.raw.tip_05_1));
            mpList.add(MediaPlayer.create(this, R.raw.tip_05_2));
            mpList.add(MediaPlayer.create(this, R.raw.tip_05_3));
            // This opening tip is stopped when the shutter is pressed.
            mpList.get(0).start();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mOriDetector.enable();

    }

    @Override
    public void onPause() {
        super.onPause();
        mOriDetector.disable();

    }

    /**************************************************************************
     * initialize ui
     *************************************************************************/
    private void initUI() {
        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterBtn = (ImageButton) findViewById(R.id.btn_shutter);
    }

    /**************************************************************************
     * initialize view parameters
     *************************************************************************/
    private void initViewParams() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point screenSize = DisplayUtil.getScreenMetrics(this);
        params.width = screenSize.x;
        params.height = screenSize.y;
        previewRate = DisplayUtil.getScreenRate(this);
        surfaceView.setPreviewRate(previewRate);
        surfaceView.setLayoutParams(params);

        // reset shutter button size
        ViewGroup.LayoutParams params_shutter = shutterBtn.getLayoutParams();
        params_shutter.width = DisplayUtil.dip2px(this, 80);
        params_shutter.height = DisplayUtil.dip2px(this, 80);
        shutterBtn.setLayoutParams(params_shutter);

        // Gives the camera singleton this activity before any picture is requested.
        CameraInterface.getInstance().setActivity(this);
    }

    @Override
    /**
     * 处理数据返回值
     */
    public void OnDataFromServerFinish(int nReqCode, String strRet) {
        // A success posts GET_MERCHANT_PERMISSION_SUCC with the raw reply. A failure posts ERROR with
        // the error JSON.
        if (DataConvert.getSucessFlag(strRet)) {
            Common.sendMessage(getHandler(), strRet, RetStatus.GET_MERCHANT_PERMISSION_SUCC);
        } else {
            Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
        }
    }

    @Override
    public void netErrorReLoad() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each player is stopped and released. The list holds players only if voice was on at
        // creation.
        for (MediaPlayer mp : mpList) {
            mp.stop();
            mp.release();
        }
    }

    @Override
    public void onMyRefresh() {
    }

    @Override
    public void onMyLoadMore() {
    }

    @Override
    public void dispatchHandler(Message msg) {
        switch (msg.what) {
            case RetStatus.ERROR: // request failed
                if (uploadWindow != null) {
                    uploadWindow.dismiss();
                }
                // Reached both when the permission request fails and when the upload fails, and in
                // either case the retake dialog is shown.
                comfirmReTakePic();
                break;
            case RetStatus.GET_MERCHANT_PERMISSION_SUCC: { // upload permission received
                String strData = msg.getData().getString("ret");
                // Only the result part of the reply is parsed and stored. The picture callback
                // later checks AppUserInfo.getUploadImgPermission() to choose the output size.
                DataConvert.uploadImgPermission(DataConvert.getResultJson(strData));
            }
            break;
            case RetStatus.SUCC: // pictures uploaded
                setResult(RESULT_OK);
                finish();
                break;
            case RetStatus.CHANGE_PIC_TYPE: // one picture taken
                if (AppUserInfo.getInstance().bVoiceOn()) {
                    // nLoop was already raised before the shot. After the first picture it is 1,
                    // so index 2 plays, and after the third it is 3, so index 4 plays.
                    mpList.get(nLoop + 1).start();
                }
                mLineView.changePicType();
                // A new thread is used because takePicable sleeps 3000 ms before shooting. Running
                // it here would block the UI thread.
                new Thread(takePicable).start();
                break;
            case RetStatus.TAKE_PHOTO_SUCC: // all pictures taken
                // takePicable has already zeroed nLoop before posting TAKE_PHOTO_SUCC. This keeps the counter
                // at 0 for the next sequence as well.
                nLoop = 0;
                comfirmPic();
                break;
            default:
                break;
        }
    }

    private void comfirmReTakePic() {
        if (alertComfirmReTakePic == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_exit_publish, null);
            builder.setView(layout);
            ((TextView) layout.findViewById(R.id.textView_tip))
                    .setText("上传图片失败，是否重新拍照？");
            ((TextView) layout.findViewById(R.id.textView_ok)).setText("取消");
            // This button closes the dialog and lets the user start a new three-shot sequence. The
            // next press clears the old paths.
            layout.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertComfirmReTakePic.dismiss();

                    shutterBtn.setEnabled(true);
                    mLineView.changePicType();
                }
            });
            // The tip and this button's text are replaced, and pressing it leaves the screen
            // without a result.
            layout.findViewById(R.id.textView_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            alertComfirmReTakePic = builder.create();
            alertComfirmReTakePic.setCanceledOnTouchOutside(false);
            alertComfirmReTakePic.setCancelable(false);
        }
        alertComfirmReTakePic.show();
    }

    private void comfirmPic() {
        if (alertComfirmPic == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_exit_publish, null);
            builder.setView(layout);
            ((TextView) layout.findViewById(R.id.textView_tip))
                    .setText("是否保存取样图片？");
            // Both buttons share one listener, which tells them apart by view id.
            layout.findViewById(R.id.textView_cancel).setOnClickListener(listener);
            layout.findViewById(R.id.textView_ok).setOnClickListener(listener);
            alertComfirmPic = builder.create();
            alertComfirmPic.setCanceledOnTouchOutside(false);
            alertComfirmPic.setCancelable(false);
        }
        alertComfirmPic.show();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertComfirmPic.dismiss();
            if (v.getId() ==
                    R.id.textView_ok) {
                // The popup is shown before the upload starts. The activity is passed as the
                // finish listener, so the reply comes back through OnRunFinish.
                showUpLoadingDlg();
                Data2Server.uploadSkinPic(getHandler(), CameraActivity.this, CustomerInfo.getInstance().getUserId(), mListPicPath.get(0),
                        mListPicPath.get(1),
                        mListPicPath.get(2), CameraActivity.this);
            } else {
                // Any id other than textView_ok discards the sequence. It re-enables the shutter
                // and advances the overlay, as the retake dialog does.
                shutterBtn.setEnabled(true);
                mLineView.changePicType();

            }
        }
    };

    /**
     * Counts the shots of the current sequence from 0 to 3. It is read and written by the worker
     * thread and by the handler.
     */
    int nLoop = 0;


    /**
     * Runs on a worker thread and takes three shots in a chain: sleep 3000 ms, bump nLoop, then
     * shoot. Message CHANGE_PIC_TYPE starts the next run. When nLoop reaches 3 it resets and posts
     * TAKE_PHOTO_SUCC instead, so one shutter press gives three pictures about 3 s apart.
     */
    Runnable takePicable = new Runnable() {
        public void run() {
            if (nLoop == 3) {
                nLoop = 0;
                getHandler().sendEmptyMessage(RetStatus.TAKE_PHOTO_SUCC);
            } else {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                nLoop++;
                // The shot's result comes back in mJpegPictureCallback, which decides whether the
                // chain continues.
                CameraInterface.getInstance().doTakePicture(mJpegPictureCallback);
            }
        }
    };

    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback()
            // 对jpeg图像数据的回调,最重要的一个回调
    {
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap b = null;
            // Only a decoded frame adds a path and posts CHANGE_PIC_TYPE, which is what schedules
            // the next shot, so a null or undecodable frame ends the chain here. The preview is
            // restarted either way.
            if (null != data) {
                b = BitmapFactory.decodeByteArray(data, 0, data.length);

                // The preview stops once a frame is decoded and restarts at the end of this
                // callback.
                CameraInterface.getInstance().stopPreview();
            }
            if (null != b) {
                // rotate the picture to match the display
                Bitmap rotaBitmap = null;
                // The rotation angle depends on the display rotation. For example, with ROTATION_0
                // the bitmap is turned 90 degrees, and with ROTATION_180 it is turned -90 degrees.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0:
                        rotaBitmap = ImageUtil.getRotateBitmap(b, 90.0f);

                        break;
                    case Surface.ROTATION_180:
                        rotaBitmap = ImageUtil.getRotateBitmap(b, -90.0f);

                        break;
                }
                String strPicPath;
                 // compressImageTemp runs first, and its output is then scaled by one of the two
                 // branches below.
                 rotaBitmap = BmpHelper.compressImageTemp(rotaBitmap);
                // A permission value of exactly 1 selects 1936×2592 and saveBitmap with 100. Any
                // other value selects 968×1296 and compressImage with 300.
                if (AppUserInfo.getInstance().getUploadImgPermission() == 1) {
                    rotaBitmap = BmpHelper.compressImageFromBitmap(rotaBitmap, 1936, 2592);
                    strPicPath = FileUtil.saveBitmap(rotaBitmap, 100);
                } else {
                    rotaBitmap = BmpHelper.compressImageFromBitmap(rotaBitmap, 968, 1296);

                    strPicPath = BmpHelper.compressImage(rotaBitmap, 300);
                }
                // Paths are appended in shot order, which is the order the upload reads them back.
                mListPicPath.add(strPicPath);
                getHandler().sendEmptyMessage(RetStatus.CHANGE_PIC_TYPE);
            }
            // Runs whether or not the frame decoded, so the preview comes back even when the chain
            // stops.
            CameraInterface.getInstance().startPreview();

        }
    };

    private void showUpLoadingDlg() {
        // Created once. Its dismiss listener restores full background alpha whenever the popup
        // closes, including the dismiss from the ERROR case.
        if (uploadWindow == null) {
            uploadWindow = new SendTopicPopupWindow(this);
            ((SendTopicPopupWindow) uploadWindow).setContent("正在上传全脸图片");

            uploadWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Common.backgroundAlpha(CameraActivity.this, 1f); //0.0-1.0
                }
            });
        }
        // The background is dimmed to 0.6 while the popup is shown anchored on the overlay view,
        // and the dismiss listener sets it back to 1.
        Common.backgroundAlpha(CameraActivity.this, 0.6f); //0.0-1.0
        ((SendTopicPopupWindow) uploadWindow).showPopupWindow(mLineView);

    }

    /***********************************************************************
     * implements on run finished interface
     **********************************************************************/
    @Override
    public void OnRunFinish(int nReqCode, String strRet) {
        // A success posts SUCC, which returns RESULT_OK and closes the screen. A failure posts ERROR,
        // which offers a retake.
        if (DataConvert.getSucessFlag(strRet)) {
            Common.sendMessage(getHandler(), DataConvert.getResultJson(strRet), RetStatus.SUCC);
        } else {
            Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
        }
    }

    private class BtnListeners implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_shutter:
                    if (AppUserInfo.getInstance().bVoiceOn()) {
                        // Stops the opening tip. Index 0 only plays at creation.
                        mpList.get(0).stop();
                    }
                    // Stays disabled for the whole sequence. It comes back only through the retake
                    // dialog or the cancel branch of the confirm dialog.
                    shutterBtn.setEnabled(false);
                    // Drops paths from any earlier sequence, so indices 0–2 refer to the pictures
                    // about to be taken.
                    mListPicPath.clear();
                    (new Thread(takePicable)).start();
                    break;
            }
        }

    }

    /***********************************************************************
     * implements on run mPreviewCallback
     **********************************************************************/
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // When called, this reads the camera parameters for every frame and formats four of them.
        // The text view was set to GONE in onCreate, so the text is not visible.
        String info = String.format(Locale.CHINA, "焦距：%s \nISO:%s \n白平衡：%s \n曝光补偿值:%s",
                camera.getParameters().get("focal-length"),
                camera.getParameters().get("iso"),
                camera.getParameters().getWhiteBalance(),
                camera.getParameters().get("exposure-compensation")
        );
        tv_cameraInfo.setText(info);
    }

    @Override
    public void onUserNeedLogout() {
    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    private void getMerchantPermission() {
        // Passing this activity as listener routes the reply to OnDataFromServerFinish.
        DataFromServer.uploadImgPermission(getHandler(), this, this);
    }

    //判断屏幕方向是否改变
    public class MyOrientationDetector extends OrientationEventListener {

        public MyOrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // The orientation argument is ignored and the display rotation is read instead. Each
            // of the four standard rotations calls setCameraOrientation.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                    CameraInterface.getInstance().setCameraOrientation();
                    break;
            }
        }
    }
}
