package com.galroto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.cloud.MySkinListActivity;
import com.galroto.cloud.MySkinListFragment;
import com.galroto.regist.LoginActivity;
import com.galroto.setting.SettingActivity;
import com.galroto.util.PreferenceHelper;
import com.galroto.widget.pullableview.PullableListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wmw.t.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import scan_ewm.CamerScanActivity;
import stub.server.ServerStandIn;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a free port, picks it as the app's custom environment (EnvSetActivity's
 * setting) and starts the app again so that its requests go there; the host plays the device's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.HostCamera.class)
public abstract class AppTestCase
{
	/** The host's camera: Robolectric's, remembering the one that the app opened; a picture is the JPEG frame, handed to the main looper as a device does. */
	@Implements(Camera.class)
	public static class HostCamera extends ShadowCamera
	{
		static Camera opened;
		static byte[] frame;
		static volatile int shots;
		@RealObject
		private Camera camera;

		@Implementation
		protected static Camera open()
		{
			return opened = ShadowCamera.open();
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
		{
			shots++;
			new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(frame, camera));
		}
	}

	protected ServerStandIn server;
	protected Application app;
	/** The scanner's preview surface, destroyed when the test's window goes as a device would. */
	private ShadowSurfaceView.FakeSurfaceHolder holder;

	@Before
	public void startServerAndApp() throws Exception
	{
		server = ServerStandIn.start(0);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		PreferenceHelper.setEnvSet("_diy", "http://127.0.0.1:" + server.getPort(), app);
		AppUserInfo.getInstance().saveUserInfo(app, false);
		CustomerInfo.setInstance(new CustomerInfo("", "", "", "", "", ""));
		MySkinListActivity.cleanData();
		app.onCreate();
	}

	@After
	public void stopServer()
	{
		for (SurfaceHolder.Callback callback : holder == null ? java.util.Set.<SurfaceHolder.Callback>of() : holder.getCallbacks())
		{
			callback.surfaceDestroyed(holder);
		}
		server.stop();
	}

	/** Replaces the server, on the same port, by one whose seed has the given text replaced. */
	protected void restartServer(String from, String to) throws Exception
	{
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		assertTrue(seed.contains(from));
		Path changed = Files.createTempFile("seed", ".json");
		Files.write(changed, seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
		int port = server.getPort();
		server.stop();
		server = ServerStandIn.start(port, changed);
	}

	/** A request straight to the server, as another device sends it; returns its answer. */
	protected JsonObject get(String path) throws Exception
	{
		try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + path).openStream())
		{
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Runs the main looper until the condition holds; the app's requests run on their own threads. */
	protected static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static void waitForToast(String text)
	{
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next activity that the given one started (the oldest not yet taken), built and shown. */
	protected static <T extends Activity> T startedActivity(Activity from, Class<T> type)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
		{
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Signs the merchant in through the login screen and returns the login activity. */
	protected static LoginActivity login(String account, String password)
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText_phone)).setText(account);
		((EditText) login.findViewById(R.id.editText_passwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	/** Signs shop01 in, then the scan guide's settings button. */
	protected static SettingActivity openSettings()
	{
		ScanUserGuideActivity guide = startedActivity(login("shop01", "123456"), ScanUserGuideActivity.class);
		guide.findViewById(R.id.btn_setting).performClick();
		return startedActivity(guide, SettingActivity.class);
	}

	/** Scan button on the guide, then the host's surface comes up and the camera previews. */
	protected CamerScanActivity openScanner()
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
		ScanUserGuideActivity guide = startedActivity(login("shop01", "123456"), ScanUserGuideActivity.class);
		guide.findViewById(R.id.btn_scan).performClick();
		CamerScanActivity scan = startedActivity(guide, CamerScanActivity.class);
		HostCamera.opened = null;
		holder = shadowOf((SurfaceView) scan.findViewById(R.id.surfaceView_scan)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.UNKNOWN, 1080, 1920);
		assertTrue(shadowOf(HostCamera.opened).isPreviewing());
		return scan;
	}

	/** The scanner reads the customer's code and starts the skin screen, whose first frame comes before its records. */
	protected MainActivity openSkinScreen(String code)
	{
		CamerScanActivity scan = openScanner();
		shadowOf(HostCamera.opened).invokePreviewCallback(frame(code));
		waitFor("skin screen", () -> shadowOf(scan).peekNextStartedActivity() != null);
		CountDownLatch drawn = new CountDownLatch(1);
		ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector()
		{
			@Override
			public List<Proxy> select(URI uri)
			{
				try
				{
					drawn.await(uri.getPath().endsWith("/client/analysis/info") ? 10 : 0, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
					throw new IllegalStateException(e);
				}
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
			{
				system.connectFailed(uri, sa, ioe);
			}
		});
		MainActivity main;
		try
		{
			main = startedActivity(scan, MainActivity.class);
			draw(main);
		}
		finally
		{
			drawn.countDown();
			ProxySelector.setDefault(system);
		}
		waitFor("skin records", () -> main.findViewById(R.id.layout_no_skin).getVisibility() == View.VISIBLE
				|| ((TextView) main.findViewById(R.id.tv_new_year)).length() > 0);
		return main;
	}

	/** An NV21 preview frame of the camera's preview size showing the code (none: an empty view). */
	protected static byte[] frame(String code)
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

	/** The device draws the screen (the host does not): views that lay out their taps while drawing need it. */
	protected static void draw(Activity activity)
	{
		View decor = activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The rows of the records screen. */
	protected static PullableListView rows(MySkinListActivity list)
	{
		return ((MySkinListFragment) list.getSupportFragmentManager().findFragmentById(R.id.layout_skin_list_container)).mListView;
	}
}
