/*
 * Shows a paged list of purchase orders, opens a chosen order in OrderComfirmActivity and reloads
 * when that screen reports a change. onCreate builds the list through initListView before the
 * first fetch, because the fetch callback writes into mListItems and mAdapter.
 * getDataAndSetComponents posts the page number through TaskHandler. On success its Task callback
 * either replaces the list or appends to it, then advances the shared page counter pn.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.SelectPicPopupWindow;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.CommonDateParseUtil;
import com.app.util.Config;
import com.app.util.LazyAdapter_orderlist;
import com.app.util.Order;
import com.app.util.OrderDetail;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 采购订单页面<br>
 */

public class PurchaseActivity extends Activity{

	/**
	 * Formats the time shown as the list's last-updated label, as month-day and hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Static, so the next-page number is shared by every instance of this activity and outlives
	 * any single one.
	 */
	private static String pn="1";
	private LazyAdapter_orderlist mAdapter;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private ArrayList<Order> mListItems;
	SelectPicPopupWindow menuWindow;
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 1 matches the startActivityForResult call in the item click handler; result
    	// code 100 from that screen triggers a full reload from page 1.
    	if (requestCode == 1 ) {
			// 刷新数据
			if (resultCode == 100) {
				getDataAndSetComponents("1");
			}
		}
    	super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity with the app-wide ActivityManager singleton.
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_purchase);
		
		ImageButton allLeft = (ImageButton)findViewById(R.id.allLeft);
		allLeft.setImageResource(R.drawable.rounded_white);
		allLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		Drawable search=getResources().getDrawable(R.drawable.search);
		search.setBounds(30, 0, 80, 50);
		((TextView)findViewById(R.id.alltitle)).setText("采购订单");
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
		// Must run before the first fetch, since it creates mListItems and mAdapter, which the
		// fetch callback uses.
		initListView();
		
		getDataAndSetComponents("1");
	}

	public void getDataAndSetComponents(final String pntemp) {
		String[] values ;
		 String[] keys ;
		// An empty argument means load the next page held in pn and append it. Any other value
		// resets pn to 1, requests that page and replaces the list.
		if(pntemp.equals("")){
			values=new String[]{pn};
			keys=new String[]{"pn"};
		}else{
			pn="1";
			values=new String[]{pntemp};
			keys=new String[]{"pn"};	
		}
		
		Task task = new Task() {
			@SuppressWarnings("unchecked")
			@Override
			public void doTask(Map<String, Object> result) {
				// A status of "0" is success; any other status shows the server message and only
				// ends the refresh animations.
				if (result.get("status").toString().equals("0")) {
					
					Type listType = new TypeToken<LinkedList<Order>>() {}.getType();
					
					// Order dates arrive as yyyy-MM-dd HH:mm:ss text, and the same pattern turns
					// addtime back into text when an order is opened.
					Gson gson = new GsonBuilder() .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					List<Order> mListItems_temp = gson.fromJson(result.get("data") + "", listType);
					boolean valuesize=false;
					if (mListItems_temp.size()>0) {
						valuesize=true;
					}else{
						valuesize=false;
					}
					// A non-empty argument marks a reload, so the old rows are dropped before the
					// new page is added.
					if(!pntemp.equals("")){
						mListItems.clear();
					}
					if(mListItems_temp.size()!=0){
						for (int i = 0; i < mListItems_temp.size(); i++) {
							mListItems.add(mListItems_temp.get(i));
						}
					}
					
					// Call onRefreshComplete when the list has been refreshed.
					mAdapter.notifyDataSetChanged();
					// One callback serves both pull-down and load-more, so both refresh states are
					// ended.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// An empty page means there is no more data. A non-empty page advances pn: a
					// reload with "1" sets pn to 1 and, if rows come back, to 2, so the next
					// load-more asks for page 2.
					if (!valuesize) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						pn=String.valueOf(new Integer(pn).intValue()+1);
					}
					setLastUpdateTime();
				} else {
					Toast.makeText(PurchaseActivity.this,"操作失败，"+result.get("message"),Toast.LENGTH_LONG).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		};
		// 构造参数
		Map<String, Object> params = ParamsMapBuilder.buildParams(
				Config.membercaigoudindan, keys, values);

		new TaskHandler(PurchaseActivity.this, false, task,
				new WebViewCommon(PurchaseActivity.this, null)).execute(params);
	}

	public void initListView(){
		
		// Pulling up to load more is switched off and scroll loading is switched on; either way,
		// loading more goes through onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mListItems = new ArrayList<Order>();
		
		mAdapter = new LazyAdapter_orderlist(PurchaseActivity.this, mListItems,null);
		
		mListView = mPullListView.getRefreshableView();
		
		mListView.setDivider(getResources().getDrawable(R.color.gray));
		mListView.setDividerHeight(25);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
				// A click whose position equals the list size, past the last order, or a click on
				// an empty list opens nothing.
				if (mListItems.size() == 0) {
					return;
				}
				if (position != mListItems.size()) {
					Intent toIntent = null;
					Bundle bundle=null;
					toIntent = new Intent(PurchaseActivity.this, OrderComfirmActivity.class);
					bundle = new Bundle();
					// Copies the order's detail lines into an ArrayList so they can be put in the
					// Bundle as one Serializable.
					ArrayList<OrderDetail> orderdetail=new ArrayList<OrderDetail>();
					for (int i = 0; i < mListItems.get(position).getDetails().size(); i++) {
						orderdetail.add(mListItems.get(position).getDetails().get(i));
					}
					bundle.putSerializable("ordermListItems", orderdetail);
					String orderid=mListItems.get(position).getId();
					String ordersfreight=mListItems.get(position).getFreight()+"";
					String orderallprice=mListItems.get(position).getAmount()+"";
					// A freight value that is null or zero becomes a fixed label, shown in place
					// of a price.
					if(ordersfreight.equals("null")||"0.0".equals(ordersfreight)){
						ordersfreight="不含运费";
					}
					int status=mListItems.get(position).getStatus();
					Date addtime=mListItems.get(position).getAddtime();
					toIntent.putExtra("orderid", orderid);
					toIntent.putExtra("status", status);
					toIntent.putExtra("addtime", CommonDateParseUtil.date2string(addtime, "yyyy-MM-dd HH:mm:ss"));
					toIntent.putExtra("ordersfreight", ordersfreight);
					toIntent.putExtra("orderallprice", orderallprice);
					toIntent.putExtra("banktransfer", mListItems.get(position).getBanktransfer());
					toIntent.putExtras(bundle);
					startActivityForResult(toIntent, 1);
				}
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sets the same adapter on the list again before the list is reloaded from page 1.
				mListView.setAdapter(mAdapter);
				
				getDataAndSetComponents("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// An empty argument makes the fetch append the page held in pn.
				getDataAndSetComponents("");
			}
			
		});
		
		setLastUpdateTime();
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
