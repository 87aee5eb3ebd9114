/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no package registry
 * serves. Sharing goes to the system share chooser (ACTION_SEND) with the share content as text.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
