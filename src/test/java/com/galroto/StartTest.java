package com.galroto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galroto.regist.LoginActivity;
import com.galroto.util.PreferenceHelper;
import com.wmw.t.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start command: the launcher activity under Robolectric, printing what the login screen shows. */
public class StartTest extends AppTestCase
{
	@Test
	public void launcherShowsLoginScreen()
	{
		assertTrue(app instanceof MyApplication);
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = controller.get();
		assertNotNull(activity.findViewById(R.id.btn_login));
		StringBuilder screen = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), screen);
		System.out.println("Login screen:" + screen);
		// first start: the device is registered and the interface info saved, so the next start skips it
		waitFor("device registration", () -> !PreferenceHelper.getIntefaceInfo(app, "").isEmpty());
	}

	private static void collectTexts(View view, StringBuilder out)
	{
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
		{
			TextView text = (TextView) view;
			out.append("\n  ").append(text.getText()).append(text.getHint() == null ? "" : " [" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
