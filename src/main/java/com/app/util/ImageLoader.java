/*
 * DisplayImage records the url wanted for a view. It shows a bitmap from the memory cache at once,
 * or queues a PhotoLoader on a shared pool of five threads. The loader reads or downloads the
 * file, puts the bitmap in the shared memory cache and posts it to the main thread. The imageViews
 * map is checked both before the work and again on the main thread, so a view rebound in the
 * meantime keeps its newer image.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先查内存缓存，再查应用缓存目录下的文件缓存，最后下载。
 * 每个ImageView只显示最后一次请求的url的图片。
 */
public class ImageLoader {

	/** 内存缓存（单位KB），所有实例共用 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Example: a 100x100 ARGB_8888 bitmap has 400 bytes per row times 100 rows, which is
			// 40000 bytes, counted as 39 KB.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	/** 每个ImageView当前要显示的url */
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Static, so every loader instance shares the same five worker threads.
	 */
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(5);

	/**
	 * Bound to the main looper, so results reach the views on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// 下载完成前不显示复用行的旧图片
			imageView.setImageDrawable(null);
			executorService.submit(new PhotoLoader(url, imageView));
		}
	}

	/**
	 * 从文件缓存读取，没有则下载到文件缓存再读取；失败返回null
	 */
	private Bitmap getBitmap(String url) {
		// The file name is the url's hashCode in decimal, which may be negative.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that fails to decode falls through to a fresh download written over it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Any failure deletes the partial file, so it is not later read as a cached image.
			file.delete();
			return null;
		}
	}

	/**
	 * ImageView已被用来显示别的url时为true
	 */
	private boolean imageViewReused(String url, ImageView imageView) {
		return !url.equals(imageViews.get(imageView));
	}

	private class PhotoLoader implements Runnable {

		private String url;
		private ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// Skips the download if the view was rebound before this task ran.
			if (imageViewReused(url, imageView)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			// Cached even if the view has since been rebound, so the next request for this url is
			// served at once.
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!imageViewReused(url, imageView)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

}
