/*
 * Thin wrappers over Logcat and standard output; v turns a null message into the text "null".
 */
package com.app.util;

import android.util.Log;

/**
 * 调试日志
 */
public class CUCLog {

	public static void v(String tag, String msg) {
		Log.v(tag, "" + msg);
	}

	public static void System_out(String msg) {
		System.out.println(msg);
	}

}
