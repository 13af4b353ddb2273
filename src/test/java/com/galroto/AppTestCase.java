package com.galroto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galroto.bean.AppUserInfo;
import com.galroto.bean.CustomerInfo;
import com.galroto.cloud.MySkinListActivity;
import com.galroto.regist.LoginActivity;
import com.galroto.setting.SettingActivity;
import com.galroto.util.Data2Server;
import com.galroto.util.DataConvert;
import com.galroto.util.DataFromServer;
import com.galroto.util.PreferenceHelper;
import com.wmw.t.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.server.ServerStandIn;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a free port, picks it as the app's custom environment (EnvSetActivity's
 * setting) and starts the app again so that its requests go there; the host plays the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
	protected ServerStandIn server;
	protected Application app;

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
		server.stop();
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

	/** Makes the customer of the scanned code as the scanner does and signs them in. */
	protected void signInCustomer(String code)
	{
		String[] reply = new String[1];
		DataFromServer.getUserAuthInfo(1, code, null, app, (req, ret) -> reply[0] = ret);
		waitFor("customer info", () -> reply[0] != null);
		CustomerInfo info = DataConvert.getCustomerInfo(DataConvert.getResultJson(reply[0]));
		CustomerInfo.setInstance(info);
		reply[0] = null;
		Data2Server.userClientLogin(2, null, app, info.getUserId(), code, (req, ret) -> reply[0] = ret);
		waitFor("customer login", () -> reply[0] != null);
		assertTrue(reply[0], DataConvert.getSucessFlag(reply[0]));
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
}
