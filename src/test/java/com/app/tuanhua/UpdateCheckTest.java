/*
 * Checks the update check MainActivity runs on start, with the version read from Backend's
 * settings. publish writes new_version and curent_version under the data lock. Version 2 opens the
 * update dialog, and the download then leaves no APK behind and starts nothing. A download from an
 * unreachable port shows the network-failure toast. setUp mounts external storage, where the
 * download is written, and the first test republishes version 1 in finally for the other tests.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check on MainActivity's start against the version the stand-in publishes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Before
	public void setUp() {
		Backend.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void publish(int version, String name) {
		JsonObject settings = Backend.server.data.settings();
		synchronized (Backend.server.data) {
			settings.addProperty("new_version", version);
			settings.addProperty("curent_version", name);
		}
	}

	@Test
	public void aNewerVersionShowsTheDialogAndTheDownloadNotSignedLikeTheAppIsRemovedOrFails() throws Exception {
		// Version 2 is above the published default of 1, which the second test shows brings no
		// dialog.
		publish(2, "1.1");
		try {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Backend.await(() -> main.myalterDialog != null);
			assertEquals("发现新版本 1.1", main.versiontitle.getText().toString());
			assertEquals("1. 修复已知问题\n2. 优化体验", main.textViewContent.getText().toString());

			main.textbtn.performClick();
			final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			Backend.await(() -> !progress.isShowing());
			// Progress reached 100, so the whole file came down before it was rejected: the APK
			// file is gone and no install activity was started.
			assertEquals(100, progress.getProgress());
			assertFalse(new File(Environment.getExternalStorageDirectory(), "tuanhua0.apk").exists());
			assertNull(shadowOf(main).getNextStartedActivity());
			assertFalse(main.isFinishing());

			// With the server gone the download fails: its message shows and the dialog closes.
			ServerSocket gone = new ServerSocket(0);
			gone.close();
			// The regex swaps the trailing :port of the backend's base URL for the closed port.
			main.url = Backend.server.base().replaceAll(":\\d+$", ":" + gone.getLocalPort()) + "/download/app-update.apk";
			main.textbtn.performClick();
			final ProgressDialog failing = (ProgressDialog) ShadowDialog.getLatestDialog();
			Backend.await(() -> !failing.isShowing());
			assertEquals("下载出现问题，请检查网络是否通畅，或联系管理员获取新版本！", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
		} finally {
			publish(1, "1.0");
		}
	}

	@Test
	public void theInstalledVersionShowsNoDialog() throws InterruptedException {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A non-empty url shows the version answer has been handled. The sleep and the looper idle
		// let any dialog post before the null check.
		Backend.await(() -> !main.url.isEmpty());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.myalterDialog);
	}
}
