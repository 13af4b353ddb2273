/*
 * Drives the login screen, update check, merchant login and environment screen through Robolectric
 * against the local server, and checks what the app sends by recording each URI handed to the
 * default ProxySelector. The @Before hook installs the recorder and the @After hook puts the
 * earlier selector back. Tests clear the list whenever only later requests should count.
 * restartApp imitates a new start by dropping the AppUserInfo singleton and rerunning the
 * application's onCreate while preferences remain, so a first start can be compared with the next
 * one. The update helpers find the update dialog by its owning screen, press its confirm view,
 * answer the storage permission request and check the downloaded APK.
 */
package com.galroto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galroto.bean.AppUserInfo;
import com.galroto.regist.EnvSetActivity;
import com.galroto.regist.LoginActivity;
import com.galroto.setting.SettingActivity;
import com.galroto.util.Common;
import com.galroto.util.PreferenceHelper;
import com.wmw.t.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

import stub.server.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Next start, app update, merchant login and environment setting. */
public class LoginAndUpdateTest extends AppTestCase
{
	/** Every request the app sends passes the proxy selector, which records it. */
	private final List<URI> requests = new CopyOnWriteArrayList<URI>();
	/**
	 * The selector that was the JVM-wide default before each test; restoreProxies reinstates it.
	 */
	private ProxySelector systemProxies;

	@Before
	public void recordRequests()
	{
		systemProxies = ProxySelector.getDefault();
		// Every URI the app's HTTP stack asks about is appended to requests, and NO_PROXY keeps
		// each connection direct to the local server.
		ProxySelector.setDefault(new ProxySelector()
		{
			@Override
			public List<Proxy> select(URI uri)
			{
				requests.add(uri);
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			// Left empty: a failed connection is neither recorded nor retried here.
			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
			{
			}
		});
	}

	@After
	public void restoreProxies()
	{
		// Without this, the next test would start with this test's recorder still installed,
		// appending into a list it never reads.
		ProxySelector.setDefault(systemProxies);
	}

	@Test
	public void nextStartSkipsRegistration()
	{
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first start must have stored the interface info in preferences and reached the
		// update dialog, so registration has finished before the restart.
		waitFor("first start", () -> !PreferenceHelper.getIntefaceInfo(app, "").isEmpty() && updateDialog(first) != null);
		restartApp();
		// From here only the second start's requests are counted.
		requests.clear();
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor("update check", () -> updateDialog(next) != null);
		// With the interface info kept in preferences, the second start must not call
		// registerDevice at all.
		assertEquals(0, sent("/device/registerDevice"));
	}

	@Test
	public void newerVersionDownloadsApkAndInstallsIt() throws Exception
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Confirming the dialog must lead to the download and the install intent with no further
		// step.
		confirmUpdate(login);
		assertInstalls(login);
	}

	@Test
	public void storagePermissionAnswerStartsDownload() throws Exception
	{
		// With storage permission denied, confirming has to ask for it first, so the download
		// waits for grantStorage's answer.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		confirmUpdate(login);
		grantStorage(login);
		assertInstalls(login);
	}

	@Test
	public void sameVersionSaysLatestOnlyWhereAsked() throws Exception
	{
		// The server's versionNO becomes 1.0, equal to the app's version V1.0 checked below, so no
		// update is due.
		restartServer("\"versionNO\": \"1.1\"", "\"versionNO\": \"1.0\"");
		SettingActivity settings = openSettings();
		String latest = app.getString(R.string.soft_update_no);
		// Waits until the login screen's own check leaves no dialog showing; that check must not
		// toast, only the settings row's click does.
		waitFor("the login screen's own check", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertFalse("the login screen checks without a toast", ShadowToast.showedToast(latest));
		settings.findViewById(R.id.layout_updata_version).performClick();
		waitForToast(latest);
		// No update dialog was ever shown, on any screen, since getShownDialogs keeps every dialog
		// shown so far.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(LoginAndUpdateTest::isUpdateDialog));
		assertEquals("已是最新版本", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("V1.0", ((TextView) settings.findViewById(R.id.tv_versionName)).getText().toString());
	}

	@Test
	public void versionsCompareAsNumbers() throws Exception
	{
		// Installed 9.0 against the server's 10.0: compared as text, "10.0" sorts before "9.0" and
		// no update would show; compared as numbers, 10 > 9, so the dialog must appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.0";
		restartServer("\"versionNO\": \"1.1\"", "\"versionNO\": \"10.0\"");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor("update dialog", () -> updateDialog(login) != null);
		SettingActivity settings = openSettings();
		TextView version = settings.findViewById(R.id.tv_version);
		// The settings line shows the installed V9.0 in the form used when a newer version exists.
		waitFor("the newer version's line", () -> version.getText().toString().equals("当前版本为  V9.0"));
	}

	@Test
	public void loginStoresUserAndOpensScanGuide()
	{
		LoginActivity login = login("shop01", "123456");
		startedActivity(login, ScanUserGuideActivity.class);
		AppUserInfo user = AppUserInfo.getInstance();
		assertTrue(user.isLogin());
		assertEquals("1001", user.getID());
		assertEquals("悦肤体验店", user.getShopName());
		assertFalse(user.getAccessToken().isEmpty());
		// The token is also persisted under accessToken in the default shared preferences.
		assertEquals(user.getAccessToken(), PreferenceManager.getDefaultSharedPreferences(app).getString("accessToken", ""));
		// getQuery is null for a request without a query, hence String.valueOf; no recorded query
		// may carry a password parameter.
		assertTrue("the password stays out of the URLs", requests.stream().noneMatch(u -> String.valueOf(u.getQuery()).contains("password=")));
		assertEquals("shop01", PreferenceHelper.getAccountName(app, ""));
		// The password field is emptied after the login succeeds, while the account name stays in
		// preferences.
		assertEquals("", ((EditText) login.findViewById(R.id.editText_passwd)).getText().toString());
	}

	@Test
	public void emptyFieldsSendNothingAndWrongPasswordStays()
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor("first start", () -> !PreferenceHelper.getIntefaceInfo(app, "").isEmpty() && updateDialog(login) != null);
		requests.clear();
		EditText account = login.findViewById(R.id.editText_phone);
		EditText password = login.findViewById(R.id.editText_passwd);
		// An empty account is refused first, then an empty password, each with its own toast and
		// with no request sent.
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(app.getString(R.string.regist_error_account));
		account.setText("shop01");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast(app.getString(R.string.regist_error_pwd));
		assertTrue(requests.isEmpty());

		// A wrong password does reach the server, whose error text is toasted, and no screen is
		// started.
		password.setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("账号或密码错误");
		assertNull(shadowOf(login).peekNextStartedActivity());
		password.setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("second try", () -> shadowOf(login).peekNextStartedActivity() != null);
		startedActivity(login, ScanUserGuideActivity.class);
		// The public key is fetched once and reused by the second attempt, while each click sends
		// its own login request.
		assertEquals(1, sent("/common/sys/getPublicKey"));
		assertEquals(2, sent("/merchant/common/login"));
		// The plain password 123456 never appears as a query value.
		assertTrue(requests.stream().noneMatch(u -> u.getQuery().contains("password=123456&")));
	}

	@Test
	public void storedTokenSignsInAgainAndScanGuideChecksUpdate()
	{
		startedActivity(login("shop01", "123456"), ScanUserGuideActivity.class);
		restartApp();
		requests.clear();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The stored token alone must start the next screen, with nothing typed.
		waitFor("sign-in with the stored token", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(1, sent("/auth/token/checkToken"));
		assertEquals(1, sent("/merchant/common/info"));
		// This path skips the login screen's version check; the scan guide makes it instead, as
		// the last line waits for.
		assertEquals(0, sent("/common/sys/checkVersion"));
		assertEquals("悦肤体验店", AppUserInfo.getInstance().getShopName());
		assertTrue(AppUserInfo.getInstance().isLogin());
		ScanUserGuideActivity guide = startedActivity(again, ScanUserGuideActivity.class);
		waitFor("update dialog on the scan guide", () -> updateDialog(guide) != null);
	}

	@Test
	public void fiveLogoTapsChooseEnvironment() throws Exception
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Five taps on the logo image open the environment screen.
		for (int i = 0; i < 5; i++)
		{
			login.findViewById(R.id.imageView1).performClick();
		}
		EnvSetActivity env = startedActivity(login, EnvSetActivity.class);
		RadioGroup group = env.findViewById(R.id.radioGroup);
		EditText url = env.findViewById(R.id.edt_url);
		// The custom choice is checked on entry; its saved URL is kept aside to show that the
		// refused empty URL does not overwrite it.
		assertEquals(R.id.radioEnv_diy, group.getCheckedRadioButtonId());
		String saved = PreferenceHelper.getEnvSetUrl(app, "");
		url.setText("");
		env.findViewById(R.id.tv_ok).performClick();
		assertEquals("自定义环境时，地址不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(saved, PreferenceHelper.getEnvSetUrl(app, ""));

		Properties config = new Properties();
		config.load(app.getAssets().open("config.properties"));
		// Each choice stores a suffix that picks a key in config.properties; for example the test
		// choice stores _test, and webHost then resolves to config's webHost_test.
		int[] choices = { R.id.radioEnv_online, R.id.radioEnv_test, R.id.radioEnv_dev };
		String[] envs = { "", "_test", "_dev" };
		for (int i = 0; i < choices.length; i++)
		{
			group.check(choices[i]);
			env.findViewById(R.id.tv_ok).performClick();
			// The default "?" makes an unsaved choice fail instead of matching the online choice's
			// empty suffix.
			assertEquals(envs[i], PreferenceHelper.getEnvSet(app, "?"));
			assertEquals(config.getProperty("webHost" + envs[i]), Common.getPropertiesURL(app, "webHost"));
		}

		// Port 0 lets the second server take any free port.
		ServerStandIn other = ServerStandIn.start(0);
		group.check(R.id.radioEnv_diy);
		url.setText("http://127.0.0.1:" + other.getPort());
		env.findViewById(R.id.tv_ok).performClick();
		// The first server is stopped and the shared server field points to the new one from here
		// on.
		server.stop();
		server = other;
		restartApp();
		requests.clear();
		assertEquals("http://127.0.0.1:" + other.getPort(), Common.getPropertiesURL(app, "webHost"));
		startedActivity(login("shop01", "123456"), ScanUserGuideActivity.class);
		// Every /v1/ request after the restart must go to the new server's port; other paths are
		// not checked.
		assertTrue(requests.stream().allMatch(u -> u.getPort() == other.getPort() || !u.getPath().startsWith("/v1/")));
	}

	/** The app starts again: what it kept in memory is gone, its preferences stay. */
	private void restartApp()
	{
		// A fresh AppUserInfo drops the signed-in state, and onCreate reruns the application's
		// start-up with the preferences as they are.
		AppUserInfo.setInstance(new AppUserInfo());
		app.onCreate();
	}

	private int sent(String uri)
	{
		// Counts recorded paths equal to "/v1" plus the argument, e.g.
		// sent("/merchant/common/login") counts /v1/merchant/common/login; query strings are
		// ignored.
		return (int) requests.stream().filter(u -> u.getPath().equals("/v1" + uri)).count();
	}

	private static boolean isUpdateDialog(Dialog d)
	{
		// Only AlertDialogs are looked at, and one counts when its textView_tip shows the
		// soft_update_info text.
		TextView tip = d instanceof AlertDialog ? d.findViewById(R.id.textView_tip) : null;
		return tip != null && tip.getText().toString().equals(d.getContext().getString(R.string.soft_update_info));
	}

	/** The update confirm dialog that the given screen shows, or null. */
	private static Dialog updateDialog(Activity owner)
	{
		// Each dialog's context is unwrapped through its ContextWrapper chain until it reaches
		// owner or a context that is no wrapper; a chain that never hits owner means another
		// screen's dialog. The first showing match is returned.
		for (Dialog d : ShadowDialog.getShownDialogs())
		{
			Context c = d.getContext();
			while (c instanceof ContextWrapper && c != owner)
			{
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d.isShowing() && c == owner && isUpdateDialog(d))
			{
				return d;
			}
		}
		return null;
	}

	private static void confirmUpdate(Activity owner)
	{
		waitFor("update dialog", () -> updateDialog(owner) != null);
		// The view with id textView_cancel carries the confirm text, and clicking it confirms the
		// update.
		TextView confirm = updateDialog(owner).findViewById(R.id.textView_cancel);
		assertEquals("确定", confirm.getText().toString());
		confirm.performClick();
	}

	/** The system's answer to the storage permission that confirming asked for. */
	private static void grantStorage(Activity activity)
	{
		// The request must use code 100, the same code passed back to onRequestPermissionsResult
		// below.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(100, request.requestCode);
		// Robolectric records the permission request as a started activity; taking it off the
		// queue here lets assertInstalls find the install intent next.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
	}

	/** The downloaded APK (the server's, version 1.1) lies in the download folder and goes to an install intent. */
	private static void assertInstalls(Activity from) throws IOException
	{
		// The download runs in the background, so the test waits until the next started activity
		// is an ACTION_VIEW intent.
		waitFor("install intent", () -> shadowOf(from).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(from).peekNextStartedActivity().getAction()));
		Intent install = shadowOf(from).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file must lie in the download folder of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "download"), apk.getParentFile());
		try (ZipFile zip = new ZipFile(apk))
		{
			// The APK is read as a zip whose version.txt entry must hold 1.1, the server's
			// version.
			assertEquals("1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
