/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no package registry
 * serves. Sharing goes to the system share chooser (ACTION_SEND) with the share content as text.
 */
package com.umeng.socialize.utils;

/**
 * LOG switches the SDK's own logging; this stand-in logs nothing.
 */
public class Log {

	public static boolean LOG = true;
}
