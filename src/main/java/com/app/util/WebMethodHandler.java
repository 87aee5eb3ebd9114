/*
 * Performs HTTP GET and POST requests through the shared DefaultHttpClient from ConstantsHolder
 * and returns a ResultObject pairing one of the status constants with a body stream. A stream is
 * set only when the status is OK; every failure path returns a null stream. GET adds the cookie
 * string saved in the "loginInfo" preferences and a User-Agent header, and after a 200 response
 * writes the client's current cookies back there for the next call. POST can skip a short prefix
 * of the body up to the first '<'.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebMethodHandler {
	/**
	 * These codes travel in ResultObject and are stored by TaskHandler under statusnet, where its
	 * switch picks a toast, the task or a re-login.
	 */
	public static final int OK = 0;
	public static final int ERROR_NO_AVALIABLE_NET = 1;
	public static final int ERROR_TIME_OUT = 2;
	public static final int ERROR_RESPONSE_NOT_200 = 3;
	public static final int ERROR_CLIENT_PROTOCOL_CRASH = 4;
	public static final int ERROR_OTHERS = 5;
	private static final String TAG = "net";
	/**
	 * Reassigned on each GET call and used there both to read the saved cookies and to save the
	 * new ones.
	 */
	static SharedPreferences preferences;

	/**
	 * Holds one request's status constant and, only for OK, the response body stream, which the
	 * caller must read and close.
	 */
	public static class ResultObject {
		private int status;

		private InputStream inputStream;

		public ResultObject(int status, InputStream inputStream) {
			this.status = status;
			this.inputStream = inputStream;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public InputStream getInputStream() {
			return inputStream;
		}

		public void setInputStream(InputStream inputStream) {
			this.inputStream = inputStream;
		}

	}

	public static ResultObject accessWebByGet(Context context, String url,
			String[] keys, String[] values, boolean isParamsOrderNeeded,
			String charsetName,boolean isHandleNeeded) {
		
		preferences =context.getSharedPreferences("loginInfo", 0);
		
		ResultObject result = null;
		PushbackInputStream pis = null;
		int resultStatus;

		// 如果没有可用网络
		if (!NetworkStatusHandler.isNetWorkAvaliable(context)) {
			resultStatus = ERROR_NO_AVALIABLE_NET;
			result = new ResultObject(resultStatus, pis);
			CUCLog.v(TAG, "没有可用网络连接");
		} else {
			// With null keys the url is sent unchanged; otherwise ParamsBuilder appends the
			// encoded parameters.
			if (keys != null) {
				url = url+ ParamsBuilder.buildParamsString(keys, values,
						isParamsOrderNeeded, charsetName, context);
			}
			CUCLog.System_out("URL:"+url);
			HttpGet get = new HttpGet(url);
			
			// An empty saved string sends no Cookie header, as on first use or after a response
			// that left the cookie store empty.
			String cookieStr=preferences.getString("cookieStr", "");

			if(!"".equals(cookieStr)){      

				get.setHeader("Cookie", cookieStr);
			}  
			
			get.setHeader("User-Agent", "Android: system:"+Build.VERSION.RELEASE  +" brand:"+ Build.MODEL);
			
			DefaultHttpClient client = ConstantsHolder.getClient();
			HttpResponse re = null;
			try {
				// ClientProtocolException is an IOException, so it must be caught first to map to
				// ERROR_CLIENT_PROTOCOL_CRASH rather than ERROR_TIME_OUT.
				re = client.execute(get);
			} catch (ClientProtocolException e) {
				resultStatus = ERROR_CLIENT_PROTOCOL_CRASH;
				result = new ResultObject(resultStatus, pis);
				CUCLog.v(TAG, "ClientProtocolException");
				return result;
			} catch (IOException e) {
				resultStatus = ERROR_TIME_OUT;
				result = new ResultObject(resultStatus, pis);
				CUCLog.v(TAG, "连接超时");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				resultStatus = ERROR_OTHERS;
				result = new ResultObject(resultStatus, pis);
				CUCLog.v(TAG, "其他原因");
				return result;
			}
			try {
				CUCLog.v("url", URLDecoder.decode(url, charsetName));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Any code other than 200 yields ERROR_RESPONSE_NOT_200 with a null stream and no
			// cookie update.
			if (re.getStatusLine().getStatusCode() != 200) {
				resultStatus = ERROR_RESPONSE_NOT_200;
				result = new ResultObject(resultStatus, pis);
				CUCLog.v(TAG,
						"response返回码是："+ re.getStatusLine().getStatusCode());
				return result;
			} else {
				resultStatus = OK;
				try {
					pis = new PushbackInputStream(re.getEntity().getContent());
					
					// keep the session cookies for later requests
					List<Cookie> cookies = client.getCookieStore().getCookies();

					String cookieStrtemp="";
					for(int i=0;i<cookies.size();i++){
						// Two cookies a=1 and b=2 on host h produce "a=1; domain=h;b=2;
						// domain=h;"; an empty store saves an empty string.
						cookieStrtemp+=cookies.get(i).getName()+"="+cookies.get(i).getValue()+"; domain="+cookies.get(i).getDomain()+";";
					}
					
					CUCLog.System_out("cookies:"+cookies.size());
					
					
					

					SharedPreferences.Editor editor = preferences.edit();

					editor.putString("cookieStr", cookieStrtemp);

					// 提交当前设置

					editor.commit();
				} catch (IllegalStateException e) {
					
				} catch (IOException e) {
					

				} finally {
					// If opening the content throws, pis stays null while the status is already
					// OK, so the caller gets OK with no body.
					result = new ResultObject(resultStatus, pis);
				}
				return result;
			}
		}
		return result;
	}

	public static ResultObject accessWebByPost(Context context, String url,
			String[] keys, String[] values, boolean isParamsOrderNeeded,
			String charsetName,boolean isHandleNeeded) {
		ResultObject result = null;
		PushbackInputStream pis = null;
		int resultStatus;
		// 如果没有可用网络
		if (!NetworkStatusHandler.isNetWorkAvaliable(context)) {
			resultStatus = ERROR_NO_AVALIABLE_NET;
			result = new ResultObject(resultStatus, pis);
			CUCLog.v(TAG, "post提交时候，没有可用网络连接");
		} else {
			HttpPost post = new HttpPost(url);
			HttpResponse re = null;
			try {
				// Null or empty keys send a POST with no form body.
				if (keys != null && keys.length != 0) {
					post.setEntity(new UrlEncodedFormEntity(ParamsBuilder.buildPostParams(keys, values,
							isParamsOrderNeeded), charsetName));
				}
				DefaultHttpClient client = ConstantsHolder.getClient();
				
				re = client.execute(post);
			} catch (ClientProtocolException e) {
				resultStatus = ERROR_CLIENT_PROTOCOL_CRASH;
				result = new ResultObject(resultStatus, pis);
				CUCLog.v(TAG, "post提交协议异常");
				return result;

			} catch (IOException e) {
				resultStatus = ERROR_TIME_OUT;
				result = new ResultObject(resultStatus, pis);
				CUCLog.v(TAG, "post连接超时");
				return result;

			} catch (Exception e) {
				e.printStackTrace();
				resultStatus = ERROR_OTHERS;
				result = new ResultObject(resultStatus, pis);
				CUCLog.v(TAG, "post其他网络错误");
				return result;
			}
			if (re.getStatusLine().getStatusCode() != 200) {
				resultStatus = ERROR_RESPONSE_NOT_200;
				result = new ResultObject(resultStatus, pis);
				CUCLog.v(TAG,
						"post提交以后response返回码是："
								+ re.getStatusLine().getStatusCode());
				return result;
			} else {
				
				
				
				
				CUCLog.v("url", url);
				resultStatus = OK;
				CUCLog.v(TAG, "post提交成功&返回数据成功");
				try {
					pis = new PushbackInputStream(re.getEntity().getContent());
					
					// skip leading bytes (up to 20) until the first '<', then push it back
					if(isHandleNeeded){
						int ch = pis.read(); // 读取第一个字符 
						int i=0;
					   
						// For a body starting with two spaces, a newline and then "<x", the loop
						// stops on '<' after three more reads; with no '<' it stops after 21 bytes
						// in all.
						while (ch != '<'&&i<20) { 
							ch = pis.read();
							i++;
						} 
						
						// The stop byte is pushed back so reading resumes at it; the default
						// pushback buffer holds exactly this one byte.
						pis.unread(ch); 
					}
					
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				} finally {
					result = new ResultObject(resultStatus, pis);
				}
				return result;
			}

		}
		return result;
	}

}
