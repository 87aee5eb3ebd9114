/*
 * Displays one purchase order passed in as an Attentionpojo extra, then fetches its offers from
 * the server and lists them. onCreate fills the detail views from that object, picks which offer
 * sections to show by its status, builds the list through initListView and only then calls
 * getDataAndSetComponents, whose callback needs the list and adapter already in place. The fetch
 * callback turns each returned row into an Attentionpojo for AttentionDetailAdapter, and buttons
 * inside the rows are routed to itemsOnClick. Child screens started with request code 1 can send
 * back result 1 or 100, which closes this screen with result 1 for its own caller.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.CustomDialog;
import com.app.util.JsonMap;
import com.app.util.OrderDetail;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Shows the details of a purchase order and the list of offers for it. **/
public class PurchaseDetailActivity extends Activity implements DialogInterface.OnClickListener{
	/**
	 * Opened in onCreate on the "loginInfo" file and read only by the dialog click handler at the
	 * end of the class.
	 */
	SharedPreferences preferences;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * Backing list shared with mAdapter; getDataAndSetComponents clears and refills it, so it must
     * exist before that call.
     */
    private ArrayList<Object> mListItems;
    private AttentionDetailAdapter mAdapter;
	TextView producezongjia;
	TextView producejiaohuodizhi;
	TextView producebeizhu;
	private TextView producename;
	private TextView producepingpai;
	private TextView producehanliang;
	private TextView producedanwei;
	private TextView producejibie;
	private TextView purchasenum;
	private TextView produceprice;
	private TextView producejiaohuo;
	private TextView producejiaohuoriqi;
	private LinearLayout baojiaxinxilinear;
	private TextView baojiaxinxi;
	private LinearLayout listviewlinear;
	private LinearLayout didanlinear;
	private TextView shangchuandindan;
	/**
	 * The order shown on this screen, taken from the launching intent. The same object is passed
	 * on under the key "attentionPojo" to every child screen started here.
	 */
	Attentionpojo attentionpojo;
	private String enquiryid;
	private CustomDialog.Builder ibuilder;
	TextView checkdidantext;
	@Override
	protected void onDestroy() {

		// Swaps in the nullview layout before the base teardown, replacing this screen's detail
		// layout.
		setContentView(R.layout.nullview);

		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is shared by the upload, check and order-confirmation screens. A result
		// of 1 from any of them, or the upload's 100, is passed back to this screen's caller as 1,
		// and this screen closes. The camera capture also uses code 1, but it reports RESULT_OK
		// (-1) or RESULT_CANCELED (0), so it never matches.
		if(requestCode==1&&(resultCode==1||resultCode==100)){
			// The empty intent only carries result code 1, so the caller can close in turn, the
			// same way this screen reacts to its children.
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}

								super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_purchase_detail2);
	    // Registers this screen with the app-wide ActivityManager singleton.
	    ActivityManager.getInstance().addActivity(this);
	    this.producezongjia = (TextView) this.findViewById(R.id.producezongjia);
	    this.producejiaohuodizhi = (TextView) this.findViewById(R.id.producejiaohuodizhi);
	    this.producebeizhu = (TextView) this.findViewById(R.id.producebeizhu);
	    // Title bar with back button
		TextView titleTextView = (TextView) findViewById(R.id.alltitle);
		ImageButton left = (ImageButton) findViewById(R.id.allLeft);
		titleTextView.setText("\u91c7\u8d2d\u5355\u8be6\u60c5");
		left.setImageResource(R.drawable.rounded_white);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				PurchaseDetailActivity.this.finish();
				PurchaseDetailActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		TextView rightTextview = (TextView) findViewById(R.id.allrightText);
		rightTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PurchaseDetailActivity.this,CommentActivity.class);
				Bundle bundle = new Bundle();
				// CommentActivity comments an order's line: here the enquiry's order, which the server
				// refuses while none has been placed.
				OrderDetail orderdetail = new OrderDetail();
				// A Java-null orderid is passed on as a null id. Otherwise the text is parsed as a
				// long.
				orderdetail.setId(attentionpojo.getOrderid() == null ? null : Long.valueOf(attentionpojo.getOrderid()));
				orderdetail.setPid(attentionpojo.getPid());
				bundle.putSerializable("orderDetail", orderdetail);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		rightTextview.setText("\u8bc4\u8bba");
	    preferences=getSharedPreferences("loginInfo",
				Activity.MODE_PRIVATE);
	    Intent intent = getIntent();
	    // Every view filled below reads from this object, so the extra must be present when this
	    // screen is started.
	    this.attentionpojo = (Attentionpojo) intent.getSerializableExtra("attentionPojo");
	    this.producezongjia.setText(this.attentionpojo.getAllprice());
	    // The literal text "null" marks an absent value here, which is what string concatenation
	    // produces from a null; such fields show a placeholder instead.
	    this.producejiaohuodizhi.setText(this.attentionpojo.getJiaohuoaddress().equals("null")?"- -":this.attentionpojo.getJiaohuoaddress());
	    this.producebeizhu.setText(this.attentionpojo.getRemark().equals("null")?"- -":this.attentionpojo.getRemark());
	    this.producename = (TextView) this.findViewById(R.id.producename);
	    this.producename.setText(this.attentionpojo.getProducename());
	    this.producepingpai = (TextView) this.findViewById(R.id.producepingpai);
	    this.producepingpai.setText(this.attentionpojo.getProducepingpai());
	    this.producehanliang = (TextView) this.findViewById(R.id.producehanliang);
	    // A present value gets a percent sign, e.g. "98" shows as "98%", while "null" shows "--".
	    this.producehanliang.setText(this.attentionpojo.getProducehanliang().equals("null")?"--":this.attentionpojo.getProducehanliang()+"%");
	    this.producedanwei = (TextView) this.findViewById(R.id.producedanwei);
	    String packages="";
	    if(this.attentionpojo.getPackages().equals("null")){
	    	packages="";
	    }else{
	    	packages=this.attentionpojo.getPackages();
	    }
	    String packagesunit="";
	    if(this.attentionpojo.getPackageunit().equals("null")){
	    	packagesunit="";
	    }else{
	    	packagesunit=this.attentionpojo.getPackageunit();
	    }
	    // Each part that is "null" becomes empty before joining, so packages "25" with packageunit
	    // "null" shows just "25".
	    this.producedanwei.setText(packages+packagesunit);
	    this.producejibie = (TextView) this.findViewById(R.id.producejibie);
	    this.producejibie.setText(this.attentionpojo.getProducejibie().equals("null")?"- -":this.attentionpojo.getProducejibie());
	    this.purchasenum = (TextView) this.findViewById(R.id.purchasenum);
	    this.purchasenum.setText(this.attentionpojo.getPurchasenum()+"\u5428");
	    this.produceprice = (TextView) this.findViewById(R.id.produceprice);
	    // The price is shown with its unit only when it is non-null, not "null" and not "0"; for
	    // example "0" falls through to "- -".
	    this.produceprice.setText(this.attentionpojo.getProduceprice()!=null&&!this.attentionpojo.getProduceprice().equals("null")&&!this.attentionpojo.getProduceprice().equals("0")?this.attentionpojo.getProduceprice()+" \u5143/\u5428":"- -");
	    this.producejiaohuo = (TextView) this.findViewById(R.id.producejiaohuo);
	    this.producejiaohuoriqi = (TextView) this.findViewById(R.id.producejiaohuoriqi);
	    this.baojiaxinxilinear = (LinearLayout) this.findViewById(R.id.baojiaxinxilinear);
	    this.listviewlinear = (LinearLayout) this.findViewById(R.id.listviewlinear);
	    this.didanlinear = (LinearLayout) this.findViewById(R.id.didanlinear);
	    this.shangchuandindan = (TextView) this.findViewById(R.id.shangchuandindan);
	    this.shangchuandindan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PurchaseDetailActivity.this,UploaddidanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("attentionPojo", attentionpojo);
				intent.putExtras(bundle);
				// Request code 1 lets the upload screen's result (100) close this screen as
				// well.
				startActivityForResult(intent, 1);
			}
	    });
	    // The constant is on the left, so a Java-null areaid does not throw and takes the first
	    // branch, the same as a real area id.
	    if(!"null".equals(this.attentionpojo.getAreaid())){
	    	this.producejiaohuo.setText("\u9001\u5230");
	    }else{
	    	this.producejiaohuo.setText("\u81ea\u63d0");
	    }
	    this.producejiaohuoriqi.setText(this.attentionpojo.getDeliverydate());
	    // Offer section depends on the order status
		this.baojiaxinxi = (TextView) this.findViewById(R.id.baojiaxinxi);
	    // Status "1" hides both offer sections. "3", "5", "6", "8" and "9" relabel the header, and
	    // "5" and "6" also reveal didanlinear. Any other status keeps the layout's defaults.
	    if(this.attentionpojo.getStatus().equals("1")){
	    	this.baojiaxinxilinear.setVisibility(View.GONE);
	    	this.listviewlinear.setVisibility(View.GONE);
	    }else if(this.attentionpojo.getStatus().equals("3")){
	    	this.baojiaxinxi.setText("\u62a5\u4ef7\u4fe1\u606f");
	    }else if(this.attentionpojo.getStatus().equals("8")||this.attentionpojo.getStatus().equals("9")){
				this.baojiaxinxi.setText("\u5356\u5bb6\u4fe1\u606f");
	    }else if(this.attentionpojo.getStatus().equals("6")||this.attentionpojo.getStatus().equals("5")){
			this.baojiaxinxi.setText("\u5356\u5bb6\u4fe1\u606f");
			this.didanlinear.setVisibility(View.VISIBLE);
	    }
	    
	    mPullListView = (PullToRefreshListView) this
                .findViewById(R.id.attentionlistView);
		// Must run before getDataAndSetComponents, because the fetch callback fills mListItems and
		// calls mAdapter.
		initListView();
		
		// Read before the fetch below, which sends it as the "id" parameter.
		this.enquiryid = attentionpojo.getEnquiryid();
		this.checkdidantext = (TextView) findViewById(R.id.checkdidantext);
		this.checkdidantext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PurchaseDetailActivity.this,CheckdidanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("attentionPojo", attentionpojo);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
		// INVISIBLE rather than GONE keeps the link's space in the layout for the other statuses.
		if(attentionpojo.getStatus().equals("8")||attentionpojo.getStatus().equals("9")){
			this.checkdidantext.setVisibility(View.VISIBLE);
		}else{
			this.checkdidantext.setVisibility(View.INVISIBLE);
		}
		
		this.getDataAndSetComponents();
	  }
	// Loads the offers for this purchase order
	public void getDataAndSetComponents() {
	       // The Task runs with the server response map, which carries "status", "data" and, on
	       // failure, "message".
	       TaskHandler handler = new TaskHandler(this , true , new Task() {
	    		   public void doTask(Map<String, Object> data) {
	    			   // Status "0" means success; any other value only shows a toast with the
	    			   // server's message and leaves the list as it was.
	    			   if (data.get("status").toString().equals("0")){
	    				   JsonMap jsmap = new JsonMap();
	    				   List<Map<String,Object>> MapList = jsmap.getlistForJson("" + data.get("data"));
	    				   // Clearing first keeps a repeated fetch from doubling the rows.
	    				   PurchaseDetailActivity.this.mListItems.clear();
	    				   // For statuses "5", "6", "8" and "9" only rows whose isForMyself is "1"
	    				   // are listed, and they carry no offer or member ids. Every other status
	    				   // lists all rows with those ids.
	    				   if(PurchaseDetailActivity.this.attentionpojo.getStatus().equals("5")||PurchaseDetailActivity.this.attentionpojo.getStatus().equals("6")||PurchaseDetailActivity.this.attentionpojo.getStatus().equals("8")||PurchaseDetailActivity.this.attentionpojo.getStatus().equals("9")){
	    					   Attentionpojo attentionpojotemp; 
	    					   for (int i = 0; i < MapList.size(); i++) {
	    						   attentionpojotemp = new Attentionpojo();
	    						   // A row without a member keeps an otherwise empty Attentionpojo
	    						   // apart from the fields set after this block.
	    						   if(!("null".equals("" + MapList.get(i).get("member")))){
	    							   Map<String, Object> member = JsonMap.getMapForJson("" + MapList.get(i).get("member"));
	    							   String pricestr=("" + MapList.get(i).get("offerDetails"));
	    							   // Strips the first and last characters, so a one-element
	    							   // JSON array like [{...}] parses as its single object.
	    							   if(pricestr.startsWith("[")){
	    								   pricestr = pricestr.substring(1, pricestr.length()-1); 
	    							   }
	    							   Map<String, Object> offerDetail = JsonMap.getMapForJson(pricestr);
	    							   attentionpojotemp.setMembergongsi("" + member.get("company"));
	    							   attentionpojotemp.setMembermobile("" + member.get("mobile"));
	    							   attentionpojotemp.setMemberxingming("" + member.get("name"));
	    							   attentionpojotemp.setMemberprice("" + offerDetail.get("price"));
	    							   attentionpojotemp.setStatus(PurchaseDetailActivity.this.attentionpojo.getStatus());
	    						   }
	    						   attentionpojotemp.setIsorder(""+MapList.get(i).get("isForMyself"));
	    						   // For a self-pickup order (areaid "null"), the row marked "1"
	    						   // supplies the delivery address shown at the top, or "--" when
	    						   // it has none. A later matching row overwrites an earlier one.
	    						   if(attentionpojotemp.getIsorder().equals("1")&&"null".equals(PurchaseDetailActivity.this.attentionpojo.getAreaid())){
	    							   if((""+MapList.get(i).get("address")).equals("null")){
	    								   PurchaseDetailActivity.this.producejiaohuodizhi.setText("--");
	    							   }else{
	    								   PurchaseDetailActivity.this.producejiaohuodizhi.setText(""+MapList.get(i).get("address"));
	    							   }
	    						   }
	    						   attentionpojotemp.setOfferAddress(""+MapList.get(i).get("address"));
	    						   attentionpojotemp.setOfferRemark(""+MapList.get(i).get("remark"));
	    						   if(attentionpojotemp.getIsorder().equals("1")){
		    							   PurchaseDetailActivity.this.mListItems.add(attentionpojotemp);
	    						   }
	    					   }
	    				   }else{
		    				   Attentionpojo attentionpojotemp; 
		    				   for (int i = 0; i < MapList.size(); i++) {
		    					   attentionpojotemp = new Attentionpojo();
		    					   if(!("null".equals("" + MapList.get(i).get("member")))){
		    						   Map<String, Object> member = JsonMap.getMapForJson("" + MapList.get(i).get("member"));
		    						   String pricestr=("" + MapList.get(i).get("offerDetails"));
		    						   if(pricestr.startsWith("[")){
		    							   pricestr = pricestr.substring(1, pricestr.length()-1); 
		    						   }
		    						   Map<String, Object> offerDetail = JsonMap.getMapForJson(pricestr);
		    						   attentionpojotemp.setMembergongsi("" + member.get("company"));
		    						   attentionpojotemp.setMembermobile("" + member.get("mobile"));
		    						   attentionpojotemp.setMemberxingming("" + member.get("name"));
		    						   attentionpojotemp.setMemberprice("" + offerDetail.get("price"));
		    						   // The offer and member ids are kept only in this branch,
		    						   // for the rows that can be acted on through itemsOnClick.
		    						   attentionpojotemp.setOfferid("" + offerDetail.get("offerid"));
		    						   attentionpojotemp.setStatus(PurchaseDetailActivity.this.attentionpojo.getStatus());
		    						   
		    						   String offerOfMember=("" + MapList.get(i).get("offerOfMember"));
		    						   // Same bracket stripping as for offerDetails, applied to
		    						   // the member's own offer.
		    						   if(offerOfMember.startsWith("[")){
		    							   offerOfMember=offerOfMember.substring(1, offerOfMember.length()-1);
		    						   }
		    						   Map<String, Object> memberOffer = JsonMap.getMapForJson(offerOfMember);
		    						   attentionpojotemp.setOffermid("" + memberOffer.get("mid"));
		    						   attentionpojotemp.setEnquiryid(""+MapList.get(i).get("enquiryid"));
		    						   
		    					   }
		    					   attentionpojotemp.setIsorder(""+MapList.get(i).get("isForMyself"));
		    					   if(attentionpojotemp.getIsorder().equals("1")&&"null".equals(PurchaseDetailActivity.this.attentionpojo.getAreaid())){
		    						   if((""+MapList.get(i).get("address")).equals("null")){
		    							   PurchaseDetailActivity.this.producejiaohuodizhi.setText("--");
		    						   }else{
		    							   PurchaseDetailActivity.this.producejiaohuodizhi.setText(""+MapList.get(i).get("address"));
		    						   }
		    					   }
		    					   attentionpojotemp.setOfferAddress(""+MapList.get(i).get("address"));
		    					   attentionpojotemp.setOfferRemark(""+MapList.get(i).get("remark"));
			    					   // Here every row is added whatever its isForMyself value.
			    					   PurchaseDetailActivity.this.mListItems.add(attentionpojotemp);
		    					   
		    				   }
	    				   }
	    				   // Redraws the list once after all rows are built rather than on each
	    				   // add.
	    				   PurchaseDetailActivity.this.mAdapter.notifyDataSetChanged();
	    			   }else{
	    				   Toast.makeText(PurchaseDetailActivity.this ,
		    					"\u64cd\u4f5c\u5931\u8d25\uff0c"+data.get("message"),
		    					Toast.LENGTH_LONG).show();
                   }
	    		   }
	    	 }, new WebViewCommon(this, null));
	       // Sends the enquiry id as the single "id" parameter to the Config.membercaigouxiangqin
	       // endpoint.
	       handler.execute (ParamsMapBuilder.buildParams(Config.membercaigouxiangqin , new String[]{"id"} , new String[]{enquiryid}));
	}
	/**
	 * Sets up the offer list with pulling and refreshing disabled.
	 */
	public void initListView() {
        // All three pull modes are turned off, so the list only changes when
        // getDataAndSetComponents refills it.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(false);
		mListItems = new ArrayList<Object>();
		mAdapter = new AttentionDetailAdapter(
                this ,mListItems, "2" ,itemsOnClick);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		// Row taps do nothing; actions go through the buttons inside the rows.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
			}
		});
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView> () {
            @Override
            public void onPullDownToRefresh (PullToRefreshBase<ListView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh (PullToRefreshBase<ListView> refreshView) {
            }
        });
		// Sets the label once, to the time the list was built, since it is never refreshed
		// afterwards.
		setLastUpdateTime();
	}
    /**
     * Shows the current time as the last update time.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime (System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }
    /**
     * Month, day, hour and minute only; for example 14:05 on 7 March gives "03-07 14:05".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Formats a time in milliseconds; 0 gives an empty string.
     */
    private String formatDateTime (long time) {
        // A time of zero is treated as never and gives an empty label.
        return (0 == time) ? "" : mDateFormat.format(new Date(time));
    }
	/**
	 * Click handler for the buttons inside the list items.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The adapter's buttons are told apart by view id.
			switch (v.getId()) {
			// The camera uses request 1 and the gallery request 0. onActivityResult acts only on
			// code 1 with result 1 or 100, so neither pick is handled here.
			case R.id.btn_opertor1:// take a photo
				// Checks for mounted external storage before opening the camera; otherwise a toast
				// is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent2, 1);
				} else {
					Toast.makeText(PurchaseDetailActivity.this, "\u6ca1\u6709SD\u5361", Toast.LENGTH_LONG)
							.show();
				}
				
				break;
			case R.id.btn_opertor2:// pick from the gallery
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
				break;
			case R.id.publicorder:
				Intent toIntent = new Intent(PurchaseDetailActivity.this,OrderquerenActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putSerializable("attentionPojo", attentionpojo);
					// the button's tag holds the list position of the chosen offer
					Attentionpojo attentionpojotemp = (Attentionpojo) mListItems.get(new Integer(v.getTag()+""));
					bundle.putSerializable("attentionPojotemp", attentionpojotemp);
		        toIntent.putExtras(bundle);
				// Request code 1 lets a result of 1 from the confirmation screen close this screen
				// too.
				startActivityForResult(toIntent, 1);
				
				break;
			}
		}};
	    /**
	     * Handles the dialog buttons; only the positive button acts, and any other button leaves
	     * the dialog to its default handling.
	     */
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        if (which == DialogInterface.BUTTON_POSITIVE) {
	            dialog.dismiss();
	            String kefumobile;
					// An empty or missing stored "dealmobile" falls back to the kefucallmobile
					// string resource.
					if(preferences.getString("dealmobile", "").equals("")){
						kefumobile=getString(R.string.kefucallmobile);
					}else{
						kefumobile=preferences.getString("dealmobile", "");
					}
	            // ACTION_CALL dials at once rather than opening the dialer, and it needs the
	            // CALL_PHONE permission.
	            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+kefumobile));
	            startActivity(intent);
	        }
	    }
}
