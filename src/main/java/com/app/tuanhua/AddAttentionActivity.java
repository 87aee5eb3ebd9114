/*
 * Lists the areas for the product named in the launching intent and lets the user subscribe to or
 * renew one after a confirmation dialog. onCreate builds the views, initListView ties mListItems
 * to the adapter and the refresh listener, and getDataAndSetComponents_wd fills the list page by
 * page while advancing pn. Tapping a row's operator view stores that row in attentionpojo and
 * shows the dialog. Its confirm button calls onClick, which sends the subscription through
 * getDataAndSetComponents_add, and on success the list is reloaded from page 1.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.CommonDateParseUtil;
import com.app.util.Config;
import com.app.util.CustomDialog;
import com.app.util.JsonMap;
import com.app.util.ParamsMapBuilder;
import com.app.util.SearchEditText;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AddAttentionActivity extends Activity implements
		DialogInterface.OnClickListener {

	private PullToRefreshListView mPullListView;

	private ListView mListView;

	private AttentionAdapter mAdapter;

	private SimpleDateFormat mDateFormat;
	/**
	 * The adapter is given this same list object, so loads must clear and add to it in place and
	 * then call notifyDataSetChanged; assigning a new list would leave the adapter showing the old
	 * one.
	 */
	private ArrayList<Object> mListItems;

	private CustomDialog.Builder ibuilder;

	SearchEditText searcheditId;

	/**
	 * The row tapped most recently; the dialog's confirm handler and the subscription callback
	 * both read it later, so a newer tap replaces what they see.
	 */
	Attentionpojo attentionpojo;

	/**
	 * Next page to request, kept as a string. Because it is static, every instance of this
	 * activity shares it; a fresh load resets it to "1" and each non-empty page adds one.
	 */
	private static String pn = "1";
	private String productname; // 订阅产品名称

	public AddAttentionActivity() {
		super();
		// Pattern for the last-updated label, giving text such as "03-05 14:07".
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	}

	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	}

	/**
	 * 订阅按钮的点击事件
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.opertorlinear:
				// The clicked view's tag must be an Integer position into mListItems, otherwise
				// the cast or the lookup fails.
				attentionpojo = (Attentionpojo) mListItems.get((Integer) v
						.getTag());

				// 状态为1时，点击则是续订。
				if (attentionpojo.getStatus().equals("1")) {
					ibuilder = new CustomDialog.Builder(AddAttentionActivity.this);
					ibuilder.setTitle(R.string.prompt);
					ibuilder.setMessage(
							"您将续订 " + productname + "<"
									+ attentionpojo.getProduceAddr()
									+ " >的行情，花费"
									+ attentionpojo.getProduceprice()
									+ "易币，有效期到："
									+ CommonDateParseUtil.getnextmonth(""+attentionpojo.getProducetime())
									+ "(一旦订阅将不可取消)");
					// Confirm is routed to this activity's onClick, which subscribes using the row
					// held in attentionpojo.
					ibuilder.setPositiveButton(R.string.confirm,
							AddAttentionActivity.this);
					ibuilder.setNegativeButton(R.string.cancel, null);
					ibuilder.create().show();
				} else {
					// 否则为订阅。
					ibuilder = new CustomDialog.Builder(AddAttentionActivity.this);
					ibuilder.setTitle(R.string.prompt);
					ibuilder.setMessage(
							"您将订阅 " + productname + "<"
									+ attentionpojo.getProduceAddr()
									+ " >的行情，花费"
									+ attentionpojo.getProduceprice()
									+ "易币，有效期到："
									+ CommonDateParseUtil.getnextmonth("")
									+ "(一旦订阅将不可取消)");
					ibuilder.setPositiveButton(R.string.confirm,
							AddAttentionActivity.this);
					ibuilder.setNegativeButton(R.string.cancel, null);
					ibuilder.create().show();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_attention);

		// 加入队列
		ActivityManager.getInstance().addActivity(this);

		TextView alltitle = (TextView) findViewById(R.id.alltitle);
		ImageButton allLeft = (ImageButton) findViewById(R.id.allLeft);
		alltitle.setText("新增订阅");
		allLeft.setImageResource(R.drawable.rounded_white);
		allLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddAttentionActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		searcheditId = (SearchEditText) findViewById(R.id.searcheditId);

		Drawable draw = getResources().getDrawable(R.drawable.search);
		// Draws the search icon in a 50-pixel-wide, 50-pixel-tall box offset 30 pixels from the
		// left edge.
		draw.setBounds(30, 0, 80, 50);
		searcheditId.setCompoundDrawables(draw, null, null, null);

		// 查询
		searcheditId
				.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
					@Override
					public void onSearchClick(View v) {
						// A blank or whitespace-only query does nothing, so clearing the text does
						// not reload the full list.
						if (!searcheditId.getText().toString().trim()
								.equals("")) {
							mListItems.clear();
							getDataAndSetComponents_wd("1", true);
						}
					}
				});

		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);

		// 获得订阅产品名称
		productname = getIntent().getStringExtra("productname");

		initListView();
		// Must come after initListView, because the load writes to mListItems and mAdapter, which
		// that method creates.
		getDataAndSetComponents_wd("1", true);
	}

	/**
	 * 数据查询
	 * 
	 * @param pntemp
	 *            页码
	 * @param istigparams
	 *            是否显示进度条
	 */
	public void getDataAndSetComponents_wd(String pntemp, boolean istigparams) {
		// An empty page string means "load the next page": it uses the stored pn and shows no
		// progress. Any other value starts over by clearing the list and resetting pn to "1".
		if(pntemp.equals("")){
			pntemp=pn;
			istigparams = false;
		}else{
			mListItems.clear();
			pn="1";
		}
		
		String searchstr = searcheditId.getText().toString().trim();
		String keys[] = { "pn", "productname" };
		String values[] = { pntemp, productname };
		// The kw key is added only when the search box holds text, so an empty box sends just pn
		// and productname.
		if (!searchstr.equals("")) {// 即搜索内容有值
			keys = new String[] { "pn", "productname", "kw" };
			values = new String[] { pntemp, productname, searchstr };
		}
		new TaskHandler(this, istigparams, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("status").toString().equals("0")) {
					JsonMap jsmap = new JsonMap();
					// Every field is built with "" +, so a key missing from a row is stored as the
					// text "null".
					List<Map<String, Object>> MapList = jsmap.getlistForJson(""
							+ data.get("data"));
					for (int i = 0; i < MapList.size(); i++) {
						Attentionpojo attentionpojo = new Attentionpojo();
						attentionpojo.setProduceId("" + MapList.get(i).get("areaid"));
						attentionpojo.setProduceAddr("" + MapList.get(i).get("area"));
						attentionpojo.setStatus("" + MapList.get(i).get("status"));
						attentionpojo.setProduceprice("" + MapList.get(i).get("price"));
						attentionpojo.setProducetime("" + MapList.get(i).get("subscribetime2"));
						mListItems.add(attentionpojo);
					}
					
					mAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// 如果结果集为空则表明没有更多数据。
					if (MapList.size() == 0) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						// For example, pn "1" becomes "2" after a page with rows, so the next
						// pull-up asks for page 2.
						pn = new Integer(pn).intValue() + 1 + "";
					}
					setLastUpdateTime();
				} else {
					// The list has already been cleared for a fresh load, so after a failure it
					// stays empty until the next load succeeds.
					Toast.makeText(AddAttentionActivity.this, "操作失败，"+data.get("message"),
							Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder
				.buildParams(Config.memberdinyuejilu, keys, values));
	}

	/**
	 * 订阅动作
	 * 
	 * @param producenametemp
	 *            产品名称
	 * @param produceidtemp
	 *            产地ID
	 */
	public void getDataAndSetComponents_add(String producenametemp,
			String produceidtemp) {
		new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("status").toString().equals("0")) {
					// The status is read when the response arrives, so it belongs to whichever row
					// was tapped last.
					if(( attentionpojo.getStatus()).equals("1")){
						Toast.makeText(AddAttentionActivity.this, "续订成功！",
								Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(AddAttentionActivity.this, "订阅成功！",
								Toast.LENGTH_LONG).show();
					}
					// Reloads page 1 without a progress indicator so the row's new status comes
					// from the server.
					getDataAndSetComponents_wd("1", false);
				} else {
					Toast.makeText(AddAttentionActivity.this, "操作失败，"+data.get("message"),
							Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder
				.buildParams(Config.membertodinyue,
						new String[] { "productname", "areaid", "period" },
						new String[] { producenametemp, produceidtemp, "1" }));
	}

	/**
	 * 取消订阅动作
	 * 
	 * @param producenametemp
	 * @param produceidtemp
	 */
	public void getDataAndSetComponents_qx(String producenametemp,
			String produceidtemp) {
		// Works like getDataAndSetComponents_add but sends only productname and areaid. On success
		// it also reloads page 1.
		new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(AddAttentionActivity.this, "取消成功！",
							Toast.LENGTH_LONG).show();
					getDataAndSetComponents_wd("1", false);
				} else {
					Toast.makeText(AddAttentionActivity.this, "操作失败，"+data.get("message"),
							Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder
				.buildParams(Config.memberquxiaodinyue,
						new String[] { "productname", "areaid" },
						new String[] { producenametemp, produceidtemp}));
	}

	public void initListView() {
		// Pulling up is turned off and scroll loading is turned on, so onPullUpToRefresh is the
		// path that pages in more rows.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListItems = new ArrayList<Object>();

		mAdapter = new AttentionAdapter(this, mListItems, "2", itemsOnClick);

		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
		});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataAndSetComponents_wd("1", false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The empty string makes getDataAndSetComponents_wd append the next page
						// instead of starting over.
						getDataAndSetComponents_wd("", false);
					}

				});

		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; setLastUpdateTime passes the current clock, so it gets
		// a formatted time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the confirm button subscribes; cancel was given a null listener.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			// Sends the product name from the intent and the area id of the row tapped last.
			getDataAndSetComponents_add(productname, attentionpojo.getProduceId());
		}
	}
}
