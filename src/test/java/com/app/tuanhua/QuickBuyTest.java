/*
 * Checks the purchase-history tab of MainActivity. A user logged in through Backend places two
 * orders, and the screen lists the distinct earlier purchases. Chosen rows are added to that
 * user's cart on the backend. CartTest helpers find the tab, its rows and their texts, and setUp's
 * Backend.start must run before any login.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Purchase history lists each earlier purchase once and puts the chosen ones in the cart. */
@RunWith(RobolectricTestRunner.class)
public class QuickBuyTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void historyListsEarlierPurchasesAndAddsTheChosenOnesToTheCart() throws Exception {
		JsonObject u = Backend.loginAs("13800005002");
		// p1 at w1 is bought twice (6, then 8) and p2 at w3 once, so the history should hold two
		// rows, not three.
		OrderTest.order(u, "p2", "w3", "12", "p1", "w1", "6");
		OrderTest.order(u, "p1", "w1", "8");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View history = CartTest.tab(main, R.id.channel_k, 1);
		assertEquals(2, CartTest.rows(history).getCount());
		assertEquals("￥1850/吨     x8吨", CartTest.text(CartTest.rows(history).getView(0, null, null), R.id.produceprice));

		history.findViewById(R.id.kjaddcart).performClick();
		assertEquals("请至少选择一个商品去加入购物车！", ShadowToast.getTextOfLatestToast());
		CartTest.click(history, 0, R.id.choosesp);
		history.findViewById(R.id.kjaddcart).performClick();
		Backend.await(() -> CartTest.cart(u).size() == 1 && "加入购物车成功，请到购物车进行结算！".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the last toast, so the next await needs a new success toast rather than this one.
		ShadowToast.reset();
		history.findViewById(R.id.imagerviewallchoose).performClick();
		history.findViewById(R.id.kjaddcart).performClick();
		Backend.await(() -> CartTest.cart(u).size() == 2 && "加入购物车成功，请到购物车进行结算！".equals(ShadowToast.getTextOfLatestToast()));
		// Row 0 was added twice, so its entry sums 8 + 8 = 16 and the cart stays at two entries.
		assertEquals(16, CartTest.cart(u).get(0).get("num").getAsDouble(), 0);
		assertEquals("w3", CartTest.cart(u).get(1).get("warehouseid").getAsString());
		assertEquals(12, CartTest.cart(u).get(1).get("num").getAsDouble(), 0);
	}
}
