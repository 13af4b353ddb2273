/*
 * Takes three photos through the camera screen and checks that the upload becomes the newest
 * record or, when it is declined or fails, that the shutter comes back. The @Before method mounts
 * external storage, gives HostCamera a JPEG and a zero shot count, opens the skin screen and its
 * records list, then starts the camera and fires its surface callbacks with a 1080 by 1920
 * surface. shootThree counts on HostCamera.shots adding up across calls within a test. Both tests
 * destroy the surface through closeSurface.
 */
package com.galroto;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.galroto.cloud.MySkinListActivity;
import com.wmw.t.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import renvanix.activity.CameraActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The skin screen's take-photo button, three shots through the device's camera, the upload and the new record. */
public class TakePhotoTest extends AppTestCase
{
	private MainActivity main;
	private CameraActivity camera;
	/**
	 * Fake holder of the camera's SurfaceView, kept so closeSurface can send surfaceDestroyed to
	 * the same callbacks that got surfaceCreated.
	 */
	private ShadowSurfaceView.FakeSurfaceHolder holder;

	@Before
	public void openSkinScreenAndCamera() throws Exception
	{
		// External storage is reported as mounted for the pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every shot returns this JPEG, and the shot counter starts again from zero for each test.
		HostCamera.frame = faceJpeg();
		HostCamera.shots = 0;
		main = openSkinScreen("CUST-3001-K7Q4");
		assertEquals("2024/04/16日 15:40", newestRecord());
		// the records screen keeps its rows until new photos are taken
		main.findViewById(R.id.btn_compare).performClick();
		MySkinListActivity list = startedActivity(main, MySkinListActivity.class);
		waitFor("the records", () -> rows(list).getCount() == 2);

		main.findViewById(R.id.btn_takePhoto).performClick();
		camera = startedActivity(main, CameraActivity.class);
		// Robolectric gives the SurfaceView no real surface, so the test takes its fake holder,
		// calls surfaceCreated on each callback and then reports a 1080 by 1920 RGBA surface, as a
		// device would when the preview appears.
		holder = ((ShadowSurfaceView) Shadow.extract(camera.findViewById(R.id.camera_surfaceview))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks())
		{
			c.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1080, 1920);
	}

	@Test
	public void threeShotsUploadedBecomeTheNewestRecord()
	{
		Dialog save = shootThree();
		click(save, R.id.textView_ok);
		waitFor("the upload", camera::isFinishing);
		// The camera finishing with RESULT_OK marks the upload as done.
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		closeSurface();

		// The camera's result goes to the skin screen, matched by the camera's own intent.
		shadowOf(main).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// Prefix for today in the year/month/day format the screen shows, so the new record is
		// recognised by its date.
		String today = new SimpleDateFormat("yyyy/MM/dd日 ", Locale.CHINA).format(new Date());
		waitFor("the new record", () -> newestRecord().startsWith(today));
		System.out.println("Skin screen after the photos, newest record: " + newestRecord());
		main.findViewById(R.id.btn_compare).performClick();
		MySkinListActivity list = startedActivity(main, MySkinListActivity.class);
		// Three rows: the two existing records and the new one.
		waitFor("the records with the new one", () -> rows(list).getCount() == 3);
	}

	@Test
	public void declinedOrFailedUploadBringsTheShutterBack() throws Exception
	{
		// Declining the save dialog uploads nothing and re-enables the shutter.
		click(shootThree(), R.id.textView_cancel);
		assertTrue(camera.findViewById(R.id.btn_shutter).isEnabled());

		Dialog save = shootThree();
		// With the server stopped, the upload fails.
		server.stop();
		click(save, R.id.textView_ok);
		// The retake dialog is recognised as a showing dialog other than the save dialog.
		waitFor("the retake dialog", () -> ShadowDialog.getLatestDialog() != save && ShadowDialog.getLatestDialog().isShowing());
		Dialog retake = ShadowDialog.getLatestDialog();
		assertEquals("上传图片失败，是否重新拍照？", ((TextView) retake.findViewById(R.id.textView_tip)).getText().toString());
		assertFalse(camera.isFinishing());
		assertEquals("重拍", ((TextView) retake.findViewById(R.id.textView_cancel)).getText().toString());
		click(retake, R.id.textView_cancel);
		assertTrue(camera.findViewById(R.id.btn_shutter).isEnabled());
		closeSurface();
	}

	/** Presses the shutter; the camera takes three pictures about three seconds apart; returns the save dialog. */
	private Dialog shootThree()
	{
		camera.findViewById(R.id.btn_shutter).performClick();
		// The shutter stays disabled while the three shots are taken.
		assertFalse(camera.findViewById(R.id.btn_shutter).isEnabled());
		// Shot numbers continue from the count before this press: with 3 shots already taken, it
		// waits for 4, 5 and 6 in turn.
		for (int n = HostCamera.shots + 1, end = n + 3; n < end; n++)
		{
			// An effectively final copy, so the lambda can capture it.
			int shot = n;
			waitFor("shot " + shot, () -> HostCamera.shots == shot);
		}
		waitFor("the save dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog save = ShadowDialog.getLatestDialog();
		assertEquals("是否保存取样图片？", ((TextView) save.findViewById(R.id.textView_tip)).getText().toString());
		return save;
	}

	private String newestRecord()
	{
		return ((TextView) main.findViewById(R.id.tv_new_year)).getText().toString()
				+ ((TextView) main.findViewById(R.id.tv_new_month)).getText();
	}

	private static void click(Dialog dialog, int id)
	{
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void closeSurface()
	{
		for (SurfaceHolder.Callback c : holder.getCallbacks())
		{
			c.surfaceDestroyed(holder);
		}
	}

	/** A face-coloured picture, as the camera's JPEG. */
	private static byte[] faceJpeg() throws Exception
	{
		// A 640 by 480 image filled with one colour, then encoded as JPEG with ImageIO.
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xd8b098));
		g.fillRect(0, 0, 640, 480);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
