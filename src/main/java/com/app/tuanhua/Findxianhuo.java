/*
 * Shows a paged product list for the spot-goods mall, loaded from Config.xianhuoshop through
 * TaskHandler, with keyword search and a province/city/district filter. Every load goes through
 * getDataAndSetComponents: page-1 requests (startup, search, filter confirm, pull-down) replace
 * the list and remember their keyword and area, and scroll-to-end requests append the next page
 * with those remembered values. The filter popup's three wheels report to onChanged, which walks
 * the inherited province, city and district tables to keep mCurrentZipCode in step, and the
 * confirm button sends that code as the area.
 */
package com.app.tuanhua;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.member.BaseActivity;
import com.app.member.LoginActivity;
import com.app.produce.SelectPicPopupWindow;
import com.app.temail.TemailDetailActivity;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.CUCLog;
import com.app.util.Config;
import com.app.util.LazyAdapter_findGood;
import com.app.util.ParamsMapBuilder;
import com.app.util.ProductDetail;
import com.app.util.SearchEditText;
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

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class Findxianhuo extends BaseActivity implements OnWheelChangedListener{

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private LazyAdapter_findGood mAdapter;
	private ArrayList<Object> mListItems;
	SearchEditText searcheditId;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Next page number to request, kept as a decimal string. Being static, it is shared by every
	 * instance of this screen.
	 */
	private static String pn="1";
	/**
	 * The keyword and area of the last first-page load that succeeded, which scroll-loading sends
	 * again.
	 */
	private String kwnow="",areaidnow="";
	SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * The three wheels come from SelectPicPopupWindow in onCreate and must be set before
	 * setUpListener and setUpData run, as both dereference them.
	 */
	public WheelView mViewProvince;
	public WheelView mViewCity;
	public WheelView mViewDistrict;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 66 from the detail screen (request 66) is passed up as 66 and this screen closes;
		// result 65 closes it without setting a result. Any other pair leaves the screen open.
		if(requestCode==66&&resultCode==66){
			Intent intent = new Intent();                
			setResult(66, intent);
			finish();
		}
		if(requestCode==66&&resultCode==65){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		setContentView(R.layout.nullview);
		super.onDestroy();
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findxianhuo);
		ActivityManager.getInstance().addActivity(this);
		TextView textView = (TextView) findViewById(R.id.alltitle);
		ImageButton leftButton= (ImageButton) findViewById(R.id.allLeft);
		textView.setText("现货商城");
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}  
		});  
		final TextView rightTextview = (TextView) findViewById(R.id.allrightText);
		rightTextview.setText("筛选");

		// Set before setUpData runs initProvinceDatas.
		super.setInput(getResources().openRawResource(R.raw.city2));

		//初始化弹出框
		menuWindow = new SelectPicPopupWindow(Findxianhuo.this,itemsOnClick,"2",this.mViewProvince,this.mViewCity,this.mViewDistrict);
		// These fields are still null when passed to the popup constructor above; the wheels are
		// taken here from SelectPicPopupWindow's static fields, after construction, so the
		// listener and data setup below get real wheels.
		this.mViewProvince=SelectPicPopupWindow.mViewProvince;
		this.mViewDistrict=SelectPicPopupWindow.mViewDistrict;
		this.mViewCity=SelectPicPopupWindow.mViewCity;

		setUpListener();
		setUpData();

		rightTextview.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				//显示窗口  
				menuWindow.showAtLocation(findViewById(R.id.allrightText),  
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置  

			}  

		});  
		searcheditId=(SearchEditText) findViewById(R.id.searcheditId);
		//按键监听
		searcheditId.setOnSearchClickListener(new SearchEditText.OnSearchClickListener(){
			@Override
			public void onSearchClick(View view) {
				String searchstr = searcheditId.getText().toString().trim();
				// Blank or whitespace-only input does nothing. Otherwise the list is emptied at
				// once (and told so) and results start again from page 1.
				if(!searchstr.equals("")){
					mListItems.clear();
					mAdapter.notifyDataSetChanged();
					getDataAndSetComponents("1", true,searchstr,"");
				}
			}
		});
		//静态设置图标
		Drawable drawable1= getResources().getDrawable(R.drawable.search);
		// setCompoundDrawables uses these bounds as given, so the search icon is drawn 50 by 50
		// pixels, shifted 30 pixels right of the drawable's left edge.
		drawable1.setBounds(30, 0, 80, 50);
		searcheditId.setCompoundDrawables(drawable1, null, null, null);


		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
		initListView();
		getDataAndSetComponents("1", true,"","");
	}

	/**
	 * Loads one page from Config.xianhuoshop. A non-empty pntemp starts over: that page is
	 * requested, and on success pn is reset to "1" and the list is replaced. An empty pntemp
	 * appends the next page using pn, with no progress indicator.
	 */
	public void getDataAndSetComponents(String pntemp,boolean istigparams,String kw,String areaid) {
		// The caller's page argument is kept because pntemp is overwritten below; the callback
		// uses it to tell a first-page load (non-empty) from an append (empty).
		final String pntempfinal=pntemp;
		boolean istig=istigparams;
		if(pntemp.equals("")){
			pntemp=Findxianhuo.pn;
			istig=false;
		}
		// Keys and values pair up by index; for an append, pn is the stored page, e.g. "3" after
		// two non-empty loads.
		String []keys={"pn","kw","areaid"};
		String []values={pntemp,kw,areaid};
		new TaskHandler(this, istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {

				// Status "0" is success. Any other status shows the server message, ends the pull or
				// load, and leaves the list and pn unchanged.
				if (data.get("status").toString().equals("0")) {
					Type listType = new TypeToken<LinkedList<ProductDetail>>() {
					}.getType();
					Gson gson = new GsonBuilder().setDateFormat(
					"yyyy-MM-dd HH:mm:ss").create();
					// The "data" entry is turned into text and parsed as a list of ProductDetail,
					// with dates in year-month-day hour:minute:second form.
					List<ProductDetail> mListItems_temp = gson.fromJson(data.get("data") + "", listType);
					boolean valuesize=false;
					if(mListItems_temp.size()>0){
						valuesize=true;
					}
					// On a page-1 success the list is cleared only now, after the reply has
					// arrived, and the keyword and area become the values scroll-loading will
					// repeat.
					if(!pntempfinal.equals("")){
						mListItems.clear();
						Findxianhuo.pn="1";
						kwnow=kw;
						areaidnow=areaid;
					}
					if (mListItems_temp.size() != 0) {
						for (int i = 0; i < mListItems_temp.size(); i++) {
							mListItems.add(mListItems_temp.get(i));
						}
					} 

					mAdapter.notifyDataSetChanged();
					// Both completion calls are made because this callback serves pull-down
					// refresh and scroll-loading alike.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();

					// An empty page marks the end of the data and leaves pn as it is. A non-empty
					// one adds one: a first page resets pn to "1" and then makes it "2", so the
					// next scroll load asks for page 2, then 3, and so on.
					if (!valuesize) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						Findxianhuo.pn=new Integer(Findxianhuo.pn)+1+"";
					}
					setLastUpdateTime();
				} else {
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(Findxianhuo.this,
							"操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(Findxianhuo.this, null)).execute(ParamsMapBuilder.buildParams(Config.xianhuoshop,keys ,values));
	}

	/**
	 * Pull-up loading is off and loading on scrolling to the end is on. mListItems is the same
	 * list the adapter shows, so each change to it is followed by notifyDataSetChanged.
	 */
	public void initListView() {
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListItems = new ArrayList<Object>();
		mAdapter = new LazyAdapter_findGood(Findxianhuo.this, mListItems, null);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Positions 0 to size minus one are products; position equal to size, one past the
				// last product, and any tap on an empty list do nothing. Login is checked at tap
				// time, and the product id goes to the detail screen under "pid" with request code
				// 66.
				if (mListItems.size() != 0 && position!=mListItems.size()) {
						if(islogin()){
							Intent xianhuodetail = new Intent(Findxianhuo.this, TemailDetailActivity.class);
							xianhuodetail.putExtra("pid", ((ProductDetail) mListItems.get(position)).getId());
							startActivityForResult(xianhuodetail, 66);
						}else{
							Intent intent = new Intent(Findxianhuo.this, LoginActivity.class);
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
				// Pull-down asks for page 1 with no keyword and no area, so on success the
				// remembered keyword and area become empty too.
				getDataAndSetComponents("1",false,"","");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// An empty page makes the stored pn be used, together with the keyword and area of
				// the last successful first page.
				getDataAndSetComponents("",false,kwnow,areaidnow);
			}
		});

		setLastUpdateTime();
	}
	/**
	 * True only when the private "loginInfo" preferences hold both a non-empty userName and a
	 * non-empty password; a missing key reads as the empty default and gives false.
	 */
	public boolean islogin(){
		SharedPreferences preferences = getSharedPreferences(
				"loginInfo", MODE_PRIVATE);
		if(preferences.getString("userName", "")!=null&&!"".equals(preferences.getString("userName", ""))
				&&preferences.getString("password", "")!=null&&!"".equals(preferences.getString("password", ""))){
			return true;
		}
		return false;
	}
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Zero yields an empty string; any other time is shown as month-day hour:minute in the default
	 * time zone.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	/**
	 * Only the popup's confirm button acts: it closes the popup and loads page 1 with no keyword
	 * and the current mCurrentZipCode as area.
	 */
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {  
			switch (v.getId()) {  

			case R.id.btn_sure: 
				menuWindow.dismiss();  
				getDataAndSetComponents("1", true,"",mCurrentZipCode);
				break;  
			default:  
				break;  
			}  

		}         

	};  
	/**
	 * 
	 * 三级联动
	 * 
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change blanks the city and district names before updateCities, so a province
		// without cities leaves them empty; the zip code is then looked up by the plain
		// concatenation province + city + district.
		if (wheel == mViewProvince) {
			mCurrentCityName="";
			mCurrentDistrictName="";
			updateCities();
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
		} else if (wheel == mViewCity) {
			mCurrentDistrictName="";
			updateAreas();
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
		} else if (wheel == mViewDistrict) {
			// The name changes only when the city's district list is long enough for newValue, so
			// moving on the single blank row keeps the old name and code.
			if(mDistrictDatasMap.get(mCurrentCityName)!=null&&mDistrictDatasMap.get(mCurrentCityName).length>newValue){
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
			}
		}


	}

	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}

	/**
	 * Fills the province wheel from mProvinceDatas, shows seven rows per wheel, then fills the
	 * city and district wheels for the current province. updateCities already calls updateAreas,
	 * so the second call rebuilds the district wheel again.
	 */
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	private void updateAreas() {
		// When called from updateCities, the city wheel has just been reset to row 0.
		int pCurrent = mViewCity.getCurrentItem();
		String[] areas =null;
		// A province with a missing or empty city list keeps the previous city name. A missing or
		// empty district list gives the wheel one blank row.
		if(mCitisDatasMap.get(mCurrentProviceName)!=null&&mCitisDatasMap.get(mCurrentProviceName).length!=0){
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
			areas = mDistrictDatasMap.get(mCurrentCityName);
		}

		if (areas == null||areas.length==0) {
			areas=new String[]{""};
		}else{
			// The district wheel's position is read before its rows are replaced and it is reset
			// to row 0 below; the name is taken only when that position fits the new list.
			int pDistrict=mViewDistrict.getCurrentItem();
			CUCLog.System_out("pDistrict:"+pDistrict+"  mDistrictDatasMap.get(mCurrentCityName).length "+mDistrictDatasMap.get(mCurrentCityName).length);
			if(mDistrictDatasMap.get(mCurrentCityName).length>pDistrict){
				mCurrentDistrictName =mDistrictDatasMap.get(mCurrentCityName)[pDistrict];
			}
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);

	}

	private void updateCities() {
		// A province with no city entry gets one blank row, and the city wheel returns to row 0
		// before the districts are rebuilt.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities =new String[]{""};
		} 
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
}
