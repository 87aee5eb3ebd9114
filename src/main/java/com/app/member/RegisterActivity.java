/*
 * Drives phone-number sign-up. The code button checks the number and posts it to
 * Config.GETMESSAGE, and the finish button checks every field and the agreement flag before
 * posting them to Config.REGISTER. A successful registration leads straight into a login request
 * with the same mobile and password. Its reply fills ConstantsHolder and the private "loginInfo"
 * preferences, and the screen then finishes with result code 1. Each request goes through a
 * TaskHandler with a Task callback that reads the reply map's "result" key, and the form EditTexts
 * are read again inside each request and callback rather than copied at click time.
 */
package com.app.member;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.R;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	/**
	 * register_tuijiang holds the contact name: an empty value asks for a name, and it is sent as
	 * "name". register_gongsiquancheng holds the full company name.
	 */
	EditText register_mobile, register_message, register_setpw, register_tuijiang, register_gongsiquancheng;
	Button register_finishbt,getmessagebtn;
	ImageView agreadxieyi;
	/**
	 * Agreement state, set to true in onCreate before any click and toggled by agreadxieyi;
	 * registration is refused while it is false.
	 */
	boolean isagread;
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_register);
		TextView textView = (TextView) findViewById(R.id.alltitle);
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		// The title-bar text and icon both close the screen, and overridePendingTransition follows
		// finish() so the slide animation replaces the default exit.
		textViewleft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
				RegisterActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
				RegisterActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
			}
		});
		TextView greadregisterid=(TextView) findViewById(R.id.greadregisterid);
		//服务协议
		greadregisterid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement page address reaches AgreementActivity only through the "toURL"
				// extra.
				Intent webcontent = new Intent(RegisterActivity.this,
						AgreementActivity.class);
				webcontent.putExtra("toURL",Config.userAgread);
				startActivity(webcontent);
			}
		});
		//初始化注册用的组件
        register_mobile=(EditText) findViewById(R.id.register_mobile);
        register_message=(EditText) findViewById(R.id.register_message);
        register_setpw=(EditText) findViewById(R.id.register_setpw);
        register_tuijiang=(EditText) findViewById(R.id.register_tuijiang);
        register_gongsiquancheng=(EditText) findViewById(R.id.register_gongsiquancheng);
        register_finishbt=(Button) findViewById(R.id.register_finishbt);
        agreadxieyi=(ImageView) findViewById(R.id.agreadxieyi);
        getmessagebtn = (Button) findViewById(R.id.getmessagebtn);

		getmessagebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobilestr=register_mobile.getText().toString();
				// A number rejected by Tool.isMobileNO only gets a toast; no request is sent.
				if(!Tool.isMobileNO(mobilestr)){
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
				}else{
					getMessage();	
				}
			}
		});

        //完成注册
        register_finishbt.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				// Every field is trimmed before checking, so a password typed as "  abc123 "
				// counts as 6 characters.
				String mobilestr=register_mobile.getText().toString().trim();
				String message=register_message.getText().toString().trim();
				String setpw=register_setpw.getText().toString().trim();
				String tuijiang=register_tuijiang.getText().toString().trim();
				String register_gongsiquanchengstr=register_gongsiquancheng.getText().toString().trim();
				// Checks run in a fixed order (number, code, password length, name, company,
				// agreement) and stop at the first failure with a single toast. Password length is
				// inclusive 6 to 12, so "abc12" (5) and any 13-character value are refused while
				// "abcdef" passes.
				if(!Tool.isMobileNO(mobilestr)){
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}else if(!Tool.isyanzhengma(message)){
					Toast.makeText(RegisterActivity.this, "请输入4位验证码！", Toast.LENGTH_LONG).show();
				}else if(setpw.length()<6||setpw.length()>12){
					Toast.makeText(RegisterActivity.this, "请输入6-12位字符的密码！", Toast.LENGTH_SHORT).show();
				}else if("".equals(tuijiang)){
					Toast.makeText(RegisterActivity.this, "请输入您的姓名！", Toast.LENGTH_SHORT).show();
				}else if(register_gongsiquanchengstr==null||"".equals(register_gongsiquanchengstr)){
					Toast.makeText(RegisterActivity.this, "请填写您的公司全称！", Toast.LENGTH_LONG).show();
				}else if(!isagread){
					Toast.makeText(RegisterActivity.this, "请同意用户协议！", Toast.LENGTH_LONG).show();
				}else{
					toRegister();
				} 
			}
		});
        
        //是否同意 用户协议
        isagread=true;
        agreadxieyi.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// registercheck is shown while the flag is false and registercheck_after while it
				// is true, which matches the true starting value.
				if(isagread){
					isagread=false;
					agreadxieyi.setImageResource(R.drawable.registercheck);
				}else{
					isagread=true;
					agreadxieyi.setImageResource(R.drawable.registercheck_after);
				}
			}
		});

		textView.setText("注册");
		textViewleft.setText("返回");
		// The preferences opened here are written only in the login callback, which cannot run
		// before the finish button has been pressed.
		preferences = getSharedPreferences("loginInfo",
				Activity.MODE_PRIVATE);
	}
	

	
/*******************已下为定位模块**********************************/
	private LocationClient mLocationClient;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
    private String coorType="gcj02";//可选，默认gcj02，设置返回的定位结果坐标系
    SharedPreferences preferences;

    /**设置相关参数
     */
    private void initLocation(){
       LocationClientOption option = new LocationClientOption();
       option.setLocationMode(locationMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
       option.setCoorType(coorType);//可选，默认gcj02，设置返回的定位结果坐标系
       option.setAddrType("all"); 
       option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
       option.setOpenGps(true);//可选，默认false，设置是否使用gps
       option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
       option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。//设置是否在stop的时候杀死这个进程，默认杀死
       option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
       option.setIsNeedLocationDescribe(true);
       option.setIsNeedLocationPoiList(true);
       mLocationClient.setLocOption(option);
     }
    
 /*****************以上为定位参数*****************/
    
	/**
	 * 获取验证码
	 */
	private void getMessage() {
		Task getmessagehandle = new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				// The reply's "result" decides the toast; on failure the server's "resultValue"
				// text is appended.
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(RegisterActivity.this,"获取成功，请查收！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RegisterActivity.this,"获取失败，" + data.get("resultValue"), Toast.LENGTH_LONG).show();
				}
			}
		};
		// A single "mobile" parameter is sent, read from the field at the moment of the call.
		TaskHandler getmessage = new TaskHandler(RegisterActivity.this, true,getmessagehandle,new WebViewCommon(RegisterActivity.this, null));getmessage.execute(ParamsMapBuilder.buildParams(Config.GETMESSAGE, new String[]{"mobile"},new String[]{register_mobile.getText().toString()}));
	}
	
	/**
	 * 完成注册按钮
	 */
	private void toRegister() {
		if (ConstantsHolder.getRegisterAdreess()==null) {
			ConstantsHolder.setRegisterAdreess("");//注册地址默认设置为空
		}
		// Success does not close the screen here; it chains into getDataAndSetComponents_login so
		// the new account is logged in at once, while failure only shows resultValue.
		Task toregisterhandle = new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(RegisterActivity.this,"恭喜您，注册成功，登录中...", Toast.LENGTH_SHORT).show();
					getDataAndSetComponents_login();
				} else {
					Toast.makeText(RegisterActivity.this,"注册失败，" + data.get("resultValue"), Toast.LENGTH_LONG).show();
				}
			}
		};
		TaskHandler toregister = new TaskHandler(RegisterActivity.this,true, toregisterhandle, new WebViewCommon(RegisterActivity.this, null));
		// The key and value arrays pair up by index, so their order must match. "password" takes
		// register_setpw, "passcode" the SMS code, "name" register_tuijiang and "company" the
		// company field, and "registerlocation" is sent as an empty string.
		toregister.execute(ParamsMapBuilder.buildParams(Config.REGISTER,new String[]{"mobile", "password", "passcode", "name", "company","registerlocation"}, 
				new String[]{register_mobile.getText().toString().trim(),register_setpw.getText().toString().trim(), register_message.getText().toString().trim(),register_tuijiang.getText().toString().trim(), register_gongsiquancheng.getText().toString().trim(),""}));
	}
	
	// 登录获取各种参数
	private void getDataAndSetComponents_login() {
		Task login = new Task() {
			@Override
			public void doTask(Map<String, Object> data) {

				if (data.get("result").toString().equals("success")) {//返回各种参数
					JSONObject memberjson;
					try {
						// Each getString throws JSONException for a missing key. That jumps to the
						// catch before commit, so nothing is written to preferences and the screen
						// stays open. ConstantsHolder values set before the failing key are kept.
						memberjson = (JSONObject) data.get("member");
						// User ID and password come from the form, while Mid comes from the
						// server's member id.
						ConstantsHolder.setUser_ID(register_mobile.getText().toString().trim());
						ConstantsHolder.setPassword(register_setpw.getText().toString().trim());// 手动输入的
						ConstantsHolder.setMid(memberjson.getString("id").toString());// 服务器返回的
						SharedPreferences.Editor editor = preferences.edit();
						
						editor.putString("userName", register_mobile.getText().toString().trim()); // 记住用户名
						editor.putString("Mid", memberjson.getString("id").toString()); // 记住id由服务器返回的
						editor.putString("tokenid", memberjson.getString("tokenid").toString()); // 记住ID（tokenid）
						
						editor.putString("password", register_setpw.getText().toString().trim()); // 记住密码
						editor.putString("company", memberjson.getString("company").toString()); // 记住公司全称
						editor.putString("companynumber", memberjson.getString("companynumber").toString());
						editor.putString("companytype", memberjson.getString("companytype").toString()); // 记住公司类型
						editor.putString("name", memberjson.getString("name").toString()); // 联系人
					
						editor.putString("mainproduct", memberjson.getString("mainproduct").toString()); // 记主产品
						editor.putString("areaText",memberjson.getString("areaText").toString());
						editor.putString("score", memberjson.getString("score").toString()); // 积分
						// dealmobile is read from the top level of the reply, not from the member
						// object.
						editor.putString("dealmobile", data.get("dealmobile").toString());
						
						// commit() writes synchronously, so the values are stored before finish()
						// runs below.
						editor.commit();// 记住后需要commit才能够保存
						
						Intent intent = new Intent();
						// Result code 1 with an empty intent reports that registration and login
						// both succeeded to a caller that started this screen for a result.
						RegisterActivity.this.setResult(1, intent);
						RegisterActivity.this.finish();
						RegisterActivity.this.overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					} catch (JSONException e) {
					}
				}
			}
		};
		TaskHandler loginhandler = new TaskHandler(RegisterActivity.this,
				true, login, new WebViewCommon(RegisterActivity.this, null));
		// deviceToken is sent empty and devicetype as "1", with the same trimmed mobile and
		// password that were just registered.
		loginhandler.execute(ParamsMapBuilder.buildParams(Config.LOGIN,
				new String[] { "mobile", "password", "deviceToken",
						"devicetype" }, new String[] {
						register_mobile.getText().toString().trim(),
						register_setpw.getText().toString().trim(), "", "1" }));
	}
}
