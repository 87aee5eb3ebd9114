package com.app.tuanhua;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import shopstub.ShopServer;

/**
 * Test helper: one backend stand-in per test JVM; the app's Config is pointed at it through the "shop.server"
 * setting before any app class is loaded.
 */
public final class Backend {

	public static ShopServer server;

	/** The screens the running test (its application) has started and not stopped. */
	private static final List<Activity> started = new ArrayList<Activity>();
	private static Application watched;

	public static synchronized ShopServer start() {
		drain();
		stopScreensLeftBehind();
		if (server == null) {
			try {
				server = new ShopServer(0, "stubs/server/seed.json");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			server.start();
			System.setProperty("shop.server", server.base());
		}
		return server;
	}

	/**
	 * Lets requests an earlier test left running finish, and runs what they hand back, so it can't land in the
	 * middle of the next test.
	 */
	private static void drain() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		try {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		} catch (Throwable stale) {
			// a leftover reply of an earlier test's screen: nothing of this test's
		}
	}

	/**
	 * Stops the screens an earlier test left running, as leaving them would (the home page's banner timer would go
	 * on moving its pages, which share their views with the next home page), and watches this test's screens.
	 */
	private static void stopScreensLeftBehind() {
		if (RuntimeEnvironment.getApplication() == watched) {
			return;
		}
		watched = RuntimeEnvironment.getApplication();
		for (Activity a : new ArrayList<Activity>(started)) {
			new Instrumentation().callActivityOnStop(a);
		}
		started.clear();
		watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity a) {
				started.add(a);
			}

			public void onActivityStopped(Activity a) {
				started.remove(a);
			}

			public void onActivityCreated(Activity a, Bundle state) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}

			public void onActivityDestroyed(Activity a) {
			}
		});
	}

	/**
	 * Adds a user of the test's own to the stand-in (so tests don't share carts and orders) and stores its login in
	 * the app's prefs as LoginActivity does; returns the stand-in's record of it.
	 */
	public static JsonObject loginAs(String mobile) {
		JsonObject u = new JsonObject();
		u.addProperty("id", start().data.newId());
		u.addProperty("mobile", mobile);
		u.addProperty("password", "123456");
		u.addProperty("name", "测试" + mobile.substring(7));
		u.addProperty("company", "测试公司" + mobile.substring(7));
		u.addProperty("companynumber", "");
		u.addProperty("companytype", 1);
		u.addProperty("mainproduct", "");
		u.addProperty("areaText", "");
		u.addProperty("score", 100);
		u.addProperty("tokenid", "t" + mobile);
		synchronized (server.data) {
			server.data.list("users").add(u);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("userName", mobile).putString("password", "123456").putString("tokenid", "t" + mobile)
				.putString("Mid", u.get("id").getAsString()).putString("name", u.get("name").getAsString())
				.putString("company", u.get("company").getAsString()).putString("score", "100")
				.putString("dealmobile", "4008001234").commit();
		return u;
	}

	/**
	 * Runs the main thread's posted work (what AsyncTasks and threads hand back) until the condition holds;
	 * fails after ten seconds.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
