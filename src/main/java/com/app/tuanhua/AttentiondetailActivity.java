/*
 * Shows a paged, searchable list of subscription entries for one product and area, and offers
 * renewal from a popup menu. onCreate reads ids and labels from the launching Intent and loads
 * page 1. Pulling down reloads page 1, loading more requests the page held in the static pn, and a
 * non-blank search clears the list and reloads page 1 with a keyword. Each response is parsed into
 * Attentionpojo items shown by a type "0" AttentionDetailAdapter. Confirming renewal in the dialog
 * sends a request through this activity's onClick and, on success, finishes with result code 1.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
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

public class AttentiondetailActivity extends Activity implements DialogInterface.OnClickListener {

	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private AttentionDetailAdapter mAdapter;
	private ArrayList<Object> mListItems;
	/**
	 * Next page to request. Being static, it is shared by all instances and outlives a recreated
	 * activity within the process. Each numbered load resets it to "1", and each non-empty
	 * response increments it.
	 */
	private static String pn = "1";
	private CustomDialog.Builder ibuilder;
	SelectPicPopupWindow menuWindow;
	/**
	 * produceid and areaid select the list rows. productname, area, prodcuetime and price only
	 * build the renewal prompt, and productname with areaid form the renewal request.
	 */
	private String productname, area, prodcuetime, price, produceid,areaid;
	SearchEditText searcheditId;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attentiondetail);
		ActivityManager.getInstance().addActivity(this);
		TextView textView = (TextView) this.findViewById(R.id.alltitle);
		ImageButton leftbuttonimage = (ImageButton) this
				.findViewById(R.id.allLeft);

		textView.setText("关注行情");

		leftbuttonimage.setImageResource(R.drawable.rounded_white);
		leftbuttonimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		TextView rightTextview = (TextView) this
				.findViewById(R.id.allrightText);
		rightTextview.setText("操作");
		rightTextview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// menuWindow is assigned later in onCreate; this listener reads it only when
				// clicked, after onCreate has returned.
				menuWindow.showAtLocation(
						AttentiondetailActivity.this
								.findViewById(R.id.allattentiondetail),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		searcheditId = (SearchEditText) findViewById(R.id.searcheditId);
		searcheditId.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {

			public void onSearchClick(View view) {
				// Blank text does nothing. Otherwise the list is cleared at once and page 1 is
				// requested, with getDataAndSetComponents adding the typed keyword.
				if (!searcheditId.getText().toString().trim().equals("")) {
					mListItems.clear();
					getDataAndSetComponents("1", true);
				}

			}
		});
		Drawable nav_up = getResources().getDrawable(R.drawable.search);
		// setCompoundDrawables draws nothing without explicit bounds; this places the icon in a
		// 50x50 box starting 30 px from the left.
		nav_up.setBounds(30, // 左
				0, // 上
				80,// 右
				50);
		// 使用代码设置该属性
		searcheditId.setCompoundDrawables(nav_up, null, null, null);
		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
		// Must run before the first load, because the response handler uses mListItems, mAdapter
		// and mPullListView.
		initListView();
		menuWindow = new SelectPicPopupWindow(AttentiondetailActivity.this,
				itemsOnClick, "1",null,null,null);
		produceid = getIntent().getStringExtra("productid");
		areaid = getIntent().getStringExtra("Areaid");
		productname = getIntent().getStringExtra("productname");
		area = getIntent().getStringExtra("area");
		prodcuetime = getIntent().getStringExtra("prodcuetime");
		price = getIntent().getStringExtra("price");
		getDataAndSetComponents("1", true);

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The menu closes first, whatever was tapped.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 操作1
			case R.id.btn_opertor1:
				ibuilder = new CustomDialog.Builder(
						AttentiondetailActivity.this);
				ibuilder.setTitle(R.string.prompt);
				// prodcuetime + "" turns a missing extra into the text "null" before it reaches
				// getnextmonth.
				ibuilder.setMessage("您将续订 " + productname + "<" + area
						+ " >的行情，花费" + price + "易币，有效期到："
						+ CommonDateParseUtil.getnextmonth(prodcuetime + ""));
				// The positive button is routed to this activity's DialogInterface onClick, which
				// sends the renewal.
				ibuilder.setPositiveButton(R.string.confirm,
						AttentiondetailActivity.this);
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();
				break;
			// 操作2
			case R.id.btn_opertor2:
				Intent toIntent = new Intent(AttentiondetailActivity.this,
						AddAttentionActivity.class);
				toIntent.putExtra("productname", productname);
				startActivity(toIntent);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * An empty pntemp means "next page": it requests the stored pn, forces istig off and appends
	 * rows. Any other value is the requested page; it resets pn to "1" and lets a non-empty
	 * response replace the list. Trace: load "1" returns rows and pn becomes "2". Pull-up then
	 * requests 2, appends, and pn becomes "3". Pull-down requests 1 again, replaces the list, and
	 * pn becomes "2".
	 */
	public void getDataAndSetComponents(String pntemp, boolean istig) {
		final String pntempfinal = pntemp;
		if (pntemp.equals("")) {
			pntemp = pn;
			istig = false;
		} else {
			pn = "1";
		}

		// A non-blank search adds the kw key, so refreshes and paging keep filtering by whatever
		// text is currently typed.
		String searchstr = searcheditId.getText().toString().trim();
		String[] keys = { "productid", "areaid", "pn" };
		String[] values = { produceid,areaid, pntemp };

		if (!searchstr.equals("")) {
			keys = new String[] { "productid", "areaid", "pn", "kw" };
			values = new String[] { produceid, areaid, pntemp, searchstr };
		}

		new TaskHandler(this, istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				// Only status "0" counts as success; the status key must be present for toString
				// to work.
				if (data.get("status").toString().equals("0")) {
					JsonMap jsmap = new JsonMap();
					List<Map<String, Object>> MapList = jsmap
							.getlistForJson("" + data.get("data"));
					ArrayList<Object> mListItems_temp = new ArrayList<Object>();
					for (int i = 0; i < MapList.size(); i++) {
						Attentionpojo attentionpojo = new Attentionpojo();
						attentionpojo.setAtten(true);
						// Each entry's product and brand are nested objects, parsed again from
						// their string form.
						Map<String, Object> product = jsmap
								.getMapForJson(""
										+ MapList.get(i).get("product"));
						Map<String, Object> brand = jsmap
								.getMapForJson(""
										+ MapList.get(i).get("brand"));
						// Concatenation turns a missing name into the text "null", which the
						// adapter shows as empty.
						attentionpojo.setProducename(product.get("name")
								+ "");
						attentionpojo.setProducepingpai(brand.get("name")
								+ "");
						attentionpojo
								.setProducejibie((MapList.get(i).get("level") + "")
										.equals("null") ? "" : MapList.get(i)
										.get("level") + "");
						// Present fields get their display decoration here, so the adapter shows
						// them as is. For example, price 2500 becomes ￥2500/吨, assay 98 becomes
						// 98%, and packages 50 with packageunit kg becomes 50kg.
						attentionpojo
								.setProduceprice((MapList.get(i).get("price")
										+ "").equals("null") ? "" : "￥" + MapList
										.get(i).get("price") + "/吨");
						String packages = (MapList.get(i).get("packages") + "")
								.equals("null") ? "" : MapList.get(i).get(
								"packages")
								+ "";
						String packagesunit = (MapList.get(i).get("packageunit") + "")
								.equals("null") ? "" : MapList.get(i).get(
								"packageunit")
								+ "";
						attentionpojo.setProducedanwei(packages + packagesunit);
						attentionpojo
								.setProducehanliang((MapList.get(i)
										.get("assay") + "").equals("null") ? ""
										: MapList.get(i).get("assay") + "%");
						attentionpojo.setProduceAddr((MapList.get(i).get(
								"address")+"").equals("null")?"":MapList.get(i).get("address")+ "");

						mListItems_temp.add(attentionpojo);
					}
					// An empty page leaves the list unchanged. A non-empty page replaces the rows
					// on a numbered load and is appended on a next-page load.
					if (mListItems_temp.size() != 0) {
						if (!pntempfinal.equals("")) {
							mListItems.clear();
						}
						for (int i = 0; i < mListItems_temp.size(); i++) {
							mListItems.add(mListItems_temp.get(i));
						}

					}

					mAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// pn advances only when rows came back, so after an empty page the next load
					// asks for the same number.
					if (MapList.size() == 0) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						pn = (new Integer(pn) + 1) + "";
					}
					setLastUpdateTime();
				} else {
					Toast.makeText(
							AttentiondetailActivity.this,
							"操作失败，" + data.get("message"),
							Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null))
				.execute(ParamsMapBuilder.buildParams(
						Config.memberdinyuedetail, keys, values));

	}

	/**
	 * Sends the renewal with period fixed at "1"; the second argument goes out under the areaid
	 * key. On success it returns result code 1 to the caller and closes.
	 */
	public void getDataAndSetComponents(String producenametemp, String produceidtemp) {

		new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(AttentiondetailActivity.this, "续订成功！",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					AttentiondetailActivity.this.setResult(1,
							intent);
					finish();
				} else {
					Toast.makeText(
							AttentiondetailActivity.this,
							"操作失败，" + data.get("message"),
							Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null))
				.execute(ParamsMapBuilder.buildParams(
						Config.membertodinyue, new String[] {
								"productname", "areaid", "period" },
						new String[] { producenametemp, produceidtemp, "1" }));

	}

	public void initListView() {

		// Pull-up loading is off and loading on scroll is on; the pull-up callback below requests
		// the next page.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListItems = new ArrayList<Object>();
		// The adapter holds this same list object, so clearing or adding to mListItems and then
		// calling notifyDataSetChanged updates the rows. Type "0" selects the product layout,
		// which needs no row listener.
		mAdapter = new AttentionDetailAdapter(this, mListItems, "0",null);
		mListView = mPullListView.getRefreshableView();
		// The list is disabled, so rows ignore taps, and the item listener below is empty.
		mListView.setEnabled(false);
		// 为ListView设置Adapter来绑定数据
		mListView.setAdapter(mAdapter);

		// 点击Listview监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// 设置PullToRefresh监听器
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataAndSetComponents("1", false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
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

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the confirm button triggers the renewal, which sends the Intent's productname and
		// areaid.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			getDataAndSetComponents(productname, areaid);
		}

	}

}
