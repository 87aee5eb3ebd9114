/*
 * Checks SettingActivity reached from MainActivity's Me tab (channel4). The first test opens
 * settings through the result intent Me starts and then covers "about us". That page's WebView URL
 * is compared with Config.aboutus, and the page is fetched directly to check its content. It then
 * clears a cached file and logs out, checking the saved password, the server-side token and the
 * logged-out MainActivity that follows. The second test starts logged out and feeds login results
 * into settings to check the label.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.me.MeSecondActivity;
import com.app.member.LoginActivity;
import com.app.ui.PullToRefreshWebView;
import com.app.util.Config;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from Me: "about us", clear cache, logout; login from there when logged out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * Finds a view by id and casts it to TextView; the caller must pass the id of a TextView.
	 */
	private static TextView text(android.app.Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	@Test
	public void aboutUsClearCacheAndLogoutFromMe() throws Exception {
		JsonObject u = Backend.loginAs("13800003301");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.channel4).performClick();
		// The Me tab shows the logged-in user's company name from the backend.
		assertEquals("测试3301", text(main, R.id.comname).getText().toString());
		main.findViewById(R.id.mesetting).performClick();
		// Settings is started for a result, so its intent is taken from the pending result request
		// and used to build the activity.
		ShadowActivity.IntentForResult toSetting = shadowOf(main).getNextStartedActivityForResult();
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting.intent).setup().get();
		assertEquals("退出登录", text(setting, R.id.tologout).getText().toString());

		setting.findViewById(R.id.aboutuslinear).performClick();
		MeSecondActivity about = Robolectric.buildActivity(MeSecondActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		assertEquals("关于我们", text(about, R.id.alltitle).getText().toString());
		WebView web = ((PullToRefreshWebView) about.findViewById(R.id.contextWebview)).getRefreshableView();
		assertEquals(Config.aboutus, shadowOf(web).getLastLoadedUrl());
		// The WebView under Robolectric only records the URL, so the page is fetched here to check
		// that the server serves it with its title.
		try (InputStream in = new URL(Config.aboutus).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("关于我们"));
		}

		// A file under cacheDir/images that the clear action must delete.
		File cached = new File(new File(setting.getCacheDir(), "images"), "1234");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		setting.findViewById(R.id.toclearlinear).performClick();
		assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		setting.findViewById(R.id.tologout).performClick();
		Backend.await(setting::isFinishing);
		assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
		// The default "x" tells a missing key from one emptied by logout; only an empty stored
		// value passes.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE)
				.getString("password", "x"));
		// The server-side user's token is emptied too.
		assertEquals("", u.get("tokenid").getAsString());
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The restarted MainActivity must show the logged-out Me tab: the login prompt visible,
		// the company name gone.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		again.findViewById(R.id.channel4).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.oncliktext).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.comname).getVisibility());
	}

	@Test
	public void loggedOutTheLabelLogsInAndChangesOnlyOnASuccessfulLogin() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView label = text(setting, R.id.tologout);
		assertEquals("点击登录", label.getText().toString());
		label.performClick();
		ShadowActivity.IntentForResult login = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Result code 0 leaves the label unchanged; only code 1 switches it to the logout text.
		shadowOf(setting).receiveResult(login.intent, 0, null);
		assertEquals("点击登录", label.getText().toString());
		shadowOf(setting).receiveResult(login.intent, 1, null);
		assertEquals("退出登录", label.getText().toString());
	}
}
