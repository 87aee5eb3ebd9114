/*
 * Shows the user agreement page from Config.userAgread in a WebView under the agreement title.
 * Without a network it loads a bundled offline page instead. Both back controls close the screen
 * with a slide animation.
 */
package com.app.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.NetworkStatusHandler;

public class AgreementActivity extends Activity{
	
	TextView contentAllTitle;
	TextView contentAllload;
	private WebView contentWeb;
	

	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);
		initView();
	}
	
	public void initView() {

		// Only the inner WebView of the pull-to-refresh container is kept; the container gets no
		// further setup.
		contentWeb=((PullToRefreshWebView) findViewById(R.id.contextWebview)).getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload=(TextView) findViewById(R.id.textloding);
		
		TextView textView=(TextView) findViewById(R.id.lefttext);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				finish();
			}
		});
		textView.setText("返回");
		
		ImageButton leftButton=(ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				finish();
			}
		});
		String toURL=Config.userAgread;
		// JavaScript, DOM storage, database and file access are enabled and the HTTP cache is
		// bypassed, the same settings as the other web screen.
		contentWeb.getSettings().setJavaScriptEnabled(true);//可用JS
		contentWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓冲
		contentWeb.getSettings().setAllowFileAccess(true);
		contentWeb.getSettings().setAppCacheEnabled(true);
		contentWeb.getSettings().setDomStorageEnabled(true);
		contentWeb.getSettings().setDatabaseEnabled(true);
		contentWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		contentWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// With no network, the bundled nwifyNotitle asset page is shown in place of the agreement.
		if(NetworkStatusHandler.isNetWorkAvaliable(this)){
			contentWeb.loadUrl(toURL);
		}else {
			contentWeb.loadUrl("file:///android_asset/nwifyNotitle.html");
		}
		//加载结束
		contentAllTitle.setText("用户协议");
	}
}
