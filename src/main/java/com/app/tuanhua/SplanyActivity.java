/*
 * Shows a splash layout for about a second, then routes the user. A background thread sleeps and
 * posts TIME_UP to a Handler built on the main thread, so the navigation runs on the UI thread.
 * The first launch, tracked by the firststart3 flag in "loginInfo", goes to the Gutie screen;
 * every later launch goes to MainActivity.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.util.NetworkStatusHandler;

public class SplanyActivity extends Activity {

	SharedPreferences preferences;

	@Override
	protected void onDestroy() {
	setContentView(R.layout.nullview);
	super.onDestroy();
	}
	private final int TIME_UP=1;
	
	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splany);
		// Sleeping off the main thread keeps the splash drawn; an interrupted sleep still sends
		// the message, only sooner.
		new Thread(){
			public void run() {
				try{
					Thread.sleep(1000);
				}catch (Exception e) {
				}
				Message msg=new Message();
				msg.what=TIME_UP;
				handler.sendMessage(msg);
			};
		}.start();
		
		
		
	}

	
		private Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == TIME_UP) {
					//引导页
					preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
					// The flag defaults to true when absent and is committed as false before
					// leaving, so the Gutie screen opens only until these preferences are cleared.
					if (preferences.getBoolean("firststart3", true)) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("firststart3", false);
						editor.commit();
						Intent intent = new Intent();
						intent.setClass(SplanyActivity.this, Gutie.class);
						startActivity(intent);
						finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
					else
					{
								//不是第一次	
								getSharedPreferences("phone", MODE_PRIVATE);
								SharedPreferences sh = getSharedPreferences("loginInfo",MODE_PRIVATE);
								
								// Uses the same saved-login test as SettingActivity.islogin. Every
								// branch below opens MainActivity; the only difference is the
								// warning toast when a saved login meets no network.
								if (sh.getString("userName", "")!=null&&!"".equals(sh.getString("userName", ""))&&sh.getString("password", "")!=null&&!"".equals(sh.getString("password", ""))) {
									// 有网络连接
									if (NetworkStatusHandler.isNetWorkAvaliable(SplanyActivity.this)) {

										Intent intent = new Intent();
										intent.setClass(SplanyActivity.this, MainActivity.class);
										startActivity(intent);
										finish();
										overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
									}
									// 当前无网络连接
									else {
										Toast.makeText(SplanyActivity.this, "网络不可用，请检查网络！", Toast.LENGTH_LONG).show();
										Intent intent = new Intent();
										intent.setClass(SplanyActivity.this, MainActivity.class);
										startActivity(intent);
										finish();
										overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
									}
								}else{
									Intent intent = new Intent(SplanyActivity.this,MainActivity.class);
									startActivity(intent);
									finish();
									 overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
								}
							}
						
					}
			};
		};
	
}
