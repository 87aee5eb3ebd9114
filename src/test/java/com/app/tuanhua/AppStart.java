package com.app.tuanhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.PullToRefreshListView;

import java.time.Duration;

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
			if (screen instanceof MainActivity) {
				// The home page loads on the system's connectivity broadcast, which a device sends as the page
				// registers for it; this host does not, so it is sent here, and the replies are waited for.
				screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				ViewPager banners = (ViewPager) screen.findViewById(R.id.vp);
				TextView sale = (TextView) screen.findViewById(R.id.temailproduce1);
				ListView spot = ((PullToRefreshListView) screen.findViewById(R.id.attentionlistView)).getRefreshableView();
				Backend.await(() -> banners.getAdapter().getCount() == 3 && sale.length() > 0 && spot.getCount() > 1);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sale's countdown ticks
			}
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
