/*
 * Shows the rows passed in from the cart, totals their price, and on the confirm button sends the
 * row ids and price types to the order-submit endpoint. onCreate builds the total and the two
 * comma-joined strings once. The click handler hands those strings to getDataAndSetComponents,
 * which runs the request through TaskHandler and reacts to the returned status.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.ActivityManager;
import com.app.util.Cart;
import com.app.util.Config;
import com.app.util.LazyAdapter_orderComfig;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;

import java.util.ArrayList;
import java.util.Map;

/*
 * 确认订单：购物车结算或立即购买选中的商品（extra "mListItems"），提交订单后以65返回
 **/
public class OrderconfiActivity extends Activity
{
	ArrayList<Cart> mListItems;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderconfi);
		ActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.alltitle)).setText("确认订单");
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
		// The list must be present in the intent: the adapter and the loop below both read it with
		// no null check.
		mListItems = (ArrayList<Cart>) getIntent().getSerializableExtra("mListItems");
		((ListView) findViewById(R.id.orderlistview)).setAdapter(new LazyAdapter_orderComfig(this, mListItems, null, null));
		// 合计与购物车相同：type 0 为平台价，1 为特卖价；提交的是各行的id和type
		float allnum = 0f;
		String ids = "";
		String types = "";
		// Example: rows (id a, type 0, price 10, num 2) and (id b, type 1, temaiprice 8, num 1)
		// give allnum 28, ids "a,b," and types "0,1,". Each id and type keeps a trailing comma. A
		// row of any other type adds nothing to the total but is still sent.
		for (int i = 0; i < mListItems.size(); i++) {
			Cart cart = mListItems.get(i);
			if (cart.getType() == 0) {
				allnum += cart.getPs().getPrice() * cart.getNum();
			} else if (cart.getType() == 1) {
				allnum += cart.getPs().getTemaiprice() * cart.getNum();
			}
			ids += cart.getId() + ",";
			types += cart.getType() + ",";
		}
		((TextView) findViewById(R.id.shoppicetext)).setText("￥" + Tool.twoFloat(allnum));
		// Built once here and captured by the listener, so the submitted ids match the list as it
		// was when the screen opened.
		final String[] values = { ids, types };
		findViewById(R.id.querenxiadan).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getDataAndSetComponents(values);
			}
		});
	}

	// 提交订单
	public void getDataAndSetComponents(String[] values)
	{
		new TaskHandler(OrderconfiActivity.this, true, new Task()
		{

			@Override
			public void doTask(Map<String, Object> data)
			{
				// Status "0" means success, and result 65 is set before the screen closes. Any
				// other status keeps the screen open and shows the server's message.
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(OrderconfiActivity.this, "提交订单成功，请到采购订单上传付款底单！", Toast.LENGTH_LONG).show();
					setResult(65);
					finish();
				} else {
					Toast.makeText(OrderconfiActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(OrderconfiActivity.this, null)).execute(ParamsMapBuilder.buildParams(Config.ordersubmit, new String[] { "ids", "types" }, values));
	}
}
