/*
 * Shows a pull-to-refresh web page for Config.DISCOVER under the title "发现", handing view setup
 * and page loading to WebViewUtil.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.produce.ProduceSecondActivity;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.WebViewUtil;

public class OtherFind extends Activity {
	private PullToRefreshWebView mPullWebView;
	WebView otherWeb = null;

	@Override
	protected void onDestroy() {
		// Swaps in the nullview layout before the base teardown, as the order screen does.
		this.setContentView(R.layout.nullview);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_other_find);

		mPullWebView = (PullToRefreshWebView) this
				.findViewById(R.id.otherWebView);
		// The WebView inside the pull-to-refresh wrapper is the one configured and loaded below.
		otherWeb = mPullWebView.getRefreshableView();

		TextView textviewCenter = (TextView) this.findViewById(R.id.alltitle);

		textviewCenter.setText("发现");

		TextView textviewfind = (TextView) this.findViewById(R.id.textloding);
		WebViewUtil webViewUtil = new WebViewUtil();
		// Configures otherWeb with the loading TextView, the pull wrapper and
		// ProduceSecondActivity.class; loadpage then opens the same Config.DISCOVER constant with
		// the flag true.
		webViewUtil.initwebview(OtherFind.this, otherWeb, textviewfind,
				Config.DISCOVER, ProduceSecondActivity.class, null,
				mPullWebView);

		webViewUtil.loadpage(Config.DISCOVER, otherWeb, true);
	}
}
