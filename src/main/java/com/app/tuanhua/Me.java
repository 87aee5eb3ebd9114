/*
 * Builds the "me" tab. It reads the "loginInfo" shared preferences to show the user's name,
 * company and a support number, and wires rows that open the WeChat, settings, purchase, user-info
 * or login screens. A user counts as logged in when the stored userName and password are both
 * non-empty. Screens that can change the login are launched with request code 1, and
 * onActivityResult refreshes the user info when code 1 comes back with result 1. The support row
 * shows a confirm dialog, and its positive button dials the number through this fragment's own
 * onClick.
 */
package com.app.tuanhua;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.member.LoginActivity;
import com.app.util.CustomDialog;

public class Me extends Fragment implements android.content.DialogInterface.OnClickListener{
	WebView meWeb = null;
	AlertDialog myalterDialog;
	private LinearLayout memyjifen;
	private LinearLayout callkefumobile;
	private LinearLayout comuserinfo;
	private LinearLayout mesetting;
	private LinearLayout wechatlinear;
	SharedPreferences preferences;
	private TextView oncliktext;
	private TextView kefucalltext;
	private CustomDialog.Builder ibuilder;
	TextView comname;
	TextView comcontact;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 1; any other result leaves the views as they were.
		if(requestCode==1 && resultCode==1){
			//登陆成功后刷新个人用户信息
			setuserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Does nothing until onCreateView has bound oncliktext. When logged in with dealmobile "123",
	 * the label reads "一键联系客服：123", and with an empty dealmobile it falls back to
	 * R.string.kefucall. When logged out, only visibility changes and the old label text stays.
	 */
	public void setuserInfo(){
		if(oncliktext != null){
			if(islogin()){
				oncliktext.setVisibility(View.GONE);
				comcontact.setVisibility(View.VISIBLE);
				comname.setVisibility(View.VISIBLE);			
				comname.setText(preferences.getString("name", ""));
				comcontact.setText(preferences.getString("company", ""));
				if(preferences.getString("dealmobile", "").equals("")){
					kefucalltext.setText(R.string.kefucall);
				}else{
					kefucalltext.setText("一键联系客服："+preferences.getString("dealmobile", ""));
				}
			}else{
				oncliktext.setVisibility(View.VISIBLE);
				comcontact.setVisibility(View.GONE);
				comname.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View messageLayout = inflater.inflate(R.layout.activity_me, container, false);
		TextView titleNameTextView = (TextView) messageLayout.findViewById(R.id.alltitle);
		
		titleNameTextView.setText("我");
		oncliktext = (TextView) messageLayout.findViewById(R.id.oncliktext);
		
		wechatlinear = (LinearLayout) messageLayout.findViewById(R.id.wechatlinear);
		
		// Must be assigned before the login checks below and before any click handler reads it;
		// islogin reads the same "loginInfo" file.
		preferences = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		comname = (TextView) messageLayout.findViewById(R.id.comname);
		comcontact = (TextView) messageLayout.findViewById(R.id.comcontact);
		// The text is filled in whatever the login state is; the branch at the end of this method
		// decides whether it is visible.
		comname.setText(preferences.getString("name", ""));
		comcontact.setText(preferences.getString("company", ""));
		wechatlinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WeiChatActivity.class);
				getActivity().startActivity(intent);
			}
		});
		mesetting = (LinearLayout) messageLayout.findViewById(R.id.mesetting);
		mesetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SettingActivity.class);
				// Started with request code 1 like the login screens, so a return can trigger the
				// refresh in onActivityResult.
				getActivity().startActivityForResult(intent,1);
				
			}
		});
		
		memyjifen = (LinearLayout) messageLayout.findViewById(R.id.memyjifen);
		memyjifen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login instead of the purchase screen.
				if(islogin()){
					Intent intent = new Intent(getActivity(),PurchaseActivity.class);
					getActivity().startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivityForResult(intent,1);
				}
				
			}
		});
		
		kefucalltext = (TextView) messageLayout.findViewById(R.id.kefucalltext);
		callkefumobile = (LinearLayout) messageLayout.findViewById(R.id.callkefumobile);
		callkefumobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String kefumobile ;
				// A missing or empty dealmobile falls back to the kefucallmobile string resource.
				// The dialog's confirm handler repeats this same choice.
				if(preferences.getString("dealmobile", "").equals("")){				
					kefumobile = getActivity().getString(R.string.kefucallmobile);
				}else{
					kefumobile = preferences.getString("dealmobile", "");
				}

				ibuilder = new CustomDialog.Builder(getActivity());
				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage(kefumobile+"");
				// Passing the fragment routes the confirm click to onClick(DialogInterface, int)
				// below; cancel has no listener and only closes the dialog.
				ibuilder.setPositiveButton(R.string.confirm, Me.this);
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();
			}
		});
		comuserinfo = (LinearLayout) messageLayout.findViewById(R.id.comuserinfo);
		comuserinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(islogin()){
					Intent intent = new Intent(getActivity(),UserInfoActivity.class);
					getActivity().startActivityForResult(intent,1);
				}else{
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivityForResult(intent,1);
				}
				
			}
		});
		// Same visibility rules as setuserInfo, applied once on creation.
		if(islogin()){
			oncliktext.setVisibility(View.GONE);
			comcontact.setVisibility(View.VISIBLE);
			comname.setVisibility(View.VISIBLE);

			if(preferences.getString("dealmobile", "").equals("")){
				kefucalltext.setText(R.string.kefucall);
			}else{
				kefucalltext.setText("一键联系客服："+preferences.getString("dealmobile", ""));
			}
		}else{
			oncliktext.setVisibility(View.VISIBLE);
			comcontact.setVisibility(View.GONE);
			comname.setVisibility(View.GONE);
		}
		return messageLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * The getString default is "", so a missing key counts as empty and the null checks only guard
	 * stored values. Any exception, such as getActivity() returning null while detached, leaves
	 * the result false.
	 */
	public boolean islogin(){
		boolean logintype = false;
		 try {
			SharedPreferences settings = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
			 
			 if(settings.getString("userName", "") != null && !"".equals(settings.getString("userName", ""))){
				 if(settings.getString("password", "") != null && !"".equals(settings.getString("password", ""))){
					 logintype = true;
				}
			 }
		} catch (Exception e) {
			// not attached to an activity: treated as logged out
		}
		return logintype;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
			// Only the positive button dials. dealmobile is read again here, so the number used is
			// the one stored at confirm time.
			if(which == DialogInterface.BUTTON_POSITIVE){
				dialog.dismiss();
				String kefumobile ;
				if(preferences.getString("dealmobile", "").equals("")){				
					kefumobile = getActivity().getString(R.string.kefucallmobile);
				}else{
					kefumobile = preferences.getString("dealmobile", "");
				}
				 // ACTION_CALL places the call directly instead of opening the dialer, which
				 // Android allows only with the CALL_PHONE permission.
				 Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+kefumobile));
				 getActivity().startActivity(intent);
			}
		
	}

}
