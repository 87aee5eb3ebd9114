/*
 * Drives the app's WebView screens under Robolectric against the Backend test server, which each
 * test starts first. The helpers open a screen with its page in the "toURL" extra, unwrap its
 * pull-to-refresh WebView, fetch the Java object registered under "JSinterface", and drain the
 * main looper before reading the next started intent. The first test follows the discover page
 * through a reload, the cookie copy, a bridge call into the add-product screen and a gallery photo
 * that ends up in the server's file store. The second covers refused photos, the bridge's
 * navigation calls, link handling on the detail page, sharing and login.
 */
package com.app.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.me.MeSecondActivity;
import com.app.tuanhua.Backend;
import com.app.tuanhua.JifenTest;
import com.app.tuanhua.OtherFind;
import com.app.tuanhua.PurchaseActivity;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.Config;
import com.app.util.WebViewUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web pages, their JS bridges, share and the photo upload. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * The tests read and change Backend.server.data, so the server has to be running before any
	 * screen is built.
	 */
	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * setup() takes the activity through create, start and resume, so the page has already been
	 * asked for when the screen comes back.
	 */
	private static <T extends Activity> T open(Class<T> screen, String url) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("toURL", url)).setup().get();
	}

	/**
	 * OtherFind keeps its page under otherWebView and the others under contextWebview; the cast
	 * holds only where that view is a PullToRefreshWebView, so ProduceThreeActivity is read
	 * directly further down.
	 */
	private static WebView web(Activity a) {
		return ((PullToRefreshWebView) a.findViewById(a instanceof OtherFind ? R.id.otherWebView : R.id.contextWebview))
				.getRefreshableView();
	}

	/**
	 * Returns the object the screen registered through addJavascriptInterface, or null if none;
	 * the cast fits only screens using WebViewUtil's interface.
	 */
	private static WebViewUtil.JSInterface bridge(Activity a) {
		return (WebViewUtil.JSInterface) shadowOf(web(a)).getJavascriptInterface("JSinterface");
	}

	/**
	 * Tasks queued on the main looper run first, so a screen started from a posted runnable is
	 * recorded before the shadow's queue is read; null means nothing was started.
	 */
	private static Intent next(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.alltitle)).getText().toString();
	}

	@Test
	public void discoverPageRefreshesOpensItsLinkAndUploadsAPickedPhoto() throws Exception {
		OtherFind find = Robolectric.buildActivity(OtherFind.class).setup().get();
		WebView page = web(find);
		// The discover page is loaded during setup; its markup is then fetched over HTTP and read
		// whole, because the "\\A" delimiter makes Scanner return the stream as a single token.
		assertEquals(Config.DISCOVER, shadowOf(page).getLastLoadedUrl());
		String html = new Scanner(new java.net.URL(Config.DISCOVER).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The page itself calls tourl with this path, so the direct bridge call below matches a
		// tap on the page.
		assertTrue(html.contains("JSinterface.tourl('/bmobile/mgoods/addProduct')"));

		// The user pulls the page down (the wrapper takes the drag once it moves down): it is loaded again.
		page.loadUrl("about:blank");
		PullToRefreshWebView pull = (PullToRefreshWebView) find.findViewById(R.id.otherWebView);
		// about:blank was loaded just before, so the last URL can only be DISCOVER again if the
		// drag reloaded it.
		JifenTest.pullDown(pull);
		assertEquals(Config.DISCOVER, shadowOf(page).getLastLoadedUrl());
		// The offline page (no network, or a load error) is let through to the page, not blanked.
		assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
				"file:///android_asset/nwifyNotitle.html"));

		// The session cookie reaches the pages' ajax URLs once a page has finished.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("cookieStr", "JSESSIONID=s9001; domain=127.0.0.1;").commit();
		// onPageFinished is called by hand after cookieStr is saved; the client has to copy that
		// cookie into CookieManager, where it is then visible for the upload URL.
		shadowOf(page).getWebViewClient().onPageFinished(page, Config.DISCOVER);
		assertTrue(CookieManager.getInstance().getCookie(Config.uploadurl).contains("JSESSIONID=s9001"));

		// A relative path opens ProduceSecondNewPActivity, which loads SERVER_ADDRESS2 plus the
		// path, as the assertion below shows.
		bridge(find).tourl("/bmobile/mgoods/addProduct");
		Intent add = next(find);
		assertEquals(ProduceSecondNewPActivity.class.getName(), add.getComponent().getClassName());
		ProduceSecondNewPActivity addPage = Robolectric.buildActivity(ProduceSecondNewPActivity.class, add).setup().get();
		assertEquals("新增产品", title(addPage));
		assertEquals(Config.SERVER_ADDRESS2 + "/bmobile/mgoods/addProduct", shadowOf(web(addPage)).getLastLoadedUrl());

		// The page's photo button: the popup, then the gallery; the picked photo is uploaded.
		bridge(addPage).topic();
		// The popup is not attached to the activity, so it is read from the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(addPage).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		final byte[] bytes = "jpeg-9001".getBytes("UTF-8");
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo9001.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The row is inserted and queried back to get its DATA path, and the bytes are written
		// there so the screen finds a real file behind the picked URI.
		Uri picked = addPage.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor c = addPage.getContentResolver().query(picked, null, null, null, null);
		c.moveToFirst();
		Path file = Paths.get(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
		Files.createDirectories(file.getParent());
		Files.write(file, bytes);
		new UploadFileTask(addPage, null, ""); // an earlier voice upload's task
		// The screen uploads the file and finishes on success, which is what the wait below
		// watches for.
		shadowOf(addPage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Backend.await(addPage::isFinishing);
		assertEquals("上传底单成功!", ShadowToast.getTextOfLatestToast());
		// Server threads write the data, so it is read under its lock; one stored path under
		// /upload/ has to hold exactly the written bytes.
		synchronized (Backend.server.data) {
			assertTrue(Backend.server.data.files.entrySet().stream()
					.anyMatch(f -> f.getKey().startsWith("/upload/") && Arrays.equals(bytes, f.getValue())));
		}
	}

	@Test
	public void bridgeCallsOpenTheirScreensAndTheDetailPageSharesGoesBackAndLogsIn() {
		// MeSecondActivity hosts the about page through the same bridge, so it offers the same
		// photo popup.
		MeSecondActivity about = open(MeSecondActivity.class, Config.aboutus);
		assertEquals("关于我们", title(about));
		bridge(about).topic();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// A camera shot the media store doesn't take, then a gallery picture with no local file: each is refused.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
		Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The camera result carries only a bitmap in "data" and no URI, and the screen answers it
		// with the invalid-picture dialog. That dialog is dismissed so that the check after the
		// gallery pick can only pass on a new dialog.
		shadowOf(about).receiveResult(shadowOf(about).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", shot));
		assertEquals("您选择的不是有效的图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// (a gallery app whose pictures are in its cloud)
		ShadowContentResolver.registerProviderInternal("cloud.photos", new ContentProvider() {
			public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(columns);
				c.addRow(new Object[] { null });
				return c;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(about).receiveResult(shadowOf(about).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cloud.photos/1")));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		ProduceSecondActivity list = open(ProduceSecondActivity.class, Config.caigou);
		assertEquals("采购单", title(list));
		WebViewUtil.JSInterface js = bridge(list);
		// An empty path starts nothing, so next() returns null.
		js.tourl("");
		assertNull(next(list));
		js.gobackTocaigou();
		assertEquals(Config.caigou, next(list).getStringExtra("toURL"));
		// The number becomes a "tel:" URI in the started intent's data.
		js.call("4008001234");
		assertEquals("tel:4008001234", next(list).getData().toString());
		js.tourl("/bmobile/mdiscover/orderDetail");
		Intent detail = next(list);
		assertEquals(ProduceThreeActivity.class.getName(), detail.getComponent().getClassName());

		ProduceThreeActivity three = Robolectric.buildActivity(ProduceThreeActivity.class, detail).setup().get();
		String link = Config.SERVER_ADDRESS2 + "/bmobile/mdiscover/orderDetail";
		// On this screen the view under contextWebview is the WebView itself, not a
		// pull-to-refresh wrapper.
		WebView page = (WebView) three.findViewById(R.id.contextWebview);
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
		// Its links load there only on the server's own pages, which alone may reach its bridge.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Config.caigou));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.com/"));
		assertEquals("采购单详情", title(three));
		// The share button starts a chooser; the send intent inside it carries the page link in
		// EXTRA_TEXT.
		three.findViewById(R.id.allrightText).performClick();
		Intent share = next(three).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));

		// ProduceThreeActivity registers its own JSInterface type under the same name.
		ProduceThreeActivity.JSInterface js3 = (ProduceThreeActivity.JSInterface) shadowOf(page)
				.getJavascriptInterface("JSinterface");
		String mobile = "13800009002";
		String mid = Backend.loginAs(mobile).get("id").getAsString();
		final SharedPreferences prefs = three.getSharedPreferences("loginInfo", 0);
		// The prefs are cleared so the wait below can only end once tologin has stored the new
		// Mid.
		prefs.edit().clear().commit();
		js3.tologin(mobile, "123456");
		Backend.await(() -> mid.equals(prefs.getString("Mid", "")));
		// The server's token for this login is "t" followed by the mobile number.
		assertEquals("t" + mobile, prefs.getString("tokenid", ""));
		js3.goback();
		// goback opens the purchase list and finishes the detail screen.
		assertEquals(PurchaseActivity.class.getName(), next(three).getComponent().getClassName());
		assertTrue(three.isFinishing());
	}
}
