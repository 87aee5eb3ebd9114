/*
 * Places enquiries, offers and orders straight into the server's data in the shape the app reads,
 * then walks the buyer's screens from PurchaseActivity2 through to placing an order, uploading the
 * slip, commenting and viewing the slip. Screens started for a result are built by opened from the
 * recorded intents, and back hands their results to the screen that opened them, so each step
 * builds the next screen by hand. Reads and writes of server.data hold its lock, because the
 * server changes it from its own threads. The second test checks which enquiries can be deleted,
 * and plays a voice enquiry through ShadowMediaPlayer.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.ui.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The buyer's enquiries, the offers on one, ordering one (3 -> 5), the slip (-> 9); deleting, voice. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** An enquiry of the buyer as the platform has reviewed it (product details filled in). */
	public static JsonObject enquiry(JsonObject buyer, int status, String name) {
		// Gson parses this leniently, so single quotes are accepted; name is spliced into the text
		// as it is and must not contain a single quote.
		JsonObject e = JsonParser.parseString("{'type':2,'productDetails':[{'productname':'" + name + "','brandname':'测试',"
				+ "'count':20,'assay':99,'packages':25,'packageunit':'kg','level':'A'}],'areaid':310115,"
				+ "'deliveryaddress':'上海浦东','deliverydate':'2026-12-20','remark':'含税','strDate':'2026-12-01 09:00'}")
				.getAsJsonObject();
		e.addProperty("id", Backend.server.data.newId());
		// count is 20 in the product details, which order and the price checks below multiply by.
		e.add("mid", buyer.get("id"));
		e.addProperty("status", status);
		e.addProperty("content", "求购" + name);
		return add("enquiries", e);
	}

	/** A seller's offer on an enquiry: invited by the platform (status 1) or quoted at a price (3). */
	public static JsonObject offer(JsonObject e, JsonObject seller, int status, Integer price) {
		JsonObject f = JsonParser.parseString("{'offertype':1,'isForMyself':0,'strDate':'2026-12-02 10:00'}").getAsJsonObject();
		f.addProperty("id", Backend.server.data.newId());
		f.add("enquiryid", e.get("id"));
		f.add("mid", seller.get("id"));
		f.addProperty("status", status);
		// With a null price, addProperty stores JSON null, as an invited offer has no quote.
		f.addProperty("price", price);
		return add("offers", f);
	}

	/** The buyer's order on a quoted offer, as order/sendOrder stores it. */
	public static JsonObject order(JsonObject e, JsonObject f) {
		// The copy keeps the enquiry's own product details free of the price added to the order's
		// detail.
		JsonObject detail = e.getAsJsonArray("productDetails").get(0).getAsJsonObject().deepCopy();
		detail.add("price", f.get("price"));
		JsonObject o = JsonParser.parseString("{'deliverytype':'2','deliverydate':'2026-12-20','deliveryaddress':'上海浦东',"
				+ "'remark':'- -'}").getAsJsonObject();
		// The order's id is stored as a string, while enquiry and offer ids are stored as numbers.
		o.addProperty("id", String.valueOf(Backend.server.data.newId()));
		o.add("enquiryid", e.get("id"));
		o.add("offerid", f.get("id"));
		o.add("mid", e.get("mid"));
		o.add("offermid", f.get("mid"));
		o.add("details", JsonParser.parseString("[" + detail + "]"));
		// The amount is price × count; for example, 2300 × 20 = 46000.
		o.addProperty("amount", f.get("price").getAsInt() * 20);
		f.addProperty("isForMyself", 1);
		return add("enquiryorders", o);
	}

	static JsonObject add(String list, JsonObject o) {
		synchronized (Backend.server.data) {
			Backend.server.data.list(list).add(o);
		}
		return o;
	}

	public static int status(JsonObject o) {
		synchronized (Backend.server.data) {
			// status is read under the lock, because the server updates it while handling
			// requests.
			return o.get("status").getAsInt();
		}
	}

	public static JsonObject orderOf(JsonObject e) {
		synchronized (Backend.server.data) {
			for (JsonElement o : Backend.server.data.list("enquiryorders")) {
				// Returns the first order for the enquiry, or null if none has been stored yet.
				if (o.getAsJsonObject().get("enquiryid").equals(e.get("id"))) {
					return o.getAsJsonObject();
				}
			}
		}
		return null;
	}

	public static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.attentionlistView)).getRefreshableView();
	}

	/** The row at that position as the list's adapter draws it. */
	public static View row(Activity a, int i) {
		ListView lv = list(a);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The texts a view shows, joined. */
	public static String texts(View v) {
		// A hidden view and everything under it give nothing, so texts hidden for a status do not
		// match.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Each text ends in "|", which lets a test match one whole text, such as "测试公司8102|",
		// rather than a piece of two.
		StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void search(Activity a, String kw) {
		((EditText) a.findViewById(R.id.searcheditId)).setText(kw);
		((EditText) a.findViewById(R.id.searcheditId)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Opens the screen the given one has started for a result, as the system would. */
	public static <T extends Activity> T opened(Activity from, Class<T> screen) {
		// Runs the main looper once so that pending clicks and replies have started their screen
		// before the intents are read.
		Backend.await(() -> true);
		ShadowActivity.IntentForResult i;
		// Intents for other screens are taken off and dropped on the way; if none is for the
		// wanted screen, it fails.
		while ((i = shadowOf(from).getNextStartedActivityForResult()) != null) {
			if (i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(screen.getName())) {
				return Robolectric.buildActivity(screen, i.intent).setup().get();
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not opened");
	}

	/** Hands the result of a finished screen back to the one that opened it. */
	public static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		// The result is matched by the intent that started from, so from must have been built from
		// that recorded intent.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Types a value into EditUserInfoActivity, opened from the screen for a field, and saves it. */
	public static void edit(Activity from, String value) {
		EditUserInfoActivity edit = opened(from, EditUserInfoActivity.class);
		((EditText) edit.findViewById(R.id.infocontent)).setText(value);
		edit.findViewById(R.id.allrightText).performClick();
		back(from, edit);
	}

	public static PopupWindow popup() {
		// Returns the last popup the application showed, or null if none was shown in this test.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void buyerOrdersAnOfferOnADateAndPriceThenUploadsAndViewsTheSlip() throws Exception {
		JsonObject seller = Backend.loginAs("13800008102");
		// The buyer logs in last, so the stored login is the buyer's and the lists show the
		// buyer's enquiries.
		JsonObject e = enquiry(Backend.loginAs("13800008101"), 3, "乙二醇");
		// p1 is the product the comment is stored against further on.
		e.addProperty("pid", "p1");
		offer(e, seller, 3, 2300);
		PurchaseActivity2 list = Robolectric.buildActivity(PurchaseActivity2.class).setup().get();
		search(list, "乙二醇");
		Backend.await(() -> list(list).getAdapter().getCount() > 0 && texts(row(list, 0)).contains("1家报价"));
		assertTrue(texts(row(list, 0)).contains("等待下单"));

		list(list).performItemClick(null, 0, 0);
		PurchaseDetailActivity detail = opened(list, PurchaseDetailActivity.class);
		Backend.await(() -> list(detail).getAdapter().getCount() > 0);
		View offer = row(detail, 0);
		// loginAs names the company 测试公司 plus the mobile from index 7 on:
		// "13800008102".substring(7) is "8102".
		assertTrue(texts(offer).contains("测试公司8102|") && texts(offer).contains("￥2300/吨"));
		offer.findViewById(R.id.publicorder).performClick();
		OrderquerenActivity confirm = opened(detail, OrderquerenActivity.class);
		// The confirmation screen starts with the enquiry's delivery date, shown with slashes.
		assertEquals("2026/12/20", text(confirm, R.id.jiaohuoriqi));
		confirm.findViewById(R.id.jiaohuoriqi).performClick();
		ViewGroup calendar = (ViewGroup) popup().getContentView().findViewById(R.id.popupwindow_calendar);
		((ViewGroup) calendar.getChildAt(3)).getChildAt(3).performClick(); // the third week's Wednesday
		assertEquals("2026/12/16", text(confirm, R.id.jiaohuoriqi));
		confirm.findViewById(R.id.orderjiage).performClick();
		edit(confirm, "2280");
		// The total follows the edited price: 2280 × 20 = 45600.
		assertEquals("45600 元", text(confirm, R.id.producezongjia));
		confirm.findViewById(R.id.producebeizhu).performClick();
		// The quote in the remark checks that it reaches the server unchanged.
		edit(confirm, "含税'月底前");
		confirm.findViewById(R.id.querenxiadan).performClick();
		Backend.await(confirm::isFinishing);
		assertEquals(5, status(e));
		JsonObject order = orderOf(e);
		assertEquals("45600", order.get("amount").getAsString());
		// The date picked in the calendar is stored with dashes.
		assertEquals("2026-12-16", order.get("deliverydate").getAsString());
		assertEquals("含税'月底前", order.get("remark").getAsString());
		// The results are handed back innermost first, so the list reloads and shows the new
		// status.
		back(detail, confirm);
		back(list, detail);
		Backend.await(() -> texts(row(list, 0)).contains("等待确认"));

		// The slip: picked from the gallery (an upper-case .JPG) in UploaddidanActivity and uploaded;
		// the enquiry moves to 9.
		list(list).performItemClick(null, 0, 0);
		PurchaseDetailActivity ordered = opened(list, PurchaseDetailActivity.class);
		assertEquals(View.VISIBLE, ordered.findViewById(R.id.didanlinear).getVisibility());
		ordered.findViewById(R.id.shangchuandindan).performClick();
		UploaddidanActivity upload = opened(ordered, UploaddidanActivity.class);
		upload.findViewById(R.id.uploadimageview).performClick();
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		// Imitates a gallery pick: a MediaStore row is inserted, and a real PNG is written to the
		// file path it reports, so the app can read the picture.
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "slip8101.JPG");
		Uri picked = upload.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		Cursor media = upload.getContentResolver().query(picked, null, null, null, null);
		media.moveToFirst();
		Path file = Paths.get(media.getString(media.getColumnIndex(MediaStore.Images.Media.DATA)));
		Files.createDirectories(file.getParent());
		Files.copy(Paths.get("stubs/server/placeholder.png"), file);
		// The pick comes back as RESULT_OK with the new row's Uri, as the gallery would return it.
		shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("选择成功，点击图片可以重新选择图片！", ShadowToast.getTextOfLatestToast());
		upload.findViewById(R.id.uploadtext).performClick();
		Backend.await(upload::isFinishing);
		assertEquals(9, status(e));
		back(ordered, upload);
		back(list, ordered);
		Backend.await(() -> texts(row(list, 0)).contains("待审底单"));
		list(list).performItemClick(null, 0, 0);
		PurchaseDetailActivity paid = opened(list, PurchaseDetailActivity.class);
		// 评论 in the title bar comments the enquiry's order; the comment is kept with it and its product.
		paid.findViewById(R.id.allrightText).performClick();
		// The comment screen is started without a result, so it is taken from the plain started
		// intents.
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, shadowOf(paid).getNextStartedActivity()).setup().get();
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
		((TextView) comment.findViewById(R.id.commentContenEdit)).setText("货好");
		comment.findViewById(R.id.allrightText).performClick();
		Backend.await(comment::isFinishing);
		JsonObject c = orderOf(e).getAsJsonObject("comments");
		// The comment holds the enquiry's pid p1, the rating of 4 and the text.
		assertEquals("p1 4 货好", c.get("pid").getAsString() + " " + c.get("score") + " " + c.get("content").getAsString());
		paid.findViewById(R.id.checkdidantext).performClick();
		CheckdidanActivity slip = opened(paid, CheckdidanActivity.class);
		// The slip picture is loaded after a reply, so it has to be awaited.
		Backend.await(() -> ((ImageView) slip.findViewById(R.id.uploadimageview)).getDrawable() != null);
	}

	@Test
	public void onlyFailedEnquiriesAreDeletedAndVoiceOnesPlay() throws Exception {
		JsonObject buyer = Backend.loginAs("13800008103");
		// Status 2 is the failed enquiry, the only one that can be deleted; status 0 is still
		// awaiting review.
		JsonObject failed = enquiry(buyer, 2, "原料");
		JsonObject voice = enquiry(buyer, 0, "语音");
		synchronized (Backend.server.data) {
			voice.addProperty("type", 1);
			voice.addProperty("content", "/voice/8103001");
			// The audio bytes are served under the path that the voice enquiry's content names.
			Backend.server.data.files.put("/voice/8103001", "mp3-8103".getBytes("UTF-8"));
		}
		PurchaseActivity2 list = Robolectric.buildActivity(PurchaseActivity2.class).setup().get();
		list.findViewById(R.id.nochoosetext).performClick();
		Backend.await(() -> list(list).getAdapter().getCount() == 3); // two rows and the footer
		// The voice enquiry, added second, is listed first.
		assertTrue(texts(row(list, 0)).contains("等待审核"));
		assertTrue(texts(row(list, 1)).contains("求购原料|") && texts(row(list, 1)).contains("审核失败"));

		// A voice enquiry is fetched from showMP3 and played; played to its end, its player is released.
		String cached = Environment.getExternalStorageDirectory() + "/tuanhuavoice/103001";
		// Gives the cached file a 1000 ms length and no preparation delay, so that
		// ShadowMediaPlayer can open and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the player the app creates, so the test can follow its state.
		ShadowMediaPlayer.setCreateListener((media, shadow) -> player[0] = shadow);
		row(list, 0).findViewById(R.id.contentlinear).performClick();
		Backend.await(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
		// The app downloaded the voice into this cache file before playing it.
		assertEquals("mp3-8103", new String(Files.readAllBytes(Paths.get(cached)), "UTF-8"));
		// Running one second of main-thread time plays the 1000 ms clip to its end, and the app
		// then releases the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());

		// Only the failed one offers deleting.
		list(list).performItemClick(null, 0, 0);
		// No popup has been shown in this test yet, so null means the awaiting-review row offered
		// none.
		assertNull(popup());
		list(list).performItemClick(null, 1, 0);
		popup().getContentView().findViewById(R.id.btn_opertor1).performClick();
		Backend.await(() -> "删除询价成功！".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (Backend.server.data) {
			// JsonObject equality compares content, so this checks that the failed enquiry itself
			// was removed and the voice one kept.
			assertFalse(Backend.server.data.list("enquiries").contains(failed));
			assertTrue(Backend.server.data.list("enquiries").contains(voice));
		}
		search(list, "无此询价");
		// No enquiry matches the keyword, so only the footer is left.
		Backend.await(() -> list(list).getAdapter().getCount() == 1); // the footer only
	}
}
