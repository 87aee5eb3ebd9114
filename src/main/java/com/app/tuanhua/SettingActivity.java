/*
 * Runs the settings screen: a back button, a login/logout entry, an about-us link and an image
 * cache cleaner. Login state comes from the "loginInfo" preferences through islogin, which sets
 * the entry's label at creation and decides what a tap on it does. When logged out, the tap starts
 * LoginActivity with request code 1, and onActivityResult relabels the entry when the login
 * succeeds. When logged in, getDataAndSetComponents sends a logout request, then clears the stored
 * password and opens MainActivity.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.me.MeSecondActivity;
import com.app.member.LoginActivity;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.io.File;
import java.util.Map;

public class SettingActivity extends Activity {

	SharedPreferences preferences;
	LinearLayout aboutuslinear,toclearlinear;
	private TextView tologout;

	@Override
	protected void onDestroy() {
	setContentView(R.layout.nullview);
	super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes only from the login launch in the tologout listener; result code 1
		// means the login succeeded.
		if (requestCode==1&&resultCode==1) {
			tologout.setText("退出登录");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ActivityManager.getInstance().addActivity(this);
		TextView textView=(TextView)findViewById(R.id.alltitle);
		// Kept in a field because getDataAndSetComponents reads the token id and member id from it
		// when it builds the logout request.
		preferences = getSharedPreferences("loginInfo",MODE_PRIVATE);
		
		ImageButton leftButton=(ImageButton) findViewById(R.id.allLeft);
		textView.setText("设置");
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				Intent intent = new Intent();
				// Result code 1 reaches the caller only through this button; leaving by the system
				// back key gives the default cancelled result instead.
				setResult(1, intent);
				finish();
			}
		});
		tologout=(TextView) findViewById(R.id.tologout);
		tologout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!islogin()) {
					Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
					startActivityForResult(intent, 1);
				}else {
					getDataAndSetComponents();
				}
			}
		});
		aboutuslinear=(LinearLayout) findViewById(R.id.aboutuslinear);
		aboutuslinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(SettingActivity.this,MeSecondActivity.class);
				toIntent.putExtra("toURL", Config.aboutus);
				startActivity(toIntent);
			}
		});
		
		toclearlinear = (LinearLayout) findViewById(R.id.toclearlinear);
		toclearlinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the image files ImageLoader keeps in the cache folder
				File[] files = new File(getCacheDir(), "images").listFiles();
				// listFiles returns null when the folder does not exist, and the guard turns that
				// case into no deletions; the toast below shows even if some delete calls fail.
				for (int i = 0; files != null && i < files.length; i++) {
					files[i].delete();
				}
				Toast.makeText(SettingActivity.this, "清理成功！", Toast.LENGTH_LONG).show();
			}
		});
		// The label is set once here; only a successful login result changes it later, and logout
		// leaves the screen instead of relabelling it.
		if (!islogin()) {
		tologout.setText("点击登录");
		}else {
		tologout.setText("退出登录");
		}
	}
	/**
	 * True only when both userName and password are non-empty; logout clears just the password,
	 * which is enough to make this false while the name is kept.
	 */
	public boolean islogin() {
		SharedPreferences	sh	=getSharedPreferences("loginInfo",MODE_PRIVATE);
		
		if (sh.getString("userName", "")!=null&&!"".equals(sh.getString("userName", ""))&&sh.getString("password", "")!=null&&!"".equals(sh.getString("password", ""))) {
			return true;
		}else
		{
			return false;
		}
	}
	/**
	 * Posts the logout call to Config.OUTLONG with androidOrIos "1", an empty deviceToken and the
	 * stored token id and member id. Whatever result comes back, both branches show the same
	 * toast, blank the password and cookie in ConstantsHolder and the password in preferences,
	 * then open MainActivity and finish.
	 */
	private void getDataAndSetComponents() {
		
		new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> obj) {
				String result = obj.get("result").toString();
				if (result.equals("success")) {
					Toast.makeText(SettingActivity.this, "退出成功！", Toast.LENGTH_LONG).show();
					ConstantsHolder.setPassword("");
					ConstantsHolder.setCookieStr("");
					SharedPreferences preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("password", "");
					// commit writes synchronously, so the blank password is already stored when
					// MainActivity starts.
					editor.commit();
					Intent toMainIntent = new Intent(SettingActivity.this,MainActivity.class);
					startActivity(toMainIntent);
					finish();
				} else {
					Toast.makeText(SettingActivity.this, "退出成功！", Toast.LENGTH_LONG).show();
					ConstantsHolder.setPassword("");
					ConstantsHolder.setCookieStr("");
					SharedPreferences preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("password", "");
					editor.commit();
					Intent toMainIntent = new Intent(SettingActivity.this,MainActivity.class);
					startActivity(toMainIntent);
					finish();
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.OUTLONG, new String[] {
				"androidOrIos","deviceToken","tokenId","mid" }, new String[] {"1","",preferences.getString("tokenid", ""),preferences.getString("Mid", ""),
						
		}));
	}
}
