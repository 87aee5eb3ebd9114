/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no package registry
 * serves. Sharing goes to the system share chooser (ACTION_SEND) with the share content as text.
 */
package com.umeng.socialize.bean;

/**
 * The share platforms the app names.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, RENREN, DOUBAN
}
