/*
 * Hosts the app's three-tab main screen, switching between FindGood, PublicActivity and Me through
 * a bottom bar of three clickable channels whose icon and text color mark the selected tab and
 * whose click order picks the slide animation. On creation, stored login credentials are sent to
 * the login endpoint when both are present and the network is up, and the returned member fields
 * are written back into the same preferences. An update check reads version data on a worker
 * thread and, on the UI thread, shows a dialog when the server's version code is higher. The
 * dialog's button starts a DownloadTasker that saves the package to external storage, keeps it
 * only if its signatures match this app's, then opens it for installation. Back presses go through
 * a two-press exit guarded by a flag that a delayed handler message resets.
 */
package com.app.tuanhua;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.PublicActivity;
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
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *主界面
 */
public class MainActivity2 extends TabActivity implements View.OnClickListener {
	/**
	 * Static so setCurrentTabByTag can switch tabs without an instance; it is assigned in
	 * setupIntent, so that method must have run before any call to setCurrentTabByTag.
	 */
	public static TabHost mTabHost;
	/**
	 * These tags name the tabs in setupIntent, onClick and setCurrentTabByTag, so all three must
	 * agree on them.
	 */
	public static String TAB_TAG_HOME = "zh";
	public static String TAB_TAG_PUBLISH = "fx";
	public static String TAB_TAG_ME = "gr";
	/**
	 * Id of the channel view of the selected tab; it starts at channel2 to match the home tab
	 * highlighted in onCreate, and onClick compares ids numerically to choose the slide direction.
	 */
	int mCurTabId = R.id.channel2;

	ImageView mBut2, mBut3, mBut4;
	TextView mCateText2, mCateText3, mCateText4;

	/**
	 * COLOR1 is applied to every unselected label and COLOR2 to the selected one.
	 */
	static final int COLOR1 = Color.parseColor("#424242");
	static final int COLOR2 = Color.parseColor("#28c290");
	Intent mainzh;
	Intent mainfx;
	Intent maingr;
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;
	SharedPreferences preferences;
	String url = "";
	private LocationClient mLocationClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	/**
	 * Applies one option set to mLocationClient, taking the location mode and coordinate type from
	 * the tempMode and tempcoor fields.
	 */
	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);// 可选，默认gcj02，设置返回的定位结果坐标系，
		option.setScanSpan(0);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Must run after setContentView; the three channel containers route their clicks to onClick,
	 * while the icons and labels are kept so they can be restyled.
	 */
	private void prepareView() {
		mBut2 = (ImageView) findViewById(R.id.imageView2);
		mBut3 = (ImageView) findViewById(R.id.imageView3);
		mBut4 = (ImageView) findViewById(R.id.imageView4);
		findViewById(R.id.channel2).setOnClickListener(this);
		findViewById(R.id.channel3).setOnClickListener(this);
		findViewById(R.id.channel4).setOnClickListener(this);
		mCateText2 = (TextView) findViewById(R.id.textView2);
		mCateText3 = (TextView) findViewById(R.id.textView3);
		mCateText4 = (TextView) findViewById(R.id.textView4);
	}

	/**
	 * Needs prepareIntent to have run first, since each tab takes its intent as content; tabs are
	 * added in the order home, publish, me.
	 */
	private void setupIntent() {
		mTabHost = this.getTabHost();
		mTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.mainzh, R.drawable.icon_di_s02,
				mainzh));
		mTabHost.addTab(buildTabSpec(TAB_TAG_PUBLISH, R.string.mainfx,
				R.drawable.icon_di_s03, mainfx));
		mTabHost.addTab(buildTabSpec(TAB_TAG_ME, R.string.maingr, R.drawable.icon_di_s04,
				maingr));
	}

	/**
	 * Relies on mTabHost already being assigned, which setupIntent does before its first call
	 * here.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}

	public static void setCurrentTabByTag(String tab) {
		mTabHost.setCurrentTabByTag(tab);
	}

	private void prepareIntent() {
		mainzh = new Intent(this, FindGood.class);
		mainfx = new Intent(this, PublicActivity.class);
		maingr = new Intent(this, Me.class);
	}

	private void prepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	/**
	 * Resets all three channels to the unselected look; callers then highlight only the chosen
	 * one.
	 */
	public void setDefault() {
		mBut2.setImageResource(R.drawable.icon_di_s02);
		mBut3.setImageResource(R.drawable.icon_di_s03);
		mBut4.setImageResource(R.drawable.icon_di_s04);
		mCateText2.setTextColor(COLOR1);
		mCateText3.setTextColor(COLOR1);
		mCateText4.setTextColor(COLOR1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Title removal has to be requested before setContentView adds any content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Registration lets ActivityManager's exit, reached from exit(), close this screen along
		// with the others.
		com.app.util.ActivityManager.getInstance().addActivity(this);

		setContentView(R.layout.activity_main);
		// Order matters: the intents exist before the tabs that use them, and the views are looked
		// up before setDefault touches them.
		prepareAnim();
		prepareIntent();
		setupIntent();
		prepareView();
		setDefault();
		// The home tab is shown first, so its icon and label are highlighted to match the starting
		// mCurTabId.
		mBut2.setImageResource(R.drawable.icon_swop_s02);
		mCateText2.setTextColor(COLOR2);
		ActivityManager.getInstance().addActivity(this);

		// The login request is only sent when both userName and password are non-empty and the
		// network is available; otherwise nothing is fetched.
		preferences = this.getSharedPreferences("loginInfo", MODE_PRIVATE);
		if (preferences.getString("userName", "") != null
				&& !"".equals(preferences.getString("userName", ""))
				&& preferences.getString("password", "") != null
				&& !"".equals(preferences.getString("password", ""))
				&& NetworkStatusHandler.isNetWorkAvaliable(MainActivity2.this)) {
			getDataAndSetComponents();
		}
	}

	/**
	 * Posts the stored mobile and password, an empty deviceToken and devicetype "1" to
	 * Config.LOGIN through TaskHandler, whose Task callback receives the parsed response map.
	 */
	private void getDataAndSetComponents() {
		@SuppressWarnings("unchecked")
		TaskHandler th = new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				// Only a result of "success" writes anything; any other result leaves the stored
				// preferences as they were.
				if (data.get("result").toString().equals("success")) {
					try {
						JSONObject memberjson = (JSONObject) data.get("member");
						// The member id is kept both in memory through ConstantsHolder and on disk
						// under "Mid".
						ConstantsHolder.setMid(memberjson.getString("id")
								.toString());
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("Mid", memberjson.getString("id")
								.toString());
						editor.putString("company", memberjson
								.getString("company").toString());
						editor.putString("companynumber", memberjson
								.getString("companynumber").toString());
						editor.putString("companytype", memberjson
								.getString("companytype").toString());
						editor.putString("name", memberjson.getString("name")
								.toString());
						editor.putString("mainproduct", memberjson
								.getString("mainproduct").toString());
						editor.putString("areaText", memberjson
								.getString("areaText").toString());
						editor.putString("score", memberjson.getString("score")
								.toString());
						editor.putString("dealmobile", data.get("dealmobile")
								.toString());
						// If any member field is missing, getString throws before commit, so none
						// of these values are saved, although setMid may already have run.
						editor.commit();
					} catch (JSONException e) {
					}
				}
			}
		}, new WebViewCommon(this, null));

		// Parameter names and values are paired by position, so both arrays must keep the same
		// order.
		th.execute(ParamsMapBuilder.buildParams(Config.LOGIN, new String[] {
				"mobile", "password", "deviceToken", "devicetype" },
				new String[] { preferences.getString("userName", ""),
						preferences.getString("password", ""), "", "1" }));
	}

	/**
	 * Tapping the current tab does nothing. A higher target id counts as rightward: going from
	 * channel2 to channel4, the old view plays left_out and the new one left_in; going back plays
	 * right_out and right_in.
	 */
	@Override
	public void onClick(View view) {
		if (mCurTabId != view.getId()) {
			setDefault();
			boolean rightward = false;
			int checkedId = view.getId();
			if (mCurTabId < checkedId) {
				rightward = true;
			}

			if (rightward) {
				// The outgoing animation must start before the tab switch below, because
				// afterwards getCurrentView returns the new tab's view.
				mTabHost.getCurrentView().startAnimation(left_out);
			} else {
				mTabHost.getCurrentView().startAnimation(right_out);
			}

			switch (checkedId) {
			case R.id.channel2:
				mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
				mBut2.setImageResource(R.drawable.icon_swop_s02);
				mCateText2.setTextColor(COLOR2);
				break;
			case R.id.channel3:
				mTabHost.setCurrentTabByTag(TAB_TAG_PUBLISH);
				mBut3.setImageResource(R.drawable.icon_swop_s03);
				mCateText3.setTextColor(COLOR2);
				break;
			case R.id.channel4:
				mTabHost.setCurrentTabByTag(TAB_TAG_ME);
				mBut4.setImageResource(R.drawable.icon_swop_s04);
				mCateText4.setTextColor(COLOR2);
				break;
			}
			if (rightward) {
				mTabHost.getCurrentView().startAnimation(left_in);
			} else {
				mTabHost.getCurrentView().startAnimation(right_in);
			}
			// Remembered so the next tap can be compared with it and its direction worked out.
			mCurTabId = checkedId;
		}
	}

	// 获取软件当前版本
	private int getCurrentVersion() {
		// Stays 0 if this package's info cannot be found.
		int currentVer = 0;
		try {
			currentVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVer;

	}

	/**
	 * Reads in 1 KB chunks until read returns -1, then closes both streams and returns everything
	 * read; if a read throws, the exception propagates before either stream is closed.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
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
	 * 检查版本信息,建立缓存信息
	 */
	private void doCheckVerStuffAndBuildCache() {
		// The request and parsing run on a new thread so the network access stays off the main
		// thread; only the dialog work is posted back with runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				// values is the same array as names, so the single parameter aa is sent with the
				// value aa.
				String[] names = { "aa" };
				String[] values = names;

				InputStream is = WebMethodHandler
						.accessWebByGet(MainActivity2.this, Config.updateApp,
								names, values, false, "utf-8", true)
						.getInputStream();

				if (is != null) {

					byte[] data = null;
					try {
						// 把字节流读成字节数组
						data = readStream(is);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 把字节数组变成json数据
					String json = new String(data);

					// 把json字符串转换成map

					JsonMap jsonMap = new JsonMap();
					// Drops the first and last characters of the body, so a body like [{...}] is
					// reduced to the object inside before it is mapped.
					Map<String, Object> map = jsonMap.getMapForJson(json
							.substring(1, json.length() - 1));

					// curent_version is only displayed; new_version is compared with the installed
					// versionCode, and update_url goes into the url field for UpdateClickListener.
					final String curent_version = map.get("curent_version")
							.toString();
					final int new_version = Integer.parseInt(map
							.get("new_version").toString());
					final String updateContent = map.get("updateContent")
							.toString();
					url = map.get("update_url").toString();
					final int currentVer = getCurrentVersion();
					CUCLog.System_out("新版本：" + new_version + "当前版本："
							+ currentVer);

					// 运行在主线程
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// For example, an installed versionCode of 5 against a new_version of
							// 6 shows the dialog; an equal or lower server value shows nothing.
							if (currentVer < new_version)// 只能在主线程中更新
							{
								LayoutInflater factory = LayoutInflater
										.from(MainActivity2.this);
								final View mUpdateView = factory.inflate(
										R.layout.update_dailog, null);
								// The dialog is shown first and its window content is then
								// replaced by the inflated layout, so the builder supplies no
								// content of its own.
								myalterDialog = new AlertDialog.Builder(
										MainActivity2.this).show();
								myalterDialog.setCanceledOnTouchOutside(false);
								myalterDialog.getWindow()
										.setContentView(mUpdateView);
								// With keylistener attached, pressing back while the dialog is
								// open finishes this activity instead of just closing the dialog.
								myalterDialog.setOnKeyListener(keylistener);
								textViewContent = (TextView) mUpdateView
										.findViewById(R.id.update_content);
								textbtn = (TextView) mUpdateView
										.findViewById(R.id.kuaisugengxin);
								versiontitle = (TextView) mUpdateView
										.findViewById(R.id.versiontitle);
								versiontitle.setText("发现新版本 "+curent_version);
								textViewContent.setText(updateContent);
								textbtn.setOnClickListener(new UpdateClickListener());
							}
						}
					});

				}
			}
		}).start();

	}

	/**
	 * Assigned when the update dialog is built; UpdateClickListener dismisses myalterDialog
	 * through this field.
	 */
	TextView textViewContent;
	TextView textbtn;
	TextView versiontitle;
	AlertDialog myalterDialog;

	/**
	 * Reacts only to the fast-update text: it closes the dialog, then downloads from the url read
	 * during the version check.
	 */
	class UpdateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 升级
			case R.id.kuaisugengxin:
				// 关闭AlertDialog
				myalterDialog.dismiss();
				new DownloadTasker(DownloadTasker.FORCE).execute(url);
				break;
			}
		}

	}

	/**
	 * Carries a download's outcome: the saved file, null on failure, and one of DownloadTasker's
	 * status codes.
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
	 * onPreExecute shows a non-cancelable horizontal progress dialog, doInBackground downloads and
	 * checks the file, onProgressUpdate moves the bar, and onPostExecute closes the dialog and
	 * acts on the status.
	 */
	class DownloadTasker extends AsyncTask<String, Integer, DownloadDataStruc> {

		/**
		 * NO_SD, NET_ERROR and OK are result statuses, while FORCE and ADVICE are constructor
		 * styles; both sets start at 0 and must not be mixed.
		 */
		private static final int NO_SD = 0;
		private static final int NET_ERROR = 1;
		private static final int OK = 2;
		public static final int FORCE = 0;
		public static final int ADVICE = 1;
		private ProgressDialog dialog;
		private int style;

		public DownloadTasker(int style) {
			this.style = style;
		}

		@Override
		protected DownloadDataStruc doInBackground(String... params) {
			DownloadDataStruc result = null;
			// A download is only attempted with external storage mounted; otherwise the result is
			// NO_SD.
			if (isSDAvaliable()) {
				HttpResponse response = null;
				HttpGet get = new HttpGet(params[0]);
				try {
					// A protocol or I/O error leaves response null, which leads to NET_ERROR
					// below.
					response = ConstantsHolder.getClient().execute(get);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (response != null && response.getStatusLine().getStatusCode() == 200) {
						makeDir();
						File file = makeTargetFile();
						FileOutputStream fos = new FileOutputStream(file);// 写入目标路径文件
						InputStream is = response.getEntity().getContent();
						long total = response.getEntity().getContentLength();
						long len = 0l;
						byte[] buff = new byte[1024];
						int length = is.read(buff);
						while (length > 0) {
							fos.write(buff, 0, length);
							len += length;
							// Percent done from bytes received over Content-Length; for example,
							// 512 KB of a 2048 KB body publishes 25.
							publishProgress((int) ((len * 100) / total));// 发布当前完成度
							length = is.read(buff);
						}
						is.close();
						fos.flush();
						fos.close();
						// The file is kept only if its signatures match; otherwise it is deleted
						// and reported as NET_ERROR.
						if (isSignedAsThisApp(file)) {
							result = new DownloadDataStruc(file, OK);
						} else {
							file.delete();
							result = new DownloadDataStruc(null, NET_ERROR);
						}
					} else {
						result = new DownloadDataStruc(null, NET_ERROR);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				result = new DownloadDataStruc(null, NO_SD);
			}
			return result;
		}

		@Override
		protected void onPostExecute(DownloadDataStruc result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null result, from a failed file write, is handled as a network failure.
			int status = result == null ? NET_ERROR : result.getStatus();
			switch (status) {
			case NO_SD:
				CUCLog.System_out("没有sd卡,或当前sd卡不可用,下载失败");
				break;
			case NET_ERROR:
				CUCLog.System_out("由于网络问题,下载失败");
				break;
			case OK:
				// Opens the saved file through a VIEW intent with the package-archive MIME type,
				// so the system installer handles it, then finishes this screen.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.fromFile(result.getFile());
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(MainActivity2.this);
			dialog.setTitle("快速下载中...");
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.show();// show 真正创建了dialog
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			dialog.setProgress(values[0]);
		}

		private boolean isSDAvaliable() {
			return Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
		}

		/**
		 * Rejects an archive that cannot be read, has no signatures or declares another package
		 * name, then accepts it only when its set of signatures equals the installed app's; the
		 * set comparison ignores order and duplicates.
		 */
		private boolean isSignedAsThisApp(File file) {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo own = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				if (own.signatures == null || own.signatures.length == 0) {
					return false;
				}
				return new HashSet<Signature>(Arrays.asList(own.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		/**
		 * The folder path is the external storage path with ConstantsHolder.getDirName() appended
		 * directly, with no separator added between them; mkdir creates only the last folder
		 * level.
		 */
		private String makeDir() {
			File sd = new File(Environment.getExternalStorageDirectory()
					.getPath() + ConstantsHolder.getDirName());
			if (sd == null || !sd.exists()) {
				sd.mkdir();
			}
			return sd.getAbsolutePath();
		}

		/**
		 * Picks the first unused name, so earlier downloads are never overwritten; for example, if
		 * guiyang0.apk and guiyang1.apk exist, guiyang2.apk is returned.
		 */
		private File makeTargetFile() {
			int i = 0;
			String fileName = "guiyang";
			String fileSuffix = ".apk";
			File file = new File(makeDir() + "/" + fileName + i + fileSuffix);
			while (file.exists()) {
				i++;
				file = new File(makeDir() + "/" + fileName + i + fileSuffix);
			}
			return file;
		}
	}

	/**
	 * True during the two seconds after a first back press, when a second press will exit.
	 */
	boolean isExit = false;

	/**
	 * Any message clears the flag; the only sender shown is exit's delayed empty message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
			CUCLog.System_out("改变退出！");
		}
	};

	/**
	 * A back key-down is routed to exit() and never reaches super, so the default back action does
	 * not close this screen; key-ups and other keys take the normal path.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				CUCLog.System_out("后退！");
				exit();
				return false;
			default:
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * The first press shows a toast and arms the flag; a second press within 2000 ms exits every
	 * registered activity. For example, presses at 0 s and 1.5 s exit, while a press at 2.5 s only
	 * shows the toast again.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			CUCLog.System_out("系统退出");
			ActivityManager.getInstance().exit();
		}
	}

	/**
	 * Back with a repeat count of 0 on the update dialog finishes this activity and consumes the
	 * event; other keys are not consumed.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean state = false;
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {// 返回键
				MainActivity2.this.finish();
				state = true;
			}
			return state;
		}
	};
}
