/*
 * Shows a product page in a pull-to-refresh WebView opened on the "toURL" extra, with the screen
 * title looked up from ConstantsHolder by that URL. WebViewUtil is given
 * ProduceThreeActivity.class and menuWindow, the photo popup whose buttons start the camera
 * (request code 1) or the gallery picker (request code 0). onActivityResult handles both results
 * alike. It turns the image into a file path via MediaStore, uploads paths ending in jpg, png or
 * gif through UploadFileTask with the WebView, and calls alert() for anything else.
 */
package com.app.produce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

public class ProduceSecondNewPActivity extends Activity {

	TextView contentAllTitle, contentAllload;
	SelectPicPopupWindow menuWindow; // 弹出对话
	private String picPath = null;
	private PullToRefreshWebView mPullWebView;
	WebView contentWeb = null; // webview

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Dismisses the popup first, then acts on the tapped button; menuWindow is set in initView
		// before any click can arrive.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// Without mounted external storage the camera is not launched and a toast is shown
				// instead.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果有SD卡
					// 拍照
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(ProduceSecondNewPActivity.this, "没有SD卡",Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_pick_photo:
				// 选择图片
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};

	
	// 异步回调处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are not told apart by requestCode, and anything other than RESULT_OK skips
		// straight to the super call.
		if (resultCode == Activity.RESULT_OK) {
			// 照片的原始资源地址
			Uri originalUri = data.getData();
			// 使用ContentProvider通过URI获取原始图片
			if (originalUri == null) {
				// A camera reply with no URI carries a bitmap under "data", which is saved to
				// MediaStore to obtain a URI. A null result from insertImage leaves originalUri
				// null, which ends in alert().
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				String saved = MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null);
				originalUri = saved == null ? null : Uri.parse(saved);
			}
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = originalUri == null ? null : managedQuery(originalUri, proj, null, null,null);
				// 按我个人理解 这个是获得用户选择的图片的索引值
				if (cursor != null) {
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = cursor.getString(colunm_index);
					// Only paths ending exactly in lowercase jpg, png or gif pass, so
					// "/sdcard/a.png" uploads while "/sdcard/a.PNG" or "/sdcard/a.jpeg" shows the
					// alert.
					if (path != null && (path.endsWith("jpg") || path.endsWith("png")|| path.endsWith("gif"))) {
						picPath = path;
						UploadFileTask uploadFileTask = new UploadFileTask(ProduceSecondNewPActivity.this,contentWeb);
						uploadFileTask.execute(picPath);// 启动上传任务

					} else {
						alert();
					}
				} else {
					alert();
				}
			} catch (Exception e) {
				// Exceptions, including a missing DATA column from getColumnIndexOrThrow, are only
				// printed; the user sees neither an alert nor an upload.
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);
		initView();
	}

	public void initView() {
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload = (TextView) findViewById(R.id.textloding);

		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		textViewleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProduceSecondNewPActivity.this.finish();
				ProduceSecondNewPActivity.this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
		
		textViewleft.setText("返回");
		
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		// The popup is built before initwebview further down, which receives it; the "0" and nulls
		// are passed to SelectPicPopupWindow unchanged.
		menuWindow = new SelectPicPopupWindow(ProduceSecondNewPActivity.this, itemsOnClick, "0", null,null, null);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProduceSecondNewPActivity.this.finish();
				ProduceSecondNewPActivity.this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

			}
		});

		WebViewUtil webViewUtil = new WebViewUtil();
		String toURL = getIntent().getStringExtra("toURL");
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,ProduceThreeActivity.class, menuWindow,mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb, true);

		String title = ConstantsHolder.getUrlTitle(toURL);
		// When ConstantsHolder has no title for this URL, the screen is headed "产品".
		if (title == null) {
			title = "产品";
		}
		contentAllTitle.setText(title);

	}
	
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the alert resets picPath, so a rejected choice leaves no
						// stored path behind.
						picPath = null;

					}
				}).create();
		dialog.show();
	}

}
