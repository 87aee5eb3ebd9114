/*
 * Logs a user in with a mobile number and password, either on a tap or automatically when the
 * "loginInfo" preferences hold saved credentials. A successful reply copies member details into
 * ConstantsHolder and the preferences. It then finishes with result code 1 so the caller can see a
 * login happened. Registration is started for a result, and a registration that returns 1 also
 * closes this screen with result 1.
 */
package com.app.member;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.MainActivity;
import com.app.tuanhua.R;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	public Button loginButton;
	public TextView member_mianfeiRegbtn,member_forget;
	public EditText userEdit,passwordEdit;
	public Intent toMainIntent,toRegister,toForgetpw;
	public String callBackActivity;
	String currentTime,isFlight;

	/**
	 * Holds the "loginInfo" file with the saved credentials and member details. It is read in
	 * setContent and written after a successful login.
	 */
	SharedPreferences preferences;
	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1&&resultCode == 1) {
			Intent intent = new Intent();
			setResult(1, intent);
			LoginActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContent();
		setListener();
	}
	
	public void setContent(){
		setContentView(R.layout.activity_login);
		TextView textView=(TextView) findViewById(R.id.alltitle);
		ImageButton leftButton=(ImageButton) findViewById(R.id.allLeft);
		textView.setText("登录");
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
		loginButton = (Button) findViewById(R.id.member_loginbtn);
		userEdit = (EditText) findViewById(R.id.member_userIdedit);
		passwordEdit = (EditText) findViewById(R.id.member_passwordedit);
		member_mianfeiRegbtn=(TextView) findViewById(R.id.member_mianfeiRegbtn);
		member_forget=(TextView) findViewById(R.id.member_forget);
		
		toMainIntent = new Intent(this, MainActivity.class);
		toRegister = new Intent(this, RegisterActivity.class);
		toForgetpw = new Intent(this, ForgetpwActivity.class);
		preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// Auto-login needs both a saved name and a saved password to be non-empty; a name alone
		// only fills the field. The request goes out during onCreate, before setListener attaches
		// the click handlers.
		if (preferences.getString("userName", "") != null && !"".equals(preferences.getString("userName", ""))) {
			userEdit.setText(preferences.getString("userName", ""));
			if (preferences.getString("password", "") != null && !"".equals(preferences.getString("password", ""))) {
				passwordEdit.setText(preferences.getString("password", ""));
				getDataAndSetComponents();
			} 
		} 
	}
	
	public void setListener(){
		loginButton.setOnClickListener(this);
		member_mianfeiRegbtn.setOnClickListener(this);
		member_forget.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.member_loginbtn) {
			if (userEdit.getText().toString().equals("") || passwordEdit.getText().toString().equals("")) {
					Toast.makeText(this, "用户名密码不能为空！", Toast.LENGTH_SHORT).show();
			}else {
				if (!Tool.isMobileNO(userEdit.getText().toString())) {
					Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}else {
					if ((passwordEdit.getText().toString().length() < 6)|| (passwordEdit.getText().toString().length() > 12)) {
						Toast.makeText(this, "请输入6-12位字符！", Toast.LENGTH_SHORT).show();
					} else {
						getDataAndSetComponents();
					}
				}
			}
		} else if (v.getId() == R.id.member_mianfeiRegbtn) {
			// Started with request code 1 so onActivityResult can react when registration
			// finishes.
			startActivityForResult(toRegister, 1);
		} else if (v.getId() == R.id.member_forget) {
			startActivity(toForgetpw);
		}
	}
	
	/**
	 * Sends mobile, password, an empty deviceToken and devicetype "1" to Config.LOGIN, reading the
	 * fields at send time. On "success" the "member" JSON object supplies the id, tokenid and
	 * profile fields.
	 */
	private void getDataAndSetComponents(){
		new TaskHandler(LoginActivity.this, true,
				new Task() {
					@Override
					public void doTask(Map<String, Object> data) {						
						if (data.get("result").toString().equals("success")) {
							try {
								// If any member key is absent, JSONException is thrown before
								// commit, so the preferences stay unchanged and the failure toast
								// shows. By then the user ID and password are already set in
								// ConstantsHolder.
								JSONObject memberjson = (JSONObject)data.get("member");
								ConstantsHolder.setUser_ID(userEdit.getText().toString());
								ConstantsHolder.setPassword(passwordEdit.getText().toString());
								ConstantsHolder.setMid(memberjson.getString("id").toString());
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("userName", userEdit.getText().toString());// 用户名
								editor.putString("Mid", memberjson.getString("id").toString());//id
								editor.putString("tokenid", memberjson.getString("tokenid").toString());//tokenid
								editor.putString("password", passwordEdit.getText().toString());//密码
								editor.putString("company", memberjson.getString("company").toString());//公司名字
								editor.putString("companynumber", memberjson.getString("companynumber").toString());//公司标识
								editor.putString("companytype", memberjson.getString("companytype").toString());//公司类型编号
								editor.putString("name", memberjson.getString("name").toString());//真实姓名
								editor.putString("mainproduct", memberjson.getString("mainproduct").toString());//主营产品
								editor.putString("areaText", memberjson.getString("areaText").toString());//地址
								editor.putString("score", memberjson.getString("score").toString());//积分
								editor.putString("dealmobile", data.get("dealmobile").toString());//交易电话
								// commit writes synchronously, so the values are saved before the
								// caller receives result 1.
								editor.commit();
								Intent intent = new Intent();
								setResult(1, intent);
								LoginActivity.this.finish();
								overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
							} catch (JSONException e) {
								Toast.makeText(LoginActivity.this, "登录失败，"+data.get("resultValue"), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(LoginActivity.this, "登录失败，"+data.get("resultValue"), Toast.LENGTH_LONG).show();
						}
					}
				}, new WebViewCommon(LoginActivity.this, null)).
		execute(ParamsMapBuilder.buildParams(
				Config.LOGIN, new String[] { "mobile", "password", "deviceToken", "devicetype"}, 
    			new String[] { userEdit.getText().toString(), passwordEdit.getText().toString(), "", "1"}));
	}
}
