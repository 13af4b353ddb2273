/*
 * Preview frames reach onPreviewFrame, which decodes a QR code with zxing and, on a new one,
 * clears bScanning and requests the code's auth info. Server answers are handed to getHandler()
 * with a request code, and dispatchHandler switches on that code: auth info stores the customer
 * and sends the login, a login answer opens MainActivity and finishes, and an error resumes
 * scanning. bScanning, strAuthCode and strLastCode are the state these steps share.
 */
package scan_ewm;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;

import com.galroto.MainActivity;
import com.galroto.actionbar.ScanActionBarActivity;
import com.galroto.bean.CustomerInfo;
import com.galroto.util.Common;
import com.galroto.util.Data2Server;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.RetStatus;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wmw.t.R;

import renvanix.camera.CameraInterface;
import renvanix.camera.preview.CameraSurfaceView;
import renvanix.util.DisplayUtil;

/**
 * Reads a customer's code from the preview of the app's camera (CameraInterface). The code is
 * checked on the server, the customer it names is signed in, and the skin screen opens for them.
 * An error answer is shown (CommonViewOpt toasts what ERROR) and scanning goes on.
 */
public class CamerScanActivity extends ScanActionBarActivity implements Camera.PreviewCallback,
        DataFromServer.OnDataFromServerFinishListener, Data2Server.OnRunFinishListener {
    private static final int REQ_AUTH_INFO = 1;
    private static final int REQ_LOGIN = 2;

    /**
     * False from the moment a code is sent until customer info fails to parse or an ERROR message
     * arrives; while it is false every frame is dropped.
     */
    private boolean bScanning = true;
    private String strAuthCode;
    /** The last code read; the same code is not sent again until it leaves the view. */
    private String strLastCode;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camer_scan);
        CameraInterface.getInstance().setActivity(this);
        ((CameraSurfaceView) findViewById(R.id.surfaceView_scan)).setPreviewRate(DisplayUtil.getScreenRate(this));
    }

    /** Decodes each NV21 preview frame until a code is read. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!bScanning || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String strCode;
        try {
            // The whole frame is the crop, unflipped; the luminance source reads only the first
            // width times height bytes, which are the Y plane of NV21.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            strCode = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // Any frame without a readable code clears the lock, so the same code is accepted
            // again the next time it appears.
            strLastCode = null;
            return;
        } finally {
            // Runs after both a decode and a failure, so the reader starts each frame reset.
            reader.reset();
        }
        // After an error resumes scanning with the code still in view, each frame decodes the same
        // text and stops here until the code leaves.
        if (strCode.equals(strLastCode)) {
            return;
        }
        strLastCode = strCode;
        // Kept for the login request in dispatchHandler, which must send the code the server
        // checked.
        strAuthCode = strCode;
        bScanning = false;
        DataFromServer.getUserAuthInfo(REQ_AUTH_INFO, strAuthCode, getHandler(), this, this);
    }

    @Override
    public void OnDataFromServerFinish(int nReqCode, String strRet) {
        // On failure the error JSON goes under RetStatus.ERROR instead of the request code, so
        // dispatchHandler alone decides what follows.
        if (DataConvert.getSucessFlag(strRet)) {
            Common.sendMessage(getHandler(), DataConvert.getResultJson(strRet), REQ_AUTH_INFO);
        } else {
            Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
        }
    }

    @Override
    public void OnRunFinish(int nReqCode, String strRet) {
        if (DataConvert.getSucessFlag(strRet)) {
            Common.sendMessage(getHandler(), DataConvert.getResultJson(strRet), REQ_LOGIN);
        } else {
            Common.sendMessage(getHandler(), DataConvert.getErrorJson(strRet), RetStatus.ERROR);
        }
    }

    @Override
    public void dispatchHandler(Message msg) {
        switch (msg.what) {
            case REQ_AUTH_INFO: {
                CustomerInfo info = DataConvert.getCustomerInfo(msg.getData().getString("ret"));
                // Unparseable info resumes scanning; strLastCode still holds the code, so it is
                // not resent until it leaves the view.
                if (info == null) {
                    bScanning = true;
                    break;
                }
                CustomerInfo.getInstance().setInstance(info);
                Data2Server.userClientLogin(REQ_LOGIN, getHandler(), this, info.getUserId(), strAuthCode, this);
            }
            break;
            case REQ_LOGIN:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case RetStatus.ERROR:  // the server's error was shown by CommonViewOpt
                bScanning = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void openFlash() {
        CameraInterface.getInstance().setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void closeFlash() {
        CameraInterface.getInstance().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {
    }

    @Override
    public void onUserNeedLogout() {
    }

    @Override
    public void onMyRefresh() {
    }

    @Override
    public void onMyLoadMore() {
    }

    @Override
    public void netErrorReLoad() {
    }
}
