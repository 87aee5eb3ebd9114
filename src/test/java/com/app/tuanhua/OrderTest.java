/*
 * Covers the order flows against the test backend. "Buy now" from a product leads through
 * OrderconfiActivity to an order on the server, and result 65 finishes both screens. A shop order
 * opened from the Me tab gets a camera-taken slip uploaded, and its status and buttons change. An
 * unpaid order can be deleted and a paid one cannot; a finished order's line can be commented on,
 * and a refused pull-down still hides its spinner. The helper order() places an order the way
 * checkout does, through the cart and a direct request to submitorder, and orders() reads them
 * back under the server data's lock.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.temail.TemailDetailActivity;
import com.app.ui.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buy now, shop orders (slip upload and view) and the orders' status rules (delete, comment). */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void buyNowConfirmsTheLineAndSubmitsTheOrderWhichClosesTheBuyChain() {
		JsonObject u = Backend.loginAs("13800005003");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TemailDetailActivity.class).putExtra("pid", "p1");
		TemailDetailActivity product = Robolectric.buildActivity(TemailDetailActivity.class, i).setup().get();
		// The product's price loads asynchronously, so the test waits until it reads 1850 before
		// setting the quantity.
		Backend.await(() -> text(product, R.id.produceprice).equals("1850"));
		((EditText) product.findViewById(R.id.spnum)).setText("6");
		product.findViewById(R.id.nowtobuylin).performClick();
		// "Buy now" starts the confirm screen asynchronously. peek waits without taking the intent
		// off the queue, and the get that follows takes it.
		Backend.await(() -> shadowOf(product).peekNextStartedActivityForResult() != null);
		IntentForResult toOrder = shadowOf(product).getNextStartedActivityForResult();
		assertEquals(66, toOrder.requestCode);

		OrderconfiActivity confirm = Robolectric.buildActivity(OrderconfiActivity.class, toOrder.intent).setup().get();
		assertEquals(1, ((ListView) confirm.findViewById(R.id.orderlistview)).getAdapter().getCount());
		// Quantity 6 at 1850 gives 11100.00.
		assertEquals("￥11100.00", text(confirm, R.id.shoppicetext));
		confirm.findViewById(R.id.querenxiadan).performClick();
		Backend.await(confirm::isFinishing);
		// Submitting finishes the confirm screen with result 65.
		assertEquals(65, shadowOf(confirm).getResultCode());
		// This user has only this order, so it is the first entry of orders().
		JsonObject o = orders(u).get(0);
		assertEquals(1, o.get("status").getAsInt());
		assertEquals(11100, o.get("amount").getAsDouble(), 0);
		assertEquals(6, o.getAsJsonArray("details").get(0).getAsJsonObject().get("count").getAsDouble(), 0);

		// Passing result 65 back to the product screen finishes it with 65 as well, which closes
		// the whole buy chain.
		shadowOf(product).receiveResult(toOrder.intent, 65, null);
		assertTrue(product.isFinishing());
		assertEquals(65, shadowOf(product).getResultCode());
	}

	@Test
	public void shopOrdersOpenFromMeAndTheUploadedSlipPutsTheOrderUnderReview() throws Exception {
		JsonObject u = Backend.loginAs("13800005004");
		// This is one line of p1 from warehouse w1 with quantity 6, which gives the 11100 total
		// shown on the detail.
		JsonObject o = order(u, "p1", "w1", "6");
		// The order time is set on the server record so that the detail's time line can be checked
		// exactly.
		o.addProperty("addtime", "2026-12-16 22:15:31");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.channel4).performClick();
		main.findViewById(R.id.memyjifen).performClick();
		PurchaseActivity list = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		IntentForResult toDetail = open(list, 0);
		OrderComfirmActivity detail = Robolectric.buildActivity(OrderComfirmActivity.class, toDetail.intent).setup().get();
		assertEquals("状态：待付款", text(detail, R.id.orderstatustext));
		assertEquals("合计：￥11100", text(detail, R.id.orderallprice));
		assertEquals("下单时间：2026-12-16 22:15:31", text(detail, R.id.orderaddtime));

		detail.findViewById(R.id.shangchuangdidantext).performClick();
		IntentForResult toUpload = shadowOf(detail).getNextStartedActivityForResult();
		UploaddidanActivity upload = Robolectric.buildActivity(UploaddidanActivity.class, toUpload.intent).setup().get();
		// External storage is reported as mounted before the photo option is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		upload.findViewById(R.id.uploadimageview).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picture is placed at external storage's tuanhua/tuanhua.png before RESULT_OK is
		// delivered with no data, so the screen reads the photo from that file.
		Files.copy(Paths.get("stubs/server/placeholder.png"), new File(Environment.getExternalStorageDirectory(), "tuanhua/tuanhua.png").toPath());
		shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
		upload.findViewById(R.id.uploadtext).performClick();
		Backend.await(upload::isFinishing);
		// The upload moves the server's order to status 3, which the list then shows as "待审底单".
		assertEquals(3, o.get("status").getAsInt());

		// Results are passed back up the chain, upload to detail and then detail to list, so the
		// list reloads its first row.
		shadowOf(detail).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), null);
		shadowOf(list).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), null);
		Backend.await(() -> CartTest.text(CartTest.rows(list.getWindow().getDecorView()).getView(0, null, null), R.id.orderstatustext)
				.equals("状态：待审底单"));
		detail = Robolectric.buildActivity(OrderComfirmActivity.class, open(list, 0).intent).setup().get();
		// Once a slip is under review, the upload button is hidden and only "view slip" is left.
		assertEquals(View.GONE, detail.findViewById(R.id.shangchuangdidantext).getVisibility());
		detail.findViewById(R.id.chakandidantext).performClick();
		CheckdidanActivity slip = Robolectric.buildActivity(CheckdidanActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		// The slip screen has loaded the uploaded picture once its bitmap is set.
		Backend.await(() -> slip.didanBitmap != null);
	}

	@Test
	public void onlyAnOrderAwaitingPaymentIsDeletedAndADoneOrdersLineIsCommented() throws Exception {
		JsonObject u = Backend.loginAs("13800005005");
		// Two orders are placed, and the first one is then marked as status 3.
		JsonObject paid = order(u, "p1", "w1", "6");
		order(u, "p2", "w3", "10");
		synchronized (Backend.server.data) {
			paid.addProperty("status", 3);
		}
		PurchaseActivity list = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		Backend.await(() -> CartTest.rows(list.getWindow().getDecorView()).getCount() == 2);
		// The list shows the newest order first, so row 1 is the older order, the one with status
		// 3.
		OrderComfirmActivity detail = Robolectric.buildActivity(OrderComfirmActivity.class, open(list, 1).intent).setup().get();
		delete(detail);
		Backend.await(() -> "操作失败，只能删除待付款的订单".equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete leaves both orders on the server.
		assertEquals(2, orders(u).size());

		synchronized (Backend.server.data) {
			// Status 2 makes the order a finished one ("交易成功"), which allows comments.
			paid.addProperty("status", 2);
			// a second line, with no picture and no warehouse
			JsonObject bare = paid.getAsJsonArray("details").get(0).getAsJsonObject().deepCopy();
			bare.addProperty("id", Backend.server.data.newId());
			bare.addProperty("image", "");
			bare.remove("warehouse");
			paid.getAsJsonArray("details").add(bare);
		}
		// The list is loaded again so that the changed order shows.
		list.getDataAndSetComponents("1");
		Backend.await(() -> CartTest.text(CartTest.rows(list.getWindow().getDecorView()).getView(1, null, null), R.id.orderstatustext)
				.equals("状态：交易成功"));
		detail = Robolectric.buildActivity(OrderComfirmActivity.class, open(list, 1).intent).setup().get();
		View bare = CartTest.recycle(((ListView) detail.findViewById(R.id.orderlistview)).getAdapter());
		// A row built over a reused view for the bare line must show no picture and an empty
		// warehouse text.
		assertNull(CartTest.picture(bare));
		assertEquals("", CartTest.text(bare, R.id.produceAddr));
		View line = ((ListView) detail.findViewById(R.id.orderlistview)).getAdapter().getView(0, null, null);
		assertEquals(View.VISIBLE, line.findViewById(R.id.pinglun).getVisibility());
		line.findViewById(R.id.pinglunText).performClick();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		((EditText) comment.findViewById(R.id.commentContenEdit)).setText("质量很好");
		comment.findViewById(R.id.allrightText).performClick();
		// A comment with no rating is refused with a toast and nothing is stored.
		Backend.await(() -> "提交评论失败，请为商品评分".equals(ShadowToast.getTextOfLatestToast()));
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
		comment.findViewById(R.id.allrightText).performClick();
		Backend.await(comment::isFinishing);
		// The comment is stored on the first line's record and also in the server's comment list,
		// with the product id p1.
		JsonObject stored = paid.getAsJsonArray("details").get(0).getAsJsonObject().getAsJsonObject("comments");
		assertEquals("质量很好", stored.get("content").getAsString());
		assertEquals(4, stored.get("score").getAsInt());
		assertTrue(Backend.server.data.list("comments").contains(stored));
		assertEquals("p1", stored.get("pid").getAsString());

		// Row 0 is the newer order, which is still awaiting payment, so this delete succeeds.
		detail = Robolectric.buildActivity(OrderComfirmActivity.class, open(list, 0).intent).setup().get();
		delete(detail);
		Backend.await(detail::isFinishing);
		// A successful delete finishes the detail with result 100 and leaves the user one order.
		assertEquals(100, shadowOf(detail).getResultCode());
		assertEquals(1, orders(u).size());

		// A pull-down the server refuses (the session has run out) still takes its spinner down.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("tokenid", "expired").commit();
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.attentionlistView);
		JifenTest.pullDown(pull);
		Backend.await(() -> "操作失败，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, pull.findViewById(R.id.pull_to_refresh_header_progressbar).getVisibility());
	}

	/** Places the user's order as checkout does: the lines (pid, warehouse, num, ...) to the cart, then shop/submitorder. */
	static JsonObject order(JsonObject u, String... lines) throws Exception {
		// The lines come in triples of product id, warehouse and quantity, so their count must be
		// a multiple of 3. For example, ("p1", "w1", "6") adds 6 of p1 from w1.
		String ids = "";
		String types = "";
		for (int i = 0; i < lines.length; i += 3) {
			CartTest.addToCart(u, lines[i], lines[i + 1], Double.parseDouble(lines[i + 2]), 0);
		}
		// Every item in the user's cart goes into this order, including any that were there
		// before. Each id and type is followed by a comma.
		for (JsonObject c : CartTest.cart(u)) {
			ids += c.get("id").getAsString() + ",";
			types += "0,";
		}
		// The request is sent by opening the URL and closing it without reading the reply.
		new URL(Backend.server.base() + "/bmobile/shop/submitorder?ids=" + ids + "&types=" + types + "&token="
				+ u.get("tokenid").getAsString()).openStream().close();
		List<JsonObject> all = orders(u);
		// orders() lists oldest first, so the last entry is the order just placed. With no orders
		// at all, get throws.
		return all.get(all.size() - 1);
	}

	/** The user's orders on the server, oldest first. */
	static List<JsonObject> orders(JsonObject u) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		// The list is scanned while holding the server data's lock, so the server cannot change it
		// during the loop. The "uid" is matched against the user's "id" by JSON element equality.
		synchronized (Backend.server.data) {
			for (JsonElement e : Backend.server.data.list("orders")) {
				if (e.getAsJsonObject().get("uid").equals(u.get("id"))) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	/** Taps the list's row once loaded; returns the order screen it starts. */
	private static IntentForResult open(PurchaseActivity list, int row) {
		// Waits until the row exists, then taps it with id 0. Order rows start their detail for
		// result.
		Backend.await(() -> CartTest.rows(list.getWindow().getDecorView()).getCount() > row);
		((PullToRefreshListView) list.findViewById(R.id.attentionlistView)).getRefreshableView().performItemClick(null, row, 0);
		return shadowOf(list).getNextStartedActivityForResult();
	}

	private static void delete(OrderComfirmActivity detail) {
		// Deleting needs the confirm dialog's button as well.
		detail.findViewById(R.id.orderdeltext).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
	}

	private static String text(Activity a, int id) {
		// Reads the text through the window's decor view, using CartTest's lookup.
		return CartTest.text(a.getWindow().getDecorView(), id);
	}
}
