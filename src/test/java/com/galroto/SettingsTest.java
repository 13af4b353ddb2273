/*
 * Covers the settings screen, with its version line, voice switch, help, about, feedback and
 * logout, and how the app reacts to server error codes. Tests start from openSettings or the
 * shared login helper, then read toasts, dialogs and started activities through Robolectric's
 * shadows. Session checks look at both the in-memory AppUserInfo token and the accessToken
 * preference. signInElsewhere talks to the server directly, encrypting the password with the
 * server's RSA public key, so the server replaces the app's session and the app's next request is
 * refused.
 */
package com.galroto;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroto.bean.AppUserInfo;
import com.galroto.regist.LoginActivity;
import com.galroto.setting.AboutActivity;
import com.galroto.setting.FeedBackActivity;
import com.galroto.setting.HelpActivity;
import com.galroto.setting.SettingActivity;
import com.galroto.util.Common;
import com.galroto.util.UmengConstParam;
import com.wmw.t.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, and the server's forced logout and other errors. */
public class SettingsTest extends AppTestCase
{
	// The version line against a newer version (1.1); the same version's is LoginAndUpdateTest's
	@Test
	public void versionLine()
	{
		SettingActivity settings = openSettings();
		TextView name = settings.findViewById(R.id.tv_versionName);
		// The server's 1.1 is newer than the app's 1.0, so the name line offers the update once
		// the check answers.
		waitFor("newer version shown", () -> "更新到最新版本".equals(name.getText().toString()));
		assertEquals("当前版本为  V1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
		System.out.println("Settings version line: " + name.getText() + " / " + ((TextView) settings.findViewById(R.id.tv_version)).getText());
	}

	// Voice prompts switched on the server, then in the icon and AppUserInfo; the next screens follow
	@Test
	public void voiceSwitchChangesOnServerThenHere()
	{
		SettingActivity settings = openSettings();
		ImageView icon = settings.findViewById(R.id.img_voiceSet);
		assertEquals(R.mipmap.setting_voice_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The icon changes only after the switch goes through, which is why the in-memory flag is
		// waited for first.
		icon.performClick();
		waitFor("voice off", () -> !AppUserInfo.getInstance().bVoiceOn());
		assertEquals(R.mipmap.setting_voice_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A new settings screen reads the flag from AppUserInfo and starts with the off icon.
		SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ImageView nextIcon = next.findViewById(R.id.img_voiceSet);
		assertEquals(R.mipmap.setting_voice_off, shadowOf(nextIcon.getDrawable()).getCreatedFromResId());
	}

	// Help and about open; the close buttons of help and feedback close settings; sent feedback closes both
	@Test
	public void helpAboutAndFeedbackCloseSettings()
	{
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.layout_about).performClick();
		AboutActivity about = startedActivity(settings, AboutActivity.class);
		String page = shadowOf((WebView) about.findViewById(R.id.webView_about)).getLastLoadedUrl();
		// The about page URL is the server base followed by the path stored under url_about_wmw.
		assertEquals("http://127.0.0.1:" + server.getPort() + Common.getPropertiesURL(app, UmengConstParam.url_about_wmw), page);
		settings.findViewById(R.id.layout_help).performClick();
		HelpActivity help = startedActivity(settings, HelpActivity.class);
		help.findViewById(R.id.img_close).performClick();
		// Closing help also finishes the settings screen behind it.
		assertTrue(help.isFinishing() && settings.isFinishing());

		// A fresh settings screen is built because the previous one is finishing.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout_feedback).performClick();
		FeedBackActivity feedback = startedActivity(settings, FeedBackActivity.class);
		feedback.findViewById(R.id.img_close).performClick();
		assertTrue(feedback.isFinishing() && settings.isFinishing());

		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout_feedback).performClick();
		FeedBackActivity send = startedActivity(settings, FeedBackActivity.class);
		((EditText) send.findViewById(R.id.et_feedback)).setText("  扫码后偶尔需要重试  ");
		// Surrounding spaces do not make this text blank, so the send goes through.
		send.findViewById(R.id.btn_send).performClick();
		waitForToast("反馈成功！");
		assertTrue(send.isFinishing() && settings.isFinishing());
	}

	// Blank feedback shows its toast and keeps both screens
	@Test
	public void emptyFeedbackShowsToast()
	{
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.layout_feedback).performClick();
		FeedBackActivity feedback = startedActivity(settings, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
		// Spaces alone count as no feedback.
		feedback.findViewById(R.id.btn_send).performClick();
		waitForToast("请输入反馈内容");
		// Neither screen finishes on the refused send.
		assertFalse(feedback.isFinishing() || settings.isFinishing());
	}

	// Logout signs out on the server, clears the session and opens the login screen
	@Test
	public void logoutReturnsToLogin()
	{
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.btn_logout).performClick();
		// The logout request is answered before the login screen starts, so the test waits for it.
		waitFor("login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
		startedActivity(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		assertSessionCleared();
	}

	// Signed in elsewhere, the next request's AUTH-1002 shows "下线通知"; its button clears the session
	@Test
	public void signedInElsewhereShowsOfflineNotice() throws Exception
	{
		LoginActivity login = login("shop01", "123456");
		// Signing in again elsewhere before the scan guide starts makes the guide's first request
		// the one refused with AUTH-1002.
		signInElsewhere("shop01", "123456");
		ScanUserGuideActivity guide = startedActivity(login, ScanUserGuideActivity.class);
		waitFor("offline dialog", () -> shownDialogs(R.id.textView_title, "下线通知").size() == 1);
		Dialog dialog = shownDialogs(R.id.textView_title, "下线通知").get(0);
		assertTrue(dialog.isShowing());
		TextView ok = dialog.findViewById(R.id.textView_ok);
		assertEquals("我知道了", ok.getText().toString());
		ok.performClick();
		// The button dismisses the dialog and clears the session before the login screen opens.
		assertFalse(dialog.isShowing());
		assertSessionCleared();
		startedActivity(guide, LoginActivity.class);
	}

	// AUTH-1102 (the app's version below the server's minimum) starts the update check
	@Test
	public void tooOldVersionStartsUpdateCheck() throws Exception
	{
		LoginActivity login = login("shop01", "123456");
		String update = app.getString(R.string.soft_update_info);
		// getShownDialogs keeps every dialog shown so far, so the count starts with the login
		// screen's own update dialog.
		waitFor("the login screen's own check", () -> shownDialogs(R.id.textView_tip, update).size() == 1);
		// Raising minAppVersion to 1.1 puts the app's 1.0 below the server's minimum.
		restartServer("\"minAppVersion\": \"1.0\"", "\"minAppVersion\": \"1.1\"");
		startedActivity(login, ScanUserGuideActivity.class);
		// A second update dialog, from the scan guide, brings the count to 2.
		waitFor("the scan guide's update dialog", () -> shownDialogs(R.id.textView_tip, update).size() == 2);
	}

	/** The dialogs shown so far whose view viewId shows the text. */
	private static List<Dialog> shownDialogs(int viewId, String text)
	{
		// Dialogs whose view is missing or is no TextView are skipped.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(viewId) instanceof TextView
				&& text.equals(((TextView) d.findViewById(viewId)).getText().toString())).collect(Collectors.toList());
	}

	private void assertSessionCleared()
	{
		assertEquals("", AppUserInfo.getInstance().getAccessToken());
		// The default "?" makes a missing key fail: the preference must exist and be empty.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("accessToken", "?"));
	}

	/** The same merchant signing in on another device, straight to the server. */
	private void signInElsewhere(String account, String password) throws Exception
	{
		// The key arrives Base64-encoded in the result field and is read as an X.509 public key.
		byte[] key = Base64.getDecoder().decode(get("/v1/common/sys/getPublicKey").get("result").getAsString());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
		// The password is encrypted with RSA and PKCS1 padding, Base64-encoded, then URL-encoded
		// because Base64 can contain + and /.
		String pwd = Base64.getEncoder().encodeToString(rsa.doFinal(password.getBytes(StandardCharsets.UTF_8)));
		get("/v1/merchant/common/login?account=" + account + "&password=" + URLEncoder.encode(pwd, "UTF-8"));
	}
}
