/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no package registry
 * serves. Sharing goes to the system share chooser (ACTION_SEND) with the share content as text.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Share settings of a UMSocialService. The system chooser lists every app that takes text, so
 * there are no platforms to remove and no single-sign-on handlers.
 */
public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
