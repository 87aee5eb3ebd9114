/*
 * Covers a seller finding a buyer's enquiry by keyword, quoting it and then quoting it again, and
 * the detail screen for a spot offer. The first test sets up two users, each with an enquiry, and
 * searches from the seller's list. It checks that the seller's own enquiry is refused and that the
 * quote screen's total and the enquiry's status change. It then reopens the enquiry as quoted,
 * places the second quote from the detail screen and checks that the server still holds a single
 * offer with the new price. The second test fills an offer object by hand, passes it as the
 * "attentionPojo" extra and checks the price, the seller's call button and the hand-off to the
 * quote screen.
 */
package com.app.tuanhua;

import static com.app.tuanhua.EnquiryTest.back;
import static com.app.tuanhua.EnquiryTest.edit;
import static com.app.tuanhua.EnquiryTest.enquiry;
import static com.app.tuanhua.EnquiryTest.list;
import static com.app.tuanhua.EnquiryTest.opened;
import static com.app.tuanhua.EnquiryTest.row;
import static com.app.tuanhua.EnquiryTest.search;
import static com.app.tuanhua.EnquiryTest.status;
import static com.app.tuanhua.EnquiryTest.text;
import static com.app.tuanhua.EnquiryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding buyers' enquiries, quoting one and re-quoting it; the spot offer's detail. */
@RunWith(RobolectricTestRunner.class)
public class FindxunjiaTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Confirms the call dialog the screen shows and returns the number dialled. */
	static String call(Activity a) {
		// Confirms the latest dialog and returns the data URI of the activity the confirmation
		// started, such as "tel:4008001234".
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		return shadowOf(a).getNextStartedActivity().getData().toString();
	}

	@Test
	public void sellerQuotesAFoundEnquirySeesTheQuoteAndQuotesAgain() {
		JsonObject buyer = Backend.loginAs("13800008301");
		JsonObject seller = Backend.loginAs("13800008302");
		// The seller's enquiry, "二甲苯", contains the buyer's keyword "甲苯", so the later search
		// matches both.
		JsonObject e = enquiry(buyer, 1, "甲苯");
		enquiry(seller, 1, "二甲苯");
		Findxunjia find = Robolectric.buildActivity(Findxunjia.class).setup().get();
		// The search waits until the initial list has loaded, so its reply is not mixed up with
		// the first load.
		Backend.await(() -> list(find).getAdapter().getCount() > 2);
		search(find, "甲苯");
		list(find).layout(0, 0, 480, 801); // the list is laid out again before the search's reply
		Backend.await(() -> list(find).getAdapter().getCount() == 3);
		// Row 0 is the seller's own enquiry. Its row texts are checked as one "|"-separated
		// string.
		assertTrue(texts(row(find, 0)).contains("二甲苯|测试|我要报价|采购20 吨||交货方式：|送到|"));
		// Tapping one's own enquiry gives only a toast and opens no quote screen.
		list(find).performItemClick(null, 0, 0);
		assertEquals("这是您自己的询价，不需报价！", ShadowToast.getTextOfLatestToast());

		list(find).performItemClick(null, 1, 0);
		SalequerenActivity quote = opened(find, SalequerenActivity.class);
		quote.findViewById(R.id.orderjiage).performClick();
		edit(quote, "3000");
		// The enquiry asks for 20 tons, so 3000 per ton times 20 gives 60000.
		assertEquals("60000 元", text(quote, R.id.producezongjia));
		quote.findViewById(R.id.querenxiadan).performClick();
		Backend.await(quote::isFinishing);
		// The status of the server's enquiry record changes once the quote is submitted.
		assertEquals(3, status(e));
		back(find, quote);
		// After returning to the list, the buyer's row changes to show the seller has quoted.
		Backend.await(() -> texts(row(find, 1)).contains("我已报价"));

		// A quoted enquiry opens the detail screen rather than the quote screen.
		list(find).performItemClick(null, 1, 0);
		FindxunjiaDetail detail = opened(find, FindxunjiaDetail.class);
		assertEquals("3000 元/吨", text(detail, R.id.produceprice));
		assertEquals("60000元", text(detail, R.id.producezongjia));
		detail.findViewById(R.id.allrightText).performClick();
		// The detail's top-right button dials the service number through the confirm dialog.
		assertEquals("tel:4008001234", call(detail));
		detail.findViewById(R.id.shangchuandindan).performClick();
		quote = opened(detail, SalequerenActivity.class);
		quote.findViewById(R.id.orderjiage).performClick();
		edit(quote, "2900");
		quote.findViewById(R.id.querenxiadan).performClick();
		Backend.await(quote::isFinishing);
		back(detail, quote);
		back(find, detail);
		synchronized (Backend.server.data) { // the quote again re-prices the seller's one offer
			// Keeps only the offers for this enquiry. A single price of 2900 shows that the second
			// quote replaced the first rather than adding another offer.
			assertEquals("[2900]", Backend.server.data.list("offers").asList().stream()
					.filter(f -> f.getAsJsonObject().get("enquiryid").equals(e.get("id")))
					.map(f -> f.getAsJsonObject().get("price")).collect(Collectors.toList()).toString());
		}
	}

	@Test
	public void spotOfferDetailCallsTheSellerAndGoesToQuote() throws Exception {
		// The offer is built through its setters, just as the screen will read it from the intent
		// extra.
		Attentionpojo p = new Attentionpojo();
		p.setProducename("纯碱");
		p.setProducepingpai("海化");
		p.setProducehanliang("99.2");
		p.setPackages("1");
		p.setPackageunit("吨");
		p.setProducejibie("优等品");
		p.setPurchasenum("50");
		p.setProduceprice("1850");
		p.setJiaohuoaddress("上海市浦东新区");
		p.setRemark("含税");
		// The seller's fields have no setters: nothing in the app builds this extra.
		for (String[] f : new String[][] { { "comname", "示例贸易有限公司" }, { "comPhone", "13800008399" },
				{ "comcontactName", "张三" } }) {
			// The private fields are set through reflection, by name, on the offer object.
			java.lang.reflect.Field field = Attentionpojo.class.getDeclaredField(f[0]);
			field.setAccessible(true);
			field.set(p, f[1]);
		}
		FindxianhuoDetail detail = Robolectric.buildActivity(FindxianhuoDetail.class,
				new Intent().putExtra("attentionPojo", p)).setup().get();
		assertEquals("1850 元/吨", text(detail, R.id.produceprice));
		assertTrue(texts(row(detail, 0)).contains("示例贸易有限公司|"));
		row(detail, 0).findViewById(R.id.publicorder).performClick();
		// The call button on the seller row dials the offer's comPhone.
		assertEquals("tel:13800008399", call(detail));
		detail.findViewById(R.id.shangchuandindan).performClick();
		// The quote screen opened from the offer carries over the product name.
		assertEquals("纯碱", text(opened(detail, SalequerenActivity.class), R.id.producename));
	}
}
