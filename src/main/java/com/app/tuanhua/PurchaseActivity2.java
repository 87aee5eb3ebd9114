/*
 * Shows a member's purchase orders in a pull-to-refresh list with two tabs: effective rows
 * (request status "2") and not-yet-effective rows (request status "1"). Each tab owns its own item
 * list and adapter. The static type field records the active tab, so search, pull-down, pull-up
 * and row clicks query and read the matching list. The three-argument getDataAndSetComponents
 * builds paged requests, adding a keyword when the search box has text, and turns each JSON row
 * into an Attentionpojo. It sorts each row by its numeric status into one of the two lists, and
 * the static pn holds the next page to fetch. Unactivated rows can open a popup whose delete
 * button removes the enquiry, and a content click downloads a voice file on a worker thread and
 * reports failure through a Handler.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.app.util.FileHelper;
import com.app.util.JsonMap;
import com.app.util.ParamsMapBuilder;
import com.app.util.SearchEditText;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PurchaseActivity2 extends Activity {
	private PullToRefreshListView mPullListView;
	private AttentionAdapter mAdapter;
	private AttentionAdapter mAdapter_w;
	private ArrayList<Object> mListItems;
	private ArrayList<Object> mListItems_w;
	private ListView mListView;
	/**
	 * type and pn are static, so they outlive the activity and are shared by every instance;
	 * onCreate resets them. type 1 selects the unactivated tab and 2 the effective tab, and row
	 * clicks treat 0 as 2. pn is the page the next pull-up requests, kept as a string.
	 */
	private static int type = 2;
	private static String pn = "1";
	Handler handler;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private TextView choosetext;
	private TextView nochoosetext;
	SelectPicPopupWindow menuWindow; // 弹出框
	SearchEditText searcheditId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one used when PurchaseDetailActivity is opened from the effective
		// list. A result code of 1 reloads page 1 of that list, passing false as the TaskHandler
		// flag.
		if (requestCode == 1 && resultCode == 1) {
			getDataAndSetComponents("1", "2", false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here because the static fields would otherwise keep the tab and page left by an
		// earlier instance.
		type = 2;
		pn = "1";
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_purchase);

		// 添加返回按钮的点击事件
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				PurchaseActivity2.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		searcheditId = (SearchEditText) findViewById(R.id.searcheditId);
		Drawable drawable = getResources().getDrawable(R.drawable.search);
		// These bounds give the icon a 50 by 50 box (80 minus 30 wide, 50 minus 0 high), starting
		// 30 pixels from the left. setCompoundDrawables draws with the bounds already set on the
		// drawable.
		drawable.setBounds(30, 0, 80, 50);
		searcheditId.setCompoundDrawables(drawable, null, null, null);
		searcheditId
				.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {

					@Override
					public void onSearchClick(View view) {
						// Blank text does nothing. Otherwise page 1 of the active tab's status is
						// reloaded, and the loader reads the keyword from the search box itself.
						if (!searcheditId.getText().toString().trim()
								.equals("")) {
							if (type == 1) {
								getDataAndSetComponents("1", "1", true);
							} else if (type == 2) {
								getDataAndSetComponents("1", "2", true);
							}
						}

					}
				});

		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);

		initListView(); // 求购单表初始化

		// 给未生效的tab添加事件
		nochoosetext = (TextView) findViewById(R.id.nochoosetext);
		nochoosetext.setText("未生效");
		nochoosetext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击tab清空搜索框
				mListView.setAdapter(mAdapter_w);
				searcheditId.setText("");
				nochoosetext.setTextColor(getResources().getColor(
						R.color.allRedShallow));
				nochoosetext.setBackgroundResource(R.color.allchoosecolor);
				choosetext.setTextColor(getResources().getColor(R.color.white));
				choosetext.setBackgroundResource(0);
				// Clearing the search box first means this reload carries no kw. The request is
				// sent before type changes, which is fine because the response handler uses its
				// status argument, not type.
				getDataAndSetComponents("1", "1", true);
				type = 1;
				pn = "1";
			}
		});

		// 给有效的tab添加事件
		choosetext = (TextView) findViewById(R.id.choosetext);
		choosetext.setText("有效");
		choosetext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击tab清空搜索框
				mListView.setAdapter(mAdapter);
				searcheditId.setText("");
				choosetext.setTextColor(getResources().getColor(
						R.color.allRedShallow));
				choosetext.setBackgroundResource(R.color.allchoosecolor);
				nochoosetext.setTextColor(getResources().getColor(R.color.white));
				nochoosetext.setBackgroundResource(0);
				getDataAndSetComponents("1", "2", true);
				type = 2;
				pn = "1";
			}
		});

		// The popup reports its button clicks to itemsOnClick, so its delete button ends in the
		// one-argument getDataAndSetComponents.
		menuWindow = new SelectPicPopupWindow(PurchaseActivity2.this,
				itemsOnClick, "5", null, null, null);

		getDataAndSetComponents("1", "2", true);
		// The Handler is built on the UI thread, so openthevice can raise its failure toast from a
		// worker thread. It is assigned after the first request, but only openthevice uses it.
		handler = new tighandler();

	}

	/**
	 * Deletes the enquiry with this id through Config.deleteoffer. On status "0" it shows the
	 * unactivated adapter and reloads page 1 of status "1"; otherwise it shows the server message.
	 */
	public void getDataAndSetComponents(String id) {
		new TaskHandler(this, true, new Task() {

			@Override
			public void doTask(Map<String, Object> data) {
				// The popup closes whether the delete succeeded or not.
				menuWindow.dismiss();
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(PurchaseActivity2.this, "删除询价成功！", Toast.LENGTH_LONG)
							.show();
					mListView.setAdapter(mAdapter_w);
					getDataAndSetComponents("1", "1", true);
				} else {
					Toast.makeText(PurchaseActivity2.this,
							"删除询价失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null))
				.execute(ParamsMapBuilder.buildParams(Config.deleteoffer,
						new String[] { "id" }, new String[] { id }));
	}

	/**
	 * 初始化listview
	 */
	public void initListView() {
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListItems = new ArrayList<Object>();
		mListItems_w = new ArrayList<Object>();
		// 给listview设置适配器
		mAdapter = new AttentionAdapter(PurchaseActivity2.this, mListItems, "3",
				null);
		// Each list is created once and later filled or cleared in place by the loader, so its
		// adapter keeps seeing the same object. Only the unactivated adapter receives
		// itemsOnClick.
		mAdapter_w = new AttentionAdapter(PurchaseActivity2.this, mListItems_w,
				"4", itemsOnClick);

		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);

		// 为listview添加点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// arg0代表了listview 在哪个listview上
				// view代码了所选的当前这个view
				// position代表了行
				if (type == 0) {
					type = 2;
				}
				if (type == 2) {
					// A click on an empty list, or at a position equal to the list size, has no
					// item behind it and is ignored. Request code 1 lets onActivityResult reload
					// the list after the detail screen closes.
					if (mListItems.size() != 0
							&& position != mListItems.size()) {
						Intent toIntent = new Intent(PurchaseActivity2.this,
								PurchaseDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("attentionPojo",
								(Attentionpojo) mListItems.get(position));
						toIntent.putExtras(bundle);
						startActivityForResult(toIntent, 1);
					}
				} else if (type == 1) {
					if (!(mListItems_w.size() != 0)
							|| (position == mListItems_w.size())) {
					} else {
						// The index is kept for the delete button in itemsOnClick, which reads
						// mListItems_w at this position. Only rows whose status is "2", "4" or "7"
						// open the popup.
						enquiryPosition = position;
						Attentionpojo attentionpojo = (Attentionpojo) mListItems_w
								.get(position);
						if (attentionpojo.getStatus().equals("2")
								|| attentionpojo.getStatus().equals("4")
								|| attentionpojo.getStatus().equals("7")) {
							menuWindow.showAtLocation(
									findViewById(R.id.choosetext),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
									0, 0);
						}
					}
				}
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reattaches the active tab's adapter and reloads page 1.
						// Pull-up passes an empty page, so the loader uses the stored pn and
						// appends.
						if (type == 1) {
							mListView.setAdapter(mAdapter_w);
							getDataAndSetComponents("1", "1", false);
						} else if (type == 2) {
							mListView.setAdapter(mAdapter);
							getDataAndSetComponents("1", "2", false);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (type == 1) {
							getDataAndSetComponents("", "1", false);
						} else if (type == 2) {
							getDataAndSetComponents("", "2", false);
						}
					}
				});

		// 设置初始的最后更新的标签
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	// 按钮点击事件需要实现的功能
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The download runs on a new thread. The view's tag is appended to Config.voiceurl and
			// also used as the local file name.
			case R.id.contentlinear:
				new Thread() {
					@Override
					public void run() {
						openthevice(v.getTag());
					}
				}.start();
				break;

			case R.id.btn_opertor1:
				// Nothing happens when the unactivated list is empty; otherwise the row chosen by
				// the last click in that list is deleted.
				if (!(mListItems_w.size() != 0)) {
				} else {
					Attentionpojo attentionpojo = (Attentionpojo) mListItems_w
							.get(enquiryPosition);
					getDataAndSetComponents(attentionpojo.getEnquiryid());
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Written by row clicks in the unactivated tab and read by the delete button.
	 */
	private int enquiryPosition;

	/**
	 * 获取服务器端的数据，并且赋值给指定的控件
	 */
	public void getDataAndSetComponents(String pntemp, final String status,
			boolean istigparams) {
		// 空页号表示加载下一页，此时不清空已有列表
		final String pntempfinal = pntemp;
		// This flag goes to TaskHandler. A next-page load always forces it to false.
		boolean istig = istigparams;
		// For example, a pull-up with pn "3" sends pn=3, and the existing rows are kept because
		// pntempfinal stays empty.
		if (pntemp.equals("")) {
			pntemp = pn;
			istig = false;
		} else {
			// An explicit page resets the stored counter. Callers only pass "1", so after a
			// successful response pn becomes "2".
			pn = "1";
		}

		String searchstr = searcheditId.getText().toString().trim();
		// kw is sent only when the search box has non-blank text.
		String[] keys = new String[] { "pn", "status" };
		String[] values = new String[] { pntemp, status };
		if (!(searchstr.equals(""))) {
			keys = new String[] { "pn", "status", "kw" };
			values = new String[] { pntemp, status, searchstr };
		}
		// 开启异步线程
		new TaskHandler(this, istig, new Task() {

			// Only a response status of "0" counts as success; any other value takes the toast
			// branch.
			public void doTask(Map<String, Object> data) {

				// 在这里面的代码在异步任务结束后才执行
				if (data.get("status").toString().equals("0")) {
					JsonMap jsmap = new JsonMap();
					List<Map<String, Object>> MapList = jsmap
							.getlistForJson("" + data.get("data"));
					boolean listsizehavedata = false;
					ArrayList<Object> mListItems_temp = new ArrayList<Object>();
					ArrayList<Object> mListItems_w_temp = new ArrayList<Object>();

					for (int i = 0; i < MapList.size(); i++) {
						Attentionpojo attentionpojo = new Attentionpojo();

						// "" + value turns both a missing key and a null value into "null", so pid
						// is set only when it has a real value.
						if (!("null".equals("" + MapList.get(i).get("pid")))) {
							attentionpojo.setPid(MapList.get(i).get("pid")
									+ "");
						}

						// Each enquiry field is read by parsing the enquiry JSON text again. The
						// areaid, address, remark, count and delivery date set here may be
						// replaced in the order block below.
						if (!("null".equals("" + MapList.get(i)
								.get("enquiry")))) {
							String producedetailstr = JsonMap
									.getMapForJson("" + MapList.get(i).get("enquiry"))
									.get("productDetails") + "";
							String producejiahuo = JsonMap
									.getMapForJson("" + MapList.get(i).get("enquiry"))
									.get("areaid") + "";
							attentionpojo.setAreaid(producejiahuo);
							String deliverydate = JsonMap
									.getMapForJson("" + MapList.get(i).get("enquiry"))
									.get("deliverydate") + "";
							String deliveryaddress = JsonMap
									.getMapForJson("" + MapList.get(i).get("enquiry"))
									.get("deliveryaddress") + "";
							attentionpojo
									.setJiaohuoaddress(deliveryaddress);

							String remark = JsonMap
									.getMapForJson("" + MapList.get(i).get("enquiry"))
									.get("remark") + "";
							attentionpojo.setRemark(remark);

							attentionpojo.setDeliverydate(CommonDateParseUtil
									.getDate(deliverydate, 100));

							// For a one-element array, "[{…}]" becomes "{…}" so it can be parsed
							// as a single map.
							if (producedetailstr.startsWith("[")) {
								producedetailstr = producedetailstr
										.substring(1,
												producedetailstr.length() - 1);
							}
							Map<String, Object> producedetial = JsonMap
									.getMapForJson(producedetailstr);

							attentionpojo.setProducename(producedetial
									.get("productname")
									+ "");
							attentionpojo.setProducepingpai(producedetial
									.get("brandname") + "");
							attentionpojo.setPurchasenum(producedetial
									.get("count") + "");
							attentionpojo.setProducehanliang(producedetial
									.get("assay") + "");
							attentionpojo.setPackages(producedetial
									.get("packages") + "");
							attentionpojo.setPackageunit(producedetial
									.get("packageunit") + "");
							attentionpojo.setProducejibie(producedetial
									.get("level") + "");

							String offersstr = JsonMap
									.getMapForJson(
											"" + MapList.get(i).get("enquiry"))
									.get("offers")
									+ "";
							List<Map<String, Object>> offersstrList = jsmap
									.getlistForJson(offersstr);

							// The offer count is the number of entries in the enquiry's offers
							// array.
							attentionpojo.setBaojianum(offersstrList.size()
									+ "");

						}

						attentionpojo.setProducetime(MapList.get(i).get(
								"strDate")
								+ "");
						// For request status "1", the enquiry id comes from the row's own "id";
						// for other requests it comes from "enquiryid".
						if (status.equals("1")) {
							attentionpojo.setEnquiryid(MapList.get(i).get("id")
									+ "");
						} else {
							attentionpojo.setEnquiryid(MapList.get(i).get(
									"enquiryid")
									+ "");
						}
						attentionpojo.setContent(MapList.get(i).get("content")
								+ "");
						attentionpojo.setType(MapList.get(i).get("type") + "");
						// The placeholder stays unless the row has an order, in which case the
						// order amount plus " 元" replaces it.
						attentionpojo.setAllprice("- -");

						// When an order exists, its price, count, address, remark, id and delivery
						// date replace the enquiry's values.
						if (!("null".equals("" + MapList.get(i).get("order")))) {
							String orderdetailstr = JsonMap
									.getMapForJson(
											"" + MapList.get(i).get("order")).get(
											"details")
									+ "";
							String allprice = JsonMap
									.getMapForJson(
											"" + MapList.get(i).get("order")).get(
											"amount")
									+ "";
							attentionpojo.setAllprice(allprice + " 元");
							String deliveryaddress = JsonMap
									.getMapForJson(
											"" + MapList.get(i).get("order")).get(
											"deliveryaddress")
									+ "";
							attentionpojo
									.setJiaohuoaddress(deliveryaddress);
							String remark = JsonMap
									.getMapForJson(
											"" + MapList.get(i).get("order"))
									.get("remark")
									+ "";
							attentionpojo.setRemark(remark);
							// Status is compared with Integer objects, so this matches only when
							// the parser yields Integer values. Status 7 replaces the order remark
							// with the failure reason.
							if(MapList.get(i).get("status").equals(7)){
								String resion = JsonMap
										.getMapForJson(
												"" + MapList.get(i).get("order"))
										.get("reasion")
										+ "";
								attentionpojo.setRemark("失败原因："+resion);
							}

							if (orderdetailstr.startsWith("[")) {
								orderdetailstr = orderdetailstr.substring(1,
										orderdetailstr.length() - 1);
							}
							Map<String, Object> orderdetail = JsonMap
									.getMapForJson(orderdetailstr);
							attentionpojo
									.setProduceprice(orderdetail.get("price")
											+ "");
							attentionpojo.setPurchasenum(orderdetail
									.get("count") + "");

							attentionpojo.setOrderid(JsonMap.getMapForJson(
									"" + MapList.get(i).get("order")).get("id")
									+ "");
							String deliverydate = JsonMap.getMapForJson(
									"" + MapList.get(i).get("order")).get(
									"deliverydate")
									+ "";
							String deliverytype = JsonMap.getMapForJson(
									"" + MapList.get(i).get("order")).get(
									"deliverytype")
									+ "";
							// Statuses 8 and 9 also store the order's banktransfer value as didan
							// path.
							if(MapList.get(i).get("status").equals(8) || MapList.get(i).get("status").equals(9)){
								String didan = JsonMap.getMapForJson(
										"" + MapList.get(i).get("order")).get(
										"banktransfer")
										+ "";
								attentionpojo.setDidanpath(didan);
							}
							
							attentionpojo
									.setDeliverydate(CommonDateParseUtil
											.getDate(deliverydate, 100));
							// deliverytype "1" sets areaid to the text "null" and "2" sets it to
							// "2"; any other value keeps the enquiry's areaid.
							if ("1".equals(deliverytype)) {
								attentionpojo.setAreaid("null");
							} else if ("2".equals(deliverytype)) {
								attentionpojo.setAreaid("2");
							}
							String commentsdetailstr = JsonMap.getMapForJson(
									"" + MapList.get(i).get("order")).get(
									"comments")
									+ "";
							// The comment JSON is parsed only when it is neither empty nor "null".
							// Its content and score fill the star fields.
							if (!"".equals(commentsdetailstr)
									&& !"null".equals(commentsdetailstr)) {

								Map<String, Object> comment = JsonMap
										.getMapForJson(commentsdetailstr);
								if (comment != null) {
									attentionpojo.setStartcontent(comment
											.get("content") + "");
									attentionpojo.setStartcount(comment
											.get("score") + "");
								}
							}

						}

						attentionpojo.setStatus(MapList.get(i).get("status")
								+ "");
						// Statuses 5 and 6 set the order id from the order JSON even when the
						// order block above was skipped.
						if (MapList.get(i).get("status").equals(6)
								|| MapList.get(i).get("status").equals(5)) {
							attentionpojo.setOrderid(JsonMap.getMapForJson(
									"" + MapList.get(i).get("order")).get("id")
									+ "");
						}

						// Statuses 1, 3, 5, 6, 8 and 9 go to the effective list, and 0, 2, 4 and 7
						// to the unactivated list. Any other status is dropped and does not count
						// as data.
						if (MapList.get(i).get("status").equals(1)
								|| MapList.get(i).get("status").equals(3)
								|| MapList.get(i).get("status").equals(5)
								|| MapList.get(i).get("status").equals(6)
								|| MapList.get(i).get("status").equals(8)
								|| MapList.get(i).get("status").equals(9)) {// 订单的

							mListItems_temp.add(attentionpojo);
							listsizehavedata = true;
						} else if (MapList.get(i).get("status").equals(0)
								|| MapList.get(i).get("status").equals(2)
								|| MapList.get(i).get("status").equals(4)
								|| MapList.get(i).get("status").equals(7)) {
							mListItems_w_temp.add(attentionpojo);
							listsizehavedata = true;
						}
					}

					// The requested status's list is cleared when an explicit page was asked for,
					// even if this response has no rows for it. The other list is cleared only when
					// the response has rows for it.
					if (!(mListItems_temp.size() == 0) || status.equals("2")) {
						// A next-page request (empty pntempfinal) appends without clearing.
						if (!pntempfinal.equals("")) {
							mListItems.clear();
						}
						for (int i = 0; i < mListItems_temp.size(); i++) {
							mListItems.add(mListItems_temp.get(i));
						}

					}

					if (!(mListItems_w_temp.size() == 0) || status.equals("1")) {
						if (!pntempfinal.equals("")) {
							mListItems_w.clear();// 先清空，在添加
						}
						for (int i = 0; i < mListItems_w_temp.size(); i++) {
							mListItems_w.add(mListItems_w_temp.get(i));
						}
					}

					// Only the adapter for the requested status is notified, even if rows were
					// also added to the other list.
					if (status.equals("1")) {
						mAdapter_w.notifyDataSetChanged();
					} else if (status.equals("2")) {
						mAdapter.notifyDataSetChanged();
					}
					// Call onRefreshComplete when the list has been refreshed.
					mPullListView.onPullDownRefreshComplete();
					// Both completion calls are made because this method serves both the pull-down
					// and the pull-up gesture.
					mPullListView.onPullUpRefreshComplete();

					// 判断是否还有数据
					if (!listsizehavedata) {
						// A row kept in either list counts as data. With none, more loading is
						// turned off; otherwise pn advances, for example from "2" to "3".
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						// 加载后当前的页号加一
						pn = (new Integer(pn).intValue() + 1) + "";
					}
					setLastUpdateTime();
				} else {
					Toast.makeText(PurchaseActivity2.this,
							"操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
					// The failure path also stops both refresh indicators, so neither gesture
					// stays in progress.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		}, new WebViewCommon(this, null))
				.execute(ParamsMapBuilder.buildParams(
						Config.membercaigoudindan, keys, values));
	}

	/**
	 * Every message, whatever its contents, shows the same toast about a voice file that failed to
	 * download or has expired.
	 */
	class tighandler extends Handler {
		public tighandler() {
		}

		public void handleMessage(Message msg) { // 处理消息
			super.handleMessage(msg);

			Toast.makeText(PurchaseActivity2.this, "下载语音失败，或语音已经失效！", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Runs on the worker thread started from itemsOnClick. A null file sends an empty message to
	 * the UI-thread handler, which shows the toast.
	 */
	public void openthevice(Object url) {
		FileHelper fileHelper = new FileHelper();
		File mFile = fileHelper.DownloadFromUrlToData(Config.voiceurl + url, ""
				+ url, PurchaseActivity2.this);

		if (mFile == null) {
			Message msg = new Message();
			handler.sendMessage(msg);
		}

	}

}
