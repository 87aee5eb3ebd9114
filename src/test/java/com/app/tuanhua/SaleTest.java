/*
 * Drives SaleListActivity as the seller against records seeded through EnquiryTest helpers.
 * offer(enquiry, seller, status, price) and order return the backend's own JSON objects, so
 * status() and direct property changes read and alter what the server holds. Each test seeds
 * records, builds the list, opens a row by its text with open, acts on the opened screen, awaits
 * the asynchronous answer, and checks the stored status. Changes made from the test are done while
 * holding the lock on Backend.server.data, the object the tests hold to keep the server waiting.
 */
package com.app.tuanhua;

import static com.app.tuanhua.EnquiryTest.back;
import static com.app.tuanhua.EnquiryTest.edit;
import static com.app.tuanhua.EnquiryTest.enquiry;
import static com.app.tuanhua.EnquiryTest.list;
import static com.app.tuanhua.EnquiryTest.offer;
import static com.app.tuanhua.EnquiryTest.opened;
import static com.app.tuanhua.EnquiryTest.order;
import static com.app.tuanhua.EnquiryTest.popup;
import static com.app.tuanhua.EnquiryTest.row;
import static com.app.tuanhua.EnquiryTest.search;
import static com.app.tuanhua.EnquiryTest.status;
import static com.app.tuanhua.EnquiryTest.text;
import static com.app.tuanhua.EnquiryTest.texts;
import static com.app.tuanhua.FindxianhuoTest.tap;
import static com.app.tuanhua.JifenTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.ui.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The seller's sales: quoting an invitation (1 -> 3), accepting (5 -> 6) or refusing (5 -> 7) an order, the slip. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Opens the sale-list row that shows the given text. */
	static <T extends android.app.Activity> T open(SaleListActivity list, String text, Class<T> screen) {
		// The adapter counts one entry more than the seeded rows (two offers give 3 in the last
		// test), so more than 1 means at least one row has loaded.
		Backend.await(() -> list(list).getAdapter().getCount() > 1);
		// The loop has no bound and stops at the first row whose texts contain the given text, so
		// that text must be on a loaded row.
		for (int i = 0;; i++) {
			if (texts(row(list, i)).contains(text)) {
				list(list).performItemClick(null, i, 0);
				// Returns the activity of the given class that the row click started from the
				// list.
				return opened(list, screen);
			}
		}
	}

	@Test
	public void sellerQuotesAcceptsRefusesAndViewsTheSlip() throws Exception {
		JsonObject buyer = Backend.loginAs("13800008202");
		// Logged in second, the seller is the session the screens act as; the last test ends the
		// seller's token and gets a login failure.
		JsonObject seller = Backend.loginAs("13800008201");
		JsonObject invited = enquiry(buyer, 1, "丙酮");
		JsonObject invitation = offer(invited, seller, 1, null);
		JsonObject accepted = enquiry(buyer, 5, "丁醇");
		// Enquiries at status 5 get a quoted offer (status 3) that the buyer has ordered, one for
		// accepting and one for refusing.
		order(accepted, offer(accepted, seller, 3, 5000));
		JsonObject refused = enquiry(buyer, 5, "戊醇");
		JsonObject refusedOrder = order(refused, offer(refused, seller, 3, 5100));
		JsonObject paid = enquiry(buyer, 8, "己醇");
		// The paid order points at a bank-transfer image path, which the next statement fills with
		// the placeholder PNG so the slip screen has an image to load.
		order(paid, offer(paid, seller, 3, 5200)).addProperty("banktransfer", "/banktransfer/8201.png");
		Backend.server.data.files.put("/banktransfer/8201.png", java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/server/placeholder.png")));
		SaleListActivity list = Robolectric.buildActivity(SaleListActivity.class).setup().get();

		SalequerenActivity quote = open(list, "等待报价", SalequerenActivity.class);
		// Row 3 is the invitation's row; its view is kept to be handed back as the recycled view
		// after quoting.
		View waiting = row(list, 3); // drawn without the price type
		assertTrue(texts(waiting).contains("等待报价"));
		assertEquals("丙酮", text(quote, R.id.producename));
		quote.findViewById(R.id.orderjiage).performClick();
		edit(quote, "2100");
		// 2100 per ton times the 20 tons of the enquiry (shown later as 采购20 吨) gives 42000.
		assertEquals("42000 元", text(quote, R.id.producezongjia));
		quote.findViewById(R.id.querenxiadan).performClick();
		Backend.await(quote::isFinishing);
		// Quoting moves both the invitation offer and its enquiry from 1 to 3.
		assertEquals(3, status(invitation));
		assertEquals(3, status(invited));
		back(list, quote);
		// the quoted row, drawn into the waiting row's recycled view, shows its price type again
		Backend.await(() -> texts(list(list).getAdapter().getView(3, waiting, list(list)))
				.contains("已经报价|采购20 吨|平台||￥2100/吨"));

		SaleDetailActivity detail = open(list, "丁醇", SaleDetailActivity.class);
		assertEquals("操作", text(detail, R.id.allrightText));
		detail.findViewById(R.id.allrightText).performClick();
		// btn_opertor2 accepts the order; btn_opertor1 further down refuses it.
		popup().getContentView().findViewById(R.id.btn_opertor2).performClick();
		Backend.await(detail::isFinishing);
		assertEquals(6, status(accepted));
		back(list, detail);
		// After the detail closes, the list reloads and row 2 shows the accepted order waiting for
		// payment.
		Backend.await(() -> texts(row(list, 2)).contains("等待打款"));

		detail = open(list, "戊醇", SaleDetailActivity.class);
		detail.findViewById(R.id.allrightText).performClick();
		popup().getContentView().findViewById(R.id.btn_opertor1).performClick();
		AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) org.robolectric.Shadows.shadowOf(reason).getView()).setText("价格太高");
		reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.await(detail::isFinishing);
		assertEquals(7, status(refused));
		assertEquals("价格太高", refusedOrder.get("reasion").getAsString());
		back(list, detail);
		Backend.await(() -> texts(row(list, 1)).contains("已经拒绝"));

		detail = open(list, "己醇", SaleDetailActivity.class);
		detail.findViewById(R.id.checkdidantext).performClick();
		CheckdidanActivity slip = opened(detail, CheckdidanActivity.class);
		// The slip screen loads the bank-transfer image asynchronously, so this waits for a
		// drawable.
		Backend.await(() -> ((ImageView) slip.findViewById(R.id.uploadimageview)).getDrawable() != null);
	}

	@Test
	public void aQuoteNeedsAPriceAndIsRefusedOnceOrderedAsIsAnAnswerToAnAnsweredOrder() {
		JsonObject buyer = Backend.loginAs("13800008204");
		JsonObject seller = Backend.loginAs("13800008203");
		// An invitation still at 1 on an enquiry already at 5, so quoting it must be refused and
		// the offer must keep status 1.
		JsonObject late = offer(enquiry(buyer, 5, "庚醇"), seller, 1, null);
		JsonObject answered = enquiry(buyer, 5, "辛醇");
		order(answered, offer(answered, seller, 3, 5000));
		SaleListActivity list = Robolectric.buildActivity(SaleListActivity.class).setup().get();

		SalequerenActivity quote = open(list, "庚醇", SalequerenActivity.class);
		quote.findViewById(R.id.querenxiadan).performClick();
		assertEquals("请输入价格！", ShadowToast.getTextOfLatestToast());
		quote.findViewById(R.id.orderjiage).performClick();
		edit(quote, "2000");
		quote.findViewById(R.id.querenxiadan).performClick();
		Backend.await(() -> "报价失败，报价已截止".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, status(late));

		SaleDetailActivity detail = open(list, "辛醇", SaleDetailActivity.class);
		synchronized (Backend.server.data) {
			// The order is changed after the detail screen opened, so the screen still offers the
			// actions but the server refuses them and the screen stays open.
			answered.addProperty("status", 6); // accepted meanwhile on the seller's other device
		}
		detail.findViewById(R.id.allrightText).performClick();
		popup().getContentView().findViewById(R.id.btn_opertor2).performClick();
		Backend.await(() -> "操作失败，该订单不能操作".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void aSearchUnderWayLeavesNoStaleRowToTapAndAFailedRefreshEndsItsPull() {
		JsonObject buyer = Backend.loginAs("13800008206");
		JsonObject seller = Backend.loginAs("13800008205");
		offer(enquiry(buyer, 1, "壬醇"), seller, 1, null);
		offer(enquiry(buyer, 1, "癸醇"), seller, 1, null);
		SaleListActivity sales = Robolectric.buildActivity(SaleListActivity.class).setup().get();
		Backend.await(() -> list(sales).getAdapter().getCount() == 3);
		// With the lock held, the search answer cannot arrive, so the tap lands on the list as it
		// was before the search.
		synchronized (Backend.server.data) { // the server held
			search(sales, "壬醇");
			tap(list(sales), 1);
		}
		// Once released, only the matching row is left (count 2 with the extra entry).
		Backend.await(() -> list(sales).getAdapter().getCount() == 2);

		synchronized (Backend.server.data) {
			// An empty token makes the next request fail as not logged in.
			seller.addProperty("tokenid", ""); // the session ended on the server
		}
		PullToRefreshListView pull = (PullToRefreshListView) sales.findViewById(R.id.attentionlistView);
		pullDown(pull);
		Backend.await(() -> "操作失败，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The header's progress bar is hidden again, so the failed refresh still ended the pull.
		assertEquals(View.INVISIBLE, pull.findViewById(R.id.pull_to_refresh_header_progressbar).getVisibility());
	}
}
