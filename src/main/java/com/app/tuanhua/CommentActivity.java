package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.Config;
import com.app.util.OrderDetail;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.util.Map;

/*
 * 商品评论界面
 **/
public class CommentActivity extends Activity
{
	TextView commentContenEdit;
	RatingBar ratingBar;
	OrderDetail orderdetail;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// 菜单
		TextView title = (TextView) findViewById(R.id.alltitle);
		ImageButton leftimg = (ImageButton) findViewById(R.id.allLeft);
		// 标题
		title.setText("商品评论");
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
		// 右按钮显示为提交
		TextView rightTextview = (TextView) findViewById(R.id.allrightText);
		// The listener reads commentContenEdit, ratingBar and orderdetail, which are assigned
		// further down; this works because clicks only arrive after onCreate returns.
		rightTextview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Blank or whitespace-only text is rejected before any request is made.
				if (commentContenEdit.getText().toString().trim().equals("")) {
					Toast.makeText(CommentActivity.this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
				} else {
					// The rating is cut to an int before sending, so 3.5 stars is sent as 3.
					getDataAndSetComponents(orderdetail.getId() + "", orderdetail.getPid() + "", (int) ratingBar.getRating() + "", commentContenEdit.getText()
							.toString());
				}
			}
		});
		rightTextview.setText("提交");
		commentContenEdit = (TextView) findViewById(R.id.commentContenEdit);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		orderdetail = (OrderDetail) this.getIntent().getSerializableExtra("orderDetail");
		if (orderdetail.getComments() != null) {
			commentContenEdit.setText(orderdetail.getComments().getContent());
			// An existing non-empty comment makes the screen read-only: editing is disabled and
			// the submit label is cleared, so there is nothing to press.
			if (!"".equals(orderdetail.getComments().getContent()) && !"null".equals(orderdetail.getComments().getContent())
					&& orderdetail.getComments().getContent() != null) {
				commentContenEdit.setEnabled(false);
				rightTextview.setEnabled(false);
				rightTextview.setText("");
			}
			if (!"".equals(orderdetail.getComments().getScore()) && !"null".equals(orderdetail.getComments().getScore())
					&& orderdetail.getComments().getScore() != null) {
				// A stored score fills the stars as a whole number and locks the bar.
				ratingBar.setRating(orderdetail.getComments().getScore().intValue());
				ratingBar.setEnabled(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_comment, menu);
		return true;
	}

	// 获取数据并评论
	public void getDataAndSetComponents(String id, String pid, String score, String content)
	{
		new TaskHandler(CommentActivity.this, true, new Task()
		{

			@Override
			public void doTask(Map<String, Object> data)
			{
				// Status 0 is the success case; any other status shows the server message and
				// keeps the form open for another try.
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(CommentActivity.this, "提交评论成功，感谢您的评论！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// 设置返回数据
					CommentActivity.this.setResult(100, intent);
					finish();
				} else {
					Toast.makeText(CommentActivity.this, "提交评论失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(CommentActivity.this, null)).execute(ParamsMapBuilder.buildParams(Config.submitComment, new String[] { "id", "pid", "score", "content" },
				new String[] { id, pid, score, content }));
	}
}
