/*
 * Reads the login profile from the "loginInfo" preferences into four text rows, and lets the name
 * and company rows be edited in a second screen. Both edit rows use request code 1, so
 * onActivityResult does not need to know which field changed. A result of 1 simply re-reads all
 * four values from the preferences through setuserInfo.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.ActivityManager;

/**
 * 个人信息界面: shows the profile stored in "loginInfo" at login. The name and company rows open
 * EditUserInfoActivity with infoid "1" and "2".
 */
public class UserInfoActivity extends Activity {

	SharedPreferences preferences;
	TextView usernameinfo, comnameinfo, commobiletext, useraddressinfo;

	@Override
	protected void onDestroy() {
		// Swaps in the empty nullview layout before the base class tears the activity down.
		setContentView(R.layout.nullview);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// EditUserInfoActivity returns 1 after a save, with the new value stored in the prefs.
		if (requestCode == 1 && resultCode == 1) {
			setuserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ActivityManager.getInstance().addActivity(this);
		// Must be assigned before setuserInfo runs, which happens at the end of onCreate and again
		// after each saved edit.
		preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// Me refreshes its header on result 1, however this screen is left.
		setResult(1);
		TextView title = (TextView) findViewById(R.id.alltitle);
		title.setText("个人信息");
		ImageButton leftimg = (ImageButton) findViewById(R.id.allLeft);
		leftimg.setImageResource(R.drawable.rounded_white);
		leftimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		usernameinfo = (TextView) findViewById(R.id.usernameinfo);
		comnameinfo = (TextView) findViewById(R.id.comnameinfo);
		commobiletext = (TextView) findViewById(R.id.commobiletext);
		useraddressinfo = (TextView) findViewById(R.id.useraddressinfo);

		// 修改姓名
		LinearLayout usernamelin = (LinearLayout) findViewById(R.id.usernamelin);
		usernamelin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, EditUserInfoActivity.class);
				// "1" selects the name field. infovalue carries the text currently shown in the
				// row.
				intent.putExtra("infoid", "1");
				intent.putExtra("infovalue", usernameinfo.getText().toString());
				// Request code 1 is shared with the company row; onActivityResult tests it
				// together with result code 1.
				startActivityForResult(intent, 1);
			}
		});
		// 修改公司名称
		LinearLayout comnamelin = (LinearLayout) findViewById(R.id.comnamelin);
		comnamelin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, EditUserInfoActivity.class);
				// "2" selects the company field, again with the row's current text.
				intent.putExtra("infoid", "2");
				intent.putExtra("infovalue", comnameinfo.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
		// Runs after the four views are looked up above; an earlier call would reach null fields.
		setuserInfo();
	}

	/**
	 * A missing key shows as empty text. Each call reloads every row, not only the one that was
	 * edited.
	 */
	public void setuserInfo() {
		usernameinfo.setText(preferences.getString("name", ""));
		comnameinfo.setText(preferences.getString("company", ""));
		// The login mobile number is kept as userName.
		commobiletext.setText(preferences.getString("userName", ""));
		useraddressinfo.setText(preferences.getString("areaText", ""));
	}
}
