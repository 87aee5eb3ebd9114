/*
 * Wraps an Activity to show and dismiss a loading dialog for TaskHandler, and to finish the
 * activity or place a call with slide transitions. open must run before close, because close
 * dismisses the dialog that open created; the optional title layout is hidden on close.
 */
package com.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.tuanhua.R;

public class WebViewCommon {

	public Activity mContext;
	LinearLayout title;	
	AlertDialog loadingDialog; 
	public WebViewCommon(Activity activity,LinearLayout title) {
		this.mContext=activity;	
		this.title=title;
		
	}
	
	public void CommonLogout(){
		mContext.finish();
		mContext.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
	}
	
	
	public void call(){
		
		// ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
		// permission.
		Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:55501234")); 
		mContext.startActivity(phoneIntent);					
		mContext.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
	}
	
	public void open(){
		View loadingview = LayoutInflater.from(mContext).inflate(  
				R.layout.pull_to_load_footer, null);
		loadingDialog=new AlertDialog.Builder(mContext)
		
		
		
		.show();
		// The dialog stays up until close dismisses it, since touches outside it are ignored.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.getWindow().setWindowAnimations(R.anim.exitalpha);
		// Setting the window content after show replaces the dialog's default layout with the
		// loading view.
		loadingDialog.getWindow().setContentView(loadingview);
		

	}
	public void close(){
		loadingDialog.dismiss();
		CUCLog.System_out("title开始");
		if(title!=null){
			CUCLog.System_out("title不为空，设置不可见");
			title.setVisibility(View.GONE);
		}
		
	}

}
