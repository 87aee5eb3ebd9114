/*
 * Handles files for the app: DownloadFromUrlToData caches a remote audio file under the
 * tuanhuavoice directory on external storage and then plays it. createSDDir and createSDFile make
 * entries on external storage, getFileName builds a digit string from the current time, and
 * writeFileData saves bytes to the app's private files. DownloadFromUrlToData calls createSDDir
 * first so the directory exists before the cached file is looked up or written.
 */
package com.app.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.util.ByteArrayBuffer;

public class FileHelper {

	/**
	 * 下载语音文件到SD卡（已存在则不下载）并播放
	 */
	public static File DownloadFromUrlToData(String serverUrl, String fileName,
			Context context) {
		File file = null;
		try {
			createSDDir("tuanhuavoice");
			// The local name is the last six characters of fileName, so "msg123.mp3" is cached as
			// "23.mp3". A name shorter than six characters throws here, and the outer catch turns
			// that into a null return.
			String filename = fileName.substring(fileName.length() - 6,
					fileName.length()); // 得到文件名
			file = new File(Environment.getExternalStorageDirectory()
					+ "/tuanhuavoice/", filename);
			// An existing file is reused and no network request is made.
			if (!file.exists()) {
				URL url = new URL(serverUrl);
				HttpURLConnection urlCon = (HttpURLConnection) url
						.openConnection();
				urlCon.setConnectTimeout(10000);
				urlCon.setReadTimeout(10000);
				Log.d("FileDownloader", "download begining");
				Log.d("FileDownloader", "download url:" + url);
				Log.d("FileDownloader", "downloaded file name:" + fileName);

				// 读取文件内容

				InputStream is = urlCon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// The whole response is read into memory before the output file is opened, so a
				// failure while reading creates no new file on disk.
				ByteArrayBuffer baf = new ByteArrayBuffer(1024);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				urlCon.disconnect();

				FileOutputStream fout = new FileOutputStream(file);
				try {
					fout.write(baf.toByteArray());
				} finally {
					fout.close();
				}

			}

			// 播放声音
			final MediaPlayer media = new MediaPlayer();
			// Playback errors return null but keep the file on disk, and the player is released in
			// each case. On success the completion listener releases it once playback ends.
			try {
				media.setDataSource(file.getAbsolutePath()); // 设置文件源
				media.prepare();
				media.start();
				media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			} catch (IllegalArgumentException e) {
				file = null;
				media.release();
			} catch (SecurityException e) {
				file = null;
				media.release();
			} catch (IllegalStateException e) {
				file = null;
				media.release();
			} catch (IOException e) {
				file = null;
				media.release();
			}

		} catch (Exception e) {
			// Network, storage or naming errors land here and also return null.
			file = null;

		}
		return file;
	}

	


	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public static File createSDDir(String dirName) {
		File dir = null;
		try {
			dir = new File(Environment.getExternalStorageDirectory() + "/"
					+ dirName);
			if (!dir.exists()) {
				// mkdir creates only the last path level under the external storage root.
				dir.mkdir();
			}

		} catch (Exception e) {
			dir = null;
		}
		return dir;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory()
				.getCanonicalFile() + "/" + fileName);
		// createNewFile returns false without error when the file already exists, so an existing
		// file is returned as is. A missing parent directory makes it throw IOException.
		file.createNewFile();

		return file;
	}

	public static String getFileName() {

		String fileName = "";
		GregorianCalendar currentDay = new GregorianCalendar();
		int year = currentDay.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and no field is zero-padded, so month index 1 followed by
		// day 12 contributes "112".
		int month = currentDay.get(Calendar.MONTH);
		int day = currentDay.get(Calendar.DATE);

		int hour = currentDay.get(Calendar.HOUR_OF_DAY);
		int minite = currentDay.get(Calendar.MINUTE);
		int sec = currentDay.get(Calendar.SECOND);

		int msec = currentDay.get(Calendar.MILLISECOND);
		fileName += Integer.toString(year);
		fileName += Integer.toString(month);
		fileName += Integer.toString(day);

		fileName += Integer.toString(hour);
		fileName += Integer.toString(minite);
		fileName += Integer.toString(sec);

		fileName += Integer.toString(msec);

		return fileName;
	}

	public static void writeFileData(String fileName, byte[] data,
			Context context) {
		FileOutputStream outStream;
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's internal storage.
			// Any exception is ignored, so the caller gets no sign of failure.
			outStream = context.openFileOutput(fileName,
					android.content.Context.MODE_PRIVATE);
			outStream.write(data);
			outStream.close();
		} catch (Exception e) {

		}
	}
}
