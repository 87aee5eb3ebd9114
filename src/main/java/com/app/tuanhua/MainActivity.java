/*
 * Hosts a four-page ViewPager of fragments switched by a bottom tab bar, and starts two background
 * jobs when created. onCreate fills the fragment list through initView, wires the pager adapter
 * and a page listener that recolors the tabs through resetTabBtn and records curFragmentTag, then
 * logs in again with stored credentials when present and starts the version check. The check
 * fetches version data on a worker thread, shows a dialog on the UI thread when the server's
 * version code is higher, and the dialog's button starts DownloadTasker with the url field filled
 * in by that thread. A downloaded package is handed to the installer only when isSignedLikeThisApp
 * accepts it, and the back key goes through a two-press exit driven by isExit and mHandler.
 */
package com.app.tuanhua;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.member.LoginActivity;
import com.app.util.ActivityManager;
import com.app.util.CUCLog;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.JsonMap;
import com.app.util.NetworkStatusHandler;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebMethodHandler;
import com.app.util.WebViewCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 未选中颜色
	 */
	static final int COLOR1 = Color.parseColor("#424242");
	/**
	 * 选中颜色
	 */
	static final int COLOR2 = Color.parseColor("#28c290");

	/** 底部控件 **/
	// 底部4个按钮
	ImageView mBut2, mBut3, mBut4, mButk;
	// 文本控件
	TextView mCateText2, mCateText3, mCateText4, mCateTextk;
	// 布局控件
	private LinearLayout mTabBtnHome, mTabBtnMe, mTabBtnCart, mTabBtnQuick;// 四个Tab对应布局
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/** 子tab对应fragment **/
	final String FINDGOODFRAGMENT = "findgood";
	final String MEFRAGMENT = "me";
	final String PUBLICFAGMENT = "publice";
	/**
	 * Page order is fixed by initView: 0 FindGood, 1 QuickFragment, 2 CartFragment, 3 Me.
	 * onPageSelected, onClick and onActivityResult all index this list by those positions, so
	 * changing the add order means changing them too.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/** 当前所属fragment **/
	public int curFragmentTag = 0;

	/**
	 * Opened in onCreate on the loginInfo file; getDataAndSetComponents reads the credentials from
	 * it and writes the returned member fields back into it.
	 */
	SharedPreferences preferences;

	/** 版本更新dialog **/
	AlertDialog myalterDialog;

	/** 更新地址 **/
	String url = "";
	
	public ViewPager getmViewPager() {
		return mViewPager;
	}

	public void setmViewPager(ViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 66 switches the pager straight to page 2. Any other result goes to the
		// fragment currently shown, as recorded by curFragmentTag, so the fragment that started an
		// activity gets its reply.
		if (resultCode == 66) {
			mViewPager.setCurrentItem(2);
		} else {
			Fragment f = mFragments.get(curFragmentTag);
			f.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		// Registering here lets the second back press in exit() close this activity through
		// ActivityManager together with the other activities it holds.
		ActivityManager.getInstance().addActivity(MainActivity.this);

		// initView must run before the adapter below is built, because it fills mFragments, which
		// getCount and getItem read.
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// 初始化底部tab按钮
		initView();
		// 初始底部按钮控件
		mBut2 = (ImageView) findViewById(R.id.imageView2);
		mBut3 = (ImageView) findViewById(R.id.imageView3);
		mBut4 = (ImageView) findViewById(R.id.imageView4);
		mButk = (ImageView) findViewById(R.id.imageView_k);
		mCateText2 = (TextView) findViewById(R.id.textView2);
		mCateText3 = (TextView) findViewById(R.id.textView3);
		mCateText4 = (TextView) findViewById(R.id.textView4);
		mCateTextk = (TextView) findViewById(R.id.textView_k);
		// 手动消息选中按钮
		mBut2.setImageResource(R.drawable.icon_swop_s02);
		// Page 0 is highlighted by hand because the page listener is attached after the adapter,
		// so it is not called for the page the pager starts on.
		mCateText2.setTextColor(COLOR2);

		// The adapter serves fragments straight from mFragments, so the page count and order
		// follow that list.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		// With four pages, a limit of 3 keeps every other page alive next to whichever one is
		// selected, so no fragment is torn down and rebuilt when tabs switch.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// All tabs are first set to the unselected look, then only the tab for the new
				// position is highlighted.
				resetTabBtn();
				switch (position) {
				case 0:
					mBut2.setImageResource(R.drawable.icon_swop_s02);
					mCateText2.setTextColor(COLOR2);
					break;
				case 1:
					mButk.setImageResource(R.drawable.icon_swop_s0k);
					mCateTextk.setTextColor(COLOR2);
					break;
				case 2:
					mBut3.setImageResource(R.drawable.icon_swop_s03);
					mCateText3.setTextColor(COLOR2);
					break;
				case 3:
					mBut4.setImageResource(R.drawable.icon_swop_s04);
					mCateText4.setTextColor(COLOR2);
					break;
				}
				curFragmentTag = position;
				// Me reloads its user info each time its tab is selected; the cast relies on index
				// 3 holding the Me instance added in initView.
				if (position == 3) {
					Me me = (Me) mFragments.get(3);
					me.setuserInfo();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		preferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// Automatic login runs only when both the stored userName and password are non-empty and a
		// network is available; otherwise the app starts without refreshing the session.
		if (preferences.getString("userName", "") != null
				&& !"".equals(preferences.getString("userName", ""))
				&& preferences.getString("password", "") != null
				&& !"".equals(preferences.getString("password", ""))) {

			if (NetworkStatusHandler
					.isNetWorkAvaliable(MainActivity.this)) {
				getDataAndSetComponents();
			}
		}

		//增加Android新版本检查及更新
		doCheckVerStuffAndBuildCache();
	}

	/**
	 * Posts the stored mobile and password to Config.LOGIN through TaskHandler, with an empty
	 * device token and devicetype 1. On a result of success it sets the member id in
	 * ConstantsHolder and caches the member fields and dealmobile in loginInfo.
	 */
	private void getDataAndSetComponents() {

		new TaskHandler(this, false, new Task() {

			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("result").toString().equals("success")) {
					// 保存key
					try {
						// A JSONException from any missing member field ends this block:
						// ConstantsHolder may already hold the id, while the editor's pending
						// writes are dropped because commit is never reached.
						JSONObject memberjson = (JSONObject) data
								.get("member");
						ConstantsHolder
								.setMid(memberjson.getString("id")
										.toString());

						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("Mid", memberjson
								.getString("id").toString());
						editor.putString("tokenid", memberjson
								.getString("tokenid").toString());
						editor.putString("company", memberjson
								.getString("company").toString());
						editor.putString("companynumber",
								memberjson.getString("companynumber")
										.toString());
						editor.putString("companytype",
								memberjson.getString("companytype")
										.toString());
						editor.putString("name", memberjson.getString(
								"name").toString());
						editor.putString("mainproduct",
								memberjson.getString("mainproduct")
										.toString());
						editor.putString("areaText",
								memberjson.getString("areaText")
										.toString());
						editor.putString("score", memberjson.getString(
								"score").toString());
						editor.putString("dealmobile", data.get(
								"dealmobile").toString());
						editor.commit();
					} catch (JSONException e) {
					}
				}
			}

		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder
				.buildParams(
						Config.LOGIN,
						new String[] { "mobile", "password",
								"deviceToken", "devicetype" },
						new String[] {
								preferences.getString("userName", ""),
								preferences.getString("password", ""),
								"", "1" }));
	}

	/**
	 * Sets all four tabs to their unselected icon and COLOR1; onPageSelected calls it before
	 * highlighting the chosen tab.
	 */
	protected void resetTabBtn() {
		mBut2.setImageResource(R.drawable.icon_di_s02);
		mBut3.setImageResource(R.drawable.icon_di_s03);
		mBut4.setImageResource(R.drawable.icon_di_s04);
		mButk.setImageResource(R.drawable.icon_di_s0k);

		mCateText2.setTextColor(COLOR1);
		mCateText3.setTextColor(COLOR1);
		mCateText4.setTextColor(COLOR1);
		mCateTextk.setTextColor(COLOR1);
	}

	private void initView() {
		// 实例化四个Tab按钮
		mTabBtnHome = (LinearLayout) findViewById(R.id.channel2);
		mTabBtnHome.setOnClickListener(this);

		mTabBtnCart = (LinearLayout) findViewById(R.id.channel3);
		mTabBtnCart.setOnClickListener(this);

		mTabBtnMe = (LinearLayout) findViewById(R.id.channel4);
		mTabBtnMe.setOnClickListener(this);

		mTabBtnQuick = (LinearLayout) findViewById(R.id.channel_k);
		mTabBtnQuick.setOnClickListener(this);

		FindGood findGoodFragment = new FindGood();
		CartFragment cartFragment = new CartFragment();
		Me meFragment = new Me();

		mFragments.add(findGoodFragment);
		QuickFragment quickFragment = new QuickFragment();
		mFragments.add(quickFragment);
		mFragments.add(cartFragment);
		mFragments.add(meFragment);
	}

	public boolean islogin()
	{
		// Reads the credentials on every call instead of using the field, so a login that
		// LoginActivity stores is seen without restarting this activity.
		SharedPreferences preferences = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		if (preferences.getString("userName", "") != null
				&& !"".equals(preferences.getString("userName", ""))
				&& preferences.getString("password", "") != null
				&& !"".equals(preferences.getString("password", ""))) {
			return true;
		}
		else
		{
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == mTabBtnHome.getId()) {
			mViewPager.setCurrentItem(0);
		} else if (v.getId() == mTabBtnQuick.getId()) {
			// Pages 1 and 2 need a login; without stored credentials they open LoginActivity with
			// request code 1 instead, and its reply arrives in onActivityResult.
			if (islogin()) {
				mViewPager.setCurrentItem(1);
			} else {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (v.getId() == mTabBtnCart.getId()) {
			if (islogin()) {
				mViewPager.setCurrentItem(2);
			} else {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (v.getId() == mTabBtnMe.getId()) {
			mViewPager.setCurrentItem(3);
		}
	}

	/**
	 * 重写捕获退出事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back key-down is taken over here: it goes to exit() and returns false without
		// reaching super, so back never finishes the activity on its own.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			CUCLog.System_out("后退！");
			exit();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * True for 2000 ms after a first back press; the delayed message handled by mHandler sets it
	 * back to false.
	 */
	boolean isExit;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
			CUCLog.System_out("改变退出！");
		}
	};

	/**
	 * A first press sets isExit, shows a toast and posts an empty message delayed by 2000 ms. A
	 * second press before that message is handled calls ActivityManager's exit. Presses at 0 s and
	 * 1.5 s exit; presses at 0 s and 2.5 s only start a new window.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			ActivityManager.getInstance().exit();
		}
	}
	
	/**
	 * Android新版本检查及更新
	 */
	private void doCheckVerStuffAndBuildCache() {
		/** 增加Android新版本检查及更新 **/
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a Looper, which Android requires before a Handler can
				// be created on it.
				Looper.prepare();

				String[] keys = new String[1];
				String[] values = new String[1];
				keys[0] = "aa";
				values[0] = "aa";
				InputStream in = WebMethodHandler.accessWebByGet(
						MainActivity.this, Config.updateApp, keys, values,
						false, "utf-8", true).getInputStream();

				// A null stream ends the thread with no dialog and no message.
				if (in != null) {
					try {
						byte[] data = readStream(in);
						final String json = new String(data);
						String json2 = null;

						JsonMap jmap = null;
						try {
							jmap = new JsonMap();
							// Drops the first and last characters of the body before parsing. A
							// body of length 0 or 1 makes substring throw, and the check then ends
							// silently.
							json2 = json.substring(1, json.length() - 1);
						} catch (Exception e) {
							return;
						}

						Map<String, Object> resultMap = jmap
								.getMapForJson(json2);
						// The server's curent_version text is shown only in the dialog title; the
						// decision compares the installed versionCode with new_version.
						final String version = resultMap.get(
								"curent_version").toString();

						int new_version = Integer.parseInt(resultMap.get(
								"new_version").toString());
						String updateContent = resultMap.get("updateContent")
								.toString();
						// Stored in the field so that UpdateClickListener can pass it to the download task
						// later.
						url = resultMap.get("update_url").toString();
						final int currentVer = getCurrentVersion();

						// 0 is what getCurrentVersion returns when the package lookup fails, so no
						// comparison is made.
						if (currentVer == 0) {
							return;
						}
						CUCLog.System_out("新版本：" + new_version + "当前版本："
								+ currentVer);
						runOnUiThread(new Runnable() {
							public void run() {
								// An installed code of 5 against a new_version of 6 shows the
								// dialog; 6 against 6 does nothing.
								if (currentVer < new_version) {
									View view = LayoutInflater.from(
											MainActivity.this).inflate(
											R.layout.update_dailog, null);
									// show() comes first so the dialog's window exists before its
									// content is replaced with the inflated update layout.
									myalterDialog = new AlertDialog.Builder(
											MainActivity.this).show();
									myalterDialog.setCanceledOnTouchOutside(false);
									myalterDialog.getWindow().setContentView(
											view);
									// Back pressed inside the dialog finishes the activity rather
									// than just closing the dialog.
									myalterDialog.setOnKeyListener(keylistener);

									textViewContent = (TextView) view
											.findViewById(R.id.update_content);
									textbtn = (TextView) view
											.findViewById(R.id.kuaisugengxin);
									versiontitle = (TextView) view
											.findViewById(R.id.versiontitle);
									versiontitle
											.setText("发现新版本 " + version);
									textViewContent
											.setText(updateContent);
									textbtn.setOnClickListener(new UpdateClickListener());
								}
							}
						});
					} catch (Exception e) {

					}
				}
			}
		}).start();
	}
	
	/**
	 * Assigned each time the update dialog is built; they refer to views inside that dialog's
	 * inflated layout.
	 */
	TextView textViewContent, textbtn, versiontitle;
	// 更新对话框中按返回键时关闭页面
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean result = false;
			// A repeat count of 0 limits this to the first event of a held key; returning true
			// consumes it.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				MainActivity.this.finish();
				result = true;
			}
			return result;
		}
	};

	/**
	 * 校验下载的安装包与当前应用的包名及签名是否一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		// Accepts the archive only if it parses, has at least one signature, has this app's
		// package name, and its signature set equals the installed app's set, so order and
		// duplicates do not matter. A failed package lookup returns false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			Set<Signature> archiveSigs = new HashSet<Signature>(
					Arrays.asList(archive.signatures));
			Set<Signature> installedSigs = new HashSet<Signature>(
					Arrays.asList(installed.signatures));
			return archiveSigs.equals(installedSigs);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns 0 when the package lookup throws; the update check treats 0 as a reason to stop.
	 */
	private int getCurrentVersion() {
		int currentVer = 0;
		try {
			currentVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return currentVer;
	}

	/**
	 * 从输入流中获取字节数组
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		// Copies the stream into memory in 1024-byte chunks until read returns -1, then closes
		// both streams, so the caller's input stream cannot be used again.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		return bout.toByteArray();
	}

	/**
	 * Reacts only to the kuaisugengxin view: it dismisses the dialog and starts a FORCE download
	 * of url, which the check thread set before the dialog was built.
	 */
	class UpdateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 立即更新
			if (v.getId() == R.id.kuaisugengxin) {
				myalterDialog.dismiss();
				new DownloadTasker(DownloadTasker.FORCE).execute(url);
			}
		}

	}



	/**
	 * Carries the result from doInBackground to onPostExecute; the file is non-null only together
	 * with status OK.
	 */
	class DownloadDataStruc {
		private File file;
		private int status;

		public DownloadDataStruc(File file, int status) {
			this.file = file;
			this.status = status;
		}

		public File getFile() {
			return file;
		}

		public int getStatus() {
			return status;
		}

		public void setFile(File file) {
			this.file = file;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/**
	 * onPreExecute shows a horizontal progress dialog that cannot be cancelled, doInBackground
	 * downloads and checks the package, onProgressUpdate moves the bar, and onPostExecute closes
	 * the dialog and acts on the status.
	 */
	class DownloadTasker extends AsyncTask<String, Integer, DownloadDataStruc> {
		public static final int FORCE = 0;
		public static final int ADVICE = 1;

		/**
		 * These status codes are switched on in onPostExecute; failed() and a non-200 response
		 * both give NET_ERROR.
		 */
		private static final int NO_SD = 0;
		private static final int NET_ERROR = 1;
		private static final int OK = 2;

		private ProgressDialog dialog;
		private int style;

		public DownloadTasker(int style) {
			super();
			this.style = style;
		}

		protected DownloadDataStruc doInBackground(String... params) {
			DownloadDataStruc result = null;
			if (isSDAvaliable()) {
				FileOutputStream fos = null;
				InputStream is = null;
				long count = 0;
				long total = 0;
				int length = -1;
				byte[] buff = new byte[1024];
				File file = null;
				HttpResponse response = null;
				// params[0] is the url passed to execute by UpdateClickListener.
				HttpGet get = new HttpGet(params[0]);
				try {
					response = com.app.util.ConstantsHolder.getClient().execute(get);
				} catch (ClientProtocolException e) {
					return failed();
				} catch (IOException e) {
					return failed();
				}
				try {
					if (response.getStatusLine().getStatusCode() == 200) {
						makeDir();
						file = makeTargetFile();
						fos = new FileOutputStream(file);
						is = response.getEntity().getContent();
						total = response.getEntity().getContentLength();
						// Stops when read returns 0 or -1 and publishes percent done as 100 *
						// count / total, computed as a long before the cast: 3072 of 10240 bytes
						// reports 30.
						for (length = is.read(buff); length > 0; length = is
								.read(buff)) {
							fos.write(buff, 0, length);
							count += length;
							publishProgress((int) (100 * count / total));
						}
						is.close();
						fos.flush();
						fos.close();
						// A package that fails the signature check is deleted and reported as
						// NET_ERROR, the same as a network failure.
						if (isSignedLikeThisApp(file)) {
							result = new DownloadDataStruc(file, OK);
						} else {
							file.delete();
							result = new DownloadDataStruc(null, NET_ERROR);
						}
					} else {
						result = new DownloadDataStruc(null, NET_ERROR);
					}
				} catch (FileNotFoundException e) {
					result = failed();
				} catch (IOException e) {
					result = failed();
				}
			} else {
				result = new DownloadDataStruc(null, NO_SD);
			}
			return result;
		}

		/** Shows the failed download's message on the main thread and gives its NET_ERROR result. */
		private DownloadDataStruc failed() {
			// doInBackground runs on a worker thread, so the toast is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							MainActivity.this,
							"下载出现问题，请检查网络是否通畅，或联系管理员获取新版本！",
							Toast.LENGTH_LONG)
							.show();
				}
			});
			return new DownloadDataStruc(null, NET_ERROR);
		}

		protected void onPostExecute(DownloadDataStruc result) {
			super.onPostExecute(result);
			// The dialog is created in onPreExecute, which runs before this on the UI thread.
			dialog.dismiss();
			switch (result.getStatus()) {
			case NO_SD:
				CUCLog.System_out("没有sd卡,或当前sd卡不可用,下载失败");
				break;
			case NET_ERROR:
				CUCLog.System_out("由于网络问题,下载失败");
				break;
			case OK:
				// Opens the downloaded file with the package-archive type in a new task, then
				// finishes this activity.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(result.getFile());
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				MainActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setTitle("快速下载中...");
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.show();
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			dialog.setProgress(values[0]);
		}

		private boolean isSDAvaliable() {
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}

		/**
		 * Resolves to the external storage root, so downloads are written directly there.
		 */
		private String makeDir() {
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath());
			if (file == null || !file.exists()) {
				file.mkdir();
			}
			return file.getAbsolutePath();
		}

		/**
		 * Picks the first tuanhua<i>.apk name that does not exist yet: with tuanhua0.apk and
		 * tuanhua1.apk present it returns tuanhua2.apk. Earlier downloads are not removed here, so
		 * the index keeps growing.
		 */
		private File makeTargetFile() {
			int i = 0;
			String prefix = "tuanhua";
			String postfix = ".apk";
			File file = new File(makeDir() + "/" + prefix + i + postfix);

			while (file.exists()) {
				i++;
				file = new File(makeDir() + "/" + prefix + i + postfix);
			}
			return file;
		}
	}
}
