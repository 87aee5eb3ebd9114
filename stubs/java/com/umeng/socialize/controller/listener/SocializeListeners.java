/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no package registry
 * serves. Sharing goes to the system share chooser (ACTION_SEND) with the share content as text.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
