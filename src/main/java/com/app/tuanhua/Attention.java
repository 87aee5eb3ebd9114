/*
 * A two-tab screen for followed and not-yet-followed items, sharing one pull-to-refresh list whose
 * adapter is swapped when a tab is tapped. Each tab loads pages from its own endpoint through
 * TaskHandler, filtered by an optional keyword and an optional area code. The area is picked from
 * a three-wheel province/city/district popup. Follow and unfollow buttons in the rows, and the
 * popup's confirm button, all go to one click listener. The static fields pn, areaId and type are
 * shared by every fetch and callback, and are reset in onCreate.
 */
package com.app.tuanhua;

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

import com.app.member.BaseActivity;
import com.app.produce.SelectPicPopupWindow;
import com.app.ui.FooterLoadingLayout;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.CUCLog;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Product_Supplier;
import com.app.util.SearchEditText;
import com.app.util.SubscribeRecode;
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

/** 
 * 关注中...列表 
 */  
public class Attention extends BaseActivity implements OnWheelChangedListener{
	
	/**
	 * Next page number, kept as text and shared by both tabs. Any explicit-page fetch sets it to
	 * "1", and each non-empty successful page adds one to it.
	 */
	private static  String pn = "1";
	/**
	 * Area code taken from the popup's confirmed selection; an empty string means requests carry
	 * no areaid key.
	 */
	private static String areaId = ""; 
	private ListView mListView;  
    /**
     * Backing lists for the followed tab (mListItems) and the not-followed tab (mListItems_w);
     * each adapter is built over one of them and reads it in place.
     */
    private ArrayList<Object> mListItems,mListItems_w;  
    private PullToRefreshListView mPullListView;  
    private AttentionAdapter mAdapter , mAdapter_w ;  
    private SearchEditText searcheditId;
    private  TextView choosetext,nochoosetext  ,chosecitytxt ;
    
    SelectPicPopupWindow menuWindow;
    
	public  WheelView mViewProvince;
	public  WheelView mViewCity;
	public  WheelView mViewDistrict;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm"); // 设置日期格式  
    
    @Override
    protected void onDestroy() {
        setContentView(R.layout.nullview);
        super.onDestroy();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode标示请求的标示   resultCode表示有数据  
        if(requestCode==1&&resultCode==1){
        	getDataAndSetComponents("1",false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 是否是未关注的界面 1是已关注 0是未关注*/
    private static int  type = 0;
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // The fields are static and so outlive an activity instance; resetting them here starts
        // each new screen on the not-followed tab, page 1, with no area filter.
        type = 0 ;
        pn = "1";
        areaId = "";
        ActivityManager.getInstance().addActivity(this);  
        setContentView(R.layout.activity_attention);  
        // 基础UI设置
        TextView  alltitle = (TextView) findViewById(R.id.alltitle);
        ImageButton  allLeft = (ImageButton) findViewById(R.id.allLeft); 
        alltitle.setText("关注行情");
        allLeft.setImageResource(R.drawable.rounded_white);
        allLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Attention.this.finish();
				Attention.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
        
        // 搜索框设定
        searcheditId = (SearchEditText) findViewById(R.id.searcheditId);
        Drawable dra =  getResources().getDrawable(R.drawable.search);   
        // setCompoundDrawables draws nothing for a drawable without bounds, unlike the
        // WithIntrinsicBounds variant, so the icon is given a 50x50 box offset 30 from the left.
        dra.setBounds(30, 0, 80, 50); 
        searcheditId.setCompoundDrawables(dra, null, null, null);  
        searcheditId.setOnSearchClickListener(new SearchEditText.OnSearchClickListener(){  
        	@Override  
            public void onSearchClick(View view){  
				String searchStr = searcheditId.getText().toString().trim();
				// An empty or blank search is ignored. Otherwise the followed list is emptied at
				// once, and the current tab is reloaded from page 1 with the keyword.
				if(!searchStr.equals("")){
					mListItems.clear();
					mAdapter.notifyDataSetChanged();
					if(type==1){
						getDataAndSetComponents("1",true);
					}else if(type==0){
						getDataAndSetComponents_wd("1",true);
					}
				}
            }  
        });  
        mPullListView = (PullToRefreshListView)findViewById(R.id.attentionlistView);
        
        // 设定选择已关注和未关注的选项卡
        nochoosetext = (TextView) findViewById(R.id.nochoosetext) ;
        nochoosetext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is swapped first, and the search text and area are cleared before
				// the fetch. The fetch reads both, so the new tab loads unfiltered.
				mListView.setAdapter(mAdapter_w);
				searcheditId.setText("");
				
				nochoosetext.setTextColor(getResources().getColor(R.color.allRedShallow));
				nochoosetext.setBackgroundResource(R.color.allchoosecolor);
				
				choosetext.setTextColor(getResources().getColor(R.color.white));
				choosetext.setBackgroundResource(0);
				areaId="";
				getDataAndSetComponents_wd("1",true);
				// type is switched only after the request starts; neither fetch method reads it.
				type = 0;
				
				chosecitytxt.setText("地区：点击选择");
			}
		});
		
        choosetext = (TextView) findViewById(R.id.choosetext) ;
        choosetext.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				mListView.setAdapter(mAdapter);
				searcheditId.setText("");
				choosetext.setTextColor(getResources().getColor(R.color.allRedShallow));
				choosetext.setBackgroundResource(R.color.allchoosecolor);
				
				nochoosetext.setTextColor(getResources().getColor(R.color.white));
				nochoosetext.setBackgroundResource(0);
				
				areaId="";
				getDataAndSetComponents("1",true); 
				
				type = 1;
				chosecitytxt.setText("地区：点击选择");
			}
		});
        
        // 地区选择 
        chosecitytxt = (TextView) findViewById(R.id.chosecitytxt);
        // The raw city data is handed to the base class before setUpData fills the wheels from the
        // base class's province, city and district tables.
        super.setInput(getResources().openRawResource(R.raw.city2));
        menuWindow=new SelectPicPopupWindow(this,itemsOnClick,"2",mViewProvince,mViewCity,mViewDistrict);
        // The wheel fields are still null when passed to the popup. They are read back from the
        // popup class's static wheels after it is built, which setUpListener and setUpData below
        // depend on.
        mViewProvince=SelectPicPopupWindow.mViewProvince;
        mViewDistrict=SelectPicPopupWindow.mViewDistrict;
        mViewCity=SelectPicPopupWindow.mViewCity;
        setUpListener();
        setUpData();
        chosecitytxt.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				menuWindow.showAtLocation(Attention.this.findViewById(R.id.chosecitytxt), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
		});
        
        // 已关注
        mListItems = new ArrayList<Object>(); 
        // 未关注 
        mListItems_w = new ArrayList<Object>(); 
        
        initListView(); 
        
        // The first load matches the initial state: type 0 and the not-followed adapter set in
        // initListView.
        getDataAndSetComponents_wd("1",true);   
    }
    
    private void setUpListener(){
		// All three wheels report to onChanged on this activity, which keeps the current names and
		// zip code in step with the wheels.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}
	
	private void setUpData(){
		// The province wheel is filled first. updateCities then fills the city wheel from the
		// selected province and, through updateAreas, the district wheel.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}
	
	private void updateAreas() {
		// Reads the city wheel's position to pick the current city. When the province has no
		// cities, areas stays null and mCurrentCityName keeps its old value.
		int pCurrent = mViewCity.getCurrentItem();
		String[] areas = null;
		if (mCitisDatasMap.get(mCurrentProviceName).length != 0) {
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
			areas = mDistrictDatasMap.get(mCurrentCityName);
		}
		if (areas == null || areas.length == 0) {
			// A single blank entry keeps the district wheel non-empty when the city has no
			// districts; mCurrentDistrictName is then left unchanged.
			areas = new String[] { "" };
		} else {
			int pDistrict = mViewDistrict.getCurrentItem();
			CUCLog.System_out("pDistrict:" + pDistrict
					+ "  mDistrictDatasMap.get(mCurrentCityName).length "
					+ mDistrictDatasMap.get(mCurrentCityName).length);
			// Guards the index so a stale wheel position beyond the new city's district count does
			// not overrun the array.
			if (mDistrictDatasMap.get(mCurrentCityName).length > pDistrict) {
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[pDistrict];
			}
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
	}

	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// Province index maps straight into mProvinceDatas. A province missing from the city map
		// gets one blank city. The city wheel is reset to 0 before updateAreas reads it, so the
		// first city's districts are shown.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// Names are cleared before refilling so the zip lookup uses only the new selection. The
		// lookup key is the plain concatenation province + city + district, e.g. names "P", "C",
		// "D" give key "PCD". A blank district list leaves the key as "PC".
		if (wheel == mViewProvince) {
			mCurrentCityName = "";
			mCurrentDistrictName = "";
			updateCities();
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName
					+ mCurrentCityName + mCurrentDistrictName);
		} else if (wheel == mViewCity) {
			mCurrentDistrictName = "";
			updateAreas();
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName
					+ mCurrentCityName + mCurrentDistrictName);
		} else if (wheel == mViewDistrict) {
			// Only a district change looks up by the new index directly, and only when it falls
			// inside the current city's district array.
			if (mDistrictDatasMap.get(mCurrentCityName).length > newValue) {
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
				mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName
						+ mCurrentCityName + mCurrentDistrictName);
			}
		}
	 }
    
    // 为弹出窗口实现监听类
    private View.OnClickListener  itemsOnClick= new View.OnClickListener(){
		@Override
		public void onClick(View v) {
				switch (v.getId()) { 
				 case R.id.btn_sure:   
					 menuWindow.dismiss();
					 // The confirmed area becomes the filter for later fetches, and the current
					 // tab is reloaded from page 1.
					 areaId=mCurrentZipCode;
					 chosecitytxt.setText("当前地区："+mCurrentCityName);
					 if(type==1){
						 getDataAndSetComponents("1",true);
					 }else if(type==0){
						 getDataAndSetComponents_wd("1",true);
					 }
					        break;
				 
				case R.id.qxguanzhu:
					 int positiondel = (Integer) v.getTag();
					 // Unfollow acts only on the followed tab, and follow only on the not-followed
					 // tab. This keeps the tag position indexing the list that the visible adapter
					 // shows.
					 if(type==1){
						 getDataAndSetComponentsdelete(((SubscribeRecode) mListItems.get(positiondel)).getId().toString());
					 }
				      break;
				case R.id.addguanzhu:
					int position = (Integer) v.getTag();
					if(type==0){
						getDataAndSetComponentsadd(((Product_Supplier) mListItems_w.get(position)).getId().toString());
					}
				      break;
				default:  
				        break;  
				}     
		}
	};
	
	// 添加关注的操作
    public void getDataAndSetComponentsadd(String id){   
       
    	String[] keys=new String[]{"id"};
		String[] values=new String[]{id};
		
    	new TaskHandler(this,true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				
				// Status "0" means success. The not-followed list is then reloaded from page 1 so
				// the newly followed item leaves it; any other status shows the server message.
				if(data.get("status").toString().equals("0")){ 
					 Toast.makeText(Attention.this, "关注成功，请到已关注列表查看！", Toast.LENGTH_LONG).show();  
					 getDataAndSetComponents_wd("1",true);
				}else{
					 Toast.makeText(Attention.this, "操作失败，"+data.get("message"), Toast.LENGTH_LONG).show();  
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.v3addsub, keys, values));
    }
    
    // 取消关注的接口
    public void getDataAndSetComponentsdelete(String id){   
        
    	String[] keys=new String[]{"id"};
		String[] values=new String[]{id};
		
    	new TaskHandler(this,true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				
				if(data.get("status").toString().equals("0")){ 
					 Toast.makeText(Attention.this, "取消关注成功！", Toast.LENGTH_LONG).show();  
					 // After a successful unfollow, the followed list is reloaded from page 1.
					 getDataAndSetComponents("1",true);
				}else{
					 Toast.makeText(Attention.this, "操作失败，"+data.get("message"), Toast.LENGTH_LONG).show();  
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.v3delsub, keys, values));
    }
    
    // 已关注列表 pn：页码（为空时加载下一页）   istigparams 是否显示提示
    public void getDataAndSetComponents(String pntemp,boolean istigparams){   
        
		final String pntempfinal = pntemp;
    	boolean istig = istigparams;
    	// An empty page argument means "next page": it sends the stored pn and never shows the
    	// hint. Any other value resets pn to "1" straight away, before the request runs, while the
    	// value passed is what gets sent.
    	if(pntemp.equals("")){
    		pntemp = pn;
    		istig = false;
    	}else{
    		pn="1";
    	}
    	String searchstr = searcheditId.getText().toString().trim();
    	String[] keys=new String[]{"pn"};
		String[] values=new String[]{pntemp};
    	// Builds one of four parameter sets from the keyword and area. For example, keyword "abc"
    	// with no area sends pn and kw; no keyword with area code X sends pn and areaid=X.
    	if(!searchstr.equals("")){
    		if(!areaId.equals("")){
    			keys=new String[]{"pn","kw","areaid"};
    			values=new String[]{pntemp,searchstr,areaId};
    		}else{
    			keys=new String[]{"pn","kw"};
    			values=new String[]{pntemp,searchstr};
    		}
    	} else{
    		if(!areaId.equals("")){
    			keys=new String[]{"pn","areaid"};
    			values=new String[]{pntemp,areaId};
    		}
    	}
		
    	new TaskHandler(this,istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				
				if(data.get("status").toString().equals("0")){
					
					Type listType = new TypeToken<LinkedList<SubscribeRecode>>() {}.getType();  
					Gson gson = new GsonBuilder()  
		            .setDateFormat("yyyy-MM-dd HH:mm:ss")  
		            .create();  
					
					// The data field is turned back into text and parsed as a JSON array of
					// SubscribeRecode, with dates in yyyy-MM-dd HH:mm:ss.
					List<SubscribeRecode> mListItems_temp = gson.fromJson("" + data.get("data"), listType);
					// Only an empty next-page result leaves the list untouched.
					if (mListItems_temp.size() != 0 || !pntempfinal.equals("")) {  
						// The list is replaced for an explicit page, even by an empty one.
						// Next-page loads append.
						if(!pntempfinal.equals("")){
							mListItems.clear();
						}
		                for (int i = 0; i < mListItems_temp.size(); i++) {  
		                    mListItems.add(mListItems_temp.get(i));  
		                }  
		            }    
					
					mAdapter.notifyDataSetChanged();
					
					mPullListView.onPullDownRefreshComplete();  
		            mPullListView.onPullUpRefreshComplete();  
		               
		            // Paging trace: an explicit "1" sets pn to "1"; a non-empty reply raises it to
		            // "2"; a pull-up then sends "2" and, if non-empty, raises it to "3". An empty
		            // page turns off more-data and leaves pn as it is.
		            if(mListItems_temp.size()==0){
		            	mPullListView.setHasMoreData(false);
		            }else{
		            	mPullListView.setHasMoreData(true);
		            	pn = (new Integer(pn).intValue()+1)+"";
		            }
		            
		            setLastUpdateTime(); 
		            FooterLoadingLayout footer = Attention.this.mPullListView.getmLoadMoreFooterLayout();
		            // The footer hint text is set on every successful load, whatever the has-more
		            // state.
		            footer.mHintView.setText("没有更多数据！");
			     
				}else{
					 // On failure the pull indicators are still closed, so the list does not stay
					 // in a loading state.
					 Toast.makeText(Attention.this, "操作失败，"+data.get("message"), Toast.LENGTH_LONG).show();  
					 mPullListView.onPullDownRefreshComplete();
					 mPullListView.onPullUpRefreshComplete();
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.v3sub, keys, values));
    }
    
    // 未关注列表 pn：页码（为空时加载下一页）   istigparams 是否显示提示
    public void getDataAndSetComponents_wd(String pntemp,boolean istigparams){   
        
    	final String pntempfinal = pntemp;
    	boolean istig = istigparams;
    	// Mirrors getDataAndSetComponents, using the same pn, keyword and area rules but posting
    	// to the not-followed endpoint.
    	if(pntemp.equals("")){
    		pntemp = pn;
    		istig = false ;
    	}else{
    		pn="1";
    	}
    	String searchstr = searcheditId.getText().toString().trim();
    	String[] keys=new String[]{"pn"};
		String[] values=new String[]{pntemp};
    	if(!searchstr.equals("")){
    		if(!areaId.equals("")){
    			keys=new String[]{"pn","kw","areaid"};
    			values=new String[]{pntemp,searchstr,areaId};
    		}else{
    			keys=new String[]{"pn","kw"};
    			values=new String[]{pntemp,searchstr};
    		}
    	} else{
    		if(!areaId.equals("")){
    			keys=new String[]{"pn","areaid"};
    			values=new String[]{pntemp,areaId};
    		}
    	}
		
    	new TaskHandler(this,istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				
				if(data.get("status").toString().equals("0")){
					
					
					Type listType = new TypeToken<LinkedList<Product_Supplier>>() {}.getType();  
					Gson gson = new GsonBuilder()  
		            .setDateFormat("yyyy-MM-dd HH:mm:ss")  
		            .create();  
					
					// Parsed as Product_Supplier records; the addguanzhu branch later casts items
					// of this list to that type.
					List<Product_Supplier> mListItems_w_temp = gson.fromJson("" + data.get("data"), listType);
					
					// 拼接数据源
					if (mListItems_w_temp.size() != 0 || !pntempfinal.equals("")) { 
						// Same replace-or-append rule as the followed list: an explicit page
						// replaces, a next-page load appends.
						if(!pntempfinal.equals("")){
							mListItems_w.clear();
						}
		                for (int i = 0; i < mListItems_w_temp.size(); i++) {  
		                    mListItems_w.add(mListItems_w_temp.get(i));  
		                }  
		            }  
					
					boolean valuesize = false ;
					 
					if(mListItems_w_temp.size()>0){
						valuesize = true ;
					}
					
					mAdapter_w.notifyDataSetChanged();
					
					mPullListView.onPullDownRefreshComplete();  
		            mPullListView.onPullUpRefreshComplete();  
		               
		            // 是否还有更多数据
		            if(!valuesize){
		            	mPullListView.setHasMoreData(false);
		            }else{
		            	mPullListView.setHasMoreData(true);
		            	// Advances the shared pn exactly as the followed-list load does, so an
		            	// explicit page-1 load followed by a non-empty reply leaves pn at "2".
		            	pn = (new Integer(pn).intValue()+1)+"";
		            }
		            
		            setLastUpdateTime();  
		            FooterLoadingLayout footer = Attention.this.mPullListView.getmLoadMoreFooterLayout();
		            footer.mHintView.setText("没有更多数据！");
			     
				}else{
					 Toast.makeText(Attention.this, "操作失败，"+data.get("message"), Toast.LENGTH_LONG).show();  
					 mPullListView.onPullDownRefreshComplete();
					 mPullListView.onPullUpRefreshComplete();
				}
			}
		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.v3unsub, keys, values));
    }
    
      
    public void initListView() {  
        // Pull-up loading is turned off and scroll loading turned on. onPullUpToRefresh below then
        // serves as the next-page trigger when the list is scrolled to its end.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);  
          
        // Both adapters share itemsOnClick, so row button clicks come back to this activity. The
        // string argument differs between the followed ("0") and not-followed ("1") adapters.
        mAdapter = new AttentionAdapter(this, mListItems,"0",itemsOnClick);
        mAdapter_w = new AttentionAdapter(this, mListItems_w,"1",itemsOnClick);
          
        mListView = mPullListView.getRefreshableView();
        
        mListView.setAdapter(mAdapter_w);  
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
  
            @Override  
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            }  
              
        });  
  
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {  
            @Override  
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	
            	// Pull-down reloads page 1 of the current tab without the hint.
            	if(type==1){
            		getDataAndSetComponents("1",false);
            	}else if(type==0){
    				getDataAndSetComponents_wd("1",false);
    			}
            }   
              
            @Override  
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
            	
            	// 加载更多
                if(type==1){
            		// An empty page string asks the fetch to continue from the stored pn.
            		getDataAndSetComponents("",false);
            	}else if(type==0){
    				getDataAndSetComponents_wd("",false);
    			} 
            }  
 
        });
        setLastUpdateTime();  
    }
    
      
    private void setLastUpdateTime() {  
        String text = formatDateTime(System.currentTimeMillis());  
        mPullListView.setLastUpdatedLabel(text);  
    }  
      
    private String formatDateTime(long time) {  
        // A zero time yields an empty label; any other time is shown as month-day hour:minute in
        // the default time zone.
        if (0 == time) {  
            return "";  
        }  
  
        return mDateFormat.format(new Date(time));  
  
    }  
}
