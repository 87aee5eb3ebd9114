/*
 * Tests TemailDetailActivity for product p1 against the Backend server. open logs in a fresh user
 * and builds the screen from a bare "pid" extra. It then waits until the stock and cart-count
 * texts are filled, because both arrive from asynchronous requests. pickWarehouse turns the
 * popup's wheel through the static SelectPicPopupWindow.mViewhouse and confirms it; press sets the
 * quantity, clicks a view and reports the toast with the quantity left; cart filters the server's
 * carts to this user. The helpers read the user and detail fields, so open, or a test setting them
 * itself, has to come first.
 */
package com.app.temail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.produce.SelectPicPopupWindow;
import com.app.tuanhua.Backend;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A product's detail, warehouse, quantity rules, cart, and its comments by rating. */
@RunWith(RobolectricTestRunner.class)
public class TemailDetailTest {

	/**
	 * The record from loginAs; cart() matches its id against each line's uid.
	 */
	private JsonObject user;
	private TemailDetailActivity detail;

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Opens product p1 (as the spot-goods shop does) for a user of its own and waits for it to load. */
	private void open(String mobile) {
		user = Backend.loginAs(mobile);
		detail = Robolectric.buildActivity(TemailDetailActivity.class, new Intent().putExtra("pid", "p1")).setup().get();
		// Both texts come from separate replies, and later steps read them, so the wait covers
		// both.
		Backend.await(() -> text(R.id.shopkucun).length() > 0 && text(R.id.cartnumtext).length() > 0);
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private void pickWarehouse(int index) {
		detail.findViewById(R.id.choosehouserlin).performClick();
		// mViewhouse is static, so it points at the wheel of the popup just opened; index 1 is the
		// second warehouse, which has 40 in stock.
		SelectPicPopupWindow.mViewhouse.setCurrentItem(index);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure)
				.performClick();
	}

	/** Sets the quantity, presses the view and returns the toast it shows (or null) and the quantity after. */
	private String press(String num, int id) {
		// With the toast cleared, a press that shows none reads as "null", e.g. "null 5".
		ShadowToast.reset();
		((TextView) detail.findViewById(R.id.spnum)).setText(num);
		detail.findViewById(id).performClick();
		// The result is the toast and the quantity after the click, e.g. press("5", R.id.cutsp)
		// gives the start-count message followed by " 5".
		return ShadowToast.getTextOfLatestToast() + " " + text(R.id.spnum);
	}

	private List<JsonObject> cart() {
		List<JsonObject> lines = new ArrayList<JsonObject>();
		// Only lines whose uid matches this test's user are kept, so cart lines left by other
		// users do not count.
		for (JsonElement e : Backend.server.data.list("carts")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(user.get("id").getAsString())) {
				lines.add(e.getAsJsonObject());
			}
		}
		return lines;
	}

	/** Scrolls the list to its end, which loads its next page. */
	static void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		for (int i = 0; i < 10; i++) {
			// Ten scrolls of one list height each move the list to its end.
			list.scrollListBy(list.getHeight());
		}
		// Scrolling by itself loads nothing: the wrapper loads the next page when it gets the idle
		// scroll state.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void showsTheProductPicksAWarehouseAddsToTheCartAndGoesToIt() {
		open("13800004004");
		// For a new user, p1 shows its price, the first warehouse with stock 300 and an empty
		// cart.
		assertEquals("[海化] 纯碱", text(R.id.produceNameBrand));
		assertEquals("1850", text(R.id.produceprice));
		assertEquals("市场价：￥1900 /吨", text(R.id.shichangpricetext));
		assertEquals("上海外高桥库", text(R.id.addresstext));
		assertEquals("库存：300", text(R.id.shopkucun));
		assertEquals("纯碱，海化出品。", text(R.id.shopinstroduce));
		assertEquals("0", text(R.id.cartnumtext));

		pickWarehouse(1);
		assertEquals("上海松江库", text(R.id.addresstext));
		assertEquals("库存：40", text(R.id.shopkucun));
		press("6", R.id.nowtoaddcart);
		Backend.await(() -> text(R.id.cartnumtext).equals("1"));
		assertEquals("加入购物车成功，请到购物车进行结算！", ShadowToast.getTextOfLatestToast());
		press("5", R.id.nowtoaddcart);
		// A second add of 5 for the same product and warehouse merges into the existing line, 6 +
		// 5 = 11, and does not add a second line.
		Backend.await(() -> cart().size() == 1 && cart().get(0).get("num").getAsDouble() == 11);
		JsonObject line = cart().get(0);
		// type 0 marks this normal add; the special-mode add in TemailTest stores 1.
		assertEquals("s1 w2 0", line.get("sid").getAsString() + " " + line.get("warehouseid").getAsString() + " " + line.get("type"));

		detail.findViewById(R.id.cartdetail).performClick();
		// The cart button closes the screen with result 66, which TemailTest sees passed on by the
		// sale screen.
		assertEquals(66, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void quantityKeepsWithinStartCountLimitAndStock() {
		open("13800004005");
		// p1: start count 5, limit 200; warehouse 1 holds 300, warehouse 2 holds 40.
		assertEquals("本产品起订量5.0 吨！ 5", press("5", R.id.cutsp));
		assertEquals("null 5", press("6", R.id.cutsp));
		// Increasing at the limit of 200 is refused; from 199 it reaches 200.
		assertEquals("本产品限购 200.0 吨！ 200", press("200", R.id.addsp));
		assertEquals("null 200", press("199", R.id.addsp));
		// Adding to the cart checks the text, the limit and the start count but leaves the field
		// as typed, e.g. 201 and 4.5 stay.
		assertEquals("请输入正确的数量！ 吨", press("吨", R.id.nowtoaddcart));
		assertEquals("本产品限购 200.0 吨！ 201", press("201", R.id.nowtoaddcart));
		assertEquals("本产品起订量5.0 吨！ 4.5", press("4.5", R.id.nowtoaddcart));
		assertEquals("请输入正确的数量！ ", press("", R.id.cutsp));
		assertEquals("请输入正确的数量！ ", press("", R.id.addsp));
		pickWarehouse(1);
		// In warehouse 2 the stock of 40 caps both increasing and buying now, so nothing reaches
		// the cart.
		assertEquals("库存剩余 40 吨！ 40", press("40", R.id.addsp));
		assertEquals("库存剩余 40 吨！ 41", press("41", R.id.nowtobuylin));
		assertEquals(0, cart().size());
		// Scrolling the wheel and cancelling keeps the warehouse on screen, for the stock and the cart too.
		detail.findViewById(R.id.choosehouserlin).performClick();
		SelectPicPopupWindow.mViewhouse.setCurrentItem(0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cancel)
				.performClick();
		// The cancelled wheel left warehouse 2 in place, so the address and the 40 cap remain.
		assertEquals("上海松江库 库存剩余 40 吨！ 40", text(R.id.addresstext) + " " + press("40", R.id.addsp));
		press("6", R.id.nowtoaddcart);
		Backend.await(() -> cart().size() == 1);
		assertEquals("w2", cart().get(0).get("warehouseid").getAsString());
	}

	@Test
	public void aScreenLeftBeforeItsImagesCameAddsNoneToTheNextOnesPager() throws Exception {
		user = Backend.loginAs("13800004007");
		ActivityController<TemailDetailActivity> left = Robolectric.buildActivity(TemailDetailActivity.class,
				new Intent().putExtra("pid", "p1")).setup();
		TextView leftName = (TextView) left.get().findViewById(R.id.produceNameBrand);
		// The first screen is destroyed while its requests may still be running; its name view is
		// kept to tell when its reply has been handled.
		left.pause().stop().destroy();
		// Opened again at once: its pager shows its one image once.
		detail = Robolectric.buildActivity(TemailDetailActivity.class, new Intent().putExtra("pid", "p1")).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
		Backend.await(() -> leftName.length() > 0 && text(R.id.produceNameBrand).length() > 0);
		// A real-time pause gives both screens' image loads time to finish before the pager is
		// counted.
		Thread.sleep(300);
		Backend.await(() -> pager.getAdapter().getCount() > 0);
		// Exactly one page: the destroyed screen's image has not been added to this pager.
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void commentsFilterByRatingWithTheirCountsAndPage() {
		open("13800004006");
		// p1's comments are counted by score: 4 or more goes to index 0, 3 to index 1, anything
		// lower to index 2, e.g. score 2 lands in counts[2].
		int[] counts = new int[3];
		for (JsonElement e : Backend.server.data.list("comments")) {
			int score = e.getAsJsonObject().get("score").getAsInt();
			if (e.getAsJsonObject().get("pid").getAsString().equals("p1")) {
				counts[score >= 4 ? 0 : score == 3 ? 1 : 2]++;
			}
		}
		PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.produce_list_listView);
		ListView list = pull.getRefreshableView();
		detail.findViewById(R.id.pinglun).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pinglunscro).getVisibility());
		// The adapter reports one more item than there are comments, so a first page of 5 comments
		// gives 6.
		Backend.await(() -> list.getAdapter().getCount() - 1 == 5);
		// The four labels show the total, then the good, middle and low counts.
		assertEquals(counts[0] + counts[1] + counts[2] + " " + counts[0] + " " + counts[1] + " " + counts[2], text(R.id.pinglunallnum)
				+ " " + text(R.id.pinglunhaoping) + " " + text(R.id.pinglunzhongping) + " " + text(R.id.pinglunchaping));
		scrollToEnd(pull);
		// After the next page loads, every comment of p1 is listed.
		Backend.await(() -> list.getAdapter().getCount() - 1 == counts[0] + counts[1] + counts[2]);

		detail.findViewById(R.id.pinglunchapinglin).performClick();
		Backend.await(() -> list.getAdapter().getCount() - 1 == counts[2]);
		for (int i = 0; i < counts[2]; i++) {
			// With the low-rating filter on, each row listed has a score of 2 or less.
			assertTrue(((Comments) list.getAdapter().getItem(i)).getScore() <= 2);
		}
		// A row that showed one star, recycled for two, shows both.
		int one = ((Comments) list.getAdapter().getItem(0)).getScore() == 1 ? 0 : 1;
		View row = list.getAdapter().getView(one, null, list);
		list.getAdapter().getView(1 - one, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.pinglunsatart2).getVisibility());
		// Leaving the tab and coming back shows all comments again, and the next page is of all too.
		detail.findViewById(R.id.shangping).performClick();
		detail.findViewById(R.id.pinglun).performClick();
		// Switching tabs clears the filter, so the first page holds 5 comments again and the next
		// page brings all of them.
		Backend.await(() -> list.getAdapter().getCount() - 1 == 5);
		scrollToEnd(pull);
		Backend.await(() -> list.getAdapter().getCount() - 1 == counts[0] + counts[1] + counts[2]);
	}
}
