package com.app.tuanhua;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import shopstub.ShopServer;

/**
 * Test helper: one backend stand-in per test JVM; the app's Config is pointed at it through the "shop.server"
 * setting before any app class is loaded.
 */
public final class Backend {

	public static ShopServer server;

	public static synchronized ShopServer start() {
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
