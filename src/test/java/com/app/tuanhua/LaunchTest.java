/*
 * Resolves the activity that the manifest marks as LAUNCHER and runs the splash until it finishes.
 * Both launches happen in one test, so the first run's state, left once the guide's start button
 * is pressed, sends the second launch straight to MainActivity.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LAUNCHER activity shows the guide on the first run, then goes straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Starts the manifest's LAUNCHER activity and returns the screen it goes on to. */
	static Intent launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The resolved info only names the component on the intent. The activity actually built is
		// always SplanyActivity.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, info.activityInfo.name);
		final SplanyActivity splash = Robolectric.buildActivity(SplanyActivity.class, main).setup().get();
		// The splash moves on asynchronously, so the test waits for it to finish before reading
		// what it started.
		Backend.await(() -> splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreenLaterRunsGoStraightThere() {
		Intent next = launch();
		assertEquals(Gutie.class.getName(), next.getComponent().getClassName());
		Gutie guide = Robolectric.buildActivity(Gutie.class, next).setup().get();
		guide.findViewById(R.id.startBtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// This second launch sees the state left by the first run and skips the guide.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}
}
