/*
 * Robolectric tests of the screen that publishes purchase requests. They cover a typed request and
 * a voice clip recorded by holding the talk button, along with its playback and deletion. A second
 * recording on a new screen is uploaded, and the customer-service call is placed. The other test
 * covers the refusal of a too-short clip and the redirect to login when publishing while logged
 * out. setUp feeds AudioRecord a synthetic square wave at real-time pace, hold simulates the
 * press, and latest reads back what the Backend server stored.
 */
package com.app.produce;

import static com.app.tuanhua.EnquiryTest.text;
import static com.app.tuanhua.EnquiryTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.app.member.LoginActivity;
import com.app.tuanhua.Backend;
import com.app.tuanhua.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Publishing a typed or a recorded purchase request (played, deleted, recorded again), the service call. */
@RunWith(RobolectricTestRunner.class)
public class PublicTest {

	@Before
	public void setUp() {
		Backend.start();
		// The host's audio input: a tone at about half scale, delivered in real time as a microphone would.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
				try {
					// Sleeps size/8000 seconds so that reads come at the pace of an 8000 Hz
					// source; for example, 1600 samples wait 200 ms.
					Thread.sleep(size * 1000L / 8000);
				} catch (InterruptedException e) {
					// An interrupted read returns no samples instead of throwing.
					return 0;
				}
				for (int i = 0; i < size; i++) {
					// Samples alternating between +16000 and -16000 give a constant amplitude of
					// about half the 16-bit range.
					samples[offset + i] = (short) (i % 2 == 0 ? 16000 : -16000);
				}
				return size;
			}
		});
	}

	/**
	 * Holds the talk button down for that long, the screen running meanwhile, and returns the level image the
	 * recording dialog shows just before the release; it takes a new press a second after the last recording.
	 */
	static int hold(PublicActivity pub, long ms) throws Exception {
		View talk = pub.findViewById(R.id.publishspeake);
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Idles the main looper every 20 ms while real time passes, so work posted during the
		// recording keeps running as the audio source delivers samples.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Taken before the release, while the recording dialog is still the latest one and holds
		// the level view.
		ImageButton level = (ImageButton) ShadowDialog.getLatestDialog().findViewById(R.id.talk_log);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10, 10, 0));
		Backend.await(() -> true);
		return shadowOf(level.getDrawable()).getCreatedFromResId();
	}

	/** The user's latest enquiry on the stand-in. */
	static JsonObject latest(JsonObject user) {
		// Keeps the last matching enquiry in list order, so later entries win; returns null if the
		// user has none.
		JsonObject last = null;
		synchronized (Backend.server.data) {
			for (JsonElement e : Backend.server.data.list("enquiries")) {
				last = e.getAsJsonObject().get("mid").equals(user.get("id")) ? e.getAsJsonObject() : last;
			}
		}
		return last;
	}

	@Test
	public void publishesATypedThenARecordedRequestAndCallsTheService() throws Exception {
		JsonObject me = Backend.loginAs("13800008001");
		PublicActivity pub = Robolectric.buildActivity(PublicActivity.class).setup().get();
		assertEquals("一键联系客服：4008001234", text(pub, R.id.kefucalltext));
		View publish = pub.findViewById(R.id.publishok);
		((EditText) pub.findViewById(R.id.pushlishtextedit)).setText("求购甲醇30吨");
		assertTrue(publish.isEnabled());
		publish.performClick();
		Backend.await(() -> "询价成功，我们将快速为您报价！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("求购甲醇30吨", latest(me).get("content").getAsString());
		// Type 2 here, against type 1 for the recorded request below.
		assertEquals(2, latest(me).get("type").getAsInt());
		assertEquals(0, latest(me).get("status").getAsInt());
		assertFalse(publish.isEnabled());

		File voice = new File(Environment.getExternalStorageDirectory(), "voice.mp3");
		// Gives the clip's path a 1000 ms duration so ShadowMediaPlayer can play it; the
		// two-second idle below outlasts it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Holding for 1.3 s shows "1", and 2.3 s shows "2" below, so the length is displayed in
		// whole seconds.
		hold(pub, 1300);
		assertEquals(View.VISIBLE, pub.findViewById(R.id.publishplay).getVisibility());
		assertEquals("1", text(pub, R.id.voicetext));
		// A character typed and deleted leaves the clip ready to publish.
		EditText edit = (EditText) pub.findViewById(R.id.pushlishtextedit);
		edit.setText("a");
		edit.setText("");
		assertTrue(publish.isEnabled());
		// Play, stop, play again: the animation ends with the clip.
		View play = pub.findViewById(R.id.clickopen);
		AnimationDrawable playing = (AnimationDrawable) pub.findViewById(R.id.voicepic).getBackground();
		play.performClick();
		play.performClick();
		play.performClick();
		assertTrue(playing.isRunning());
		// Two seconds of looper time pass the clip's 1000 ms length, so playback completes and the
		// animation stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(playing.isRunning());
		play.performClick();
		// Deleting while the clip plays hides the player and disables publishing, since the text
		// box is empty as well.
		pub.findViewById(R.id.clickdelet).performClick();
		assertEquals(View.GONE, pub.findViewById(R.id.publishplay).getVisibility());
		assertFalse(publish.isEnabled());

		// The user leaves while the clip plays and records another on a new screen.
		PublicActivity pub2 = Robolectric.buildActivity(PublicActivity.class).setup().get();
		View publish2 = pub2.findViewById(R.id.publishok);
		// The recording dialog's level follows the input: the tone's 84 dB.
		assertEquals(R.drawable.record_animate_11, hold(pub2, 2300));
		assertEquals("2", text(pub2, R.id.voicetext));
		pub2.findViewById(R.id.clickopen).performClick();
		assertTrue(((AnimationDrawable) pub2.findViewById(R.id.voicepic).getBackground()).isRunning());
		// Captures the local file so it can be compared byte for byte with what the server stores.
		byte[] recorded = Files.readAllBytes(voice.toPath());
		publish2.performClick();
		// Waits until the newest enquiry is the recorded one and the form has hidden its player.
		Backend.await(() -> latest(me).get("type").getAsInt() == 1
				&& pub2.findViewById(R.id.publishplay).getVisibility() == View.GONE);
		// For a recorded request, the content field is a key into the server's stored files.
		byte[] stored = Backend.server.data.files.get(latest(me).get("content").getAsString());
		assertArrayEquals(recorded, stored);
		// A WAV of about 2.3 s of the tone (8000 samples of 2 bytes a second).
		ByteBuffer wav = ByteBuffer.wrap(stored).order(ByteOrder.LITTLE_ENDIAN);
		// Checks the WAV header: the RIFF tag at byte 0, WAVE at byte 8 and the sample rate at
		// byte 24. The short at byte 44 is the first sample, 16000 from the tone.
		assertEquals("RIFF WAVE 8000 16000", new String(stored, 0, 4, "US-ASCII") + " " + new String(stored, 8, 4, "US-ASCII")
				+ " " + wav.getInt(24) + " " + wav.getShort(44));
		// The data size at byte 40 must be 2.3 s × 16000 bytes = 36800, give or take 6400 bytes
		// (0.4 s).
		assertEquals(2.3 * 16000, wav.getInt(40), 0.4 * 16000);

		pub.findViewById(R.id.callkefumobile).performClick();
		// Confirming the dialog starts a dial intent with the service number.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals("tel:4008001234", shadowOf(pub).getNextStartedActivity().getData().toString());
	}

	@Test
	public void aShortRecordingIsRefusedAndPublishingAsksToLogIn() throws Exception {
		// With no stored login, publishing must send the user to the login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().commit();
		PublicActivity pub = Robolectric.buildActivity(PublicActivity.class).setup().get();
		((EditText) pub.findViewById(R.id.pushlishtextedit)).setText("求购");
		// A 100 ms hold is refused as too short; the typed text stays and no player appears.
		hold(pub, 100);
		assertEquals("时间太短   录音失败|", texts(ShadowToast.getLatestToast().getView()));
		assertEquals(View.GONE, pub.findViewById(R.id.publishplay).getVisibility());
		assertEquals("求购", text(pub, R.id.pushlishtextedit));

		pub.findViewById(R.id.publishok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());
	}
}
