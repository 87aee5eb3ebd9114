/*
 * Robolectric tests of registration against the Backend server. The first test opens the register
 * screen from the login screen for a result, views the terms page, gets an SMS code and registers.
 * It checks the new user and the stored session, then hands the result back so the login screen
 * closes too. The second test walks through each local check, then the wrong-code and
 * already-registered refusals, and shows that no user was created. sendCode and page are shared
 * with other tests.
 */
package com.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.tuanhua.Backend;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.Config;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen with an SMS code, after reading the terms; then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Taps "get code" and returns the code the stand-in sent to the number. */
	static String sendCode(android.view.View button, String mobile) {
		button.performClick();
		Backend.await(() -> "获取成功，请查收！".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting the toasts makes sure a later wait for this same message cannot match the old
		// toast.
		ShadowToast.reset();
		// Reads the code stored for this mobile number while holding the data object's lock, as
		// PublicTest.latest also does.
		synchronized (Backend.server.data) {
			return Backend.server.data.db.getAsJsonObject("smsCodes").get(mobile).getAsString();
		}
	}

	/**
	 * Fetches a URL's body as UTF-8 text, and closes the stream even if reading fails.
	 */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Fills every field, overwriting earlier values, then taps finish.
	 */
	private static void register(RegisterActivity reg, String mobile, String code, String pw, String name, String company) {
		reg.register_mobile.setText(mobile);
		reg.register_message.setText(code);
		reg.register_setpw.setText(pw);
		reg.register_tuijiang.setText(name);
		reg.register_gongsiquancheng.setText(company);
		reg.register_finishbt.performClick();
	}

	@Test
	public void registersFromTheLoginScreenAndIsLoggedIn() throws Exception {
		LoginTest.prefs().edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.member_mianfeiRegbtn.performClick();
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		// Request code 1 ties the registration's result back to this login screen.
		assertEquals(1, toRegister.requestCode);
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();

		reg.findViewById(R.id.greadregisterid).performClick();
		Intent terms = shadowOf(reg).getNextStartedActivity();
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, terms).setup().get();
		assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.alltitle)).getText().toString());
		WebView web = ((PullToRefreshWebView) agreement.findViewById(R.id.contextWebview)).getRefreshableView();
		// The terms screen loads the agreement URL into its pull-to-refresh WebView; the page
		// itself is fetched as well to check its text.
		assertEquals(Config.userAgread, shadowOf(web).getLastLoadedUrl());
		assertTrue(page(Config.userAgread).contains("用户协议"));

		reg.register_mobile.setText("13800003101");
		String code = sendCode(reg.getmessagebtn, "13800003101");
		register(reg, "13800003101", code, "abc123", "王五", "新公司");
		Backend.await(reg::isFinishing);
		// Result code 1 means the registration finished with the new user already logged in.
		assertEquals(1, shadowOf(reg).getResultCode());
		JsonObject u = Backend.server.data.userByMobile("13800003101");
		assertEquals("新公司", u.get("company").getAsString());
		assertEquals(u.get("tokenid").getAsString(), LoginTest.prefs().getString("tokenid", ""));
		assertEquals("王五", LoginTest.prefs().getString("name", ""));
		assertEquals("abc123", LoginTest.prefs().getString("password", ""));

		// Feeding result code 1 back to the login screen makes it finish with result 1 too, the
		// same as after a direct login.
		shadowOf(login).receiveResult(toRegister.intent, 1, null);
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());
	}

	@Test
	public void badInputAWrongCodeAndARegisteredNumberAreRefused() {
		Backend.loginAs("13800003102");
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A ten-digit number, so the code request is refused before anything is sent.
		reg.register_mobile.setText("1380000310");
		reg.getmessagebtn.performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		register(reg, "1380000310", "1234", "abc123", "王五", "新公司");
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		register(reg, "13800003103", "123", "abc123", "王五", "新公司");
		assertEquals("请输入4位验证码！", ShadowToast.getTextOfLatestToast());
		register(reg, "13800003103", "1234", "abc12", "王五", "新公司");
		assertEquals("请输入6-12位字符的密码！", ShadowToast.getTextOfLatestToast());
		// A name of only a space is refused like an empty one.
		register(reg, "13800003103", "1234", "abc123", " ", "新公司");
		assertEquals("请输入您的姓名！", ShadowToast.getTextOfLatestToast());
		register(reg, "13800003103", "1234", "abc123", "王五", "");
		assertEquals("请填写您的公司全称！", ShadowToast.getTextOfLatestToast());
		// The agreement box starts checked, because the first test registers without touching it.
		// One click clears it to trigger the consent check, and the second click restores it.
		reg.agreadxieyi.performClick();
		register(reg, "13800003103", "1234", "abc123", "王五", "新公司");
		assertEquals("请同意用户协议！", ShadowToast.getTextOfLatestToast());
		reg.agreadxieyi.performClick();

		reg.register_mobile.setText("13800003103");
		String code = sendCode(reg.getmessagebtn, "13800003103");
		// Picks a code that is sure to differ from the one sent.
		register(reg, "13800003103", code.equals("0000") ? "1111" : "0000", "abc123", "王五", "新公司");
		Backend.await(() -> "注册失败，验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		reg.register_mobile.setText("13800003102");
		code = sendCode(reg.getmessagebtn, "13800003102");
		// This number already exists through loginAs, so registering it again is refused.
		register(reg, "13800003102", code, "abc123", "王五", "新公司");
		Backend.await(() -> "注册失败，该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		// No user was created for the number whose code was wrong.
		assertEquals(null, Backend.server.data.userByMobile("13800003103"));
	}
}
