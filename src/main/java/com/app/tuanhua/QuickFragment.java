/*
 * Shows a paged list of the user's past purchases, lets the user tick rows one at a time or all at
 * once, and sends the ticked rows to the cart in one request. When the page becomes visible,
 * stored login details decide between loading page 1 and opening the login screen. Loads go
 * through getDataAndSetComponents, whose TaskHandler callback gets a status map and then fills the
 * shared list, the adapter and the select-all state. initListView in onCreateView must create that
 * list and adapter before any click or load callback uses them.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.member.LoginActivity;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.Config;
import com.app.util.EnquiryInfo;
import com.app.util.LazyAdapter_kjFragment;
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

public class QuickFragment extends Fragment {

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private ArrayList<EnquiryInfo> mListItems;
	private LazyAdapter_kjFragment mAdapter;
	/**
	 * Static, so it is shared by every instance. It holds the next page to request as decimal
	 * text: a fresh load sets it back to "1", and each non-empty page raises it by one.
	 */
	private static String pn = "1";
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ImageView imagerviewallchoose, carbacimg;
	/**
	 * When true, the next tap on either select-all control ticks every row and shows a12. When
	 * false, it unticks every row and shows a13.
	 */
	private boolean nextTapChoosesAll = true;
	private LinearLayout kjaddcart,linearallchoose;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If no credentials are stored when a result comes back, the pager moves to the first page
		// so this page is not left open without a login.
		if (islogin() == false) {
			MainActivity mainActivity = ((MainActivity) getActivity());
			mainActivity.getmViewPager().setCurrentItem(0);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean islogin() {
		// A login counts as present only when both userName and password are non-empty. A missing
		// key defaults to "" and so counts as logged out.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginInfo", Activity.MODE_PRIVATE); // 私有数据
		if (sharedPreferences.getString("userName", "") == null || "".equals(sharedPreferences.getString("userName", ""))
				|| sharedPreferences.getString("password", "") == null
				|| "".equals(sharedPreferences.getString("password", ""))) {
			return false;
		}
		return true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (islogin()) {

				// Each time the page becomes visible while logged in, select-all is reset and page
				// 1 is loaded again with true passed as TaskHandler's flag.
				nextTapChoosesAll = true;
				imagerviewallchoose.setImageResource(R.drawable.a13);
				getDataAndSetComponents("1", true);

			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.activity_kj, container, false);
		carbacimg = (ImageView) messageLayout.findViewById(R.id.carbacimg);
		kjaddcart=(LinearLayout) messageLayout.findViewById(R.id.kjaddcart);
		kjaddcart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds three parallel comma-terminated strings in list order, one entry per
				// ticked row. For example, ticked rows with pid 5 and 9 give "5,9,", and warehouse
				// and num hold the matching warehouse ids and counts.
				String pid="";
				String warehouse="";
				String num="";
				for (int i = 0; i<  mListItems.size(); i++) {
					EnquiryInfo cart =  mListItems.get(i);
					if(cart.isIschoose())
					{
						pid+=cart.getPid()+",";
						warehouse+=cart.getWarehouse().getId()+",";
						num+=cart.getCount()+",";
					}
				}
				// An empty pid string means no row was ticked, so a toast is shown and no request
				// is sent.
				if("".equals(pid))
				{
					Toast.makeText(getActivity(), "请至少选择一个商品去加入购物车！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					getDataAndSetComponentsaddcart(pid,warehouse,num);
				}
			}
		});
		TextView titlename = (TextView) messageLayout.findViewById(R.id.alltitle);

		titlename.setText("购买历史");
		mPullListView = (PullToRefreshListView) messageLayout.findViewById(R.id.attentionlistView);
		initListView();
		imagerviewallchoose = (ImageView) messageLayout.findViewById(R.id.imagerviewallchoose);
		imagerviewallchoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty list, the tap does nothing and nextTapChoosesAll keeps its value.
				if (mListItems.size() > 0) {
					if (nextTapChoosesAll) {
						for (int i = 0; i < mListItems.size(); i++) {
							mListItems.get(i).setIschoose(true);
						}
						imagerviewallchoose.setImageResource(R.drawable.a12);
						nextTapChoosesAll = false;
					} else {
						for (int i = 0; i < mListItems.size(); i++) {
							mListItems.get(i).setIschoose(false);
						}
						imagerviewallchoose.setImageResource(R.drawable.a13);
						nextTapChoosesAll = true;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		linearallchoose=(LinearLayout) messageLayout.findViewById(R.id.linearallchoose);
		// Repeats the icon's toggle so that a tap anywhere on the surrounding layout acts the same
		// as a tap on the icon.
		linearallchoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mListItems.size() > 0) {
					if (nextTapChoosesAll) {
						for (int i = 0; i < mListItems.size(); i++) {
							mListItems.get(i).setIschoose(true);
						}
						imagerviewallchoose.setImageResource(R.drawable.a12);
						nextTapChoosesAll = false;
					} else {
						for (int i = 0; i < mListItems.size(); i++) {
							mListItems.get(i).setIschoose(false);
						}
						imagerviewallchoose.setImageResource(R.drawable.a13);
						nextTapChoosesAll = true;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		return messageLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Posts the three joined strings to Config.quickgou. A status of "0" shows a success toast,
	 * and any other status shows the server's message.
	 */
	public void getDataAndSetComponentsaddcart(String pid , String warehouse, String num) {
		String[] keys = { "pid", "warehouse", "num"};
		String[] values = { pid,warehouse,num};
		TaskHandler httpTask = new TaskHandler(getActivity(), true, new Task() {

			@Override
			public void doTask(Map<String, Object> param) {
				if (param.get("status").toString().equals("0")) {
					Toast.makeText(getActivity(), "加入购物车成功，请到购物车进行结算！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "操作失败，" + param.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(getActivity(), null));
		httpTask.execute(ParamsMapBuilder.buildParams(Config.quickgou, keys, values));
	}
	/**
	 * A pntemp of "1" means a fresh load that replaces the rows. An empty pntemp means the next
	 * page taken from pn, and it forces TaskHandler's flag to false.
	 */
	public void getDataAndSetComponents(String pntemp, boolean istigparams) {
		final String pntempfinal = pntemp;
		boolean istig = istigparams;
		// Trace: a "1" call sets pn to "1" and requests page 1, and if that page has rows, pn
		// becomes "2". A later "" call then requests page 2 and appends its rows.
		if (pntemp.equals("")) {
			pntemp = QuickFragment.pn;
			istig = false;
		} else {
			QuickFragment.pn = "1";
		}

		String[] keys = { "pn" };
		String[] values = { pntemp };
		TaskHandler httpTask = new TaskHandler(getActivity(), istig, new Task() {

			@Override
			public void doTask(Map<String, Object> param) {
				if (param.get("status").toString().equals("0")) {
					Type listType = new TypeToken<LinkedList<EnquiryInfo>>() {
					}.getType();
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					// The data entry is turned into a string and parsed as a list of EnquiryInfo,
					// with dates read as yyyy-MM-dd HH:mm:ss.
					List<EnquiryInfo> mListItems_temp = gson.fromJson(param.get("data") + "", listType);
					boolean valuesize = false;
					if (mListItems_temp.size() > 0) {
						valuesize = true;
					}
					// Only a fresh load clears the list; a next-page load keeps the earlier rows.
					// The fresh rows come unchosen, so select-all goes back to "none chosen".
					if (!pntempfinal.equals("")) {
						mListItems.clear();
						nextTapChoosesAll = true;
						imagerviewallchoose.setImageResource(R.drawable.a13);
					}
					if (mListItems_temp.size() != 0) {
						for (int i = 0; i < mListItems_temp.size(); i++) {
							mListItems.add(mListItems_temp.get(i));
						}
					}
					mAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete(); // 刷新完成
					// An empty page turns off further loading and leaves pn unchanged, so a later
					// next-page request asks for the same page again.
					if (valuesize == false) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						QuickFragment.pn = (new Integer(QuickFragment.pn) + 1) + "";
					}
					setLastUpdateTime();

					// When no rows remain, the list is hidden and the carbacimg placeholder is
					// shown instead.
					if (mListItems.size() > 0) {
						mPullListView.setVisibility(View.VISIBLE);
						carbacimg.setVisibility(View.GONE);
					} else {
						mPullListView.setVisibility(View.GONE);
						carbacimg.setVisibility(View.VISIBLE);
					}

				} else {
					Toast.makeText(getActivity(), "操作失败，" + param.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(getActivity(), null));
		httpTask.execute(ParamsMapBuilder.buildParams(Config.quaickgoumai, keys, values));
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 当选择按钮被点击时，切换选中状态并刷新ListView
			case R.id.choosesp:
				if (mListItems.size() > 0) {
					// The clicked view's tag must hold the row's index as text. That index flips
					// the ticked state of that row only and does not touch nextTapChoosesAll.
					int postion = Integer.parseInt(v.getTag().toString());
					if (mListItems.get(postion).isIschoose()) {
						mListItems.get(postion).setIschoose(false);
					} else {
						mListItems.get(postion).setIschoose(true);
					}

					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化列表
	 */
	public void initListView() {
		// Pull-up loading is off and scroll loading is on. Next pages are fetched through
		// onPullUpToRefresh below, with an empty page string.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		// The adapter gets this same list object, so the adds, clears and tick changes made
		// elsewhere appear after notifyDataSetChanged.
		mListItems = new ArrayList<EnquiryInfo>();
		mAdapter = new LazyAdapter_kjFragment(getActivity(), mListItems, itemsOnClick);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (mListItems.size() > 0) {

				}

			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads page 1 and replaces the current rows.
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
		// A time of zero gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
