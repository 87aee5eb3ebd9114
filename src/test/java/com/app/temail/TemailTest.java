/*
 * Tests the sale-event list, the sale screen and a product opened from it in special mode, against
 * the Backend server with a user logged in before each test. The first test opens the running
 * event from the list and checks row recycling and the countdown, which advances as the main
 * looper is idled. It then opens a product for result, adds it to the cart and checks that result
 * 66 passes back through the sale screen. The second adds a sale that ends soon and swaps a server
 * route by reflection to make a refresh fail. It restores both in finally, since later tests use
 * the same server data.
 */
package com.app.temail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tuanhua.Backend;
import com.app.tuanhua.JifenTest;
import com.app.tuanhua.CartTest;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshListView;
import com.app.util.Product_Supplier;
import com.app.util.Promotion;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopstub.Data;
import shopstub.ShopServer;

/** The sale events, the special-price products with their countdown, one opened in special mode. */
@RunWith(RobolectricTestRunner.class)
public class TemailTest {

	private JsonObject user;

	@Before
	public void setUp() {
		Backend.start();
		// The line added in special mode is checked against this user's id.
		user = Backend.loginAs("13800004003");
	}

	private static ListView list(android.app.Activity a, int id) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// Returns only once the first reply has filled the adapter.
		Backend.await(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void eventListOpensTheSaleWhoseProductsCountDownAndOpenInSpecialMode() throws Exception {
		TemaillistActivity events = Robolectric.buildActivity(TemaillistActivity.class).setup().get();
		ListView rows = list(events, R.id.temail_list_listView);
		// The server holds two events; row 1 is the ended one and shows the finished stamp.
		assertEquals(2, rows.getAdapter().getCount());
		View ended = rows.getAdapter().getView(1, null, rows);
		assertEquals("秋季特卖", ((TextView) ended.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.teimaipicfinish).getVisibility());
		// Recycled for the running sale, here without a picture: none of the ended one's stamp, gray or picture.
		Backend.await(() -> ((ImageView) ended.findViewById(R.id.image)).getDrawable() != null);
		((Promotion) rows.getAdapter().getItem(0)).setImage("");
		// The running sale, with no picture, reuses the ended row's view: the stamp, the gray text
		// and the old picture must all be reset.
		rows.getAdapter().getView(0, ended, rows);
		assertEquals(View.INVISIBLE, ended.findViewById(R.id.teimaipicfinish).getVisibility());
		assertEquals(events.getColor(R.color.text), ((TextView) ended.findViewById(R.id.name)).getCurrentTextColor());
		assertNull(((ImageView) ended.findViewById(R.id.image)).getDrawable());
		rows.performItemClick(null, 1, 1);
		assertEquals("抱歉，活动已经结束！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(events).getNextStartedActivity());
		rows.performItemClick(null, 0, 0);
		Intent sale = shadowOf(events).getNextStartedActivity();
		assertEquals(TemailActivity.class.getName(), sale.getComponent().getClassName());

		TemailActivity temail = Robolectric.buildActivity(TemailActivity.class, sale).setup().get();
		ListView products = list(temail, R.id.temaillistView);
		assertEquals(2, products.getAdapter().getCount());
		View row = products.getAdapter().getView(0, null, products);
		assertEquals("￥1780/吨", ((TextView) row.findViewById(R.id.produceprice)).getText().toString());
		((Product_Supplier) products.getAdapter().getItem(1)).getProductdetail().setImage1("");
		// After product 1's picture is cleared, the row CartTest.recycle returns shows no picture.
		assertNull(CartTest.picture(CartTest.recycle(products.getAdapter())));
		long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2088-12-31 23:59:59").getTime();
		// The remaining time in seconds gives the day count: for example, 100000 seconds left
		// shows 1 day, since 100000 / 86400 = 1.
		long left = (end - System.currentTimeMillis()) / 1000;
		// Idling the looper for one second runs the tick once; a second tick must change the
		// seconds shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(left / 86400 + "", ((TextView) temail.findViewById(R.id.day)).getText().toString());
		String second = ((TextView) temail.findViewById(R.id.second)).getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(!second.equals(((TextView) temail.findViewById(R.id.second)).getText().toString()));

		products.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult detail = shadowOf(temail).getNextStartedActivityForResult();
		assertEquals(TemailDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		// The row's supplier and product ids go to the detail screen, which then shows the special
		// price.
		assertEquals("s3", detail.intent.getStringExtra("Product_Supplierid"));
		assertEquals("p3", detail.intent.getStringExtra("pid"));
		TemailDetailActivity special = Robolectric.buildActivity(TemailDetailActivity.class, detail.intent).setup().get();
		TextView price = (TextView) special.findViewById(R.id.produceprice);
		Backend.await(() -> price.length() > 0);
		assertEquals("1990", price.getText().toString());
		assertEquals("[心连心] 尿素", ((TextView) special.findViewById(R.id.produceNameBrand)).getText().toString());
		((TextView) special.findViewById(R.id.spnum)).setText("3");
		special.findViewById(R.id.nowtoaddcart).performClick();
		Backend.await(() -> ((TextView) special.findViewById(R.id.cartnumtext)).getText().toString().equals("1"));
		// The newest cart line is this add: this user's uid, supplier s3, warehouse w4, quantity
		// 3.0 and type 1.
		JsonObject line = Backend.server.data.list("carts").get(Backend.server.data.list("carts").size() - 1).getAsJsonObject();
		assertEquals(user.get("id") + " s3 w4 3.0 1", line.get("uid") + " " + line.get("sid").getAsString() + " "
				+ line.get("warehouseid").getAsString() + " " + line.get("num") + " " + line.get("type"));
		special.findViewById(R.id.cartdetail).performClick();
		// The detail's result code is handed to the sale screen, which then finishes with 66
		// itself.
		shadowOf(temail).receiveResult(detail.intent, shadowOf(special).getResultCode(), null);
		assertEquals(66, shadowOf(temail).getResultCode());
		assertTrue(temail.isFinishing());
	}

	/**
	 * After this screen is destroyed, its handler must hold no pending tick runnable.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void countdownRunsToZeroARefusedPullDownStopsSpinningAndLeavingStopsTheTick() throws Exception {
		// Another running sale, of no offers, ends in two seconds: the countdown runs to it.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JsonObject sale = new JsonObject();
		sale.addProperty("id", "e9");
		sale.addProperty("type", 9);
		sale.addProperty("starttime", f.format(new Date(System.currentTimeMillis() - 3600000)));
		// The sale ends 2.9 seconds from now, so five idled seconds take the countdown past its
		// end, and it must show 00:00.
		sale.addProperty("endtime", f.format(new Date(System.currentTimeMillis() + 2900)));
		sale.add("sids", new JsonArray());
		// Server threads read this list, so it is changed under the data's lock.
		synchronized (Backend.server.data) {
			Backend.server.data.list("temai").add(sale);
		}
		// routes is private; the original handler is kept so finally can put it back.
		Field field = ShopServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		Map<String, ShopServer.Handler> routes = (Map<String, ShopServer.Handler>) field.get(Backend.server);
		ShopServer.Handler products = routes.get("bmobile/active/temai");
		try {
			ActivityController<TemailActivity> screen = Robolectric.buildActivity(TemailActivity.class).setup();
			TemailActivity temail = screen.get();
			list(temail, R.id.temaillistView);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals("00:00", ((TextView) temail.findViewById(R.id.minute)).getText() + ":"
					+ ((TextView) temail.findViewById(R.id.second)).getText());

			// The server refuses the pull-down's request: the pull ends with the message.
			routes.put("bmobile/active/temai", req -> Data.fail("系统繁忙"));
			PullToRefreshListView pull = (PullToRefreshListView) temail.findViewById(R.id.temaillistView);
			JifenTest.pullDown(pull);
			View spinner = pull.findViewById(R.id.pull_to_refresh_header_progressbar);
			assertEquals(View.VISIBLE, spinner.getVisibility());
			Backend.await(() -> "操作失败，系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
			// The header spinner is visible during the pull and hidden once the failure is shown.
			assertEquals(View.INVISIBLE, spinner.getVisibility());

			screen.pause().stop().destroy();
			assertFalse(temail.handler.hasCallbacks(temail.runnable));
		} finally {
			// The route and the extra sale are put back even when an assertion fails.
			routes.put("bmobile/active/temai", products);
			synchronized (Backend.server.data) {
				Backend.server.data.list("temai").remove(sale);
			}
		}
	}
}
