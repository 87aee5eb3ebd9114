package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.produce.SelectPicPopupWindow;
import com.app.temail.TemailDetailActivity;
import com.app.ui.PullToRefreshListView;
import com.app.util.ProductDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The spot-goods shop pages, searches, filters by area and opens a product. */
@RunWith(RobolectricTestRunner.class)
public class FindxianhuoTest {

	private Findxianhuo shop;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		Backend.start();
		Backend.loginAs("13800004002");
		shop = Robolectric.buildActivity(Findxianhuo.class).setup().get();
		pull = (PullToRefreshListView) shop.findViewById(R.id.attentionlistView);
		list = pull.getRefreshableView();
	}

	/** The product ids shown once the list holds n rows (its footer row aside). */
	private String shown(int n) {
		Backend.await(() -> list.getAdapter().getCount() - 1 == n);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < n; i++) {
			ids.append(((ProductDetail) list.getAdapter().getItem(i)).getId()).append(' ');
		}
		return ids.toString().trim();
	}

	/** Scrolls to the list's end and waits for the next page's load. */
	private void scrollToEnd() {
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(list.getHeight());
		}
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TextView hint = pull.getmLoadMoreFooterLayout().mHintView;
		String loading = shop.getString(R.string.ui_pull_loading);
		Backend.await(() -> hint.getVisibility() != View.VISIBLE || !hint.getText().toString().equals(loading));
	}

	/** Taps the shown row at that position, as a finger does. */
	static void tap(ListView list, int position) {
		int y = list.getChildAt(position - list.getFirstVisiblePosition()).getTop() + 1;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, y, 0));
	}

	@Test
	public void browsesPagesAndOpensAProductWhoseCartResultGoesUp() {
		assertEquals("p1 p2 p3 p4 p5", shown(5));
		scrollToEnd();
		assertEquals("p1 p2 p3 p4 p5 p6", shown(6));
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("[三友]  纯碱", ((TextView) row.findViewById(R.id.producename_pingpai)).getText().toString());
		// A product without a picture shows none in a recycled row.
		((ProductDetail) list.getAdapter().getItem(1)).setImage1("");
		assertNull(CartTest.picture(CartTest.recycle(list.getAdapter())));

		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult detail = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(TemailDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals("p2", detail.intent.getStringExtra("pid"));
		shadowOf(shop).receiveResult(detail.intent, 66, null);
		assertEquals(66, shadowOf(shop).getResultCode());
		assertTrue(shop.isFinishing());
	}

	@Test
	public void nextPagesKeepTheKeywordAndTheArea() {
		shown(5);
		((TextView) shop.findViewById(R.id.searcheditId)).setText("纯碱");
		// A row tapped while the search is under way (the server held) opens no stale item.
		synchronized (Backend.server.data) {
			((TextView) shop.findViewById(R.id.searcheditId)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			tap(list, 1);
		}
		assertEquals("p1 p4", shown(2));
		scrollToEnd();
		assertEquals("p1 p4", shown(2));

		// Guangdong, Guangzhou, Tianhe (440106) holds only p5's offer.
		shop.findViewById(R.id.allrightText).performClick();
		SelectPicPopupWindow.mViewProvince.setCurrentItem(3);
		SelectPicPopupWindow.mViewDistrict.setCurrentItem(1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure)
				.performClick();
		assertEquals("p5", shown(1));
		scrollToEnd();
		assertEquals("p5", shown(1));
	}
}
