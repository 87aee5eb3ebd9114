/*
 * Shows the user's point records page by page from Config.getuserjifen, with the total score above
 * the list. The static pn holds the next page to fetch. A non-empty page argument clears the list
 * and resets pn to "1", while an empty one reuses pn to append rows. Each successful reply adds
 * rows to mListItems, the list JifenAdapter also holds, and advances pn when the page had rows.
 * initListView runs before the first load because the load clears and fills the list and adapter
 * it creates.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.me.MeSecondActivity;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.JsonMap;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JifenActivity extends Activity {

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private JifenAdapter mAdapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ArrayList<Object> mListItems;

	/**
	 * This field is static, so the page counter is shared by every instance of this activity and
	 * keeps its value after the activity closes.
	 */
	private static String pn = "1";

	private TextView allscoretext;
	private String allscore;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen);
		ActivityManager.getInstance().addActivity(this);

		// 最顶上导航
		TextView alltitle = (TextView) findViewById(R.id.alltitle);
		ImageButton leftbtn = (ImageButton) findViewById(R.id.allLeft);
		alltitle.setText("我的易币");

		leftbtn.setImageResource(R.drawable.rounded_white);
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JifenActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

			}
		});
		TextView rightTextview = (TextView) findViewById(R.id.allrightText);
		rightTextview.setText("关于易币");
		rightTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(JifenActivity.this, MeSecondActivity.class);
				toIntent.putExtra("toURL", Config.aboutyibi);
				startActivity(toIntent);
			}
		});

		allscoretext = (TextView) findViewById(R.id.allscoretext);

		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
		initListView();
		getDataAndSetComponents("1", true);
	}

	/**
	 * A fresh load sends pntemp, so "1" requests page 1, and passes istigparams to TaskHandler.
	 * Paging sends pn and forces the flag to false. For example, after two non-empty pages pn is
	 * "3", so a pull-up requests page 3.
	 */
	private void getDataAndSetComponents(String pntemp, boolean istigparams) {
		boolean istig = istigparams;
		if (pntemp.equals("")) {
			pntemp = pn;
			istig = false;
		} else {
			mListItems.clear();
			mAdapter.notifyDataSetChanged();
			pn = "1";
		}
		new TaskHandler(this, istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("status").toString().equals("0")) {
					// 取出数据
					JsonMap jsmap = new JsonMap();
					List<Map<String, Object>> MapList = jsmap.getlistForJson(data.get("data") + "");
					for (int i = 0; i < MapList.size(); i++) {
						Jifenpojo jifenpojo = new Jifenpojo();
						jifenpojo.setTitle(MapList.get(i).get("content") + "");
			
						jifenpojo.setTime(MapList.get(i).get("addtime") + "");
						// A score without a minus sign gets a leading plus, so 5 shows "+5" and -3
						// stays "-3".
						jifenpojo.setOpervalue((MapList.get(i).get("score")+"").contains("-")?(MapList.get(i).get("score")+""):("+"+ MapList.get(i).get("score") ));
						// On every pass this reads totalscore from the first row, so the header
						// shows row 0's total. An empty page leaves the header unchanged.
						allscoretext.setText( MapList.get(0).get("totalscore")+"");
						mListItems.add(jifenpojo);
					}
					mAdapter.notifyDataSetChanged();// 通知listview数据更新
					mPullListView.onPullDownRefreshComplete();// 通知listview刷新完成
					mPullListView.onPullUpRefreshComplete();
					// An empty page stops further paging and leaves pn unchanged. A page with rows
					// bumps pn, for example from "1" to "2".
					if (MapList.size() == 0) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true); // 允许pulllistview翻页
						pn = (new Integer(pn) + 1) + "";
					}
					setLastUpdateTime();
				} else {
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// The failure text comes from "resultValue", not from "message" as in the
					// order screens.
					Toast.makeText(JifenActivity.this, "操作失败，" + data.get("resultValue"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(JifenActivity.this, null)).execute(ParamsMapBuilder.buildParams(Config.getuserjifen, new String[] { "pn" }, new String[] { pntemp }));
	}

	public void initListView() {
		// Pull-down reloads from page 1, and pull-up appends the page held in pn.
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setPullLoadEnabled(true);
		mListItems = new ArrayList<Object>();
		mAdapter = new JifenAdapter(this, mListItems);
		mListView = mPullListView.getRefreshableView();
		mListView.setSelector(R.color.gray2);
		mListView.setDivider(getResources().getDrawable(R.color.grayline));
		mListView.setDividerHeight(2);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataAndSetComponents("1", false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataAndSetComponents("", false);
			}
		});
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
