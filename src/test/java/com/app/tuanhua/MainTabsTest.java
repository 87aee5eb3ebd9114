/*
 * Checks MainActivity's bottom tabs. Logged out, channel_k starts LoginActivity with request code
 * 1 and leaves the pager where it was. Once the login preferences hold a user name and password,
 * the same tab switches pages. Result 66 shows the cart page, and the activity finishes on the
 * second back press, not the first.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;


import com.app.member.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The four tabs, the login gate on tabs 1-2, result 66 showing the cart, double back closing the app. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void tabsAskForLoginWhenLoggedOutResult66ShowsTheCartAndBackTwiceCloses() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);

		main.findViewById(R.id.channel4).performClick();
		assertEquals(3, pager.getCurrentItem());
		main.findViewById(R.id.channel_k).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login screen is started for result with request code 1. The same intent is reused
		// later to deliver result 66.
		assertEquals(1, login.requestCode);
		assertEquals(3, pager.getCurrentItem());

		// Saved credentials in the "loginInfo" preferences are enough to pass the tab gate. No
		// server call is made here.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("userName", "13800000000").putString("password", "123456").commit();
		main.findViewById(R.id.channel_k).performClick();
		assertEquals(1, pager.getCurrentItem());
		main.findViewById(R.id.channel2).performClick();
		assertEquals(0, pager.getCurrentItem());

		// Result 66 moves the pager to index 2, the cart page, whatever page was showing before.
		shadowOf(main).receiveResult(login.intent, 66, null);
		assertEquals(2, pager.getCurrentItem());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only arms the exit. The second one finishes the activity.
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
