/*
 * Tests the quotes screen for one product in one area, and the screen that adds areas, against the
 * Backend server, using the list, popup, row and shown helpers from AttentionTest. The first test
 * gives the user a subscription, checks that only that area's quotes show, renews through the
 * header menu and subscribes a new area. The score is checked after each charge. The second shows
 * that quotes are refused without a subscription, that charging stops when the score is short, and
 * that searching filters the areas. confirm reads the custom dialog's message and answers it.
 */
package com.app.tuanhua;

import static com.app.tuanhua.AttentionTest.list;
import static com.app.tuanhua.AttentionTest.popup;
import static com.app.tuanhua.AttentionTest.row;
import static com.app.tuanhua.AttentionTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.app.util.SearchEditText;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One product's subscription in an area: its quotes, renewing it, adding an area, cancelling the dialog. */
@RunWith(RobolectricTestRunner.class)
public class AttentionDetailTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void quotesRenewFromTheEndAndAddAnArea() {
		// The server changes this record in place, so its score can be read right after each
		// charge.
		JsonObject u = Backend.loginAs("13800007100");
		JsonObject sub = new JsonObject();
		sub.addProperty("id", Backend.server.data.newId());
		sub.add("uid", u.get("id"));
		sub.addProperty("productname", "纯碱");
		sub.addProperty("areaid", "310000");
		sub.addProperty("area", "上海市");
		// The renewal runs from this end time, and the assertion after it reads the field back
		// from the same object.
		sub.addProperty("endtime", "2099-01-15 10:00:00");
		synchronized (Backend.server.data) {
			Backend.server.data.list("subscriptions").add(sub);
		}
		AttentiondetailActivity d = Robolectric.buildActivity(AttentiondetailActivity.class, detail("310000", "上海市"))
				.setup().get();
		ListView quotes = list(d);
		Backend.await(() -> row(quotes, "海化") != null);
		// Quotes are limited to the subscribed area: the 海化 row is listed and the 三友 row is not.
		assertTrue(shown(row(quotes, "海化")).contains("上海市浦东新区"));
		assertNull(row(quotes, "三友"));

		d.findViewById(R.id.allrightText).performClick();
		popup(R.id.btn_opertor1).performClick();
		// Renewal adds one month to the end, 2099-01-15 to 2099-02-15, and keeps 10:00:00; it
		// costs 20 from the extras' price.
		assertEquals("您将续订 纯碱<上海市 >的行情，花费20易币，有效期到：2099-02-15", confirm(true));
		Backend.await(d::isFinishing);
		assertEquals("续订成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(d).getResultCode());
		assertEquals("2099-02-15 10:00:00", sub.get("endtime").getAsString());
		// 80 after the 20-point renewal; the 15-point subscription below leaves 65.
		assertEquals(80, u.get("score").getAsInt());

		d = Robolectric.buildActivity(AttentiondetailActivity.class, detail("310000", "上海市")).setup().get();
		d.findViewById(R.id.allrightText).performClick();
		popup(R.id.btn_opertor2).performClick();
		AddAttentionActivity add = Robolectric.buildActivity(AddAttentionActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		ListView areas = list(add);
		Backend.await(() -> row(areas, "浙江省") != null);
		// An area already subscribed offers renewal; the others offer a subscription.
		assertEquals("上海市续订", shown(row(areas, "上海市")));

		row(areas, "北京市").findViewById(R.id.opertorlinear).performClick();
		// Cancelling the dialog for Beijing changes nothing: its row still offers a subscription.
		confirm(false);
		row(areas, "浙江省").findViewById(R.id.opertorlinear).performClick();
		assertTrue(confirm(true).startsWith("您将订阅 纯碱<浙江省 >的行情，花费15易币，有效期到："));
		Backend.await(() -> "订阅成功！".equals(ShadowToast.getTextOfLatestToast()));
		Backend.await(() -> "浙江省续订".equals(shown(row(areas, "浙江省"))));
		assertEquals("北京市订阅", shown(row(areas, "北京市")));
		assertEquals(65, u.get("score").getAsInt());
	}

	@Test
	public void quotesNeedASubscriptionScoreMustCoverThePriceAndARecycledRowShowsItsOwnState() {
		JsonObject u = Backend.loginAs("13800007101");
		// With 25 points, the 20-point Shanghai subscription leaves 5, too little for Zhejiang's
		// 15, so the score stays 5.
		u.addProperty("score", 25);
		// No subscription exists for this area, so the quotes request is refused with a toast.
		Robolectric.buildActivity(AttentiondetailActivity.class, detail("330000", "浙江省")).setup();
		Backend.await(() -> "操作失败，未订阅该行情".equals(ShadowToast.getTextOfLatestToast()));

		AddAttentionActivity add = Robolectric.buildActivity(AddAttentionActivity.class,
				new Intent().putExtra("productname", "纯碱")).setup().get();
		ListView areas = list(add);
		// getChildAt reads the row on screen, so this waits on the first area as shown.
		Backend.await(() -> shown(areas.getChildAt(0)).equals("上海市订阅"));
		areas.getChildAt(0).findViewById(R.id.opertorlinear).performClick();
		confirm(true);
		Backend.await(() -> shown(areas.getChildAt(0)).equals("上海市续订"));
		row(areas, "浙江省").findViewById(R.id.opertorlinear).performClick();
		confirm(true);
		Backend.await(() -> "操作失败，易币不足，需要15易币".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, u.get("score").getAsInt());

		SearchEditText search = (SearchEditText) add.findViewById(R.id.searcheditId);
		search.setText("广东");
		// The search action reloads the list with only the matching area first.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Backend.await(() -> shown(areas.getChildAt(0)).equals("广东省订阅"));
	}

	private static Intent detail(String areaid, String area) {
		// The extra names are used exactly as spelled here, including "prodcuetime"; price 20 is
		// the renewal cost.
		return new Intent(RuntimeEnvironment.getApplication(), AttentiondetailActivity.class).putExtra("productid", "1")
				.putExtra("Areaid", areaid).putExtra("productname", "纯碱").putExtra("area", area)
				.putExtra("prodcuetime", "2099-01-15 10:00:00").putExtra("price", "20");
	}

	/** Confirms (or cancels) the dialog on screen and returns its message. */
	private static String confirm(boolean yes) {
		// The message is read before the click, since the click closes the dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
		dialog.findViewById(yes ? R.id.confirm_btn : R.id.cancel_btn).performClick();
		return message;
	}
}
