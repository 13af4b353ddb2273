package com.galroto;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroto.actionbar.UserNeedLogoutDlg;
import com.galroto.bean.AppUserInfo;
import com.galroto.regist.LoginActivity;
import com.galroto.setting.AboutActivity;
import com.galroto.setting.FeedBackActivity;
import com.galroto.setting.HelpActivity;
import com.galroto.setting.SettingActivity;
import com.galroto.util.Common;
import com.galroto.util.UmengConstParam;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wmw.t.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import stub.server.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: settings (J14) and the server's forced logout and other errors (J15). */
public class SettingsTest extends AppTestCase
{
	// J14: the version line against a newer (1.1) and the same (1.0) version; its row's check (J3) says "latest"
	@Test
	public void versionLine() throws Exception
	{
		SettingActivity settings = openSettings();
		TextView name = settings.findViewById(R.id.tv_versionName);
		waitFor("newer version shown", () -> "更新到最新版本".equals(name.getText().toString()));
		assertEquals("当前版本为  V1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
		System.out.println("Settings version line: " + name.getText() + " / " + ((TextView) settings.findViewById(R.id.tv_version)).getText());

		restartServer("\"versionNO\": \"1.1\"", "\"versionNO\": \"1.0\"");
		SettingActivity latest = Robolectric.buildActivity(SettingActivity.class).setup().get();
		latest.findViewById(R.id.layout_updata_version).performClick();
		waitForToast(app.getString(R.string.soft_update_no));
		assertEquals("已是最新版本", ((TextView) latest.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("V1.0", ((TextView) latest.findViewById(R.id.tv_versionName)).getText().toString());
	}

	// J14: voice prompts switched on the server, then in the icon and AppUserInfo; the next screens follow
	@Test
	public void voiceSwitchChangesOnServerThenHere() throws Exception
	{
		SettingActivity settings = openSettings();
		ImageView icon = settings.findViewById(R.id.img_voiceSet);
		assertEquals(R.mipmap.setting_voice_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		waitFor("voice off", () -> !AppUserInfo.getInstance().bVoiceOn());
		assertEquals(R.mipmap.setting_voice_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ImageView nextIcon = next.findViewById(R.id.img_voiceSet);
		assertEquals(R.mipmap.setting_voice_off, shadowOf(nextIcon.getDrawable()).getCreatedFromResId());
		assertEquals("0", signInElsewhere("shop01", "123456").get("voiceSwitch").getAsString());
	}

	// J14: help and about open; the close buttons of help and feedback close settings; sent feedback reaches the server
	@Test
	public void helpAboutAndFeedbackCloseSettings() throws Exception
	{
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.layout_about).performClick();
		AboutActivity about = startedActivity(settings, AboutActivity.class);
		String page = shadowOf((WebView) about.findViewById(R.id.webView_about)).getLastLoadedUrl();
		assertEquals(base() + Common.getPropertiesURL(app, UmengConstParam.url_about_wmw), page);
		assertTrue(fetch(page).contains("关于"));
		settings.findViewById(R.id.layout_help).performClick();
		HelpActivity help = startedActivity(settings, HelpActivity.class);
		help.findViewById(R.id.img_close).performClick();
		assertTrue(help.isFinishing() && settings.isFinishing());

		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout_feedback).performClick();
		FeedBackActivity feedback = startedActivity(settings, FeedBackActivity.class);
		feedback.findViewById(R.id.img_close).performClick();
		assertTrue(feedback.isFinishing() && settings.isFinishing());

		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout_feedback).performClick();
		FeedBackActivity send = startedActivity(settings, FeedBackActivity.class);
		((EditText) send.findViewById(R.id.et_feedback)).setText("  扫码后偶尔需要重试  ");
		send.findViewById(R.id.btn_send).performClick();
		waitForToast("反馈成功！");
		assertTrue(send.isFinishing() && settings.isFinishing());
		List<JsonObject> stored = serverFeedback();
		assertEquals(1, stored.size());
		assertEquals("扫码后偶尔需要重试", stored.get(0).get("opinion").getAsString());
	}

	// J14: blank feedback shows its toast and keeps both screens
	@Test
	public void emptyFeedbackShowsToast()
	{
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.layout_feedback).performClick();
		FeedBackActivity feedback = startedActivity(settings, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
		feedback.findViewById(R.id.btn_send).performClick();
		waitForToast("请输入反馈内容");
		assertFalse(feedback.isFinishing() || settings.isFinishing());
	}

	// J14: logout signs out on the server, clears the session and opens the login screen
	@Test
	public void logoutReturnsToLogin() throws Exception
	{
		SettingActivity settings = openSettings();
		String token = AppUserInfo.getInstance().getAccessToken();
		settings.findViewById(R.id.btn_logout).performClick();
		waitFor("login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
		startedActivity(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		assertSessionCleared();
		assertEquals("AUTH-1002", get("/v1/merchant/common/info?accessToken=" + token)
				.getAsJsonObject("error").get("code").getAsString());
	}

	// J15: signed in elsewhere, the next request's AUTH-1002 shows "下线通知"; its button clears the session
	@Test
	public void signedInElsewhereShowsOfflineNotice() throws Exception
	{
		LoginActivity login = login("shop01", "123456");
		signInElsewhere("shop01", "123456");
		ScanUserGuideActivity guide = startedActivity(login, ScanUserGuideActivity.class);
		waitFor("offline dialog", () -> shownDialogs(R.id.textView_title, "下线通知").size() == 1);
		Dialog dialog = shownDialogs(R.id.textView_title, "下线通知").get(0);
		assertTrue(dialog.isShowing());
		TextView ok = dialog.findViewById(R.id.textView_ok);
		assertEquals("我知道了", ok.getText().toString());
		ok.performClick();
		assertFalse(dialog.isShowing());
		assertSessionCleared();
		startedActivity(guide, LoginActivity.class);
	}

	// J15: the same notice as a screen: its button clears the session and opens the login screen
	@Test
	public void userNeedLogoutScreen()
	{
		LoginActivity login = login("shop01", "123456");
		ScanUserGuideActivity guide = startedActivity(login, ScanUserGuideActivity.class);
		UserNeedLogoutDlg.show(guide);
		UserNeedLogoutDlg notice = startedActivity(guide, UserNeedLogoutDlg.class);
		assertEquals("下线通知", ((TextView) notice.findViewById(R.id.textView_title)).getText().toString());
		notice.findViewById(R.id.textView_cancel).performClick();
		assertTrue(notice.isFinishing());
		assertSessionCleared();
		startedActivity(notice, LoginActivity.class);
	}

	// J15: AUTH-1102 (the app's version below the server's minimum) starts the update check
	@Test
	public void tooOldVersionStartsUpdateCheck() throws Exception
	{
		LoginActivity login = login("shop01", "123456");
		String update = app.getString(R.string.soft_update_info);
		waitFor("the login screen's own check", () -> shownDialogs(R.id.textView_tip, update).size() == 1);
		restartServer("\"minAppVersion\": \"1.0\"", "\"minAppVersion\": \"1.1\"");
		startedActivity(login, ScanUserGuideActivity.class);
		waitFor("the scan guide's update dialog", () -> shownDialogs(R.id.textView_tip, update).size() == 2);
	}

	/** The dialogs shown so far whose view viewId shows the text. */
	private static List<Dialog> shownDialogs(int viewId, String text)
	{
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(viewId) instanceof TextView
				&& text.equals(((TextView) d.findViewById(viewId)).getText().toString())).collect(Collectors.toList());
	}

	private void assertSessionCleared()
	{
		assertEquals("", AppUserInfo.getInstance().getAccessToken());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("accessToken", "?"));
	}

	/** Replaces the server, on the same port, by one whose seed has the given text replaced. */
	private void restartServer(String from, String to) throws Exception
	{
		int port = server.getPort();
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		assertTrue(seed.contains(from));
		Path changed = Files.createTempFile("seed", ".json");
		Files.write(changed, seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = ServerStandIn.start(port, changed);
	}

	/** The same merchant signing in on another device, straight to the server; returns its answer. */
	private JsonObject signInElsewhere(String account, String password) throws Exception
	{
		byte[] key = Base64.getDecoder().decode(get("/v1/common/sys/getPublicKey").get("result").getAsString());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
		String pwd = Base64.getEncoder().encodeToString(rsa.doFinal(password.getBytes(StandardCharsets.UTF_8)));
		return get("/v1/merchant/common/login?account=" + account + "&password=" + URLEncoder.encode(pwd, "UTF-8"))
				.getAsJsonObject("result");
	}

	private String base()
	{
		return "http://127.0.0.1:" + server.getPort();
	}

	private JsonObject get(String path) throws Exception
	{
		return JsonParser.parseString(fetch(base() + path)).getAsJsonObject();
	}

	private static String fetch(String url) throws Exception
	{
		try (InputStream in = new URL(url).openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The feedback that the server stand-in has stored. */
	@SuppressWarnings("unchecked")
	private List<JsonObject> serverFeedback() throws Exception
	{
		Field store = ServerStandIn.class.getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(server);
		Field list = s.getClass().getDeclaredField("feedback");
		list.setAccessible(true);
		return (List<JsonObject>) list.get(s);
	}
}
