/*
 * Sets up an Android WebView for an activity and connects the page's JavaScript to native actions.
 * initwebview applies the settings and installs a chrome client that shows JS alerts as a dialog.
 * It also registers JSInterface under the name "JSinterface" and sets WebViewClientme, which
 * limits resource requests, copies the stored login cookies after each page and shows a local
 * asset page on errors. Bridge calls that start activities put one key in a Bundle and post it to
 * myHandler, which chooses an activity, a dialer or the purchase page. initwebview sets
 * webactivity and pageUrl, which loadpage, the refresh listener and the bridge all read.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.ProduceSecondActivity;
import com.app.produce.ProduceSecondNewPActivity;
import com.app.produce.SelectPicPopupWindow;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewUtil {
	Activity webactivity;
	WebView webview;
	TextView textview;
	Class toLoadActivity;
	SelectPicPopupWindow menuWindow;
	/**
	 * initwebview sets this to true; onPageStarted shows textview only while it is true.
	 */
	boolean isfirstr;
	String pageUrl;
	private PullToRefreshWebView mPullWebView;
	/**
	 * Extra args are positional: args[0] is cast to SelectPicPopupWindow and args[1] to
	 * PullToRefreshWebView, so other types fail with ClassCastException. The method configures the
	 * given view, stores it and returns the same instance; it does not load url.
	 */
	public WebView initwebview(final Activity activity, WebView webview,TextView textview,final String url,final Class toLoadActivity,Object ... args) {
		if(args!=null&&args.length!=0){
		  menuWindow=(SelectPicPopupWindow) args[0];}
		isfirstr=true;
		if(args!=null&&args.length>1){
			mPullWebView=(PullToRefreshWebView) args[1];
			// initPull runs before this.webview is assigned below. This works because the listener
			// reads WebViewUtil.this.webview only when a pull happens.
			initPull();
			}
		this.toLoadActivity=toLoadActivity;
		this.webactivity=activity;
		this.textview=textview;
		this.pageUrl=url;
		webview.getSettings().setJavaScriptEnabled(true);
		// Pages are always fetched from the network rather than the HTTP cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAllowFileAccess(true);  
		webview.getSettings().setAppCacheEnabled(true);  
		webview.getSettings().setDomStorageEnabled(true); 
		webview.getSettings().setDatabaseEnabled(true); 
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.setWebChromeClient(new WebChromeClient() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Returning true means the app handles the alert. The page's alert() stays blocked
				// until result.confirm() runs in the OK handler.
				AlertDialog.Builder b = new AlertDialog.Builder(activity)
						.setTitle("提示：")
						.setMessage(message)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								});
				// Without this, back or an outside tap could close the dialog without confirm(),
				// leaving the page's alert unresolved.
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}});
		// Page scripts call these as window.JSinterface.name(...); on API 17+ only methods marked
		// @JavascriptInterface are exposed.
		webview.addJavascriptInterface(new JSInterface(), "JSinterface");
		webview.setWebViewClient(new WebViewClientme());
		// Returning true consumes the long press, so the WebView's default long-press handling
		// never runs.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		this.webview=webview;
		return webview;
	}

	public void initPull() {
		PullToRefreshBase.OnRefreshListener<WebView> webViewRefreshlistener = new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<WebView> refreshView) {
				// The spinner is cleared in onPageFinished, not here.
				loadpage(pageUrl,WebViewUtil.this.webview,false);
			}
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<WebView> refreshView) {
			}
		};
		mPullWebView.setOnRefreshListener(webViewRefreshlistener);
	}

	//加载页面
	public void loadpage(final String url,WebView webview,boolean type) {
		// 网络有效才加载
		if (NetworkStatusHandler.isNetWorkAvaliable(webactivity))
			webview.loadUrl(url);
		else
			webview.loadUrl("file:///android_asset/nwifyNotitle.html");
	}

	// webview的初始化
	public void init(final WebView webview) {
		// Images load with the page on KITKAT and later; on earlier releases automatic image
		// loading is switched off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			webview.getSettings().setLoadsImagesAutomatically(true); 
        } else {
        	webview.getSettings().setLoadsImagesAutomatically(false); 
        }
	}
	
	 /**
	  * The no-arg Handler binds to the Looper of the thread that constructs WebViewUtil (see the
	  * myHandler field). Bridge methods post here so that startActivity runs on that thread
	  * instead of the bridge thread.
	  */
	 class MyHandler extends Handler {
		 public MyHandler() {
		   }

		   @Override
		   public void handleMessage(Message msg) {
			   Bundle b = msg.getData();
			   String tourl=b.getString("url");
			   String mobile=b.getString("mobile");
			   String tocaigou=b.getString("tocaigou");
			   // Each sender sets exactly one key, so at most one branch acts; they are tested in
			   // the order url, mobile, tocaigou.
			   if(tourl!=null){
				   // The page title selects the target: "新增产品" opens ProduceSecondNewPActivity,
				   // five other titles open ProduceSecondActivity, and any other title, including
				   // null, falls back to toLoadActivity.
				   String pagetitle=ConstantsHolder.getUrlTitle(tourl);
				   Class dedicatedActivity=null;
				  if("新增产品".equals(pagetitle)){
					  dedicatedActivity= ProduceSecondNewPActivity.class;
				  }else  if("关注的产品".equals(pagetitle)){
					  dedicatedActivity= ProduceSecondActivity.class;
				  }else  if("供应商详情".equals(pagetitle)){
					  dedicatedActivity= ProduceSecondActivity.class;
				  }else  if("我的公告".equals(pagetitle)){
					  dedicatedActivity= ProduceSecondActivity.class;
				  }else  if("地址管理".equals(pagetitle)){
					  dedicatedActivity= ProduceSecondActivity.class;
				  }else  if("我的询价单".equals(pagetitle)){
					  dedicatedActivity= ProduceSecondActivity.class;
				  }
				  Intent webcontent = null;
				  if(dedicatedActivity==null){
					  webcontent = new Intent(webactivity,toLoadActivity);
				  }else{
					  webcontent = new Intent(webactivity,dedicatedActivity);  
				  }
				      // The same URL goes under both "toURL" and "link", so receivers reading
				      // either key get it.
				      webcontent.putExtra("toURL", tourl);
				      webcontent.putExtra("link", tourl);
				      webcontent.putExtra("title", pagetitle);
				      webactivity.startActivity(webcontent);
			   }else if(mobile!=null){
				    // ACTION_DIAL only opens the dialer with the number filled in, so no
				    // call-phone permission is involved.
				    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));    
					webactivity.startActivity(intent); 
			   }else if(tocaigou!=null){
				    Intent webcontent = new Intent(webactivity,ProduceSecondActivity.class);  
				    webcontent.putExtra("toURL", Config.caigou);
					webactivity.startActivity(webcontent); 
			   }
		    super.handleMessage(msg);
		   }
		  }
	 //供JS调用
	   public class JSInterface {
		   @JavascriptInterface
		   public void tourl(final String url){
			   // A null or empty path is ignored. Otherwise it is treated as relative to
			   // Config.SERVER_ADDRESS2: "a/b.html" becomes SERVER_ADDRESS2 + "a/b.html".
			   if(url==null||"".equals(url)){
				   return ;
			   }
			 Message msg = new Message();
			 Bundle b = new Bundle();
			 b.putString("url", Config.SERVER_ADDRESS2+url);
			 msg.setData(b);
			 myHandler.sendMessage(msg);
		   };
		   @JavascriptInterface
		   public void topic(){
			   // Shows the popup at the bottom centre of the view with id mainPN in the host
			   // activity.
			   menuWindow.showAtLocation(webactivity.findViewById(R.id.mainPN), Gravity.BOTTOM|Gravity.CENTER, 0, 0);  
		   };
		   @JavascriptInterface
		   public void back(){
			   webactivity.finish();
		   };
		  	@JavascriptInterface
		  	public void loginout(){
		  		
		  	};
		  	 @JavascriptInterface
		  	 public void call(String mobile){
		  		 Message msg = new Message();
				 Bundle b = new Bundle();
				 b.putString("mobile", mobile);
				 msg.setData(b);
				 myHandler.sendMessage(msg);
				
			};
			 @JavascriptInterface
			 public void webviewReload(){
				 if (NetworkStatusHandler.isNetWorkAvaliable(webactivity)){
				       // Bridge calls arrive on a WebView thread; the WebView may only be used on the main one.
				       webactivity.runOnUiThread(new Runnable() {
				    	   @Override
				    	   public void run() {
				    		   loadpage(pageUrl,WebViewUtil.this.webview,true);
				    	   }
				       });
				  } else{
				    	// When offline, only a toast appears and the current page is kept.
				    	Toast.makeText(webactivity, "无法连接到网络，请检查网络设置！", Toast.LENGTH_LONG).show();
				 }
			 };
			 @JavascriptInterface
			 public void gobackAndRefread(){
				 // finish() only schedules the close, so the refresh flag is set while this
				 // activity is still finishing.
				 Toast.makeText(webactivity, "操作成功！", Toast.LENGTH_LONG).show();
				 webactivity.finish();
				 ConstantsHolder.setNeedRefread(true);
			 }
			 @JavascriptInterface
			 public void gobackAndTig(String tig){
				 // An empty message does nothing at all; the activity stays open.
				 if(!"".equals(tig)){
				   Toast.makeText(webactivity, tig, Toast.LENGTH_LONG).show();
				   webactivity.finish();
				 }
			 }
	
			 @JavascriptInterface
			 public void gobackAndTigAndRefread(String tig){
				 if(!"".equals(tig)){
				   Toast.makeText(webactivity, tig, Toast.LENGTH_LONG).show();
					 webactivity.finish();
					 ConstantsHolder.setNeedRefread(true);
				 }
			 }
			 @JavascriptInterface
			 public void gobackTocaigou(){
				   // Unlike the other goback methods, this one leaves the current activity open
				   // and posts a message that opens Config.caigou in ProduceSecondActivity.
				   Toast.makeText(webactivity, "下单成功！", Toast.LENGTH_LONG).show();
				   Message msg = new Message();
					 Bundle b = new Bundle();
					 b.putString("tocaigou", "tocaigou");
					 msg.setData(b);
					 myHandler.sendMessage(msg);
			 }
	   }
	   
	   public class WebViewClientme extends WebViewClient {
		    @SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Requests whose URL starts with neither Config.SERVER_ADDRESS2 nor the app's assets
				// (the offline page), or have no URL, get an empty response with no MIME type,
				// encoding or data, so only that server's resources and the app's own reach the page.
				if (url == null || !(url.startsWith(Config.SERVER_ADDRESS2) || url.startsWith("file:///android_asset/"))) {
					return new WebResourceResponse(null, null, null);
				}
				return super.shouldInterceptRequest(view, url);
			}

			/**
			 * After each load, this hides the loading text, copies cookies, ends any pull-refresh
			 * and stamps the refresh label.
			 */
			public void onPageFinished(WebView view, String url) {
			  if(textview!=null){
				textview.setVisibility(View.GONE);
			   }
			  setAajxCookieUrl();
			   if(mPullWebView!=null){
				   mPullWebView.onPullDownRefreshComplete();
				   setLastUpdateTime();
				}
 			   super.onPageFinished(view, url);
			}
			public void setAajxCookieUrl(){
				  // createInstance must run before CookieSyncManager.getInstance() below, which
				  // throws IllegalStateException if no instance exists.
				  CookieSyncManager.createInstance(webactivity);
				  CookieManager cookieManager = CookieManager.getInstance();
		         cookieManager.setAcceptCookie(true);
		         String cookieStr=webactivity.getSharedPreferences("loginInfo",0).getString("cookieStr","");
		         if("".equals(cookieStr))return;
		    	// Every stored pair is set on every AJAX URL. For example, "a=1;b=2" with two URLs
		    	// gives four setCookie calls. An empty stored string returns earlier and changes
		    	// nothing.
		    	String []cookie=cookieStr.split(";");
		    	   for (int i = 0; i < cookie.length; i++) {
		    		    for (int j = 0; j < ConstantsHolder.getAjaxUrl().size(); j++){
		    		    cookieManager.setCookie(ConstantsHolder.getAjaxUrl().get(j),cookie[i]);
		    		    }
		    		}
		    	   CookieSyncManager.getInstance().sync();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			   if(textview!=null&&isfirstr){
			       textview.setVisibility(View.VISIBLE);
			   }
				super.onPageStarted(view, url, favicon);
			}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    // The failed load is stopped and cleared, then replaced with the same offline
			    // asset page that loadpage uses when there is no network.
			    view.stopLoading();  
			    view.clearView();  
			    view.loadUrl("file:///android_asset/nwifyNotitle.html");  
				    
		}
	 };
	 
	  /**
	   * Formats month-day and 24-hour time without a year.
	   */
	  private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");  
	  private String formatDateTime(long time) {  
	        // Zero is treated as "no time" and gives an empty label.
	        if (0 == time) {  
	                return "";  
	              }  
	        return mDateFormat.format(new Date(time));  
	    }  
		private void setLastUpdateTime() {  
		        String text = formatDateTime(System.currentTimeMillis());  
		        mPullWebView.setLastUpdatedLabel(text);  
		   } 
		/**
		 * Created during field initialisation, so the handler uses the Looper of the thread that
		 * constructs WebViewUtil.
		 */
		MyHandler myHandler = new MyHandler(); 
		
}
