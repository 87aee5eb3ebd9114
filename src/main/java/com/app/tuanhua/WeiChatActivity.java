/*
 * Shows a fixed page titled 微信公众号 with a back button that closes it using a slide-out animation.
 * It keeps no state.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.util.ActivityManager;

/**
 * 微信公众号界面: opened from the WeChat row of Me; tells how to follow the official account.
 */
public class WeiChatActivity extends Activity {

	@Override
	protected void onDestroy() {
		// Swaps in the empty nullview layout before the base class tears the activity down, as the
		// other screens here do.
		setContentView(R.layout.nullview);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_chat);
		ActivityManager.getInstance().addActivity(this);
		TextView title = (TextView) findViewById(R.id.alltitle);
		title.setText("微信公众号");
		ImageButton leftimg = (ImageButton) findViewById(R.id.allLeft);
		leftimg.setImageResource(R.drawable.rounded_white);
		leftimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}
}
