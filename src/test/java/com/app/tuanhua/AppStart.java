package com.app.tuanhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (README: mvn -B test -Dtest=AppStart): the LAUNCHER activity against the backend
 * stand-in, then each screen it goes on to (the guide's button is pressed), printing the screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend.start();
		Intent next = LaunchTest.launch();
		while (next != null) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			Backend.await(() -> true);
			StringBuilder texts = new StringBuilder();
			collect(screen.getWindow().getDecorView(), texts);
			System.out.println("Landed on " + screen.getClass().getSimpleName() + ":" + texts);
			View start = screen.findViewById(R.id.startBtn);
			if (start == null) {
				break;
			}
			start.performClick();
			next = shadowOf(screen).getNextStartedActivity();
		}
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
