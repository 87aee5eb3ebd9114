/*
 * Shows a web page, whose address arrives as the toURL intent extra, in a pull-to-refresh WebView
 * and lets that page's picture menu upload an image. initView configures the WebView and hands it
 * with the picture popup to WebViewUtil. The popup opens the camera or the gallery for a result.
 * onActivityResult then turns the returned image into a file path and passes it with the WebView
 * to UploadFileTask.
 */
package com.app.me;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.ProduceSecondActivity;
import com.app.produce.SelectPicPopupWindow;
import com.app.produce.UploadFileTask;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.NetworkStatusHandler;
import com.app.util.WebViewUtil;

public class MeSecondActivity extends Activity{
	
	TextView contentAllTitle;
	String toURL;
	TextView contentAllload;
	WebViewUtil webViewUtil;
	private PullToRefreshWebView mPullWebView;
	
	/**
	 * Path of the last image accepted for upload; cleared when the invalid-picture dialog is
	 * confirmed.
	 */
	private String picPath = null;
	WebView contentWeb=null;
	SelectPicPopupWindow menuWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);
		initView();
	}
	
	
	/**
	 * requestCode is not inspected, so camera and gallery results are handled alike. A gallery
	 * pick carries a content URI in getData(), but a camera capture does not. Its thumbnail bitmap
	 * from the "data" extra is first inserted into MediaStore to get a URI. If that insert gives
	 * no path, uri stays null and the alert is shown.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			Uri uri = data.getData();  
			if(uri==null){
				Bitmap bit = (Bitmap) data.getExtras().get("data");
				String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), bit, null, null);
				uri = path == null ? null : Uri.parse(path);
			}
			try {
				String[] proj = {MediaStore.Images.Media.DATA};  
				Cursor cursor = uri == null ? null : managedQuery(uri, proj, null, null, null);
				if(cursor!=null){
					int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					cursor.moveToFirst();
					String path = cursor.getString(colunm_index);
					// The extension test is case-sensitive and only looks at the end of the path.
					// "/sdcard/DCIM/a.jpg" is uploaded, while "a.jpeg" (ends in "peg") or "a.JPG"
					// gets the alert.
					if (path != null && (path.endsWith("jpg")||path.endsWith("png")||path.endsWith("gif"))) {
						picPath = path;
						UploadFileTask uploadFileTask = new UploadFileTask(MeSecondActivity.this, contentWeb);
						uploadFileTask.execute(picPath);
					}else{
						alert();
					}
				}else {
					alert();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Tells the user the choice is not a valid picture; confirming resets picPath.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您选择的不是有效的图片")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picPath = null;
			}
		}).create();
		dialog.show();
	}
	
	public void initView() {

		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload=(TextView) findViewById(R.id.textloding);
		
		TextView textViewleft=(TextView) findViewById(R.id.lefttext);
		
		textViewleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeSecondActivity.this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				finish();
			}
		});
		textViewleft.setText("返回");
		// itemsOnClick is a field set at construction, so it already exists here. menuWindow must
		// be assigned before any popup click, because that listener dismisses it first.
		menuWindow=new SelectPicPopupWindow(MeSecondActivity.this, itemsOnClick,"0",null,null,null);
		ImageButton leftButton=(ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeSecondActivity.this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				finish();
			}
		});
		//load
		contentWeb.getSettings().setJavaScriptEnabled(true);//可用JS
	    contentWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓冲
	    contentWeb.getSettings().setAllowFileAccess(true);
	    contentWeb.getSettings().setAppCacheEnabled(true);
	    contentWeb.getSettings().setDomStorageEnabled(true);
	    contentWeb.getSettings().setDatabaseEnabled(true);
	    contentWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    contentWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	    toURL=getIntent().getStringExtra("toURL");
	    webViewUtil=new WebViewUtil();
	    // WebViewUtil gets the WebView, loading label, URL, target activity class, picture popup
	    // and pull container before the first load.
	    webViewUtil.initwebview(this, contentWeb, contentAllload, toURL, ProduceSecondActivity.class, menuWindow, mPullWebView);
	    if(NetworkStatusHandler.isNetWorkAvaliable(this)){
	    	contentWeb.loadUrl(toURL);
	    }else {
	    	contentWeb.loadUrl("file:///android_asset/nwifyNotitle.html");
		}
	    //加载结束
		String title= null;
		// Only an exact match with Config.aboutyibi changes the title; every other address gets
		// the default title.
		if(toURL.equals(Config.aboutyibi)){
			title="关于易币";
		}
		if (title==null) {
			title="关于我们";
		}
		contentAllTitle.setText(title);
	}
	
	/**
	 * Dismisses the popup, then opens the camera (request 1) only if external storage is mounted,
	 * or the gallery (request 0). Other ids do nothing, and both results arrive in
	 * onActivityResult.
	 */
	private android.view.View.OnClickListener itemsOnClick=new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss(); //关闭窗口
	    	switch (v.getId()) {
			case R.id.btn_take_photo:
				 //判断存储卡是否可以用，可用进行存储
		        if (Environment.getExternalStorageState().equals(
		        Environment.MEDIA_MOUNTED)) {
		        	Intent intent2 = new Intent(
		        			MediaStore.ACTION_IMAGE_CAPTURE);
		        	startActivityForResult(intent2, 1);// 采用ForResult打开
		        }else{
		        	Toast.makeText(MeSecondActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
		        }
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);   
                startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
		};
}
