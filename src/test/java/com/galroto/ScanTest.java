package com.galroto;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.regist.LoginActivity;
import com.galroto.setting.SettingActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wmw.t.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import scan_ewm.CamerScanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the scan guide (J6) and scanning a customer's code from the camera preview (J7). */
@Config(shadows = ScanTest.HostCamera.class)
public class ScanTest extends AppTestCase
{
	/** The host's camera: Robolectric's, remembering the one that the app opened. */
	@Implements(Camera.class)
	public static class HostCamera extends ShadowCamera
	{
		static Camera opened;

		@Implementation
		protected static Camera open()
		{
			return opened = ShadowCamera.open();
		}
	}

	/** The scanner's preview surface, destroyed when the test's window goes as a device would. */
	private ShadowSurfaceView.FakeSurfaceHolder holder;

	@After
	public void destroySurface()
	{
		for (SurfaceHolder.Callback callback : holder == null ? java.util.Set.<SurfaceHolder.Callback>of()
				: holder.getCallbacks())
		{
			callback.surfaceDestroyed(holder);
		}
	}

	@Test
	public void guideShowsQrBlockFetchesPermissionOpensSettingsAndExitsOnSecondBack()
	{
		ScanUserGuideActivity guide = startedActivity(login("shop01", "123456"), ScanUserGuideActivity.class);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_ewm).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_bgimg).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.img_diy).getVisibility());
		String qrName = ((TextView) guide.findViewById(R.id.tv_ewmName)).getText().toString();
		System.out.println("Scan guide QR block: " + qrName);
		assertEquals("关注 \"悦肤体验店服务号\" 公众号", qrName);
		waitFor("upload permission", () -> AppUserInfo.getInstance().getUploadImgPermission() == 1);

		guide.findViewById(R.id.btn_setting).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitForToast("再按一次退出程序");
		assertNull(shadowOf(guide).getNextStartedActivity());
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent exit = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.hasExtra("exit"));
	}

	@Test
	public void customFlagShowsMerchantImageInsteadOfBackground()
	{
		ScanUserGuideActivity guide = startedActivity(login("shop02", "654321"), ScanUserGuideActivity.class);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.img_diy).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.layout_bgimg).getVisibility());
	}

	@Test
	public void scannedCustomerCodeSignsCustomerInAndOpensSkinScreen()
	{
		CamerScanActivity scan = openScanner();
		View flash = scan.getSupportActionBar().getCustomView().findViewById(R.id.layout_flash);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, HostCamera.opened.getParameters().getFlashMode());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, HostCamera.opened.getParameters().getFlashMode());

		shadowOf(HostCamera.opened).invokePreviewCallback(frame("CUST-3001-K7Q4"));
		waitFor("skin screen", () -> shadowOf(scan).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3001", CustomerInfo.getInstance().getUserId());
		System.out.println("Scanned customer: " + CustomerInfo.getInstance().getUserName());
		assertTrue(scan.isFinishing());
	}

	@Test
	public void unknownCodeShowsServerErrorAndKeepsScanning()
	{
		CamerScanActivity scan = openScanner();
		shadowOf(HostCamera.opened).invokePreviewCallback(frame("CUST-9999-ZZZZ"));
		waitForToast("无效的用户二维码");
		assertNull(shadowOf(scan).getNextStartedActivity());
		assertFalse(scan.isFinishing());
		// the code leaves the view and comes back: it is read and sent again
		int shown = ShadowToast.shownToastCount();
		shadowOf(HostCamera.opened).invokePreviewCallback(frame(null));
		shadowOf(HostCamera.opened).invokePreviewCallback(frame("CUST-9999-ZZZZ"));
		waitFor("second error toast", () -> ShadowToast.shownToastCount() == shown + 1);
		scan.getSupportActionBar().getCustomView().findViewById(R.id.btn_finish).performClick();
		assertTrue(scan.isFinishing());
	}

	/** Scan button on the guide, then the host's surface comes up and the camera previews. */
	private CamerScanActivity openScanner()
	{
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, backCamera());
		ScanUserGuideActivity guide = startedActivity(login("shop01", "123456"), ScanUserGuideActivity.class);
		guide.findViewById(R.id.btn_scan).performClick();
		CamerScanActivity scan = startedActivity(guide, CamerScanActivity.class);
		HostCamera.opened = null;
		holder = shadowOf((SurfaceView) scan.findViewById(R.id.surfaceView_scan)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 1080, 1920);
		assertTrue(shadowOf(HostCamera.opened).isPreviewing());
		return scan;
	}

	private static Camera.CameraInfo backCamera()
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		return info;
	}

	/** An NV21 preview frame of the camera's preview size showing the code (none: an empty view). */
	private static byte[] frame(String code)
	{
		Camera.Size size = HostCamera.opened.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, size.width * size.height, (byte) 235);
		if (code != null)
		{
			int side = Math.min(size.width, size.height) * 3 / 4;
			BitMatrix bits;
			try
			{
				bits = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
			int left = (size.width - side) / 2, top = (size.height - side) / 2;
			for (int y = 0; y < side; y++)
			{
				for (int x = 0; x < side; x++)
				{
					frame[(top + y) * size.width + left + x] = (byte) (bits.get(x, y) ? 16 : 235);
				}
			}
		}
		return frame;
	}
}
