/*
 * Drives the home page of MainActivity against the test backend and checks what it loads and where
 * its taps lead. The test logs a user in, gives the device an id and sends the connectivity
 * broadcast that starts the loads. It then waits for the banners, the special sale and the
 * spot-goods list, and checks their texts, the countdown's day count and the device report. After
 * that it taps each entry and banner, reads the activity each tap starts and the extras it
 * carries, and shows that result 66 switches to the cart tab. It ends by checking that an absent
 * device id is reported as "" and that the countdown stops once the activity is destroyed.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.produce.ProduceThreeActivity;
import com.app.produce.PublicActivity;
import com.app.temail.TemailActivity;
import com.app.temail.TemailDetailActivity;
import com.app.ui.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The home page loads banners, advert, special sale with its countdown and spot goods; its taps open their screens. */
@RunWith(RobolectricTestRunner.class)
public class FindGoodTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void homeShowsTheServersItemsAndOpensTheirScreens() throws Exception {
		// The returned record's "id" is what reported() matches against each device record's
		// "mid".
		JsonObject user = Backend.loginAs("13800004001");
		// This id is the one reported() looks for once the home page has loaded.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000004001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The system's sticky connectivity broadcast is what starts the home page's loads.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		final ViewPager banners = (ViewPager) main.findViewById(R.id.vp);
		final TextView sale1 = (TextView) main.findViewById(R.id.temailproduce1);
		final ListView spot = ((PullToRefreshListView) main.findViewById(R.id.attentionlistView)).getRefreshableView();
		// All three must hold at once. There are 3 banner pages, the first sale name is filled in,
		// and the spot list has more than one row; one row is not a product (the check below
		// subtracts 1), so more than 1 means at least one product has arrived.
		Backend.await(() -> banners.getAdapter().getCount() == 3 && sale1.length() > 0 && spot.getCount() > 1);

		assertEquals("[海化]纯碱", sale1.getText().toString());
		assertEquals("1780", ((TextView) main.findViewById(R.id.temailprice1)).getText().toString());
		assertEquals("[心连心]尿素", ((TextView) main.findViewById(R.id.temailproduce2)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.alltemailinear).getVisibility());
		// The sale's end time is parsed in the default time zone with the same pattern, so the
		// expected day count is computed the same way the screen does it.
		long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2088-12-31 23:59:59").getTime();
		// Advancing the main looper one second lets the countdown tick at least once before its
		// day field is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Integer division gives whole days left. For example, 100 days and 20 hours of
		// milliseconds gives "100". The far-off end date keeps the value positive.
		String days = (end - System.currentTimeMillis()) / 86400000 + "";
		assertEquals(days, ((TextView) main.findViewById(R.id.day)).getText().toString());
		// Subtracting the one extra row leaves the five spot goods.
		assertEquals(5, spot.getAdapter().getCount() - 1);
		// The advert picture loads separately from the lists, so it gets its own wait.
		Backend.await(() -> ((ImageView) main.findViewById(R.id.mainadverimageview)).getDrawable() != null);
		assertTrue(reported(user, "860000000004001"));

		// Each getNextStartedActivity call takes the oldest started intent off the queue, so every
		// assertion checks the activity that the click just before it started.
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.linearguanzhuhangqing).performClick();
		assertEquals(Attention.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.linearbangwo).performClick();
		assertEquals(PublicActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.linearxianhuo).performClick();
		assertEquals(Findxianhuo.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.linearmaintemail).performClick();
		assertEquals(TemailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		banners.setCurrentItem(1);
		// Idling after setCurrentItem lets the pager build the page for position 1, which is the
		// view tagged 1 that is found next.
		shadowOf(Looper.getMainLooper()).idle();
		banners.findViewWithTag(1).performClick();
		Intent page = shadow.getNextStartedActivity();
		assertEquals(ProduceThreeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("化工采购一站式服务", page.getStringExtra("title"));
		// The second banner's link is built from the server's base address and the article path.
		assertEquals(Backend.server.base() + "/contents/article/2.html", page.getStringExtra("link"));

		main.findViewById(R.id.temaillinear1).performClick();
		// The sale row opens its detail with startActivityForResult, so it is read from the
		// for-result queue.
		Intent detail = shadow.getNextStartedActivityForResult().intent;
		assertEquals(TemailDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("s1", detail.getStringExtra("Product_Supplierid"));
		assertEquals("p1", detail.getStringExtra("pid"));
		// Positions count from 0 over p1 to p5, so position 3 is the fourth product, p4.
		spot.performItemClick(null, 3, 3);
		detail = shadow.getNextStartedActivityForResult().intent;
		assertEquals("p4", detail.getStringExtra("pid"));
		// The detail's "cart" (result 66) shows the cart tab.
		shadow.receiveResult(detail, 66, null);
		// The pager's index 2 is the cart tab.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());

		// A device that gives no id reports "" as its id.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(null);
		// A second broadcast makes the home page report the device again, this time with the null
		// id.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Backend.await(() -> reported(user, ""));

		// The countdown stops with the closed home page.
		TextView minute = (TextView) main.findViewById(R.id.minute);
		// The minute text is read before the teardown. Two minutes of looper time afterwards would
		// change it if the countdown were still running.
		String shown = minute.getText().toString();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(shown, minute.getText().toString());
	}

	/**
	 * Scans every device record and ORs the matches together, so duplicate records do no harm and
	 * an empty list gives false. Both "mid" and "device" are compared as strings.
	 */
	private static boolean reported(JsonObject user, String device) {
		boolean reported = false;
		for (JsonElement e : Backend.server.data.list("devices")) {
			reported |= e.getAsJsonObject().get("mid").getAsString().equals(user.get("id").getAsString())
					&& e.getAsJsonObject().get("device").getAsString().equals(device);
		}
		return reported;
	}
}
