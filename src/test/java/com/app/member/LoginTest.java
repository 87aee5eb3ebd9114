/*
 * Robolectric tests of logging in against the Backend server. They cover a login by hand, refusals
 * for bad input and wrong credentials, and automatic logins from stored preferences on both the
 * login screen and MainActivity's start. They also cover a second login when TaskHandler gets a
 * reply it cannot parse, and show that this second login does not chain when its own reply is
 * unparseable too. The last test runs its own HttpServer: a reply cut short shows the timeout
 * message, a bare JSON object still hands its data array to the Task, and WebMethodHandler's POST
 * delivers its form. prefs and login are also used by the other member tests.
 */
package com.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.app.tuanhua.Backend;
import com.app.tuanhua.MainActivity;
import com.app.tuanhua.R;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.TaskHandler;
import com.app.util.WebMethodHandler;
import com.app.util.WebViewCommon;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Login by hand, by itself from stored credentials, on MainActivity's start and after an unparseable reply (once);
 * how TaskHandler reads replies and WebMethodHandler posts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * The preferences file that holds the session and the credentials. Tests clear or edit it to
	 * decide whether a login screen logs in by itself.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}

	/** Types the mobile and password into the login screen and taps login. */
	static void login(LoginActivity login, String mobile, String password) {
		login.userEdit.setText(mobile);
		login.passwordEdit.setText(password);
		login.loginButton.performClick();
	}

	@Test
	public void manualLoginStoresTheSessionAndReturns1() {
		JsonObject u = Backend.loginAs("13800003001");
		// With nothing stored, the screen waits for the typed login.
		prefs().edit().clear().commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "13800003001", "123456");
		Backend.await(login::isFinishing);
		// Result code 1 is what the caller of the login screen receives after a successful login.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(u.get("tokenid").getAsString(), prefs().getString("tokenid", ""));
		assertEquals(u.get("id").getAsString(), prefs().getString("Mid", ""));
		assertEquals("测试3001", prefs().getString("name", ""));
		assertEquals("测试公司3001", prefs().getString("company", ""));
		assertEquals("100", prefs().getString("score", ""));
		assertEquals("4008001234", prefs().getString("dealmobile", ""));
		assertEquals("123456", prefs().getString("password", ""));
	}

	@Test
	public void badInputIsRefusedAndAWrongPasswordShowsTheServersMessage() {
		Backend.loginAs("13800003002");
		prefs().edit().clear().commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// These four are refused before any request is made: an empty mobile, a number starting
		// with 12, and passwords of 5 and 13 characters. Each one sets its toast at once, so no
		// await is needed.
		login(login, "", "123456");
		assertEquals("用户名密码不能为空！", ShadowToast.getTextOfLatestToast());
		login(login, "12800003002", "123456");
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		login(login, "13800003002", "12345");
		assertEquals("请输入6-12位字符！", ShadowToast.getTextOfLatestToast());
		login(login, "13800003002", "1234567890123");
		assertEquals("请输入6-12位字符！", ShadowToast.getTextOfLatestToast());
		// Only these two reach the server, so they are awaited; each shows the server's own
		// failure text.
		login(login, "13800003002", "654321");
		Backend.await(() -> "登录失败，密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login(login, "13800003999", "123456");
		Backend.await(() -> "登录失败，该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// None of the failures stored a token.
		assertEquals("", prefs().getString("tokenid", ""));
	}

	@Test
	public void storedCredentialsLogInByThemselvesOnTheLoginScreenAndOnMainActivitysStart() {
		final JsonObject u = Backend.loginAs("13800003003");
		// Blanks only the token and the name and keeps the rest of the stored login, which is what
		// makes both screens log in on their own.
		prefs().edit().putString("tokenid", "").putString("name", "").commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Backend.await(login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(u.get("tokenid").getAsString(), prefs().getString("tokenid", ""));

		prefs().edit().putString("tokenid", "").putString("name", "").commit();
		// Starting MainActivity repeats the login with the same stored values; the name
		// reappearing in the preferences shows that it finished.
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.await(() -> "测试3003".equals(prefs().getString("name", "")));
		assertEquals(u.get("tokenid").getAsString(), prefs().getString("tokenid", ""));
	}

	@Test
	public void anUnparseableReplyMakesTaskHandlerLogInAgain() throws Exception {
		final JsonObject u = Backend.loginAs("13800003004");
		// A stale token, so seeing the server's token in its place proves that a new login took
		// place.
		prefs().edit().putString("tokenid", "stale").commit();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// a page where a JSON reply was expected
		new TaskHandler(screen, false, null, new WebViewCommon(screen, null))
				.execute(ParamsMapBuilder.buildParams(Config.aboutus, new String[0], new String[0]));
		// The page cannot be parsed as JSON. TaskHandler logs in again, which replaces the stale
		// token, and shows the bad-network message.
		Backend.await(() -> u.get("tokenid").getAsString().equals(prefs().getString("tokenid", "")));
		assertEquals(screen.getString(R.string.netbad), ShadowToast.getTextOfLatestToast());

		// When the login answers with a page too, that re-login starts no other one.
		String login = Config.LOGIN;
		// Pointing LOGIN at the same page makes the second login unparseable as well. The finally
		// block restores it because Config.LOGIN is a static field that later tests rely on.
		Config.LOGIN = Config.aboutus;
		try {
			ShadowToast.reset();
			new TaskHandler(screen, false, null, new WebViewCommon(screen, null))
					.execute(ParamsMapBuilder.buildParams(Config.aboutus, new String[0], new String[0]));
			// Two toasts are expected: one for the original request and one for the failed second
			// login.
			Backend.await(() -> ShadowToast.shownToastCount() == 2);
			// Runs the main looper for about half a second longer, so that any further login would
			// have time to add a third toast.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(2, ShadowToast.shownToastCount());
		} finally {
			Config.LOGIN = login;
		}
	}

	@Test
	public void aReplyCutOffIsATimeoutABareObjectKeepsItsArraysAndAPostSendsItsForm() throws Exception {
		Backend.loginAs("13800003005");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// A server of the test's own: one reply breaks off before its promised length, one is a bare object.
		HttpServer own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		own.createContext("/cut", ex -> {
			// Promises 100 bytes but sends only the 11 bytes of the JSON fragment and then closes.
			// The client's read breaks off partway, and the app reports that as a timeout.
			ex.sendResponseHeaders(200, 100);
			ex.getResponseBody().write("[{\"status\":".getBytes("UTF-8"));
			ex.close();
		});
		own.createContext("/bare", ex -> {
			// A top-level object, not wrapped in an array as the cut reply is; its data array
			// holds one element.
			byte[] body = "{\"status\":0,\"data\":[{\"id\":7}]}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		own.start();
		String at = "http://" + own.getAddress().getHostString() + ":" + own.getAddress().getPort();
		try {
			new TaskHandler(screen, false, null, new WebViewCommon(screen, null))
					.execute(ParamsMapBuilder.buildParams(at + "/cut", new String[0], new String[0]));
			Backend.await(() -> screen.getString(R.string.all_timeout).equals(ShadowToast.getTextOfLatestToast()));
			List<Object> data = new ArrayList<Object>();
			// The Task lambda collects result's "data" entry, so the test can wait for it and then
			// check its type and length.
			new TaskHandler(screen, false, result -> data.add(result.get("data")), new WebViewCommon(screen, null))
					.execute(ParamsMapBuilder.buildParams(at + "/bare", new String[0], new String[0]));
			Backend.await(() -> data.size() == 1);
			assertEquals(1, ((JSONArray) data.get(0)).length());
		} finally {
			own.stop(0);
		}

		// Posts the form straight to the login URL and reads the raw reply with
		// TaskHandler.readStream; a success message in the reply shows the fields arrived.
		WebMethodHandler.ResultObject posted = WebMethodHandler.accessWebByPost(screen, Config.LOGIN,
				new String[] { "mobile", "password" }, new String[] { "13800003005", "123456" }, true, "utf-8", false);
		assertTrue(new String(TaskHandler.readStream(posted.getInputStream()), "UTF-8").contains("登录成功"));
	}
}
