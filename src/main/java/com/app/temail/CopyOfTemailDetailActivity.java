/*
 * Shows a product screen with two panels, product info and comments, switched by the shangping and
 * pinglun tabs. Comments come from the Config.shoppinglun service and fill a pull-to-refresh list.
 * onCreate binds the views and registers click handlers. The comments tab and each rating filter
 * call getDataAndSetComponents with page "1", the pid extra and a type code: "3" for all, and "0",
 * "1" and "2" for the good, middle and bad counters. A successful response refills mListItems,
 * updates the four counters and advances the static page counter pn, which every instance of this
 * activity shares.
 */
package com.app.temail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Produce_list_LazyAdapter;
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

public class CopyOfTemailDetailActivity extends Activity {
	/**
	 * Product info panel; the two tab handlers always set it to the opposite visibility of
	 * pinglunscro.
	 */
	ScrollView shangpingscro;
	LinearLayout pinglunscro;
	
	LinearLayout shangping;
	/**
	 * Marker under the product tab; shown when that tab is chosen and hidden when the comments tab
	 * is chosen, with pinglunt doing the reverse.
	 */
	TextView shangpingt;
	LinearLayout pinglun;
	TextView pinglunt;
	
	//宝贝描述
	TextView produceinfo;
	
	
	//产品名称和商家
	TextView producename_pingpai;
	
	//地址
	TextView address;
	ImageView image;
	//发布时间
	TextView time;
	//商品价格
	TextView produceprice;
	
	//评论总数//全部
	TextView pinglunallnum;

	/**
	 * Label paired with pinglunallnum; both turn red when the all filter is chosen and go back to
	 * v3maintime when another filter is chosen.
	 */
	TextView pinglunallnumt;
	
	//评论总数//好评
	TextView pinglunhaoping;

	TextView pinglunhaopingt;
	

	/**
	 * Rows around each counter; each row repeats the click action of its counter text, so tapping
	 * anywhere in the row selects that filter.
	 */
	LinearLayout pinglunhaopinglin;
	LinearLayout pinglunzhongpinglin;
	LinearLayout pinglunchapinglin;
	LinearLayout pinglunallnumlin;
	//评论总数//中评
	TextView pinglunzhongping;

	TextView pinglunzhongpingt;
	
	//评论总数//差评
	TextView pinglunchaping;

	TextView pinglunchapingt;

	/**
	 * Page number sent as pn on a continued load. It is reset to "1" by every fresh load and moved
	 * up by one after every non-empty page. Being static, it outlives the activity instance.
	 */
	private static String pn = "1";// 页码
	private static String haopn = "1";// 页码
	private static String zhongpn = "1";// 页码
	private static String chapn = "1";// 页码
	
	SharedPreferences preferences;
	private PullToRefreshListView mPullListView;

	private ListView mListView;

	private Produce_list_LazyAdapter mAdapter;

	/**
	 * Backing list handed to mAdapter; getDataAndSetComponents changes it in place and then calls
	 * notifyDataSetChanged, so the field must not be pointed at a new list after the adapter is
	 * built.
	 */
	private ArrayList<Object> mListItems;

	/**
	 * Gives the last-updated label as two-digit month and day plus 24-hour time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temail_detail);
		ActivityManager.getInstance().addActivity(this);
		// The product whose comments are shown, put in the intent as "pid" as for TemailDetailActivity.
		final String pid = getIntent().getStringExtra("pid");
		ImageButton leftButton = (ImageButton) this.findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		// finish comes first and overridePendingTransition right after it, so the slide animations
		// apply to this exit.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
				// 进入动画、退出动画
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

			}
		});
		
		image=(ImageView) findViewById(R.id.image);
		//横条滑动
		pinglunscro=(LinearLayout) findViewById(R.id.pinglunscro);
		shangpingscro=(ScrollView) findViewById(R.id.shangpingscro);
		shangpingt=(TextView) findViewById(R.id.shangpingt);
		pinglunt=(TextView) findViewById(R.id.pinglunt);
		//商品价格
		produceprice=(TextView) findViewById(R.id.produceprice);
		shangping=(LinearLayout) findViewById(R.id.shangping);
		// Product tab: shows the info panel and its marker and hides the comments panel; no data
		// is loaded here.
		shangping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pinglunt.setVisibility(View.INVISIBLE);
				shangpingt.setVisibility(View.VISIBLE);
				
				pinglunscro.setVisibility(View.INVISIBLE);
				shangpingscro.setVisibility(View.VISIBLE);
			}
		});
		pinglun=(LinearLayout) findViewById(R.id.pinglun);
		// Comments tab: shows the comments panel and loads page 1 of all comments (type "3").
		// Every tap reloads, replacing the rows already shown.
		pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pinglunt.setVisibility(View.VISIBLE);
				shangpingt.setVisibility(View.INVISIBLE);
				
				pinglunscro.setVisibility(View.VISIBLE);
				shangpingscro.setVisibility(View.INVISIBLE);
				getDataAndSetComponents("1",  pid, true,
						"3");
			}
		});
		
		//宝贝描述
		produceinfo=(TextView) findViewById(R.id.produceinfo);
		//销售商
		producename_pingpai=(TextView) findViewById(R.id.producename_pingpai);
		
		//展示商品地址
		address=(TextView) findViewById(R.id.address);
		//展示商品发布时间
		time=(TextView) findViewById(R.id.time);
		
		// mPullListView must be bound before initListView runs. Both must finish before any load,
		// because the response handler uses mAdapter and mPullListView.
		mPullListView = (PullToRefreshListView) findViewById(R.id.produce_list_listView);
		initListView();
		
		
		//摘要信息-评论总数
		pinglunallnum=(TextView) findViewById(R.id.pinglunallnum);
		pinglunallnumt=(TextView) findViewById(R.id.pinglunallnumt);
		// These handlers use views that are only assigned further down in onCreate. That works
		// because a click can arrive only after onCreate has returned and every field is set.
		pinglunallnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getDataAndSetComponents("1",  pid, true,
						"3");
				// Only the chosen filter pair turns red; the other three pairs are reset to
				// v3maintime, so exactly one filter looks selected.
				pinglunallnumt.setTextColor(getResources().getColor(R.color.red));
				pinglunallnum.setTextColor(getResources().getColor(R.color.red));
				
				pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
			}
		});
		//摘要信息-评论总数//好评
		pinglunhaoping=(TextView) findViewById(R.id.pinglunhaoping);
		pinglunhaopingt=(TextView) findViewById(R.id.pinglunhaopingt);
		pinglunhaoping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Type "0" asks for good comments; the count on this view comes from obj2 in the
				// response.
				getDataAndSetComponents("1",  pid, true,
						"0");
				pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunhaoping.setTextColor(getResources().getColor(R.color.red));
				pinglunhaopingt.setTextColor(getResources().getColor(R.color.red));
				
				pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
			}
		});
		
		
		
		//摘要信息-评论总数//中评
		pinglunzhongping=(TextView) findViewById(R.id.pinglunzhongping);
		pinglunzhongpingt=(TextView) findViewById(R.id.pinglunzhongpingt);
		pinglunzhongping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Type "1" asks for middle comments; this counter shows obj3.
				getDataAndSetComponents("1",  pid, true,
						"1");
				pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunzhongping.setTextColor(getResources().getColor(R.color.red));
				pinglunzhongpingt.setTextColor(getResources().getColor(R.color.red));
				
				pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
			}
		});
		
		
		//摘要信息-评论总数//差评
		pinglunchaping=(TextView) findViewById(R.id.pinglunchaping);
		
		pinglunchapingt=(TextView) findViewById(R.id.pinglunchapingt);
		pinglunchaping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Type "2" asks for bad comments; this counter shows obj4.
				getDataAndSetComponents("1",  pid, true,
						"2");
				pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunchaping.setTextColor(getResources().getColor(R.color.red));
				pinglunchapingt.setTextColor(getResources().getColor(R.color.red));
			}
		});
		pinglunallnumlin=(LinearLayout) findViewById(R.id.pinglunallnumlin);
		// Same action as tapping pinglunallnum, extended to its whole row; the three rows below
		// match their counters in the same way.
		pinglunallnumlin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getDataAndSetComponents("1",  pid, true,
						"3");
				pinglunallnumt.setTextColor(getResources().getColor(R.color.red));
				pinglunallnum.setTextColor(getResources().getColor(R.color.red));
				
				pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
			}
		});
		
		pinglunhaopinglin=(LinearLayout) findViewById(R.id.pinglunhaopinglin);
		pinglunhaopinglin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getDataAndSetComponents("1",  pid, true,
						"0");
				pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunhaoping.setTextColor(getResources().getColor(R.color.red));
				pinglunhaopingt.setTextColor(getResources().getColor(R.color.red));
				
				pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
			}
		});
		pinglunzhongpinglin=(LinearLayout) findViewById(R.id.pinglunzhongpinglin);
		pinglunzhongpinglin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getDataAndSetComponents("1",  pid, true,
						"1");
				pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunzhongping.setTextColor(getResources().getColor(R.color.red));
				pinglunzhongpingt.setTextColor(getResources().getColor(R.color.red));
				
				pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
			}
		});
		pinglunchapinglin=(LinearLayout) findViewById(R.id.pinglunchapinglin);
		pinglunchapinglin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getDataAndSetComponents("1",  pid, true,
						"2");
				pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
				pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
				
				pinglunchapingt.setTextColor(getResources().getColor(R.color.red));
				pinglunchaping.setTextColor(getResources().getColor(R.color.red));
			}
		});
		
	}

	// 判断是否登录
	public boolean islogin() {
		// True only when userName and password in the loginInfo preferences are both non-empty. A
		// missing key reads as "", and any exception leaves the result false.
		boolean b = false;
		try {
			SharedPreferences preferences = getSharedPreferences(
					"loginInfo", Context.MODE_PRIVATE);
			if (preferences.getString("userName", "") != null
					&& !"".equals(preferences.getString("userName", ""))
					&& preferences.getString("password", "") != null
					&& !"".equals(preferences.getString("password", ""))) {
				b = true;
			}

		} catch (Exception e) {
		}
		return b;
	}
	
	
	/**
	 * Turns on pull-up and scroll-triggered loading, binds the adapter to mListItems and sets the
	 * timestamp label. Both refresh callbacks have empty bodies, so in this class loads start only
	 * from the tab and filter handlers.
	 */
	public void initListView() {
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);

		mListItems = new ArrayList<Object>();
		mAdapter = new Produce_list_LazyAdapter(this, mListItems);

		mListView = mPullListView.getRefreshableView();
		// Draws a 40-pixel gray gap between comment rows.
		mListView.setDivider(getResources().getDrawable(R.color.gray));// 设置pull分割线颜色
		mListView.setDividerHeight(40);// 设置pull分割线高度
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				if (mListItems.size() != 0) {
					if (position == mListItems.size()) {// 当点击分页时不跳转到其他view

					}
				}
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		setLastUpdateTime();// 显示最后更新时间
	}

	/**
	 * Stamps the pull header with the current time; it runs at setup and after each successful
	 * load.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label rather than a formatted epoch.
	 */
	private String formatDateTime(long time) {
		return (0 == time) ? "" : mDateFormat.format(new Date(time));
	}

	/**
	 * Requests one page of comments for product id, filtered by type, and updates the list and
	 * counters on success. A non-empty pntemp is a fresh load: the request sends pntemp, pn is
	 * reset to "1" and the list is replaced. An empty pntemp continues paging from the stored pn,
	 * forces istig to false and appends the rows. Every caller in this class passes "1".
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void getDataAndSetComponents(String pntemp,  String id, boolean istigparams,
			final String type) {

		// Keeps the caller's value, because pntemp may be overwritten below and the callback still
		// needs to know whether this was a fresh load.
		final String pntempfinal = pntemp;
		boolean istig = istigparams;
		if (pntemp.equals("")) {
			pntemp = pn;
			istig = false;
		} else {
			// Restarts paging. After a non-empty first page pn becomes "2", so a later continued
			// load asks for the second page.
			pn = "1";
		}
		
		// Each key sits at the same index as its value, so the two arrays must keep pn, id and
		// type in the same order.
		String[] keys = { "pn" ,"id","type"};
		String[] values = { pntemp,id,type };
		new TaskHandler(CopyOfTemailDetailActivity.this, istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				// Status "0" means success. Any other status shows the server message in a toast
				// and leaves the list, counters and pn unchanged.
				if (data.get("status").toString().equals("0")) {
					GsonBuilder json = new GsonBuilder();
					// Pattern used to parse any Date fields of Comments in the JSON.
					json.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = json.create();
					Type listType = new TypeToken<LinkedList<Comments>>() {
					}.getType();
					// The "data" entry is turned into its string form and parsed as a JSON array
					// of Comments.
					List<Comments> mListItems_temp = gson
							.fromJson("" + data.get("data"), listType);
					
					
					Type strtype = new TypeToken<Integer>() {
					}.getType();
					// The three totals behind the good, middle and bad counters; the all counter
					// is their sum.
					Integer obj2 = gson.fromJson("" + data.get("obj2"), strtype);
					Integer obj3 = gson.fromJson("" + data.get("obj3"), strtype);
					Integer obj4 = gson.fromJson("" + data.get("obj4"), strtype);
					// The Integers are added before the string is joined, so totals 5, 2 and 1
					// show as "8", not "521".
					pinglunallnum.setText(obj2+obj3+obj4+"");
					pinglunhaoping.setText(obj2.toString());
					pinglunzhongping.setText(obj3.toString());
					pinglunchaping.setText(obj4.toString());
					
					
					// Records whether this page had any rows. It decides both the has-more flag
					// and whether pn moves up.
					boolean valuesize = false;
					if (mListItems_temp.size() > 0) {
						valuesize = true;
					}
					// A non-empty page replaces the list on a fresh load (non-empty pntemp) and is
					// appended on a load-more call. An empty result clears the list on a fresh load
					// only, so a load-more call past the end keeps the rows shown.
					if (mListItems_temp.size() != 0) {
						if (!pntempfinal.equals("")) {
							mListItems.clear();
						}
						for (int i = 0; i < mListItems_temp.size(); i++) {
							mListItems.add(mListItems_temp.get(i));
						}
					} else if (!pntempfinal.equals("")) {
						mListItems.clear();
					}
				
					// 刷新
					mAdapter.notifyDataSetChanged();// 通知更新事件

					// 加载完毕后回调
					mPullListView.onPullDownRefreshComplete();
					// Both pull states are ended whichever one started the load, so neither
					// spinner stays on screen.
					mPullListView.onPullUpRefreshComplete();
					// An empty page marks the end of the data and leaves pn as it is, so a
					// repeated continued load asks for the same page again.
					if (!valuesize) {
						// 没有更多
						mPullListView.setHasMoreData(false);
					} else {
						// 有更多
						mPullListView.setHasMoreData(true);
						// Moves pn up by one: "1" becomes "2", so the next continued load fetches
						// the following page.
						pn = new Integer(pn) + 1 + "";
					}

					setLastUpdateTime();// 显示最后更新时间

				} else {
					// The server's message is appended to the failure text in a long toast.
					Toast.makeText(CopyOfTemailDetailActivity.this,
							"操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(CopyOfTemailDetailActivity.this, null))
				.execute(ParamsMapBuilder.buildParams(Config.shoppinglun, keys,
						values));
	}
}
