/*
 * Takes the whole order from the launching Intent (status, id, slip path, totals and the
 * serialized item list) and shows it without a server call; only deletion contacts the server. The
 * upload and comment screens are started with request code 1. The activity is its own dialog
 * listener, so the delete confirmation's positive button ends up in onClick(DialogInterface, int).
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.CustomDialog;
import com.app.util.LazyAdapter_orderDetail;
import com.app.util.OrderDetail;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;

import java.util.ArrayList;
import java.util.Map;

/*
 * 采购订单详情：订单的商品和金额；上传、查看付款底单，删除订单，评论已完成订单的商品。
 * 状态 1 待付款，3 待审底单，2 交易成功；上传底单、评论或删除成功后以100返回，订单列表刷新
 **/
public class OrderComfirmActivity extends Activity implements DialogInterface.OnClickListener
{
	ArrayList<OrderDetail> mListItems;
	// 上传、查看底单页面读取的订单号和底单路径
	Attentionpojo attentionpojo = new Attentionpojo();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode is not checked, so a result of 100 from any child screen is passed up and
		// closes this screen too.
		if (resultCode == 100) {
			setResult(100);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comfirm);
		ActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.alltitle)).setText("订单详情");
		ImageButton leftimg = (ImageButton) findViewById(R.id.allLeft);
		leftimg.setImageResource(R.drawable.rounded_white);
		leftimg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		Intent intent = getIntent();
		// A missing status defaults to 1 (awaiting payment), which also shows the upload entry.
		// Any value other than 1 or 2 is labelled as awaiting slip review.
		int status = intent.getIntExtra("status", 1);
		attentionpojo.setOrderid(intent.getStringExtra("orderid"));
		attentionpojo.setDidanpath(intent.getStringExtra("banktransfer"));
		((TextView) findViewById(R.id.orderidtext)).setText("订单号：" + attentionpojo.getOrderid());
		((TextView) findViewById(R.id.orderstatustext)).setText("状态：" + (status == 1 ? "待付款" : status == 2 ? "交易成功" : "待审底单"));
		((TextView) findViewById(R.id.orderaddtime)).setText("下单时间：" + intent.getStringExtra("addtime"));
		((TextView) findViewById(R.id.ordersfreight)).setText("运费：" + intent.getStringExtra("ordersfreight"));
		((TextView) findViewById(R.id.orderallprice)).setText("合计：￥" + Tool.subZeroAndDot(intent.getStringExtra("orderallprice")));
		// The cast is unchecked, hence the suppression on onCreate. The comment handler indexes
		// into this list by row.
		mListItems = (ArrayList<OrderDetail>) intent.getSerializableExtra("ordermListItems");
		((ListView) findViewById(R.id.orderlistview)).setAdapter(new LazyAdapter_orderDetail(this, mListItems, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 评论按钮的tag为行号
				Intent toIntent = new Intent(OrderComfirmActivity.this, CommentActivity.class);
				// The tag is read as a row index into mListItems, so it must hold a decimal
				// number, or parseInt throws.
				toIntent.putExtra("orderDetail", mListItems.get(Integer.parseInt(v.getTag().toString())));
				startActivityForResult(toIntent, 1);
			}
		}, status));
		View upload = findViewById(R.id.shangchuangdidantext);
		// Uploading is offered only at status 1; viewing the slip and deleting are wired for every
		// status.
		upload.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
		upload.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(OrderComfirmActivity.this, UploaddidanActivity.class).putExtra("attentionPojo", attentionpojo), 1);
			}
		});
		findViewById(R.id.chakandidantext).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(OrderComfirmActivity.this, CheckdidanActivity.class).putExtra("attentionPojo", attentionpojo));
			}
		});
		findViewById(R.id.orderdeltext).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(OrderComfirmActivity.this);
				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage("您确定要删除该订单？");
				// Passing the activity routes the confirmation to onClick below; the cancel button
				// gets null as its listener.
				ibuilder.setPositiveButton(R.string.confirm, OrderComfirmActivity.this);
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();
			}
		});
	}

	// 删除订单
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Dismisses the confirmation before the delete request is started.
		dialog.dismiss();
		new TaskHandler(OrderComfirmActivity.this, true, new Task()
		{

			@Override
			public void doTask(Map<String, Object> data)
			{
				// The status is compared as text, and toString throws if the reply has no status
				// entry. On "0" the screen finishes with 100; otherwise the server's message is
				// shown and the screen stays open.
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(OrderComfirmActivity.this, "删除订单成功！", Toast.LENGTH_LONG).show();
					setResult(100);
					finish();
				} else {
					Toast.makeText(OrderComfirmActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(OrderComfirmActivity.this, null)).execute(ParamsMapBuilder.buildParams(Config.delorder, new String[] { "id" },
				new String[] { attentionpojo.getOrderid() }));
	}
}
