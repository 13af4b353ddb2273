/*
 * Signs in through the shared login helper and checks the scan guide screen, its upload permission
 * fetch and its back-key exit, then drives the camera scanner by feeding preview frames to the
 * camera held in HostCamera.opened. The server's answer to a scanned code decides the outcome:
 * either the customer is signed in and the skin screen opens, or an error toast appears and
 * scanning goes on.
 */
package com.galroto;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.regist.LoginActivity;
import com.wmw.t.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import scan_ewm.CamerScanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan guide and scanning a customer's code from the camera preview. */
public class ScanTest extends AppTestCase
{
	@Test
	public void guideShowsQrBlockFetchesPermissionAndExitsOnSecondBack()
	{
		ScanUserGuideActivity guide = startedActivity(login("shop01", "123456"), ScanUserGuideActivity.class);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_ewm).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_bgimg).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.img_diy).getVisibility());
		String qrName = ((TextView) guide.findViewById(R.id.tv_ewmName)).getText().toString();
		System.out.println("Scan guide QR block: " + qrName);
		assertEquals("关注 \"悦肤体验店服务号\" 公众号", qrName);
		// The permission comes from a request made after the guide opens, so the test waits for
		// it.
		waitFor("upload permission", () -> AppUserInfo.getInstance().getUploadImgPermission() == 1);

		// The first back press is consumed and only warns; the second starts LoginActivity with an
		// exit extra.
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitForToast("再按一次退出程序");
		assertNull(shadowOf(guide).getNextStartedActivity());
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent exit = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.hasExtra("exit"));
	}

	@Test
	public void unreadablePermissionKeepsTheOldOne() throws Exception
	{
		// The server now sends an empty uploadImgPermission, while the current value is set to 1
		// beforehand.
		restartServer("\"uploadImgPermission\": \"1\"", "\"uploadImgPermission\": \"\"");
		AppUserInfo.getInstance().setUploadImgPermission(1);
		startedActivity(login("shop01", "123456"), ScanUserGuideActivity.class);
		// No event marks the answer's arrival, so the test waits one second before checking that
		// the unreadable value left 1 in place.
		long answered = System.currentTimeMillis() + 1000;
		waitFor("the permission's answer", () -> System.currentTimeMillis() > answered);
		assertEquals(1, AppUserInfo.getInstance().getUploadImgPermission());
	}

	@Test
	public void customFlagShowsMerchantImageInsteadOfBackground()
	{
		// The shop02 account carries the custom flag, so the merchant image replaces the
		// background block.
		ScanUserGuideActivity guide = startedActivity(login("shop02", "654321"), ScanUserGuideActivity.class);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.img_diy).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.layout_bgimg).getVisibility());
	}

	@Test
	public void scannedCustomerCodeSignsCustomerInAndOpensSkinScreen()
	{
		CamerScanActivity scan = openScanner();
		View flash = scan.getSupportActionBar().getCustomView().findViewById(R.id.layout_flash);
		// Each click on the flash view flips the camera between torch and off.
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, HostCamera.opened.getParameters().getFlashMode());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, HostCamera.opened.getParameters().getFlashMode());

		shadowOf(HostCamera.opened).invokePreviewCallback(frame("CUST-3001-K7Q4"));
		// Decoding and the server call finish asynchronously, so the started activity is waited
		// for.
		waitFor("skin screen", () -> shadowOf(scan).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3001", CustomerInfo.getInstance().getUserId());
		System.out.println("Scanned customer: " + CustomerInfo.getInstance().getUserName());
		// The scanner closes itself after opening the skin screen.
		assertTrue(scan.isFinishing());
	}

	@Test
	public void unknownCodeShowsServerErrorAndKeepsScanning()
	{
		CamerScanActivity scan = openScanner();
		shadowOf(HostCamera.opened).invokePreviewCallback(frame("CUST-9999-ZZZZ"));
		waitForToast("无效的用户二维码");
		// An unknown code starts nothing and keeps the scanner open.
		assertNull(shadowOf(scan).getNextStartedActivity());
		assertFalse(scan.isFinishing());
		// the code leaves the view and comes back: it is read and sent again
		int shown = ShadowToast.shownToastCount();
		shadowOf(HostCamera.opened).invokePreviewCallback(frame(null));
		shadowOf(HostCamera.opened).invokePreviewCallback(frame("CUST-9999-ZZZZ"));
		waitFor("second error toast", () -> ShadowToast.shownToastCount() == shown + 1);
		// The finish button in the action bar's custom view closes the scanner.
		scan.getSupportActionBar().getCustomView().findViewById(R.id.btn_finish).performClick();
		assertTrue(scan.isFinishing());
	}
}
