/*
 * Shows the uploaded slip image for the Attentionpojo passed in the intent. onCreate builds a
 * download URL from its slip path and calls loadimage. loadimage fetches and decodes the image on
 * a background thread into the didanBitmap field, then posts a message to handlerimg, which runs
 * on the main thread and shows the bitmap or a timeout notice. onDestroy recycles the bitmap.
 * copressImage separately decodes a local file, downsampled toward 150 pixels per side.
 */
package com.app.tuanhua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.SelectPicPopupWindow;
import com.app.util.ActivityManager;
import com.app.util.Config;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * 查看上传的单单子
 **/
public class CheckdidanActivity extends Activity
{
	// 图片照相
	public static int GET_IMAGE_VIA_CAMERA = 100;
	/** 菜单选择进图片上传窗口 */
	SelectPicPopupWindow menuWindow;
	ImageView uploadimageview;
	TextView uploadtext;
	TextView quxiaotext;
	// 加载时间提醒
	TextView checktigtext;
	Attentionpojo attentionpojo;
	/**
	 * Written by the download thread and read by handlerimg on the main thread; null after loading
	 * means the download or the decode failed.
	 */
	Bitmap didanBitmap;

	@Override
	protected void onDestroy()
	{
		// Recycling frees the pixel memory at once instead of waiting for the collector, and the
		// isRecycled check keeps a recycled bitmap from being recycled again.
		if (didanBitmap != null && !didanBitmap.isRecycled()) {
			didanBitmap.recycle();
			didanBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploaddidan_before);
		ActivityManager.getInstance().addActivity(this);
		// The starting intent must carry an Attentionpojo under attentionPojo; its slip path
		// decides whether anything is loaded.
		attentionpojo = (Attentionpojo) this.getIntent().getSerializableExtra("attentionPojo");
		// 菜单
		TextView title = (TextView) findViewById(R.id.alltitle);
		uploadimageview = (ImageView) findViewById(R.id.uploadimageview);
		uploadtext = (TextView) findViewById(R.id.uploadtext);
		uploadtext.setVisibility(View.GONE);
		quxiaotext = (TextView) findViewById(R.id.quxiaotext);
		quxiaotext.setVisibility(View.GONE);
		ImageButton leftimg = (ImageButton) findViewById(R.id.allLeft);
		// 标题
		title.setText("查看底单");
		// 左图标
		leftimg.setImageResource(R.drawable.rounded_white);
		// 左图标跳转
		leftimg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 销毁本页面，转到上一页
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		checktigtext = (TextView) this.findViewById(R.id.checktigtext);
		checktigtext.setText("加载中...");
		// Only a non-empty path that is not the literal text null is fetched; otherwise the user
		// is told no valid slip exists and the loading text is cleared.
		if (attentionpojo.getDidanpath() != null && !"".equals(attentionpojo.getDidanpath()) && !"null".equals(attentionpojo.getDidanpath())) {
			// The w and h parameters ask the server for a 450x400 image. The path is encoded, so a
			// space, & or # in it stays part of the path.
			String trueurl = Config.uploadurl + "?path=" + Uri.encode(attentionpojo.getDidanpath()) + "&w=450&h=400";
			loadimage(trueurl);
		} else {
			Toast.makeText(this, "没有上传底单，或底单无效！", Toast.LENGTH_LONG).show();
			checktigtext.setText("");
		}
	}

	/**
	 * 按比例压缩
	 * 
	 * @param imgPath
	 * @return
	 */
	private Bitmap copressImage(String imgPath)
	{
		File picture = new File(imgPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
		// allocates no pixels.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 2;
		int imageHeight = options.outWidth;
		int imageWidth = options.outHeight;
		BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
		float imagew = 150;
		float imageh = 150;
		int yRatio = (int) Math.ceil(options.outHeight / imageh);
		int xRatio = (int) Math.ceil(options.outWidth / imagew);
		// The larger ratio wins so both sides end near or below 150 pixels: for a 600x450 image
		// xRatio is 4 and yRatio 3, so inSampleSize becomes 4 and the result is about 150x112.
		// When neither ratio exceeds 1, the sample size of 2 set earlier stays.
		if (yRatio > 1 || xRatio > 1) {
			if (yRatio > xRatio) {
				options.inSampleSize = yRatio;
			} else {
				options.inSampleSize = xRatio;
			}
		}
		options.inJustDecodeBounds = false;
		Bitmap bmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
		if (bmap == null) {

		} else {
		}
		return bmap;
	}

	/**
	 * 网络加载
	 */
	Handler handlerimg = new Handler()
	{
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg)
		{
			// Any failure in loadImageFromUrl leaves the bitmap null, and that case is reported
			// here as a timeout.
			if (didanBitmap != null) {
				uploadimageview.setImageBitmap(didanBitmap);
				checktigtext.setText("");
			} else {
				checktigtext.setText("加载超时！");
				Toast.makeText(CheckdidanActivity.this, "底单加载超时！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * The download runs on a worker thread because network I/O cannot run on the main thread. The
	 * result is handed to handlerimg through the didanBitmap field.
	 */
	public void loadimage(final String url)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// The field is set before the message is sent, so the handler sees the result when
				// it runs.
				didanBitmap = loadImageFromUrl(url);
				// 线程把任务发给主线程
				Message message = handlerimg.obtainMessage(0, "ok");
				handlerimg.sendMessage(message);
			}
		}.start();

	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap loadImageFromUrl(String url)
	{
		Bitmap bitmap = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// The connect and read limits are both 15000 ms, so each stage gives up after 15
			// seconds.
			httpclient.getParams().setParameter("http.connection.timeout", 15000);// 连接超时
			httpclient.getParams().setParameter("http.socket.timeout", 15000);// 读取超时
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			// Any status other than 200, and any exception below, make the method return null.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(entity.getContent(), null, options);
			}
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
		}
		return bitmap;
	}
}
