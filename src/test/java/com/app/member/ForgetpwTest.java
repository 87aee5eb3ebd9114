/*
 * Robolectric tests for the password-reset screen, run against the Backend server that is started
 * before each test. The happy path opens the screen from the login screen, requests an SMS code
 * and submits it with a new password. It then proves that the old password fails, and that the new
 * one logs in and is stored. The refusal test walks through each local validation in turn, then
 * two server-side rejections, and checks that the account's password never changed.
 */
package com.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.app.tuanhua.Backend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset the password from the login screen with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetpwTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * Fills all four fields and then submits, so each call overwrites every value from the call
	 * before it.
	 */
	private static void reset(ForgetpwActivity f, String mobile, String code, String pw, String repw) {
		f.forget_mobile.setText(mobile);
		f.forget_message.setText(code);
		f.forget_setpw.setText(pw);
		f.forget_repw.setText(repw);
		f.forget_finishbt.performClick();
	}

	@Test
	public void theNewPasswordReplacesTheOld() {
		Backend.loginAs("13800003201");
		// Clearing the stored login keeps the login screen from logging in on its own (as
		// LoginTest shows it does), so the screen stays open for the taps below.
		LoginTest.prefs().edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.member_forget.performClick();
		final ForgetpwActivity f = Robolectric.buildActivity(ForgetpwActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		f.forget_mobile.setText("13800003201");
		String code = RegisterTest.sendCode(f.getmessagebtn, "13800003201");
		reset(f, "13800003201", code, "abc12345", "abc12345");
		Backend.await(f::isFinishing);
		assertEquals("恭喜你，找回密码成功，请重新登录！", ShadowToast.getTextOfLatestToast());

		// 123456 is the password loginAs gives the account (see the final assertion of the next
		// test), so it must now be refused.
		LoginTest.login(login, "13800003201", "123456");
		Backend.await(() -> "登录失败，密码错误".equals(ShadowToast.getTextOfLatestToast()));
		LoginTest.login(login, "13800003201", "abc12345");
		Backend.await(login::isFinishing);
		assertEquals("abc12345", LoginTest.prefs().getString("password", ""));
	}

	@Test
	public void badInputAWrongCodeAndAnUnknownNumberAreRefused() {
		JsonObject u = Backend.loginAs("13800003202");
		final ForgetpwActivity f = Robolectric.buildActivity(ForgetpwActivity.class).setup().get();
		f.getmessagebtn.performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		// These four submits are answered at once by local checks: a number starting with 2, a
		// code containing a letter, a password with a hyphen, and two passwords that differ.
		reset(f, "23800003202", "1234", "abc12345", "abc12345");
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		reset(f, "13800003202", "12a4", "abc12345", "abc12345");
		assertEquals("请输入4位验证码！", ShadowToast.getTextOfLatestToast());
		reset(f, "13800003202", "1234", "abc-1234", "abc-1234");
		assertEquals("请输入6-12位字母或数字密码！", ShadowToast.getTextOfLatestToast());
		reset(f, "13800003202", "1234", "abc12345", "abc12346");
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

		f.forget_mobile.setText("13800003202");
		String code = RegisterTest.sendCode(f.getmessagebtn, "13800003202");
		// Picks a code that is sure to differ from the one sent: 0000, unless the sent code is
		// 0000, in which case 1111.
		reset(f, "13800003202", code.equals("0000") ? "1111" : "0000", "abc12345", "abc12345");
		Backend.await(() -> "找回密码失败！验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		f.forget_mobile.setText("13800003299");
		code = RegisterTest.sendCode(f.getmessagebtn, "13800003299");
		reset(f, "13800003299", code, "abc12345", "abc12345");
		// The unregistered number still receives a code, so the refusal comes from the reset
		// request itself.
		Backend.await(() -> "找回密码失败！该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(f.isFinishing());
		// The record loginAs returned still holds the original password, so neither failed reset
		// changed it.
		assertEquals("123456", u.get("password").getAsString());
	}
}
