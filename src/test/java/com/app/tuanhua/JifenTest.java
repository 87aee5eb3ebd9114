/*
 * Checks the score-change screen and the pull-to-refresh recovery. The first test puts one gift
 * record and ten charges on the server under its lock and opens JifenActivity. It waits for a
 * first page of ten rows, newest first, and checks the total. A stopped scroll then loads the
 * eleventh, oldest record. It also checks that the "about" button opens MeSecondActivity with the
 * configured URL and that this URL serves a page. The second test empties the session token on the
 * server and checks that a failed pull-down hides its spinner, then restores the token and pulls
 * again. pullDown is also used by OrderTest.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.me.MeSecondActivity;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.ui.PullToRefreshWebView;
import com.app.util.Config;
import com.google.gson.JsonObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.MeApi;

/**
 * The score changes with the total, newest first and paged; the "about" page. The screen is tall enough that
 * the first page fits, so a scroll that stops is at the list's end and loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class JifenTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void scoreChangesShowWithTheTotalPagedAndAboutOpensItsPage() throws Exception {
		JsonObject u = Backend.loginAs("13800006001");
		// The seed data is written while holding the server data's lock, so no request is served
		// from a half-written list.
		synchronized (Backend.server.data) {
			JsonObject gift = new JsonObject();
			gift.add("uid", u.get("id"));
			gift.addProperty("score", 30);
			gift.addProperty("content", "注册赠送");
			gift.addProperty("addtime", "2016-01-01 10:00:00");
			Backend.server.data.list("scores").add(gift);
			// Ten charges, "订阅1" to "订阅10", are added after the gift. With the gift that makes
			// eleven records, one more than the first page holds.
			for (int i = 1; i <= 10; i++) {
				MeApi.charge(Backend.server.data, u, i, "订阅" + i);
			}
		}
		JifenActivity a = Robolectric.buildActivity(JifenActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.attentionlistView);
		ListView list = pull.getRefreshableView();
		Backend.await(() -> rows(list) == 10);
		assertEquals("45", ((TextView) a.findViewById(R.id.allscoretext)).getText().toString());
		// Newest first: the last charge, "订阅10", is on top, shown as -10.
		assertEquals("订阅10", ((Jifenpojo) list.getItemAtPosition(0)).getTitle());
		assertEquals("-10", ((Jifenpojo) list.getItemAtPosition(0)).getOpervalue());

		// Calling the idle scroll state directly counts as a stop at the list's end, because the
		// tall screen fits the whole first page; this loads the second page.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.await(() -> rows(list) == 11);
		// Index 10 is the eleventh row, the oldest record: the 2016 gift, shown as +30.
		Jifenpojo last = (Jifenpojo) list.getItemAtPosition(10);
		assertEquals("注册赠送", last.getTitle());
		assertEquals("+30", last.getOpervalue());
		assertEquals("2016-01-01 10:00:00", last.getTime());

		a.findViewById(R.id.allrightText).performClick();
		Intent about = shadowOf(a).getNextStartedActivity();
		MeSecondActivity page = Robolectric.buildActivity(MeSecondActivity.class, about).setup().get();
		assertEquals("关于易币", ((TextView) page.findViewById(R.id.alltitle)).getText().toString());
		PullToRefreshWebView web = (PullToRefreshWebView) page.findViewById(R.id.contextWebview);
		assertEquals(Config.aboutyibi, shadowOf(web.getRefreshableView()).getLastLoadedUrl());
		// The configured "about" address is also fetched directly, to show it serves a page that
		// mentions the score.
		assertTrue(new String(new URL(Config.aboutyibi).openStream().readAllBytes(), StandardCharsets.UTF_8)
				.contains("易币"));
	}

	@Test
	public void aFailedRefreshEndsItsPullSoTheNextPullLoadsAgain() {
		JsonObject u = Backend.loginAs("13800006002");
		synchronized (Backend.server.data) {
			MeApi.charge(Backend.server.data, u, 5, "订阅");
		}
		JifenActivity a = Robolectric.buildActivity(JifenActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.attentionlistView);
		Backend.await(() -> rows(pull.getRefreshableView()) == 1);
		synchronized (Backend.server.data) {
			u.addProperty("tokenid", ""); // the session ended on the server
		}
		pullDown(pull);
		Backend.await(() -> "操作失败，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// An invisible header spinner shows that the failed refresh was ended, not left hanging.
		assertEquals(View.INVISIBLE, pull.findViewById(R.id.pull_to_refresh_header_progressbar).getVisibility());
		synchronized (Backend.server.data) {
			// Putting the token back lets the second pull load again.
			u.addProperty("tokenid", "t13800006002");
		}
		pullDown(pull);
		Backend.await(() -> rows(pull.getRefreshableView()) == 1);
	}

	/** Pulls the list down past the refresh threshold and lets go, as a finger does. */
	public static void pullDown(PullToRefreshBase<?> pull) {
		// Every event shares one timestamp. The move from y 10 to 100 goes through
		// onInterceptTouchEvent so the view takes the gesture. The move to 500, past the
		// threshold, and the release then go to onTouchEvent, which is how a parent handles a
		// gesture after intercepting it.
		long t = SystemClock.uptimeMillis();
		pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 500, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 500, 0));
	}

	private static int rows(ListView list) {
		// Counts data rows only, leaving out any footer rows.
		return list.getCount() - list.getFooterViewsCount();
	}
}
