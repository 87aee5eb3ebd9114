/*
 * Shows a paged, searchable list of sale records fetched from Config.saleList, and turns each raw
 * JSON record into an Attentionpojo for AttentionAdapter. onCreate must call initListView before
 * the first getDataAndSetComponents call, because the response callback fills the mListItems list
 * and the adapter created there. Pull-down refresh, search and a result of 1 from the quote screen
 * all request page 1, which replaces the rows when it returns any shown records. Pull-up appends
 * the page held in the static pn, which is shared by every instance of this class. Tapping a row
 * opens the quote-confirm screen or the detail screen, depending on the record's status.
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

/**
 * 销售单页面
 */
public class SaleListActivity extends Activity{
	private AttentionAdapter mAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private ArrayList<Object> mListItems;
	/**
	 * Used for the pull view's last-updated label, as month-day hour:minute with no year.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	SearchEditText searcheditId;
	/**
	 * Next page to request when loading more. Because it is static, it outlives the activity and
	 * is shared across instances, and any request with a non-empty page resets it to "1".
	 */
	private static String pn="1";
	
	@Override
    protected void onDestroy() {
        setContentView(R.layout.nullview);
        super.onDestroy();
    }
	
	/**
     * @param requestCode  目标页面处理完后的标识
     * @param resultCode    目标页面处理完后的标识
     * @param data          当前页面处理后返回值
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// SalequerenActivity sets result 1 after a successful quote, and both target screens are
    	// opened with request code 1, so only this pair reloads page 1.
    	if(requestCode==1&&resultCode==1){
    		getDataAndSetComponents("1",false);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_list);
		ActivityManager.getInstance().addActivity(this);
		TextView textView =  (TextView)findViewById(R.id.alltitle);	
		ImageButton leftButton = (ImageButton)findViewById(R.id.allLeft);
		textView.setText("销售单");
		leftButton.setImageResource(R.drawable.rounded_white);  
		leftButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();  
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
		
		searcheditId=(SearchEditText)findViewById(R.id.searcheditId);
		searcheditId.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {    //检索按钮响应事件			
			public void onSearchClick(View view) {
				// Blank search text does nothing. Otherwise the list is emptied first, so stale
				// rows disappear before the filtered page 1 arrives.
				if(!searcheditId.getText().toString().trim().equals("")){
					mListItems.clear();
					mAdapter.notifyDataSetChanged();
					getDataAndSetComponents("1",true);
				}
			}
		});
		//设置editText左面的放大镜图片
        Drawable drawable_search = getResources().getDrawable(R.drawable.search);
		// setCompoundDrawables draws with the bounds already set on the drawable, so this box (x
		// 30 to 80, y 0 to 50) fixes the magnifier's size and offset.
		drawable_search.setBounds(30,0,80,50);
		searcheditId.setCompoundDrawables(drawable_search, null, null, null);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
		// initListView creates mListItems and mAdapter, which the search listener and the fetch
		// callback both use, so it has to run before the first fetch.
		initListView();
		getDataAndSetComponents("1",true);
	}	
	
	/**
	 * An empty pntemp means load more: the stored pn is sent instead and the flag is forced to
	 * false. Any other value is sent as the page and resets pn to "1". pntempfinal keeps the
	 * original argument so the callback can tell an append from a reload. Example: the first call
	 * with "1" sets pn to "1"; if that page yields shown rows, pn becomes "2", so the next pull-up
	 * requests page 2 and appends.
	 */
	public void getDataAndSetComponents(String pntemp,boolean istigparams){
		final String pntempfinal=pntemp;
		if(pntemp.equals("")){
			pntemp=pn;
			istigparams=false;
		}else{
			pn="1";
		}
		// The search text is read again on every request, so refresh and load more keep the
		// current filter.
		String searchstr=searcheditId.getText().toString().trim();
		// keys and values pair by index. kw is sent only
		// when there is search text.
		String [] keys={"pn"};
		String [] values={pntemp};
		if(!searchstr.equals("")){
			keys=new String[]{"pn","kw"};
			values=new String[]{pntemp,searchstr};
		}
		// The callback receives the parsed response map. A status of "0" means success, and any
		// other value leads to the failure toast.
		TaskHandler task = new TaskHandler(this, istigparams, new Task() {
            public void doTask(final Map<String, Object> data) {
            	if (data.get("status").toString().equals("0")) {

					JsonMap jsmap = new JsonMap();
					List<Map<String, Object>> MapList = jsmap.getlistForJson(""
							+ data.get("data"));

					Attentionpojo attentionpojo;
					ArrayList<Object> mListItems_temp=new ArrayList<Object>();
					boolean valuesize = false;
					// A record is used only when both offerDetails and enquiryInfo are present.
					// Absent values concatenate to the text "null", which is what these checks
					// compare against.
					for (int i = 0; i < MapList.size(); i++) {
						attentionpojo = new Attentionpojo();
						if (!"null".equals(MapList.get(i).get("offerDetails") + "")
								&&!"null".equals(MapList.get(i).get(
										"enquiryInfo") + "")) {
							// The enquiry status decides visibility. Because of the + ""
							// concatenation, a missing status arrives as "null" rather than null,
							// and that record is kept.
							String status = JsonMap.getMapForJson(
									MapList.get(i).get("enquiryInfo")
											+ "").get("status")
									+ "";
							attentionpojo.setStatus(status);
							//状态为0或4的不显示
							if(attentionpojo.getStatus()==null||attentionpojo.getStatus().equals("0") || attentionpojo.getStatus().equals("4")){
								continue;
							}
							// Default total for offers; only the order branch overwrites it with
							// an amount.
							attentionpojo.setAllprice("- -");
							// When there is no order, this is an offer record: product and price
							// come from offerDetails and delivery data from enquiry. Otherwise the
							// order object supplies them, together with the member2 company,
							// mobile and name.
							if ("null".equals(MapList.get(i).get("order") + "")) {
								// offerDetails arrives as JSON array text. Dropping its first and
								// last characters leaves the inner text, which parses as one
								// object only when the array holds a single element. The price
								// below is unwrapped the same way.
								String producedetailstr = JsonMap
										.getMapForJson((MapList.get(i).get(
												"offerDetails")
												+ "").substring(1,
														(MapList.get(i).get("offerDetails") + "").length() - 1)).get("enquiryDetail")
										+ "";
								Map<String,Object> producedetial=JsonMap.getMapForJson(producedetailstr);
								attentionpojo.setProducename(producedetial.get("productname")+"");	
								attentionpojo.setProducepingpai(producedetial.get("brandname")+"");             //品牌名称
								attentionpojo.setPurchasenum(producedetial.get("count")+"");
								attentionpojo.setProducehanliang(producedetial.get("assay")+"");
								attentionpojo.setPackages(producedetial.get("packages")+"");
								attentionpojo.setPackageunit(producedetial.get("packageunit")+"");
								attentionpojo.setProducejibie(producedetial.get("level")+"");
								
								String pricestr = JsonMap.getMapForJson(
										(MapList.get(i).get("offerDetails")
												+ "").substring(1,
														(MapList.get(i).get("offerDetails") + "").length() - 1)).get("price")
										+ "";
								attentionpojo.setProduceprice(pricestr);
								attentionpojo.setOfferid(MapList.get(i).get("id") + "");

								//询价信息区
								String producejiahuo = JsonMap.getMapForJson(
										MapList.get(i).get("enquiry") + "").get("areaid")
										+ "";
								attentionpojo.setAreaid(producejiahuo);
								String remark = JsonMap.getMapForJson(
										MapList.get(i).get("enquiry") + "").get("remark") + "";
								attentionpojo.setRemark(remark);
								String deliverydate = JsonMap.getMapForJson(
										MapList.get(i).get("enquiry") + "").get("deliverydate") + "";
								attentionpojo.setDeliverydate(CommonDateParseUtil.getDate(deliverydate,100));


							} else {

								//订单
								attentionpojo.setOrderid(JsonMap.getMapForJson(
										MapList.get(i).get("order") + "").get("id")
										+ "");
								String producedetailstr = JsonMap.getMapForJson(
										MapList.get(i).get("order") + "").get(
										"details")
										+ "";
								// details is unwrapped the same way only when it starts with a
								// bracket. A plain object is parsed as is.
								if (producedetailstr.startsWith("[")) {
								producedetailstr = producedetailstr.substring(1,
										producedetailstr.length() - 1);
								}
								String allprice = JsonMap.getMapForJson(
										MapList.get(i).get("order") + "")
										.get("amount") + "";
								// The total is the order amount plus the 元 suffix, so an amount of
								// 1200 shows as "1200 元".
								attentionpojo.setAllprice(allprice+" 元");
								String remark = JsonMap.getMapForJson(
										MapList.get(i).get("order") + "").get("remark") + "";
								attentionpojo.setRemark(remark);
								//订单详细信息区
								Map<String,Object> producedetial=JsonMap.getMapForJson(producedetailstr);
							
								attentionpojo.setProducename(producedetial.get("productname")+"");	
								attentionpojo.setProducepingpai(producedetial.get("brandname")+"");//品牌名称
								attentionpojo.setPurchasenum(producedetial.get("count")+"");
								attentionpojo.setProducehanliang(producedetial.get("assay")+"");
								attentionpojo.setPackages(producedetial.get("packages")+"");
								attentionpojo.setPackageunit(producedetial.get("packageunit")+"");
								attentionpojo.setProducejibie(producedetial.get("level")+"");
								attentionpojo.setProduceprice(producedetial.get("price")+"");

								//订单用户信息区
								Map<String,Object> memberlist=JsonMap.getMapForJson(MapList.get(i).get("member2") + "");
								attentionpojo.setMembergongsi(memberlist.get("company")+"");
								attentionpojo.setMembermobile(memberlist.get("mobile")+"");
								attentionpojo.setMemberxingming(memberlist.get("name")+"");
								//订单信息区
								String deliverydate = JsonMap.getMapForJson(
										MapList.get(i).get("order") + "").get("deliverydate") + "";
								String deliverytype = JsonMap.getMapForJson(
										MapList.get(i).get("order") + "").get("deliverytype") + "";
								String didan = JsonMap.getMapForJson(
										MapList.get(i).get("order") + "").get("banktransfer") + "";


								attentionpojo.setDidanpath(didan);
								attentionpojo.setDeliverydate(CommonDateParseUtil.getDate(deliverydate,100));
								//交货方式
								if("1".equals(deliverytype)){
									// Delivery type 1 stores areaid "null", which
									// SalequerenActivity shows as pickup. Type 2 stores "2", which
									// it shows as delivered. Any other type leaves areaid as the
									// pojo already holds it.
									attentionpojo.setAreaid("null");
								}else if("2".equals(deliverytype)){
									attentionpojo.setAreaid("2");
								}

							}
							//产品信息区
							attentionpojo.setProducetime(MapList.get(i).get("strDate")+"");
							attentionpojo.setBaojiatype(MapList.get(i).get("offertype")+"");
							// otherstatus is the record's own status, separate from the enquiry
							// status above; the item click handler routes on it.
							attentionpojo.setOtherstatus(MapList.get(i).get("status")+"");

							//交货地址
							String deliveryaddress = MapList.get(i).get("address")+"";
							attentionpojo.setJiaohuoaddress(deliveryaddress);

							// This is set only when a row is kept, so a page whose records are all
							// filtered out is treated as the last page.
							valuesize=true;
							mListItems_temp.add(attentionpojo);
						}
					}
					// An empty result leaves the list untouched, even on a reload. A non-empty
					// result with a page argument clears the list first, while load more appends
					// after the existing rows.
					if(mListItems_temp.size()!=0){
					if(!pntempfinal.equals("")){
					mListItems.clear();
					}
					for(int j=0;j<mListItems_temp.size();j++){
						mListItems.add(mListItems_temp.get(j));
					}
					}

					mAdapter.notifyDataSetChanged();
					// Both refresh indicators are closed, whichever gesture started the request.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					if (!valuesize) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						// pn advances only after a page with shown rows; for example, "2" becomes
						// "3".
						pn = new Integer(pn) + 1 + "";
					}
					setLastUpdateTime();
				} else {
					// On failure the indicators still close so the list does not stay in the
					// loading state, and pn and the rows stay as they were.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					Toast.makeText(SaleListActivity.this, "操作失败，"
							+ data.get("message"), Toast.LENGTH_LONG).show();
				}
            }
        }, new WebViewCommon(this,null));
        task.execute(ParamsMapBuilder.buildParams(Config.saleList, keys, values));
	}
	
	public void initListView()
	{
		// Pull-up loading is switched off in favour of scroll loading.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		// The adapter wraps this same list object, so rows are changed in place and
		// notifyDataSetChanged is called afterwards. Assigning a new list here later would detach
		// it from the adapter.
		mListItems =new ArrayList<Object>();
		mAdapter =new AttentionAdapter(this,mListItems,"5",null);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//没数据或点击列表底部时不处理点击
				if(mListItems.size()==0||position==mListItems.size()){return;}
				Attentionpojo attentionpojo = (Attentionpojo) mListItems.get(position);
				if(attentionpojo!=null)
				{
					//状态为1或2时进入报价确认页,否则进入详情页
					if(attentionpojo.getOtherstatus().equals("1")||attentionpojo.getOtherstatus().equals("2")){
						// Both targets use request code 1. The record travels as a Serializable
						// under "attentionPojo", the key SalequerenActivity reads.
						Intent toIntent = new Intent(SaleListActivity.this,SalequerenActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("attentionPojo", attentionpojo);
						toIntent.putExtras(bundle);
						startActivityForResult(toIntent, 1);
					}else{
					Intent toIntent = new Intent(SaleListActivity.this,SaleDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("attentionPojo", (Attentionpojo) mListItems.get(position));
					toIntent.putExtras(bundle);
					startActivityForResult(toIntent, 1);
					}
				}
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Pull-down reloads page 1 with the flag false, which replaces the rows when any come
            // back.
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
            	// 调用网络请求
            	getDataAndSetComponents("1",false);
            }

            // Load more passes an empty page, so the stored pn is used and the results are
            // appended.
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
            	// 调用网络请求
            	getDataAndSetComponents("",false);
            }
        });
		// Sets the last-updated label before any data arrives; each successful response refreshes
		// it.
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label. setLastUpdateTime passes the current clock, so that
        // call does not reach this branch.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));

    }

}
