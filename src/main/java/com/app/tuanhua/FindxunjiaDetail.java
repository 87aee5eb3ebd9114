/*
 * Shows one inquiry record, received as a serialized Attentionpojo under the "attentionPojo"
 * extra, by filling text views from its getters and showing a dash placeholder wherever a field
 * holds the literal text "null". onCreate reads the record once, and every click handler reads the
 * same attentionpojo field, so the extra must be present before any view is built. The top-right
 * text opens a CustomDialog showing a contact number, and its confirm button comes back to this
 * activity's onClick, which places the call. Order actions go through TaskHandler requests whose
 * success handlers set result 1 and finish, the same way a result 1 from a child screen does.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.SelectPicPopupWindow;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.CustomDialog;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Implements DialogInterface.OnClickListener so the contact dialog's confirm button is handled by
 * this activity itself.
 */
public class FindxunjiaDetail extends Activity implements DialogInterface.OnClickListener {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private AttentionDetailAdapter mAdapter;
	/**
	 * Two-digit month-day and 24-hour hour:minute pattern, used by formatDateTime for the list's
	 * last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ArrayList<Object> mListItems;
	Attentionpojo attentionpojo;
	SharedPreferences preferences;
	TextView checkdidantext;
	/**
	 * Chooses what btn_opertor1 does in itemsOnClick: 1 opens the sale-confirm screen and 2 asks
	 * for a refusal reason. onCreate sets it to 2 for status "5" with a non-null order id;
	 * otherwise it stays 0 and that button does nothing.
	 */
	private int isok=0;
	// 自定义弹出框
	private CustomDialog.Builder ibuilder;

	private LinearLayout baojiaxinxilinear;
	private LinearLayout didanlinear;
	private LinearLayout listviewlinear;
	TextView producezongjia, producejiaohuodizhi, producebeizhu, baojiaxinxi;
	private TextView producepingpai;
	private TextView producehanliang;
	private TextView producedanwei;
	private TextView producejibie;
	private TextView purchasenum;
	private TextView produceprice;
	private TextView producejiaohuoriqi;
	private TextView producename;
	private TextView producejiaohuo;



	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every startActivityForResult here uses request code 1. When such a child returns result
		// 1, this screen passes result 1 to its own caller and closes.
		if (requestCode == 1 && resultCode == 1) {
			Intent intent = new Intent();
			this.setResult(1, intent);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	SelectPicPopupWindow menuWindow; // 自定义的弹出框类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findxunjia_detail);
		ActivityManager.getInstance().addActivity(this);
		// There is no null check, so a missing extra makes the getter calls below throw a
		// NullPointerException.
		attentionpojo = (Attentionpojo) getIntent().getSerializableExtra("attentionPojo");
	
		// 头部操作部分
		producezongjia = (TextView) findViewById(R.id.producezongjia);
		producejiaohuodizhi = (TextView) findViewById(R.id.producejiaohuodizhi);
		producebeizhu = (TextView) findViewById(R.id.producebeizhu);

		producezongjia.setText(attentionpojo.getAllprice() + "元");
		// A field holding the literal text "null" is shown as a dash placeholder. A real Java null
		// would throw here, because equals is called on the getter's result.
		producejiaohuodizhi.setText(attentionpojo.getJiaohuoaddress().equals("null") ? "- -" : attentionpojo.getJiaohuoaddress());
		producebeizhu.setText(attentionpojo.getRemark().equals("null") ? "- -" : attentionpojo.getRemark());

		// 最顶上导航
		TextView alltitle = (TextView) findViewById(R.id.alltitle);
		ImageButton leftbtn = (ImageButton) findViewById(R.id.allLeft);
		alltitle.setText("询价详情");

		leftbtn.setImageResource(R.drawable.rounded_white);
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindxunjiaDetail.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

			}
		});

		TextView rightTextview = (TextView) findViewById(R.id.allrightText);
		// The loginInfo preferences are read here and again in onClick(DialogInterface, int). A
		// non-empty "dealmobile" takes priority over the kefucallmobile string resource.
		preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		rightTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String kefumobile = "";
					// An empty or absent dealmobile (default "") falls back to the kefucallmobile
					// resource. onClick repeats the same choice, so the number dialled is the one
					// shown unless the preference changes in between.
					if (preferences.getString("dealmobile","").equals("")) {
						kefumobile = getString(R.string.kefucallmobile);
					}else {
					
						kefumobile=preferences.getString("dealmobile","");
					}
				ibuilder = new CustomDialog.Builder(FindxunjiaDetail.this);

				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage(kefumobile);
				// Passing this activity as the positive listener sends the confirm tap to
				// onClick(DialogInterface, int). The cancel button is given no listener.
				ibuilder.setPositiveButton(R.string.confirm, FindxunjiaDetail.this);
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();

			}
		});

		// 产品信息部分
		producejiaohuoriqi = (TextView) findViewById(R.id.producejiaohuoriqi);
		producejiaohuoriqi.setText(attentionpojo.getDeliverydate());

		producename = (TextView) findViewById(R.id.producename);
		producename.setText(attentionpojo.getProducename());

		producepingpai = (TextView) findViewById(R.id.producepingpai);
		producepingpai.setText(attentionpojo.getProducepingpai());

		producehanliang = (TextView) findViewById(R.id.producehanliang);
		// The percent sign is appended only to a real value, so "98" shows as "98%" and "null"
		// shows "--".
		producehanliang.setText(attentionpojo.getProducehanliang().equals("null") ? "--" : (attentionpojo.getProducehanliang()+"%"));

		producedanwei = (TextView) findViewById(R.id.producedanwei);
		// Package amount and unit are joined with any "null" part dropped. For example, "25" and
		// "kg" give "25kg", and two "null" values give an empty label.
		String packages = attentionpojo.getPackages().equals("null") ? "" : attentionpojo.getPackages();
		String packagesunit = attentionpojo.getPackageunit().equals("null") ? "" : attentionpojo.getPackageunit();
		producedanwei.setText(packages+packagesunit);

		producejibie = (TextView) findViewById(R.id.producejibie);
		producejibie.setText(attentionpojo.getProducejibie().equals("null") ? "- -" : attentionpojo.getProducejibie());

		purchasenum = (TextView) findViewById(R.id.purchasenum);
		purchasenum.setText(attentionpojo.getPurchasenum() + "吨");

		produceprice = (TextView) findViewById(R.id.produceprice);
		// Null, "null" and "0" all show the dash placeholder. The null test comes first so that it
		// guards the equals calls; for example, "3200" shows "3200 元/吨".
		produceprice.setText(((attentionpojo.getProduceprice() == null) || attentionpojo.getProduceprice().equals("null") || attentionpojo.getProduceprice().equals("0")) ? "- -" : (attentionpojo.getProduceprice() + " 元/吨"));

		producejiaohuo = (TextView) findViewById(R.id.producejiaohuo);
		// 报价信息部分
		baojiaxinxilinear = (LinearLayout) findViewById(R.id.baojiaxinxilinear);
		baojiaxinxilinear.setVisibility(View.GONE);
		// 交易员或者用户信息部分
		listviewlinear = (LinearLayout) findViewById(R.id.listviewlinear);
		// Any area id other than the literal "null" selects the 送到 label, and "null" selects 自提.
		if (!"null".equals(attentionpojo.getAreaid())) {
			producejiaohuo.setText("送到");
		} else {
			producejiaohuo.setText("自提");
		}

		// 底部按钮样式
		shangchuandindan = (TextView) findViewById(R.id.shangchuandindan);
		baojiaxinxi = ((TextView) findViewById(R.id.baojiaxinxi));
		didanlinear = (LinearLayout) findViewById(R.id.didanlinear);
		// Statuses "5" to "8" with an order id relabel the quote header. Only "5" also sets isok
		// to 2, which enables the refusal prompt on btn_opertor1; "5" is also the only status for
		// which btn_opertor2 accepts the order.
		if (attentionpojo.getStatus().equals("5") && attentionpojo.getOrderid() != null) {
			rightTextview.setText("操作");
			isok = 2;
			baojiaxinxi.setText("买家信息");
		} else if (attentionpojo.getStatus().equals("6") && attentionpojo.getOrderid() != null) {
			baojiaxinxi.setText("买家信息");
		} else if (attentionpojo.getStatus().equals("7") && attentionpojo.getOrderid() != null) {
			baojiaxinxi.setText("买家信息");
		} else if (attentionpojo.getStatus().equals("8") && attentionpojo.getOrderid() != null) {
			baojiaxinxi.setText("买家信息");
		}
		rightTextview.setText("交易员");
		shangchuandindan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入下单界面
				Intent toIntent = new Intent(FindxunjiaDetail.this, SalequerenActivity.class);
				Bundle bundle = new Bundle();

				bundle.putSerializable("attentionPojo", attentionpojo);
				toIntent.putExtras(bundle);
				startActivityForResult(toIntent, 1);
			}
		});

		checkdidantext = (TextView) findViewById(R.id.checkdidantext);
		checkdidantext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only status "8" with an order id opens the order view, which is the same test
				// that sets this view's visibility below.
				if (attentionpojo.getStatus().equals("8") && attentionpojo.getOrderid() != null) {
					// 查看订单
					Intent toIntent = new Intent(FindxunjiaDetail.this, CheckdidanActivity.class);
					Bundle bundle = new Bundle();

					bundle.putSerializable("attentionPojo", attentionpojo);
					toIntent.putExtras(bundle);
					startActivityForResult(toIntent, 1);
				}
			}
		});
		if (attentionpojo.getStatus().equals("8") && attentionpojo.getOrderid() != null) {
			checkdidantext.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the view's space in the layout.
			checkdidantext.setVisibility(View.INVISIBLE);
		}
		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
		initListView();
		// The quote and list sections end up hidden whatever the status, even though the list was
		// set up just before.
		baojiaxinxilinear.setVisibility(View.GONE);
		listviewlinear.setVisibility(View.GONE);
	}

	TextView shangchuandindan;

	public void initListView() {
		// Every loading gesture is switched off. The list starts empty, and nothing in this screen
		// adds rows to mListItems.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);

		// 不允许下拉刷新
		mPullListView.setPullRefreshEnabled(false);
		mListItems = new ArrayList<Object>();
		// The adapter receives the shared mListItems list, mode "3" and itemsOnClick, so the
		// operation buttons it creates lead to the order actions below.
		mAdapter = new AttentionDetailAdapter(this, mListItems, "3", itemsOnClick);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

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
		setLastUpdateTime();
	}
	/**
	 * Handles the two operation buttons. btn_opertor1 acts according to isok, and btn_opertor2
	 * accepts the order only when the status is "5". The popup is dismissed before the view id is
	 * checked.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_opertor1:
				if (isok==1) {
					// 跳转去确认售卖界面
					Intent toIntent = new Intent(FindxunjiaDetail.this, SalequerenActivity.class);
					Bundle bundle = new Bundle();

					bundle.putSerializable("attentionPojo", attentionpojo);
					toIntent.putExtras(bundle);
					startActivityForResult(toIntent, 1);
					break;
				}else if (isok==2) {
					// The EditText is final so the confirm listener can read its text later. An
					// empty reason is still sent.
					final EditText reasonInput = new EditText(FindxunjiaDetail.this);
					AlertDialog.Builder builder = new AlertDialog.Builder(FindxunjiaDetail.this);
					builder.setTitle("请填写拒绝订单的理由!").setIcon(R.drawable.icon_chat_talk_no).setView(reasonInput).setNegativeButton("取消", null);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						// Confirm sends the order id and the typed reason to Config.jujuedindan;
						// cancel only closes the dialog.
						public void onClick(DialogInterface dialog, int which) {
							// 进入拒绝，调用接口
							getDataAndSetComponentsjujue(Config.jujuedindan, attentionpojo.getOrderid(), reasonInput.getText().toString());
						}
					});
					builder.show();
				}
				break;

			case R.id.btn_opertor2:
				if (attentionpojo.getStatus().equals("5")) {
					// 进入同意接受订单
					getDataAndSetComponents(Config.jieshoudindan, attentionpojo.getOrderid());
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sends the order id as "id" and the reason as "reasion" to the given URL through TaskHandler
	 * with its flag set to true. A reply status of "0" closes this screen with result 1, and any
	 * other status shows the reply's "message". The reply must contain "status", or toString
	 * throws.
	 */
	public void getDataAndSetComponentsjujue(String url, String orderid, String resion) {
		new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(FindxunjiaDetail.this, "操作成功!", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();

					FindxunjiaDetail.this.setResult(1, intent);
					FindxunjiaDetail.this.finish();
				} else {
					Toast.makeText(FindxunjiaDetail.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(FindxunjiaDetail.this, null)).execute(ParamsMapBuilder.buildParams(url, new String[] { "id", "reasion" }, new String[] { orderid, resion }));

	}

	/**
	 * Same flow as the refusal request, but only "id" is sent; itemsOnClick uses it with
	 * Config.jieshoudindan to accept an order.
	 */
	public void getDataAndSetComponents(String url, String orderid) {
		new TaskHandler(this, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(FindxunjiaDetail.this, "操作成功!", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					FindxunjiaDetail.this.setResult(1, intent);
					FindxunjiaDetail.this.finish();
				} else {
					Toast.makeText(FindxunjiaDetail.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(FindxunjiaDetail.this, null)).execute(ParamsMapBuilder.buildParams(url, new String[] { "id" }, new String[] { orderid }));

	}

	/**
	 * Labels the list header with the current clock time in the mDateFormat pattern.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp is treated as unset and gives an empty string instead of a formatted
		// epoch time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * 自定义弹出框点击事件
	 */

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ACTION_CALL dials directly instead of opening the dialer, and it needs the CALL_PHONE
		// permission.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			
			String kefumobile="";

				if (preferences.getString("dealmobile","").equals("")) {
					kefumobile = getString(R.string.kefucallmobile);
				}else {
				
					kefumobile=preferences.getString("dealmobile","");
				}		
				// The number chosen by the same dealmobile-then-resource rule is appended to
				// "tel:" as it is.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + kefumobile));
			startActivity(intent);
		}
	}
}
