/*
 * Sends one file as a single-part multipart/form-data POST and reads the reply body as UTF-8 text.
 * Both public methods only choose the part's Content-Type and delegate to upload. upload writes
 * the part header, the file bytes and the closing delimiter, and only then reads the status code
 * and the body. A non-200 status gives null, and so does any exception, such as an unreadable
 * file, a bad URL or a timeout.
 */
package com.app.produce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 以multipart/form-data POST上传文件（表单字段名"file"），返回服务器的响应内容
 */
public class UploadUtils {

	/**
	 * In milliseconds (30 000). It is used as both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 30 * 1000;
	private static final String CHARSET = "utf-8";

	/**
	 * 上传图片
	 * 
	 * @return 响应内容；HTTP状态不是200或出错时为null
	 */
	public static String uploadFile(File file, String requestURL) {
		return upload(file, requestURL, "application/octet-stream");
	}

	/**
	 * 上传语音（mp3）
	 * 
	 * @return 响应内容；HTTP状态不是200或出错时为null
	 */
	public static String uploadFilemp3(File file, String requestURL) {
		return upload(file, requestURL, "audio/mpeg");
	}

	private static String upload(File file, String requestURL,
			String contentType) {
		// A fresh random UUID per request, so the delimiter is unlikely to occur inside the file
		// bytes. The same string must appear in the Content-Type header and in the body.
		String boundary = UUID.randomUUID().toString();
		String lineEnd = "\r\n";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL)
					.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			// Opening delimiter: two dashes, the boundary, CRLF, then the part headers.
			head.append("--").append(boundary).append(lineEnd);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(lineEnd);
			head.append("Content-Type: ").append(contentType).append(lineEnd);
			// The empty line that ends the part headers; the file bytes follow directly after it.
			head.append(lineEnd);
			dos.write(head.toString().getBytes(CHARSET));
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			// CRLF ends the file data, and "--boundary--" marks the end of the whole body.
			dos.write((lineEnd + "--" + boundary + "--" + lineEnd)
					.getBytes(CHARSET));
			dos.flush();
			dos.close();

			// The status is read only after the body has been completely written, flushed and
			// closed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reuses the 1024-byte buffer and len from the upload loop to collect the reply before
			// decoding it.
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			input.close();
			conn.disconnect();
			return new String(out.toByteArray(), CHARSET);
		} catch (Exception e) {
			return null;
		}
	}

}
