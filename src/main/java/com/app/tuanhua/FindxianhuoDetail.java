/*
 * Shows one spot-goods entry passed in as the "attentionPojo" extra: onCreate copies its fields
 * into text views, and a list with pulling and scroll-loading off shows the same object through
 * AttentionDetailAdapter. The list's call button opens a dialog with the company phone, and
 * confirming it places the call. The order button opens SalequerenActivity for request 1; result 1
 * from it, or a status "0" reply to either server-call method, sends result 1 back to the caller
 * and closes this screen.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.app.util.CustomDialog;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class FindxianhuoDetail extends Activity implements DialogInterface.OnClickListener {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private AttentionDetailAdapter mAdapter;
	private ArrayList<Object> mListItems;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	TextView checkdidantext;
	Attentionpojo attentionpojo;
	SelectPicPopupWindow menuWindow; // 弹出框
	private int isok=0;
	private CustomDialog.Builder ibuilder;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	}
	/**
	 * Only request 1 with result 1 closes the screen and hands result 1 back; other results leave
	 * it open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1&&resultCode==1){
			Intent intent = new Intent();                
			setResult(1, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findxianhuo_detail);
		ActivityManager.getInstance().addActivity(this);
		// The extra and each field shown below must be non-null, as they are dereferenced right
		// away.
		attentionpojo=(Attentionpojo) getIntent().getSerializableExtra("attentionPojo");
		producejiaohuodizhi=(TextView) findViewById(R.id.producejiaohuodizhi);
		// The literal text "null" is swapped for a dash placeholder here and in several fields
		// below.
		producejiaohuodizhi.setText(attentionpojo.getJiaohuoaddress().equals("null")?"- -":attentionpojo.getJiaohuoaddress());
		TextView textView = (TextView) findViewById(R.id.alltitle);
		ImageButton leftButton= (ImageButton) findViewById(R.id.allLeft);
		textView.setText("现货详情");
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}  
		});  
		producename=(TextView) findViewById(R.id.producename);
		producename.setText(attentionpojo.getProducename());
		producepingpai=(TextView) findViewById(R.id.producepingpai);
		producepingpai.setText(attentionpojo.getProducepingpai());
		producehanliang=(TextView) findViewById(R.id.producehanliang);
		// Content gets a percent sign unless it is "null", which shows as "--".
		producehanliang.setText(attentionpojo.getProducehanliang().equals("null")?"--":attentionpojo.getProducehanliang()+"%");
		producedanwei=(TextView) findViewById(R.id.producedanwei);
		// Packages and package unit are joined, each dropped when it is "null"; both "null" give
		// an empty label.
		producedanwei.setText((attentionpojo.getPackages().equals("null")?"":attentionpojo.getPackages().toString())+(attentionpojo.getPackageunit().equals("null")?"":attentionpojo.getPackageunit().toString()));
		producejibie=(TextView) findViewById(R.id.producejibie);
		producejibie.setText(attentionpojo.getProducejibie().equals("null")?"- -":attentionpojo.getProducejibie());
		purchasenum=(TextView) findViewById(R.id.purchasenum);
		// The quantity gets the 吨 suffix with no "null" check.
		purchasenum.setText(attentionpojo.getPurchasenum()+"吨");
		produceprice=(TextView) findViewById(R.id.produceprice);
		// Price shows a dash placeholder when it is null, "null" or "0", and otherwise gets the
		// yuan-per-tonne suffix.
		produceprice.setText((attentionpojo.getProduceprice()==null||attentionpojo.getProduceprice().equals("null")||attentionpojo.getProduceprice().equals("0"))?"- -":attentionpojo.getProduceprice()+" 元/吨");
		shangchuandindan=(TextView) findViewById(R.id.shangchuandindan);
		shangchuandindan.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				Intent toIntent = new Intent(FindxianhuoDetail.this,SalequerenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("attentionPojo", attentionpojo);
				toIntent.putExtras(bundle);
				// The pojo goes on under the same "attentionPojo" key, and request code 1 is the
				// one onActivityResult acts on.
				startActivityForResult(toIntent, 1);
			}  

		});
		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
		initListView();
	}
	private TextView producename;
	private TextView producehanliang;
	private TextView producedanwei;
	private TextView producejibie;
	private TextView purchasenum; 
	private TextView shangchuandindan;
	private TextView produceprice;
	private TextView producepingpai;
	//交货地址
	private TextView producejiaohuodizhi;

	/**
	 * Pulling, pull-up loading and scroll-loading are all off, so the refresh callbacks and the
	 * item click listener below are empty; the list holds just the passed-in object.
	 */
	public void initListView() {
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(false);
		mListItems = new ArrayList<Object>();
		mListItems.add(attentionpojo);
		mAdapter = new AttentionDetailAdapter(FindxianhuoDetail.this, mListItems,"4",itemsOnClick);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
			}
		});
		mPullListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});

		setLastUpdateTime();
	}

	/**
	 * Sends the id and the reason, under the key "reasion", to the given url. Status "0" shows
	 * success, returns result 1 and closes; any other status shows the server message and the
	 * screen stays.
	 */
	public void getDataAndSetComponentsjujue(String url,String orderid,String resion) {
		new TaskHandler(FindxianhuoDetail.this, true, new Task() {
			@SuppressWarnings("unchecked")
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(FindxianhuoDetail.this, "操作成功!", Toast.LENGTH_LONG)
					.show();
					Intent intent = new Intent();                
					setResult(1, intent);
					finish();
				} else {
					Toast.makeText(FindxianhuoDetail.this,
							"操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(FindxianhuoDetail.this, null)).execute(ParamsMapBuilder.buildParams(url, new String[]{"id","reasion"},new String[]{orderid,resion}));
	}
	/**
	 * Same flow as the method above, but only the id is sent.
	 */
	public void getDataAndSetComponents(String url,String orderid) {
		new TaskHandler(FindxianhuoDetail.this, true, new Task() {
			@SuppressWarnings("unchecked")
			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("status").toString().equals("0")) {
					Toast.makeText(FindxianhuoDetail.this, "操作成功!", Toast.LENGTH_LONG)
					.show();
					Intent intent = new Intent();                
					setResult(1, intent);
					finish();
				} else {
					Toast.makeText(FindxianhuoDetail.this,
							"操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(FindxianhuoDetail.this, null)).execute(ParamsMapBuilder.buildParams(url, new String[]{"id"},new String[]{orderid}));
	}
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Zero yields an empty string; any other time is shown as month-day hour:minute.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	/** 列表项按钮的点击监听 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publicorder:
				String kefumobile = attentionpojo.getComPhone();
				ibuilder = new CustomDialog.Builder(FindxianhuoDetail.this);
				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage(kefumobile + "");
				ibuilder.setPositiveButton(R.string.confirm, FindxianhuoDetail.this);
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();
				break;
			default:
				break;
			}

		}

	};  
	/**
	 * On confirm the number is read again from the pojo and dialed with ACTION_CALL, which places
	 * the call at once and needs the CALL_PHONE permission.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			String kefumobile = attentionpojo.getComPhone();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ kefumobile));
			startActivity(intent);
		}

	}

}
