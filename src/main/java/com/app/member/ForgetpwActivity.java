/*
 * Resets a password by phone. The user asks for a verification code for a mobile number, then
 * submits that code with a new password typed twice. Both server calls go through TaskHandler with
 * a Task callback that reads "result" and "resultValue" from the response map. A successful reset
 * closes the screen.
 */
package com.app.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.R;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;

import java.util.Map;

public class ForgetpwActivity extends Activity {

	EditText forget_mobile, forget_message, forget_setpw, forget_repw;
	Button forget_finishbt, getmessagebtn;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_forgetpw);

		TextView textView = (TextView) findViewById(R.id.alltitle);
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		// Both back controls call finish() before overridePendingTransition, the reverse of the
		// order used on the web screens.
		textViewleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		forget_mobile = (EditText) findViewById(R.id.forget_mobile);
		forget_message = (EditText) findViewById(R.id.forget_message);
		forget_setpw = (EditText) findViewById(R.id.forget_setpw);
		forget_repw = (EditText) findViewById(R.id.forget_repw);

		forget_finishbt = (Button) findViewById(R.id.forgeter_finishbt);
		getmessagebtn = (Button) findViewById(R.id.getmessagebtn);
		// Only an empty number is rejected here. The number's format is checked only on final
		// submit, so a malformed number still reaches GETMESSAGE.
		getmessagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobilestr = forget_mobile.getText().toString();
				if ("".equals(mobilestr)) {
					Toast.makeText(ForgetpwActivity.this, "请输入正确的手机号码！",
							Toast.LENGTH_LONG).show();
				} else {
					getMessage();
				}
			}
		});
		// Checks run in a fixed order and stop at the first failure, each with its own toast:
		// mobile format, code and password format via Tool, then equality. For example, if the
		// earlier checks pass, "abc123" against "abc124" fails equals and shows the mismatch
		// toast.
		forget_finishbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobilestr = forget_mobile.getText().toString();
				String message = forget_message.getText().toString();
				String setpw = forget_setpw.getText().toString();
				String repw = forget_repw.getText().toString();
				if (!Tool.isMobileNO(mobilestr)) {
					Toast.makeText(ForgetpwActivity.this, "请输入正确的手机号码！",
							Toast.LENGTH_SHORT).show();
				} else if (!Tool.isyanzhengma(message)) {
					Toast.makeText(ForgetpwActivity.this, "请输入4位验证码！",
							Toast.LENGTH_LONG).show();
				} else if (!(Tool.isuserstrisok(setpw))) {
					Toast.makeText(ForgetpwActivity.this, "请输入6-12位字母或数字密码！",
							Toast.LENGTH_SHORT).show();
				} else if (!setpw.equals(repw)) {
					Toast.makeText(ForgetpwActivity.this, "两次输入的密码不一致！",
							Toast.LENGTH_LONG).show();
				} else {
					toforget();
				}
			}
		});
		textView.setText("找回密码");
		textViewleft.setText("返回");

	}

	/**
	 * Sends the current mobile field as "mobile" to Config.GETMESSAGE. "success" only confirms
	 * that a code was sent; any other result adds resultValue to the failure text.
	 */
	private void getMessage() {
		new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(ForgetpwActivity.this, "获取成功，请查收！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ForgetpwActivity.this,
							"获取失败，" + data.get("resultValue"),
							Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(
				Config.GETMESSAGE, new String[] { "mobile" },
				new String[] { forget_mobile.getText().toString() }));
	}

	/**
	 * Reads the fields again when the request is built, so their current values are sent: mobile,
	 * the new password as "password" and the code as "passcode". On "success" it tells the user to
	 * log in again and closes; otherwise it shows the server's resultValue.
	 */
	private void toforget() {
		new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(ForgetpwActivity.this, "恭喜你，找回密码成功，请重新登录！",
							Toast.LENGTH_LONG).show();
					finish();
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				} else {
					Toast.makeText(ForgetpwActivity.this,
							"找回密码失败！" + data.get("resultValue"),
							Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(
				Config.FORGETPW,
				new String[] { "mobile", "password", "passcode" },
				new String[] { forget_mobile.getText().toString(),
						forget_setpw.getText().toString(),
						forget_message.getText().toString() }));
	}

}
