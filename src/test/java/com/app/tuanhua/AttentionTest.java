/*
 * Drives the Attention screen against the shop server that Backend starts, with a freshly
 * logged-in user in each test, and checks the screen and the server's data. Every click that sends
 * a request is followed by Backend.await, because replies only reach the list when the main looper
 * is run. list, row and shown read the list the way a user would: row inflates each adapter row
 * anew and shown joins its texts. One test follows from the home shortcut and then unfollows from
 * the followed tab; the other narrows the list by area and keyword.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.PullToRefreshListView;
import com.app.util.SearchEditText;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Following and unfollowing supplies from the home shortcut; the area filter and the search. */
@RunWith(RobolectricTestRunner.class)
public class AttentionTest {

	@Before
	public void setUp() {
		// Runs before each test so an earlier test's pending requests and open screens are
		// finished before this test builds its own.
		Backend.start();
	}

	@Test
	public void followFromHomeChargesShowsItFollowedAndUnfollowEmptiesTheList() {
		JsonObject u = Backend.loginAs("13800007000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linearguanzhuhangqing).performClick();
		// The shortcut click only records an intent, so the screen is built from that intent and
		// gets whatever extras MainActivity put into it.
		Attention a = Robolectric.buildActivity(Attention.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = list(a);
		Backend.await(() -> row(list, "纯碱  海化") != null);
		assertTrue(shown(row(list, "纯碱  海化")).contains("上海市"));

		row(list, "纯碱  海化").findViewById(R.id.addguanzhu).performClick();
		Backend.await(() -> "关注成功，请到已关注列表查看！".equals(ShadowToast.getTextOfLatestToast()));
		// A followed supply leaves this list while the others stay, so the 尿素 row shows that the
		// list reloaded rather than emptied.
		Backend.await(() -> row(list, "纯碱  海化") == null && row(list, "尿素  心连心") != null);
		// loginAs starts the user at 100, so 80 means following took 20 points.
		assertEquals(80, u.get("score").getAsInt());
		assertTrue(Backend.server.data.list("scores").toString().contains("订阅行情：纯碱 上海市"));

		a.findViewById(R.id.choosetext).performClick();
		Backend.await(() -> row(list, "纯碱") != null);
		// shown joins texts with no separator, so the name, area, price and button run together in
		// this string.
		assertEquals("纯碱上海市￥ 1850 /吨取消关注", shown(row(list, "纯碱")));
		assertNull(row(list, "尿素"));

		row(list, "纯碱").findViewById(R.id.qxguanzhu).performClick();
		Backend.await(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		Backend.await(() -> row(list, "纯碱") == null);
		// The trailing comma makes the match exact on the id, so an id of 12 cannot match a
		// subscription with uid 123.
		assertFalse(Backend.server.data.list("subscriptions").toString().contains("\"uid\":" + u.get("id") + ","));
	}

	@Test
	public void areaAndSearchNarrowTheListAndANewVisitStartsWithoutTheArea() {
		Backend.loginAs("13800007001");
		Attention a = Robolectric.buildActivity(Attention.class).setup().get();
		ListView list = list(a);
		Backend.await(() -> row(list, "纯碱  海化") != null);

		a.findViewById(R.id.chosecitytxt).performClick();
		a.mViewProvince.setCurrentItem(2); // 浙江省 / 杭州市 / 上城区
		// The label changes as soon as the choice is confirmed, but the narrowed list arrives with
		// a later reply and has to be awaited.
		popup(R.id.btn_sure).performClick();
		assertEquals("当前地区：杭州市", ((TextView) a.findViewById(R.id.chosecitytxt)).getText().toString());
		Backend.await(() -> row(list, "纯碱  海化") == null && row(list, "尿素  心连心") != null);

		SearchEditText search = (SearchEditText) a.findViewById(R.id.searcheditId);
		search.setText("海化");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A count of 1 is the trailing item alone: 海化 is outside 杭州市, so the search keeps the area
		// and finds no rows.
		Backend.await(() -> list.getAdapter().getCount() == 1);
		search.setText("心连心");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Backend.await(() -> row(list, "尿素  心连心") != null);

		a.findViewById(R.id.nochoosetext).performClick(); // the tab drops the area before it loads
		Backend.await(() -> row(list, "纯碱  海化") != null);

		Attention again = Robolectric.buildActivity(Attention.class).setup().get();
		// A new Attention screen lists 海化 again, so the chosen area does not carry over to the
		// next visit.
		Backend.await(() -> row(list(again), "纯碱  海化") != null);
	}

	/** A button of the popup on screen. */
	static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static ListView list(android.app.Activity a) {
		// PullToRefreshListView wraps the ListView that holds the adapter.
		return ((PullToRefreshListView) a.findViewById(R.id.attentionlistView)).getRefreshableView();
	}

	/** The list's row (as its adapter draws it) whose texts hold the given text, or null. */
	static View row(ListView list, String text) {
		// Stops one short of the count, so the adapter's last item, a footer, is never matched;
		// with 3 items only positions 0 and 1 are checked.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			// A null convertView makes the adapter inflate a new row, so each call shows the
			// adapter's current data.
			View row = list.getAdapter().getView(i, null, list);
			// The first row containing the text wins, so a short text such as 纯碱 matches any row
			// that holds it.
			if (shown(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** The texts of a view and its children, joined. */
	static String shown(View v) {
		// A TextView, EditText included, gives its own text and its children are not read; hidden
		// views count too.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}
}
