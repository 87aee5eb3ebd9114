/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no package registry
 * serves. Sharing goes to the system share chooser (ACTION_SEND) with the share content as text.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Holds the share content (the last one set) and opens the system share chooser with it.
 */
public class UMSocialService {

	private SocializeConfig config = new SocializeConfig();
	private BaseShareContent shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent shareMedia) {
		this.shareMedia = shareMedia;
	}

	/**
	 * Sends title, text and link to ACTION_SEND through the chooser. The chooser reports no
	 * result, so only onStart is called.
	 */
	public void openShare(Activity activity, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		String title = null;
		StringBuilder text = new StringBuilder();
		if (shareMedia != null) {
			title = shareMedia.getTitle();
			if (shareMedia.getShareContent() != null) {
				text.append(shareMedia.getShareContent());
			}
			if (shareMedia.getTargetUrl() != null) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(shareMedia.getTargetUrl());
			}
		}
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(send, title));
	}
}
