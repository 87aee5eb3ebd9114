/*
 * Shows a paged, searchable list of purchase inquiries fetched from the Config.findcaigou
 * endpoint, with pull-down reload and load-on-scroll for further pages. onCreate builds the title
 * bar and search box, initListView wires the adapter and listeners, and getDataAndSetComponents
 * sends each request through TaskHandler and merges the reply into mListItems. The static pn page
 * counter and the mListItems list backing the adapter are shared by every request path. A tapped
 * row opens a quote or detail screen with request code 1, and a result code of 1 from either
 * screen reloads page 1.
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

import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.CommonDateParseUtil;
import com.app.util.Config;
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

public class Findxunjia extends Activity{
	SearchEditText searcheditId;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private ArrayList<Object> mListItems;
	private AttentionAdapter mAdapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Next page to request when loading more. A reload resets it to "1", and each page with rows
	 * adds one. Example: a reload of page 1 that returns rows leaves "2", so the next scroll load
	 * asks for page 2. Being static, it is shared by all instances of this screen.
	 */
	private static String pn = "1";
	@Override
	protected void onDestroy() {
		// Replaces the content with an empty layout before the base class tears the activity down.
		setContentView(R.layout.nullview);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both item launches use request code 1. Result code 1 reloads page 1 with the flag false
		// passed on to TaskHandler.
		if(requestCode == 1 && resultCode == 1) {
			getDataAndSetComponents("1", false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findxunjia);
		ActivityManager.getInstance().addActivity(Findxunjia.this);

		TextView alltitle = (TextView) this.findViewById(R.id.alltitle);
		ImageButton allLeft = (ImageButton) this.findViewById(R.id.allLeft);
		alltitle.setText("找采购");
		allLeft.setImageResource(R.drawable.rounded_white);
		allLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right );
			}
		});
		searcheditId = (SearchEditText) findViewById(R.id.searcheditId);
		searcheditId.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
			public void onSearchClick(View view) {
				// A blank query does nothing. Otherwise the list is cleared at once and page 1 is
				// fetched with the keyword.
				if(searcheditId.getText().toString().trim().equals("")) {
				} else {
					mListItems.clear();
					mAdapter.notifyDataSetChanged();
					getDataAndSetComponents("1", true);
				}
			}
		});
		Drawable drawable1 = getResources().getDrawable(R.drawable.search);
		// Places the search icon in a 50 by 50 box that starts 30 pixels from the left edge.
		drawable1.setBounds(30, 0, 80, 50);
		searcheditId.setCompoundDrawables(drawable1, null, null, null);
		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
		initListView();
		getDataAndSetComponents("1", true);
	}

	/**
	 * An empty pn_param means "next page": it uses the stored pn and forces the flag to false. Any
	 * other value is used as the page number and resets pn to "1". The untouched argument is kept
	 * in pntempfinal so the callback can tell a reload from an append.
	 */
	public void getDataAndSetComponents(String pn_param,boolean ispress) {
		String pntemp = pn_param;
		if(pn_param.equals("")) {
			pn_param = pn;
			ispress = false;
		} else {
			pn = "1";
		}
		final boolean istig = ispress;
		final String pntempfinal = pntemp;
		String searchstr = searcheditId.getText().toString().trim();
		String[] keys = { "pn" };
		String[] values = { pn_param };
		// The keyword is sent as "kw" only when the search box holds non-blank text.
		if(!searchstr.equals("")) {
			keys = new String[]{ "pn", "kw" };
			values = new String[]{ pn_param, searchstr };
		}
		TaskHandler taskHandler = new TaskHandler(Findxunjia.this, istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				// Only status "0" is handled as success. Any other status shows the server message
				// and leaves the list unchanged; the refresh indicators are closed either way.
				if (data.get("status").toString().equals("0")) {
					JsonMap jsmap = new JsonMap();
					List<Map<String, Object>> MapList = jsmap.getlistForJson(data.get("data") + "");
					ArrayList<Object> mListItems_temp = new ArrayList<Object>();
					boolean valuesize = false;
					for(int i=0;i<MapList.size();i++) {
						Attentionpojo attentionpojo = new Attentionpojo();
						// The first and last characters of productDetails are cut off before
						// parsing. For example, "[{...}]" becomes "{...}". If parsing yields null,
						// the product fields stay unset.
						Map<String, Object> producedetial = JsonMap.getMapForJson((MapList.get(i)
								.get("productDetails") + "").substring(1,(MapList.get(i).get("productDetails") + "").length() - 1));
						if (producedetial != null) {
							attentionpojo.setProducename("" + producedetial.get("productname"));
							attentionpojo.setProducepingpai("" + producedetial.get("brandname"));
							attentionpojo.setPurchasenum("" + producedetial.get("count"));
							attentionpojo.setProducehanliang("" + producedetial.get("assay"));
							attentionpojo.setPackages("" + producedetial.get("packages"));
							attentionpojo.setPackageunit("" + producedetial.get("packageunit"));
							attentionpojo.setProducejibie("" + producedetial.get("level"));
						}
						attentionpojo.setAreaid(MapList.get(i).get("areaid") + "");
						attentionpojo.setJiaohuoaddress(MapList.get(i).get("deliveryaddress") + "");
						attentionpojo.setProducetime(MapList.get(i).get("strDate") + "");
						attentionpojo.setOfferPrice(MapList.get(i).get("offerPrice") + "");
						// The own price and total are read only when offerPrice is the string
						// "true".
						if (attentionpojo.getOfferPrice().equals("true")) {
							attentionpojo.setProduceprice(MapList.get(i).get("myOfferPrice") + "");
							attentionpojo.setAllprice(MapList.get(i).get("myOfferTotalPrice") + "");
						}
						attentionpojo.setRemark(MapList.get(i).get("remark") + "");
						attentionpojo.setOfferid(MapList.get(i).get("id") + "");
						attentionpojo.setStatus("100");
						attentionpojo.setIsMine(MapList.get(i).get("isMine") + "");
						attentionpojo.setDeliverydate(CommonDateParseUtil.getDate(MapList.get(i).get("deliverydate") + "",100));
						// Set for any row, so a page with at least one row counts as having more
						// data.
						valuesize = true;
						mListItems_temp.add(attentionpojo);
					}
					// A reload replaces the list, even with a page of no rows; an empty next page
					// leaves it untouched.
					if(mListItems_temp.size()!=0 || !pntempfinal.equals("")) {
						if(!pntempfinal.equals("")) {
							mListItems.clear();
						}
						for(int i=0;i<mListItems_temp.size();i++) {
							mListItems.add(mListItems_temp.get(i));
						}
					}
					mAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// An empty page turns off further loading and leaves pn as it was. A page with
					// rows advances pn by one.
					if (valuesize == false) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						pn = new Integer(pn)+1+"";
					}
					setLastUpdateTime();
				} else {
					Toast.makeText(Findxunjia.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		}, new WebViewCommon(Findxunjia.this, null));
		// Sends pn, plus kw when present, to the inquiry endpoint. The reply arrives in doTask
		// above.
		taskHandler.execute(ParamsMapBuilder.buildParams(Config.findcaigou, keys, values));

	}
	public void initListView() {
		// Pull-up loading is off; reaching the end of the list by scrolling triggers
		// onPullUpToRefresh instead.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListItems = new ArrayList<Object>();
		// The adapter is given mListItems itself, so every change to that list is followed by
		// notifyDataSetChanged.
		mAdapter = new AttentionAdapter(Findxunjia.this, mListItems,"6",null);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				// Taps are ignored while the list is empty, or on the position just past the last
				// data row.
				if (mListItems.size() == 0 || i == mListItems.size()) {	} else {
					Attentionpojo attentionpojo = (Attentionpojo) mListItems.get(i);
					if(attentionpojo!=null) {
						// The user's own inquiry ("1") only shows a notice. Others open the detail
						// screen if already quoted, or the quote screen if not. Either way the
						// item is passed as a Serializable under "attentionPojo".
						if(attentionpojo.getIsMine().equals("1")) {
							Toast.makeText(Findxunjia.this, "这是您自己的询价，不需报价！", Toast.LENGTH_LONG).show();
						} else {
							if(!attentionpojo.getOfferPrice().equals("true")) {//没有报价
								Intent toIntent = new Intent(Findxunjia.this,SalequerenActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("attentionPojo",attentionpojo);
								toIntent.putExtras(bundle);
								startActivityForResult(toIntent,1);
							} else {//已报价
								Intent toIntent = new Intent(Findxunjia.this,FindxunjiaDetail.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("attentionPojo",attentionpojo);
								toIntent.putExtras(bundle);
								startActivityForResult(toIntent,1);
							}
						}
					}
				}
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always reloads from page 1 and replaces the list.
				getDataAndSetComponents("1", false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The empty page argument appends the page stored in pn.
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
		// A time of zero yields an empty label instead of a formatted epoch date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
}
