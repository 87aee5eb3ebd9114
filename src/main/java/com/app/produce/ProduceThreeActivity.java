/*
 * Shows a product page in a WebView, passes the user's saved login cookies to it, and offers
 * sharing to WeChat, WeChat Moments, QQ and QZone. initView does all the setup in order: it reads
 * the title, link and summary extras, sets the share content for each platform, configures the
 * WebView, writes cookies for the link, then loads it. If there is no network, it loads a local
 * asset page instead. Page scripts reach JSInterface, which can start a login request that saves
 * member details into the static "loginInfo" preferences. The cookie string is read once in
 * initView, and WebViewClientme copies it onto the Ajax URLs after each page finishes loading.
 */
package com.app.produce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.PurchaseActivity;
import com.app.tuanhua.R;
import com.app.util.ActivityManager;
import com.app.util.CUCLog;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.NetworkStatusHandler;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @业务:加工服务/加工三级页面（货源三级页面）
 */
public class ProduceThreeActivity extends Activity {
	WebView contentWeb = null;
	/**
	 * Static, so every instance of this activity shares it; initView and islogin both assign it,
	 * and the login callback writes through it.
	 */
	static SharedPreferences preferences;
	/**
	 * Created when the field initialises, before onCreate. Every share content, platform removal
	 * and SSO lookup in this class goes through this one controller.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	String title = "";
	String link = "";
	String summary = "";
	TextView contentAllTitle,contentAllload;
    /**
     * The raw cookie string from preferences, read once in initView. A login made from the page
     * later does not refresh it, so cookies set after page loads still use the value captured
     * here.
     */
    String cookieStr=null;
	/**
	 * The activity is registered with ActivityManager first, and setContentView must run before
	 * initView, because initView looks up every view by id.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb_share);
		initView();
	}

	/**
	 * QQ and QZone SSO logins return here; the handler that matches requestCode gets the result so
	 * the share flow can finish. Request codes from other sources match no handler and are
	 * ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 右上角接收回调使用友盟分享必备代码
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void initView() {
		contentWeb = (WebView)this.findViewById(R.id.contextWebview);
		contentAllTitle = (TextView)this.findViewById(R.id.alltitle);
		contentAllload = (TextView)this.findViewById(R.id.textloding);
		ImageButton leftButton = (ImageButton)this.findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		// Closes the page with a slide-right animation, the same as the back key in onKeyDown.
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		/**
		 * ---------------------------分享--------------------------
		 */
		Intent intent = this.getIntent();
		// getStringExtra returns null for a missing extra, so title, link and summary can be null
		// from here on, including in the share content and in loadUrl.
		title = intent.getStringExtra("title");
		link = intent.getStringExtra("link");
		summary = intent.getStringExtra("summary");

		Log.LOG = false;

		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(ProduceThreeActivity.this, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(ProduceThreeActivity.this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// QQ分享实现
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// QQ空间分享实现
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// Removes these four platforms from the share panel, leaving the WeChat, Moments, QQ and
		// QZone entries set up above.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);//设置不能被分享的平台


		/**
		 * 设置QQ分享的内容
		 */
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(summary);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(this, R.drawable.applogo2));
		qqShareContent.setTargetUrl(link);
		mController.setShareMedia(qqShareContent);

		/**
		 * 设置QQ空间分享内容
		 */
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(summary);
		qzone.setTargetUrl(link);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(this, R.drawable.applogo2));
		mController.setShareMedia(qzone);

		/**
		 * 设置微信朋友圈分享内容
		 */
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(summary);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(new UMImage(this, R.drawable.applogo2));
		circleMedia.setTargetUrl(link);
		mController.setShareMedia(circleMedia);

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(summary);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(link);
		weixinContent.setShareImage(new UMImage(this, R.drawable.applogo2));
		mController.setShareMedia(weixinContent);
		/**
		 * ---------------------------分享--------------------------
		 */
		TextView rightTextview = (TextView)this.findViewById(R.id.allrightText);
		rightTextview.setText("分享");
		// The listener is created on the first tap and reused on later taps.
		rightTextview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(shareCallBackLister==null) {
					shareCallBackLister = new ShareCallBackLister();
				}
				mController.openShare(ProduceThreeActivity.this, shareCallBackLister);
			}
		});

		// 设置WebView属性，能够执行Javascript脚本
		contentWeb.getSettings().setJavaScriptEnabled(true);
		contentWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentWeb.getSettings().setAllowFileAccess(true);
		contentWeb.getSettings().setAppCacheEnabled(true);
		contentWeb.getSettings().setDomStorageEnabled(true);
		contentWeb.getSettings().setDatabaseEnabled(true);
		contentWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		contentWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		contentWeb.setWebChromeClient(new WebChromeClient() {
			// The dialog cannot be cancelled, so the script's alert stays pending until the user
			// taps ok and result.confirm() runs. Returning true tells the WebView the alert was
			// handled, so it shows no default dialog of its own.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(ProduceThreeActivity.this).setTitle("提示：").setMessage(message).setPositiveButton("ok",
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});

				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
		});		
		// Page scripts call the JSInterface methods through the global name "JSinterface".
		contentWeb.addJavascriptInterface(new JSInterface(), "JSinterface");
		contentWeb.setWebViewClient(new WebViewClientme());

		// Consumes every long press, so the WebView shows no default long-press behaviour.
		contentWeb.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All cookies are cleared before new ones are set, so cookies from an earlier session
		// never reach this link.
		cookieManager.removeAllCookie();

		preferences = this.getSharedPreferences("loginInfo", MODE_PRIVATE);
		cookieStr = preferences.getString("cookieStr", "");
		if(islogin()){//登录状态
			// Each piece between semicolons is set as its own cookie on link. For example,
			// "a=1;b=2" gives two setCookie calls. Spaces after a semicolon are kept as they are.
			String cookie[] = cookieStr.split(";");
			for(int i=0;i<cookie.length;i++){
				cookieManager.setCookie(link, cookie[i]);
			}
		}else{
			// When logged out, the link gets an empty token cookie instead.
			cookieManager.setCookie(link, "token=;");
		}             
		CookieSyncManager.getInstance().sync();
		// With no network, the link is not requested at all; the same asset page is shown by
		// onReceivedError when a load fails.
		if(NetworkStatusHandler.isNetWorkAvaliable(this)){
			contentWeb.loadUrl(link);
		}else{
			contentWeb.loadUrl("file:///android_asset/nwifyNotitle.html");
		}
		
		contentAllTitle.setTextSize(15);
		contentAllTitle.setText(title);
	}

	/**
	 * Treats the user as logged in only when both the stored userName and the stored password are
	 * non-empty. This also reassigns the shared static preferences.
	 */
	public boolean islogin() {
		preferences = this.getSharedPreferences("loginInfo", MODE_PRIVATE);
		if (preferences.getString("userName", "") == null || "".equals(preferences.getString("userName", "")) ||
				preferences.getString("password", "") == null || "".equals(preferences.getString("password", ""))) {
			return false;
		} else {
			return true;
		}
	}

	// 供js调用类
	public class JSInterface {
		public JSInterface() { }
		@JavascriptInterface
		public void call(String mobile) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("mobile", mobile);
			msg.setData(bundle);
		}
		/**
		 * Shows an order-success toast; the bundle it builds is not sent anywhere from this
		 * method.
		 */
		@JavascriptInterface
		public void gobackTocaigou() {
			Toast.makeText(ProduceThreeActivity.this, "下单成功！", Toast.LENGTH_LONG).show();
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("tocaigou", "tocaigou");
			msg.setData(bundle);
		}
		/**
		 * Page-supplied credentials go straight to the login request; its result updates
		 * preferences and ConstantsHolder, not the page.
		 */
		@JavascriptInterface
		public void tologin(String username,String password) {
			getDataAndSetComponents(username, password);
		}
		
		@JavascriptInterface
		public void goback() {
			Toast.makeText(ProduceThreeActivity.this, "恭喜您，抢购成功!", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(ProduceThreeActivity.this,PurchaseActivity.class);
			startActivity(intent);
			finish();
		}

	}
	
	// 返回键监听
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returns false for every key; other keys get no handling here because the superclass
			// method is never called.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			return false;
		}
		
	// 页面加载回调，加载完成后为Ajax请求设置cookie
	public class WebViewClientme extends WebViewClient {
		/**
		 * A true result makes the WebView drop the navigation, and nothing else opens it. Links
		 * outside Config.SERVER_ADDRESS3 therefore do nothing.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the server's own pages load here, since every page reaches JSinterface.
			return !url.startsWith(Config.SERVER_ADDRESS3);
		}

		@Override
		@SuppressLint("NewApi")
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			// Runs on every finished load, including redirects and the error page, so the Ajax
			// cookies are written again each time.
			setAajxCookieUrl();                                            //用于Ajax请求设置cookie；
			super.onPageFinished(view, url);
		}
		
		/**
		 * Copies each cookie piece onto every URL in ConstantsHolder.getAjaxUrl(). With 2 pieces
		 * and 3 URLs, that is 6 setCookie calls and then one sync.
		 */
		public void setAajxCookieUrl() {
			CookieSyncManager.createInstance(ProduceThreeActivity.this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// With no saved cookie string, nothing is written and no sync happens.
			if(cookieStr==null || "".equals(cookieStr)){ //主页面无cookie          
			}else{
				String [] cookie = cookieStr.split(";");
				for(int i=0;i<cookie.length;i++){
					// getAjaxUrl() is called again on every pass of the loop, so every cookie
					// piece sees the list as it is at that moment.
					for(int j=0;j<ConstantsHolder.getAjaxUrl().size();j++){
						cookieManager.setCookie(ConstantsHolder.getAjaxUrl().get(j), cookie[i]);
					}
				}
				CookieSyncManager.getInstance().sync();
			}
		}
		
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// Any load error replaces the page with the local asset page also used when the device
			// is offline.
			view.stopLoading();  
			view.clearView();  
			view.loadUrl("file:///android_asset/nwifyNotitle.html");  
		}
	}
	
	/**
	 * Created lazily by the share button and then kept for later shares.
	 */
	ShareCallBackLister shareCallBackLister=null;
	class ShareCallBackLister implements SocializeListeners.SnsPostListener{
		@Override
		public void onStart() {
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
			// Only a result code of 200 is logged, with the platform name; other codes are ignored
			// here.
			if (eCode == 200) {
				CUCLog.System_out("分享回调："+platform.toString());
				if(SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())||
				   SHARE_MEDIA.WEIXIN_CIRCLE.toString().equals(platform.toString())||
				   SHARE_MEDIA.QQ.toString().equals(platform.toString())||
				   SHARE_MEDIA.QZONE.toString().equals(platform.toString())){
				}
			}
		}
	}
	
	/**
	 * 登录接口
	 */
	private void getDataAndSetComponents(final String username,final String password) { 
		// Login request: TaskHandler sends the mobile number, password, an empty deviceToken and
		// devicetype "1" to Config.LOGIN, then passes the reply map to doTask.
		final WebViewCommon webViewCommon = new WebViewCommon(ProduceThreeActivity.this, null);
		new TaskHandler(ProduceThreeActivity.this, false, new Task() {
			@Override
			public void doTask(Map<String, Object> map) {
				// Only a "success" result is handled; on any other result nothing is stored.
				if (map.get("result").toString().equals("success")) {
					try {
						// ConstantsHolder is updated before the member fields are read. If a field
						// is missing, getString throws and the catch drops it, so the preferences
						// are not committed but ConstantsHolder keeps the new user ID and
						// password.
						JSONObject memberjson = (JSONObject)map.get("member");
						ConstantsHolder.setUser_ID(username);
						ConstantsHolder.setPassword(password);
						ConstantsHolder.setMid(memberjson.getString("id").toString());
						// Writes through the static preferences assigned in initView, the same
						// "loginInfo" file that islogin and the cookie setup read.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("userName", username);
						editor.putString("Mid", memberjson.getString("id").toString());
						editor.putString("tokenid", memberjson.getString("tokenid").toString());
						editor.putString("password", password);
						editor.putString("company", memberjson.getString("company").toString());
						editor.putString("companynumber", memberjson.getString("companynumber").toString());
						editor.putString("companytype", memberjson.getString("companytype").toString());
						editor.putString("name", memberjson.getString("name").toString());
						editor.putString("mainproduct", memberjson.getString("mainproduct").toString());
						editor.putString("areaText", memberjson.getString("areaText").toString());
						editor.putString("score", memberjson.getString("score").toString());
						editor.putString("dealmobile", map.get("dealmobile").toString());
						editor.commit();
					} catch (Exception e) {

					}
				}
			}
		},webViewCommon).execute(ParamsMapBuilder.buildParams(Config.LOGIN, new String[] { "mobile", "password", "deviceToken", "devicetype" },new String[] { username, password, "", "1" }));
	}
	
	
}
