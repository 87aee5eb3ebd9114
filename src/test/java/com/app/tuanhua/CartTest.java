/*
 * Tests the cart page, which is page 2 of MainActivity's pager. Cart lines are written straight
 * into the server's data through OrderApi.addToCart, under the same lock that the other helpers
 * take. Rows are read and clicked through the adapter inside the list's HeaderViewListAdapter.
 * Each test checks both the totals on screen and the lines stored on the server, and
 * CartTest.recycle and picture also check the recycled row pictures in the checkout screen.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.PullToRefreshListView;
import com.app.util.Cart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.OrderApi;

/** The cart (with its checkout) and the quantity rules. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void cartSelectsTotalsChangesQuantityDeletesAndChecksOut() {
		JsonObject u = Backend.loginAs("13800005000");
		// 10 units of this line add up to ￥18500 further on, so each unit costs 1850.
		addToCart(u, "p1", "w1", 10, 0);
		// This line adds 22480 − 18500 = 3980 to the total when everything is selected, which is
		// 1990 per unit for 2 units.
		addToCart(u, "p3", "w4", 2, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View cart = tab(main, R.id.channel3, 2);
		// Lines start unselected, so the total is zero until a row is ticked.
		assertEquals("￥0.00", text(cart, R.id.allpricecount));

		click(cart, 0, R.id.choosesp);
		assertEquals("￥18500.00", text(cart, R.id.allpricecount));
		cart.findViewById(R.id.imagerviewallchoose).performClick();
		assertEquals("￥22480.00", text(cart, R.id.allpricecount));
		// A line whose product has no picture shows none in a recycled row, in the cart and in checkout.
		((Cart) rows(cart).getItem(1)).getPd().setImage1("");
		// Row 1's product has an empty image, so the view that showed row 0's picture must drop it
		// when it is reused.
		assertNull(picture(recycle(rows(cart))));
		// With both lines selected, checkout opens OrderconfiActivity for a result; it is built
		// from that intent and its list gets the same recycled-picture check.
		cart.findViewById(R.id.tocomfiglin).performClick();
		OrderconfiActivity both = Robolectric.buildActivity(OrderconfiActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		assertNull(picture(recycle(((ListView) both.findViewById(R.id.orderlistview)).getAdapter())));
		click(cart, 0, R.id.cutsp);
		// Cutting row 0 from 10 to 9 gives 9 × 1850 + 3980 = 20630, and that total is shown only
		// after the server replies.
		Backend.await(() -> text(cart, R.id.allpricecount).equals("￥20630.00"));
		assertEquals(9.0, cart(u).get(0).get("num").getAsDouble(), 0);

		click(cart, 1, R.id.delsp);
		// delsp only opens a confirmation dialog; the line is deleted once confirm_btn is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		Backend.await(() -> rows(cart).getCount() == 1);
		assertEquals("删除商品成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cart(u).size());

		cart.findViewById(R.id.tocomfiglin).performClick();
		// After the delete, the remaining line is not selected, so checkout is refused until it is
		// ticked again.
		assertEquals("请至少选择一个商品去结算！", ShadowToast.getTextOfLatestToast());
		click(cart, 0, R.id.choosesp);
		cart.findViewById(R.id.tocomfiglin).performClick();
		IntentForResult toOrder = shadowOf(main).getNextStartedActivityForResult();
		OrderconfiActivity confirm = Robolectric.buildActivity(OrderconfiActivity.class, toOrder.intent).setup().get();
		// Only the 9-unit line is ordered: 9 × 1850 = 16650.
		assertEquals("￥16650.00", ((TextView) confirm.findViewById(R.id.shoppicetext)).getText().toString());
		confirm.findViewById(R.id.querenxiadan).performClick();
		Backend.await(confirm::isFinishing);
		assertEquals(0, cart(u).size());
		// The result is handed to MainActivity by hand, because the test has to pass the
		// confirmation screen's result back itself; after that the cart page shows carbacimg.
		main.onActivityResult(toOrder.requestCode, shadowOf(confirm).getResultCode(), null);
		Backend.await(() -> cart.findViewById(R.id.carbacimg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void quantityRulesRefuseBeyondLimitStockAndMinimumBeforeAskingTheServer() {
		JsonObject u = Backend.loginAs("13800005001");
		addToCart(u, "p1", "w1", 5, 0);
		addToCart(u, "p1", "w2", 40, 0);
		// The same product and warehouse as row 0, but with type 1, so it becomes a separate third
		// line.
		addToCart(u, "p1", "w1", 195, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View cart = tab(main, R.id.channel3, 2);

		click(cart, 0, R.id.cutsp);
		// Row 0 already holds the minimum of 5, so cutting it is refused.
		assertEquals("本产品起订量5.0 吨！", ShadowToast.getTextOfLatestToast());
		click(cart, 1, R.id.addsp);
		// Row 1 holds all 40 units in stock, so adding more is refused.
		assertEquals("库存剩余 40.0 吨！", ShadowToast.getTextOfLatestToast());
		type(cart, 2, "201");
		assertEquals("本产品限购 200.0 吨！", ShadowToast.getTextOfLatestToast());
		type(cart, 0, "5吨");
		// Text that does not parse as a number is refused before any limit is checked.
		assertEquals("请输入正确的数量！", ShadowToast.getTextOfLatestToast());
		type(cart, 0, "4.5");
		assertEquals("本产品起订量5.0 吨！", ShadowToast.getTextOfLatestToast());
		// All five changes were refused on the device, so the server still holds the seeded
		// quantities.
		assertEquals("[5.0, 40.0, 195.0]", nums(u));

		type(cart, 0, "7.5");
		click(cart, 2, R.id.addsp);
		// 7.5 is accepted for row 0, and row 2 goes from 195 to 196, still within its limit of
		// 200.
		Backend.await(() -> nums(u).equals("[7.5, 40.0, 196.0]"));
	}

	static void addToCart(JsonObject u, String pid, String warehouse, double num, int type) {
		// The server reads and writes this data on its own threads, so the test takes the data
		// object's lock as well.
		synchronized (Backend.server.data) {
			OrderApi.addToCart(Backend.server.data, u, pid, warehouse, num, type);
		}
	}

	/** The user's cart lines on the server. */
	static java.util.List<JsonObject> cart(JsonObject u) {
		java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
		synchronized (Backend.server.data) {
			for (JsonElement e : Backend.server.data.list("carts")) {
				// The ids are compared as JsonElements; the result keeps the server's order, so
				// index 0 is the first line added.
				if (e.getAsJsonObject().get("uid").equals(u.get("id"))) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	private static String nums(JsonObject u) {
		java.util.List<Double> out = new java.util.ArrayList<Double>();
		for (JsonObject c : cart(u)) {
			out.add(c.get("num").getAsDouble());
		}
		return out.toString();
	}

	/** Taps a main tab and returns its page once the page's list has loaded. */
	static View tab(MainActivity main, int channel, int page) {
		main.findViewById(channel).performClick();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the fragment of the given page.
		View v = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + page).getView();
		Backend.await(() -> rows(v).getCount() > 0);
		return v;
	}

	static BaseAdapter rows(View page) {
		// The list carries header or footer views and is therefore wrapped in a
		// HeaderViewListAdapter; unwrapping it makes positions match cart lines.
		return (BaseAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) page.findViewById(R.id.attentionlistView))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static void click(View page, int row, int id) {
		rows(page).getView(row, null, null).findViewById(id).performClick();
	}

	private static void type(View page, int row, String num) {
		EditText spnum = (EditText) rows(page).getView(row, null, null).findViewById(R.id.spnum);
		spnum.setText(num);
		// A quantity is only committed when the field loses focus, so the listener is called with
		// false after the text is set.
		spnum.getOnFocusChangeListener().onFocusChange(spnum, false);
	}

	/** Shows row 0 (its picture loaded), then row 1 in the same view, as a scrolled list reuses it; returns that view. */
	public static View recycle(Adapter rows) {
		View row = rows.getView(0, null, null);
		// Waits for row 0's picture to load, so that reusing the view really has a drawable to
		// clear.
		Backend.await(() -> picture(row) != null);
		return rows.getView(1, row, null);
	}

	public static android.graphics.drawable.Drawable picture(View row) {
		return ((ImageView) row.findViewById(R.id.produceimage)).getDrawable();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
