/*
 * Lists promotions of type "2" from Config.temailist in a pull-to-refresh list of Promotion items.
 * onCreate sets the title and back button, initListView wires the adapter and listeners, and
 * getDataAndSetComponents fetches page 1 and fills mListItems from the callback. Tapping a
 * promotion either reports that it has ended (status 2) or opens TemailActivity with its id.
 */
package com.app.temail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Promotion;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Temail_list_LazyAdapter;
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

public class TemaillistActivity extends Activity {
	private PullToRefreshListView mPullListView;
	private ArrayList<Object> mListItems;
	private Temail_list_LazyAdapter mAdapter;
	private ListView mListView;
	/**
	 * Static next page number, shared by every instance. Each numbered request resets it to "1",
	 * and each non-empty reply advances it by one.
	 */
	private static String pn="1";
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temaillist);
		
		ActivityManager.getInstance().addActivity(this);
		TextView textView = (TextView)this.findViewById(R.id.alltitle);
		ImageButton BackBut=(ImageButton)this.findViewById(R.id.allLeft);
		textView.setText("特卖活动");
		BackBut.setImageResource(R.drawable.rounded_white);
		BackBut.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			
		});
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.temail_list_listView);
		initListView();
		getDataAndSetComponents("1",true);

	}

	/**
	 * 执行异步任务方法
	 */
	@SuppressWarnings("unchecked")
	public void getDataAndSetComponents(String pntemp,boolean istigparams) {
		final String pntempfinal=pntemp;
		boolean istig=istigparams;
		// Same paging rule as TemailActivity: an empty pntemp reuses pn and clears the TaskHandler
		// flag, while any other value resets pn to "1".
		if(pntemp.equals("")){
			pntemp=pn;
			istig=false;
		}else{
			pn="1";
		}
		String[] keys={"pn","type"};
		// The type parameter is sent as a fixed "2" with every request.
		String[] values={pntemp,"2"};
		
			new TaskHandler(TemaillistActivity.this, istig, new Task() {
				public void doTask(Map<String, Object> data) {
					if (data.get("status").toString().equals("0")) {
						Type listType = new TypeToken<LinkedList<Promotion>>() {}.getType();
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						List<Promotion> mListItems_temp = gson.fromJson(""+ data.get("data"), listType);
	
						boolean valuesize = false;
						if (mListItems_temp.size() > 0) {
							valuesize = true;
						}
						
						// An empty reply keeps the current list and marks no more data. A
						// non-empty reply to a numbered request replaces the list, and one to a
						// next-page request appends to it.
						if (mListItems_temp.size() != 0) {
							if(!pntempfinal.equals("")){
								mListItems.clear();
							}
							for (int i = 0; i < mListItems_temp.size(); i++) {
								mListItems.add(mListItems_temp.get(i));
							}
						}
	
						mAdapter.notifyDataSetChanged();
	
						// Both completion calls run on success and on failure, so the refresh
						// indicator always stops once a reply arrives.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
	
						// 设置是否有更多数据
						if (!valuesize) {
							mPullListView.setHasMoreData(false);
						} else {
							mPullListView.setHasMoreData(true);
							pn=new Integer(pn)+1+"";
						}
						setLastUpdateTime();
					} else {
						Toast.makeText(TemaillistActivity.this,
								"操作失败，"+data.get("message"), Toast.LENGTH_LONG)
								.show();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				}
			}, new WebViewCommon(this, null)).execute(new Map[] { ParamsMapBuilder.buildParams(Config.temailist,keys,values) });

	}

	public void initListView() {
		// Both load-more triggers are switched off, leaving pull-down refresh as the way to
		// reload.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);

		mListItems = new ArrayList<Object>();
		mAdapter = new Temail_list_LazyAdapter(this, mListItems);

		mListView = mPullListView.getRefreshableView();
		// White dividers 18 pixels high separate the promotion rows.
		mListView.setDivider(this.getResources().getDrawable(R.color.white)); 
		mListView.setDividerHeight(18); 
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
				// Skips an empty list and a position equal to the item count, which has no backing
				// item.
				if (mListItems.size() != 0 && position != mListItems.size()) {
						Promotion promotion=(Promotion)(mListItems.get(position));
						// Status 2 only shows the ended message and does not open the products
						// screen.
						if(promotion.getStatus()==2){
							Toast.makeText(TemaillistActivity.this, "抱歉，活动已经结束！", Toast.LENGTH_LONG)
							.show();
						}else{
							Intent intent = new Intent(TemaillistActivity.this,TemailActivity.class);
						    // The promotion's id goes in the promotionid extra. The screen is
						    // started without a request code, so no result comes back here.
						    intent.putExtra("promotionid", promotion.getId());
						    startActivity(intent);
						}
				}
			}
		});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always requests page 1, replacing the list when the reply has
						// items.
						getDataAndSetComponents("1",false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		// 设置上次刷新的标签
		setLastUpdateTime();
	}


	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Returns an empty string for time 0; otherwise it formats as month-day hour:minute for the
	 * refresh label.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
