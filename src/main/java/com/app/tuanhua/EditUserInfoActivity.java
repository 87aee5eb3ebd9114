/*
 * Edits one user field, chosen by the infoid extra, and either saves it on the server or hands it
 * back to the caller. For infoid 1 and 2, the save button sends the name or company to
 * Config.edituserinfo through getDataAndSetComponents, which on success also stores the value in
 * the loginInfo preferences. For 3, 4 and 5, the text is returned as the key extra with a result
 * code equal to infoid; 3 and 4 must first parse as numbers.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.util.Map;

/*
 * 编辑个人信息界面
 **/
public class EditUserInfoActivity extends Activity
{
	ImageView infodelete;
	EditText infocontent;
	String infovalue;
	String infoid;

	@Override
	protected void onDestroy()
	{
		setContentView(R.layout.nullview);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info);
		ActivityManager.getInstance().addActivity(this);
		// 菜单
		TextView title = (TextView) findViewById(R.id.alltitle);
		ImageButton leftimg = (ImageButton) findViewById(R.id.allLeft);
		// 标题
		title.setText("编辑信息");
		// 左图标
		leftimg.setImageResource(R.drawable.rounded_white);
		// 左图标跳转
		leftimg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 销毁本页面，转到上一页
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		// 右按钮显示为保存
		TextView rightTextview = (TextView) findViewById(R.id.allrightText);
		rightTextview.setText("保存");
		rightTextview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String infocontentstr = infocontent.getText().toString();
				// Any infoid other than 1 to 5 makes the save button do nothing.
				if (infoid.equals("1")) {
					getDataAndSetComponents(new String[] { "name" }, new String[] { infocontentstr });
				} else if (infoid.equals("2")) {
					getDataAndSetComponents(new String[] { "company" }, new String[] { infocontentstr });
				} else if (infoid.equals("3") || infoid.equals("4") || infoid.equals("5")) {
					// 验证数量或价格是否正确
					if (infoid.equals("3") || infoid.equals("4")) {
						try {
							// Parsing as a Double serves only as a check: 12.5 passes, while abc
							// throws, shows the quantity or price message, and the return keeps
							// the screen open. infoid 5 skips this check.
							new Double(infocontentstr);
						} catch (Exception ex) {
							if (infoid.equals("3")) {
								Toast.makeText(EditUserInfoActivity.this, "请输入正确的数量！", Toast.LENGTH_LONG).show();
							} else if (infoid.equals("4")) {
								Toast.makeText(EditUserInfoActivity.this, "请输入正确的价格！", Toast.LENGTH_LONG).show();
							}
							return;
						}
					}
					Intent intent = new Intent();
					intent.putExtra("key", infocontentstr);
					// 设置返回数据
					EditUserInfoActivity.this.setResult(new Integer(infoid), intent);
					EditUserInfoActivity.this.finish();
				}
			}
		});
		infodelete = (ImageView) findViewById(R.id.infodelete);
		// 清空按钮
		infodelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 清空内容框
				infocontent.setText("");
			}
		});
		infocontent = (EditText) findViewById(R.id.infocontent);
		Intent intent = getIntent();
		// Both extras must be present, since they are compared and read below without null checks.
		infoid = intent.getStringExtra("infoid");
		infovalue = intent.getStringExtra("infovalue");
		// For infoid 4 and 5, the placeholder - - means no value yet, so the box starts empty
		// instead of showing it.
		if ((infoid.equals("4") && infovalue.equals("- -")) || (infoid.equals("5") && infovalue.equals("- -"))) {
			// 不显示
			infocontent.setText("");
		} else {
			// 直接显示到参数框内
			infocontent.setText(infovalue);
			// Places the cursor after the existing text so typing appends to it.
			infocontent.setSelection(infovalue.length());
		}
	}

	// 获取数据和设置界面组见
	private void getDataAndSetComponents(final String[] key, final String[] value)
	{
		new TaskHandler(EditUserInfoActivity.this, true, new Task()
		{

			@Override
			public void doTask(Map<String, Object> data)
			{
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(EditUserInfoActivity.this, "操作成功", Toast.LENGTH_LONG).show();
					// Name and company saves both report result code 1; the prefs the screens show take the new value.
					getSharedPreferences("loginInfo", MODE_PRIVATE).edit().putString(key[0], value[0]).commit();
					EditUserInfoActivity.this.setResult(1);
					EditUserInfoActivity.this.finish();
				} else {
					// On failure the screen stays open with the server message appended.
					Toast.makeText(EditUserInfoActivity.this, "操作失败" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(EditUserInfoActivity.this, null)).execute(ParamsMapBuilder.buildParams(Config.edituserinfo, key, value));
	}
}
