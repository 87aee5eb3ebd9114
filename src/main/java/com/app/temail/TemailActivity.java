/*
 * Shows a pull-to-refresh list of Product_Supplier items, fetched page by page from
 * Config.temaillist, with a day/hour/minute/second countdown. onCreate looks up the countdown
 * labels, starts the once-a-second runnable, builds the list through initListView and requests
 * page 1. Each successful response refills or extends mListItems and also resets intDiff from
 * obj2, which the runnable then counts down. The static pn holds the next page to ask for and is
 * shared by every instance of the class. Tapping an item opens TemailDetailActivity when stored
 * login fields exist, and LoginActivity otherwise.
 */
package com.app.temail;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.member.LoginActivity;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Product_Supplier;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.TemailLazyAdapter;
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

public class TemailActivity extends Activity {
	private PullToRefreshListView mPullListView;
	private ArrayList<Object> mListItems;
	private TemailLazyAdapter mAdapter;
	private ListView mListView;
	/**
	 * Next page number as a string. Any numbered request resets it to "1", and each non-empty
	 * reply advances it by one, so after page 1 loads it reads "2" for the next pull-up.
	 */
	private static String pn="1";
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	TextView dayt;
	TextView hourt;
	TextView minutet;
	TextView secondt;
	TextView temailtig;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 66 from the detail screen is passed on to this screen's caller as 66 and the
		// screen closes; 65 closes it without setting a result. The login screen's request code 1
		// only reaches the default handling.
		if(requestCode==66&&resultCode==66){
			Intent intent=new Intent();
			setResult(66,intent);
			finish();
		}
		if(requestCode==66&&resultCode==65){
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the countdown stops rescheduling itself and writing to this
		// screen's labels after destruction.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temail);
		dayt=(TextView)findViewById(R.id.day);
		hourt=(TextView)findViewById(R.id.hour);
		minutet=(TextView)findViewById(R.id.minute);
		secondt=(TextView)findViewById(R.id.second);
		// The four labels are looked up first because the first tick, one TIME later, writes to
		// them. Until a response sets intDiff, the tick only reschedules.
		handler.postDelayed(runnable, TIME);	
		
		ActivityManager.getInstance().addActivity(this);
		TextView textView = (TextView)this.findViewById(R.id.alltitle);
		temailtig=(TextView)this.findViewById(R.id.temailtig);
		ImageButton BackBut=(ImageButton)this.findViewById(R.id.allLeft);
		textView.setText("特卖产品");
		BackBut.setImageResource(R.drawable.rounded_white);
		BackBut.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
			
		});
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.temaillistView);
		initListView();
		getDataAndSetComponents("1",true);

	}

	/**
	 * 执行异步任务方法
	 */
	@SuppressWarnings("unchecked")
	public void getDataAndSetComponents(String pntemp,boolean istigparams) {
		// An empty pntemp means "next page": it requests the stored pn and forces the TaskHandler
		// flag to false. Any other value resets pn to "1" and requests pntemp itself. pntempfinal
		// keeps the caller's original value for the callback.
		final String pntempfinal=pntemp;
		boolean istig=istigparams;
		if(pntemp.equals("")){
			pntemp=pn;
			istig=false;
		}else{
			pn="1";
		}
		String[] keys={"pn"};
		String[] values={pntemp};
		
			new TaskHandler(TemailActivity.this, istig, new Task() {
				public void doTask(Map<String, Object> data) {
					if (data.get("status").toString().equals("0")) {
						Type listType = new TypeToken<LinkedList<Product_Supplier>>() {}.getType();
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd HH:mm:ss").create();
						List<Product_Supplier> mListItems_temp = gson.fromJson(""+ data.get("data"), listType);
	
						Type strtype = new TypeToken<Integer>() {
						}.getType();
						 // Remaining seconds for the countdown, replaced on every successful
						 // response, so the runnable restarts from the server's value.
						 intDiff = gson.fromJson("" + data.get("obj2"), strtype);
						
						boolean valuesize = false;
						if (mListItems_temp.size() > 0) {
							valuesize = true;
						}
						
						// An empty page leaves the shown list untouched, even on a refresh of page
						// 1. A non-empty page replaces the list on a numbered request and is
						// appended on a next-page request.
						if (mListItems_temp.size() != 0) {
							if(!pntempfinal.equals("")){
								mListItems.clear();
							}
							for (int i = 0; i < mListItems_temp.size(); i++) {
								mListItems.add(mListItems_temp.get(i));
							}
						}
	
						mAdapter.notifyDataSetChanged();
	
						// Both completion calls run on success and on failure, so whichever
						// gesture started the load stops its indicator.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
	
						// 设置是否有更多数据
						if (!valuesize) {
							mPullListView.setHasMoreData(false);
						} else {
							mPullListView.setHasMoreData(true);
							// Example: a pull-up with pn "2" requests page 2; if it returns items
							// they are appended and pn becomes "3".
							pn=new Integer(pn)+1+"";
						}
						setLastUpdateTime();
					} else {
						Toast.makeText(TemailActivity.this,
								"操作失败，"+data.get("message"), Toast.LENGTH_LONG)
								.show();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				}
			}, new WebViewCommon(this, null)).execute(new Map[] { ParamsMapBuilder.buildParams(Config.temaillist,keys,values) });

	}

	public void initListView() {
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);

		mListItems = new ArrayList<Object>();
		mAdapter = new TemailLazyAdapter(this, mListItems);

		mListView = mPullListView.getRefreshableView();

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
				// Skips an empty list and a position equal to the item count, which has no backing
				// item.
				if (mListItems.size() != 0 && position != mListItems.size()) {
					if(islogin()){
						Intent toIntent = new Intent(TemailActivity.this,TemailDetailActivity.class);
	                    // The id is sent as a string. The detail screen's result comes back
	                    // through onActivityResult under request code 66.
	                    toIntent.putExtra("Product_Supplierid", ""+((Product_Supplier)(mListItems.get(position))).getId());
					    toIntent.putExtra("pid", ((Product_Supplier)(mListItems.get(position))).getPid());
	                    startActivityForResult(toIntent,66);
					}else{
		            	Intent intent =new Intent (TemailActivity.this,LoginActivity.class);
		    			startActivityForResult(intent, 1);
		            	
		    		}
					

				}
			}
		});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataAndSetComponents("1",false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// An empty string makes getDataAndSetComponents request the stored next
						// page and append its items.
						getDataAndSetComponents("",false);
					}
				});

		// 设置上次刷新的标签
		setLastUpdateTime();
	}
	
	Handler handler = new Handler();
	private int TIME = 1000;
	private int intDiff = 0;
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// At zero the labels stay as they are, but the tick keeps rescheduling itself
				// every TIME ms until onDestroy removes it.
				if (intDiff == 0) {
					
					handler.postDelayed(this, TIME);
				} else {
					// Decremented before drawing, so each tick shows the time left after it, down
					// to all zeros at the end.
					intDiff--;
					// Splits the remaining seconds using integer division, which already
					// truncates, so Math.floor changes nothing. Example: 90061 gives day 1, hour
					// 25−24=1, minute 1501−1440−60=1 and second 90061−86400−3600−60=1, shown as 01
					// 01 01 01.
					int day = (int) (Math.floor(intDiff / 86400));
					int hour = (int) (Math.floor(intDiff / 3600) - (day * 24));
					int minute = (int) (Math.floor(intDiff / 60) - (day * 24 * 60) - (hour * 60));
					int second = (int) (Math.floor(intDiff) - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60));
					
					// Each part is zero-padded to two digits; 100 or more days print all their
					// digits.
					if(day<=9){
						dayt.setText("0"+day);
					}else{
						dayt.setText(day+"");
					}
					if(hour<=9){
						hourt.setText("0"+hour);
					}else{
						hourt.setText(hour+"");
					}
					//分
					if (minute <= 9) {
						minutet.setText("0"+minute);
					}else{
						minutet.setText(minute+"");
					}
					//秒
					if (second <= 9) {
						secondt.setText("0"+second);
					}else{
						secondt.setText(second+"");
					}
					
					handler.postDelayed(this, TIME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	public boolean islogin(){
		// The user counts as logged in only when both userName and password stored in the private
		// loginInfo preferences are non-empty.
		SharedPreferences pre = getSharedPreferences("loginInfo", android.content.Context.MODE_PRIVATE);
		 
		String userName=pre.getString("userName", "");
		String password=pre.getString("password", "");
		if(userName == null || "".equals(userName) || password == null || "".equals(password)){
			return false;
		}else{
			return true;
		}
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
