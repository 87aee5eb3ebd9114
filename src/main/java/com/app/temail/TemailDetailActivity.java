/*
 * Shows one product's details with a comment list, and lets the user pick a warehouse and a
 * quantity, then buy now or add to the cart. onCreate wires the views and requests the detail.
 * When temaiid is non-empty it uses the temai endpoint and temai prices; otherwise it uses pid and
 * the plain price. The detail response fills the text, fills warehouses, productDetail_temp,
 * houserstr, shopnum and warehouseIndex, and starts a background image download whose results
 * reach the pager through handlerimg and imageViews. The picker popup, the quantity steppers and
 * checkeditnum read that shared warehouse state, and the comment tabs page through comments using
 * the static pn and pftab.
 */
package com.app.temail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.SelectPicPopupWindow;
import com.app.tuanhua.OrderconfiActivity;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.Cart;
import com.app.util.Config;
import com.app.util.Files;
import com.app.util.ParamsMapBuilder;
import com.app.util.Produce_list_LazyAdapter;
import com.app.util.ProductDetail;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.Warehouse;
import com.app.util.WebViewCommon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class TemailDetailActivity extends Activity implements OnWheelChangedListener{
	/**
	 * Pattern for the pull list's last-updated label: month-day plus 24-hour time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	TextView pinglunallnumt,pinglunallnum,pinglunhaoping,pinglunhaopingt,pinglunzhongping,pinglunzhongpingt,pinglunchaping,pinglunchapingt,shopinstroduce,shoptexing,shopyontu,shopbaozhuangcun;
	private PullToRefreshListView mPullListView;//
	private ListView mListView;//
	private Produce_list_LazyAdapter mAdapter;//
	private ArrayList<Object> mListItems;//
	/**
	 * Next comment page to request, kept as a string. It is static, so every instance shares it.
	 * Filter clicks reset it to "1", and each comment response that returns items raises it by
	 * one.
	 */
	private static String pn = "1";
	/**
	 * Filter sent as the comment "type": 3 for the all tab, and 0, 1 and 2 for the pinglunhaoping,
	 * pinglunzhongping and pinglunchaping tabs. It is static like pn, and pull refreshes resend
	 * it.
	 */
	private static int pftab = 3;//评分标示
	LinearLayout pinglunallnumlin,pinglunhaopinglin,pinglunzhongpinglin,pinglunchapinglin,pinglunscro,nowtobuylin,nowtoaddcart;
	ScrollView shangpingscro;
	TextView shangpingt,pinglunt,produceprice,produceinfo,producename_pingpai,produceNameBrand,shichangpricetext,address,shopkucun;
	LinearLayout shangping,pinglun,choosehouserlin,cartdetail;
	private ViewPager viewPager;// 
	private int currentItem = 0;// 
	private MyAdapter myAdapter;// 
	/**
	 * Set from the intent's "pid" extra. It is always the id for comment queries, and the detail
	 * id only when temaiid is empty.
	 */
	String pid = "";
	ImageView image,cartnumimageView;
	/**
	 * The image URLs of this screen's product. Each detail response replaces the list.
	 */
	private List<String> imagelist;
	/**
	 * Set from the "Product_Supplierid" extra. When non-empty it chooses the temai detail endpoint
	 * and temai prices, sends cart type "1", and marks buy-now cart rows as type 1.
	 */
	String temaiid="";
	/**
	 * This screen's pager images. onCreate resets it, and onDestroy recycles its bitmaps.
	 */
	private List<ImageView> imageViews;// 
	/**
	 * Popup holding the warehouse wheel; its confirm button is handled by itemsOnClick under
	 * btn_sure.
	 */
	SelectPicPopupWindow menuWindow;//
	 /**
	  * Quantity field. The cutsp/addsp steppers, countshopExitnum and checkeditnum all write to
	  * it.
	  */
	 EditText spnum;
	 TextView cutsp,addsp,addresstext,cartnumtext;
	 SharedPreferences preferences;
	  /**
	   * Adds the chosen quantity from one warehouse to the cart. On status "0" it toasts and calls
	   * the no-argument getDataAndSetComponents, which reloads only the cart count badge; any
	   * other status toasts the server message.
	   */
	  public void getDataAndSetComponentsaddcart(String pid,String warehouse,String num) {
			String[] keys = { "pid", "warehouseid", "num","type" };
			String gouwutype="";
			// Cart type follows the temai mode: "1" when temaiid is set, "0" otherwise.
			if(temaiid!=null&&!"".equals(temaiid))
			{
				gouwutype="1";
			}else
			{
				gouwutype="0";
			}
			String[] values = { pid, warehouse, num,gouwutype };
			new TaskHandler(this, true, new Task() {

				@Override
				public void doTask(Map<String, Object> data) {

					if (data.get("status").toString().equals("0")) {
						Toast.makeText(TemailDetailActivity.this, "加入购物车成功，请到购物车进行结算！", Toast.LENGTH_LONG).show();
						getDataAndSetComponents();
					} else {
						Toast.makeText(TemailDetailActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
					}
				}
			}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.addcart, keys, values));
	  }  
	  /**
	   * Requests a buy-now cart. The request always sends type "0", and on success the returned
	   * rows are sent to OrderconfiActivity with request code 66, which onActivityResult checks
	   * for.
	   */
	  public void getDataAndSetComponentsbuynow(String pid,String warehouse,String num) {
			String[] keys = { "pid", "warehouseid", "num","type" };
			String[] values = { pid, warehouse, num,"0" };
			new TaskHandler(this, true, new Task() {

				@Override
				public void doTask(Map<String, Object> data) {

					if (data.get("status").toString().equals("0")) {
						// The response's "data" holds a JSON list of Cart rows.
						Type listType = new TypeToken<LinkedList<Cart>>() {}.getType(); // 指定集合对象属性
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						List<Cart> mListItems_temp  = gson.fromJson("" + data.get("data"), listType);
						Intent toIntent = new Intent(TemailDetailActivity.this, OrderconfiActivity.class); 
						Bundle bundle = new Bundle();
						ArrayList<Cart> cartlist=new ArrayList<Cart>();
						for(int i=0;i<mListItems_temp.size();i++)
						{
							Cart cart=mListItems_temp.get(i);
							// Each row's price is overwritten from the on-screen price, which the
							// detail response or btn_sure set from the selected warehouse. Temai
							// rows get the temai price and type 1; other rows get the plain price.
							if(temaiid!=null&&!"".equals(temaiid)){
								cart.setType(1);
								cart.getPs().setTemaiprice(Float.parseFloat(produceprice.getText()+""));

							}else
							{
								cart.getPs().setPrice(Float.parseFloat(produceprice.getText()+""));
							}
							cart.setIschoose(true);
							cartlist.add(cart);
						}
						bundle.putSerializable("mListItems", cartlist);
						toIntent.putExtras(bundle);
						startActivityForResult(toIntent,66);
					} else {
						Toast.makeText(TemailDetailActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
					}
				}
			}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.buynow, keys, values));
	  }  
	 /**
	  * Shared handler for the popup's confirm button and for the cutsp, addsp and spnum views; ids
	  * it does not know fall through to default.
	  */
	 private OnClickListener itemsOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sure:
					// houservalue stays empty until the wheel has been scrolled (onChanged), so
					// confirming without scrolling only dismisses the popup. Otherwise the wheel's
					// current item becomes the selected warehouse, and the prices recorded by
					// onChanged are shown.
					if(!houservalue.equals(""))
					{
						warehouseIndex=mViewhouse.getCurrentItem();
						shopnum=""+warehouses.get(warehouseIndex).getStock();
						addresstext.setText(houservalue);
						produceprice.setText(Tool.subZeroAndDot(pingtaijia+""));
						shichangpricetext.setText("市场价：￥"+shichangjia+" /吨");
						shopkucun.setText("库存："+Tool.subZeroAndDot(shopnum));
						// setFlags replaces all of the paint's flags with strike-through, which
						// draws the market price crossed out.
						shichangpricetext.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG ); 
						// Resets the quantity to the new warehouse's default, because the old
						// quantity may exceed its stock.
						countshopExitnum();
					}
					menuWindow.dismiss();
					break;
				case R.id.cutsp:
					
					// Does nothing until a detail response has filled warehouses, since the
					// default list is empty.
					if(warehouses.size()>0)
					{
						float num2;
						try{
							num2=Float.parseFloat(spnum.getText()+"");
						}catch(Exception ex)
						{
							Toast.makeText(TemailDetailActivity.this, "请输入正确的数量！",Toast.LENGTH_SHORT).show();
							// An unparsable quantity shows a toast and leaves the field unchanged;
							// break exits the switch.
							break;
						}
						float num=num2-1;
						// The decrement is rejected if it would fall below zero or the start
						// count. With a start count of 2 and a field of 2.5, num is 1.5, so a
						// toast shows and the field stays 2.5.
						if(num<0||num<productDetail_temp.getStartcount())
						{
							Toast.makeText(TemailDetailActivity.this, "本产品起订量"+productDetail_temp.getStartcount()+" 吨！",Toast.LENGTH_SHORT).show();
						}else
						{
							spnum.setText(Tool.subZeroAndDot(num+""));
							spnum.setSelection(spnum.getText().length());
						}
					}
					break;
				case R.id.addsp:
					
					if(warehouses.size()>0)
					{
						float num2;
						try{
							num2=Float.parseFloat(spnum.getText()+"");
						}catch(Exception ex)
						{
							Toast.makeText(TemailDetailActivity.this, "请输入正确的数量！",Toast.LENGTH_SHORT).show();
							break;
						}
						float num=num2+1;
						// A null end count means there is no purchase limit, so only stock is
						// checked.
						if(productDetail_temp.getEndcount()!=null){
							if(num>productDetail_temp.getEndcount())
							{
								Toast.makeText(TemailDetailActivity.this, "本产品限购 "+productDetail_temp.getEndcount()+" 吨！",Toast.LENGTH_SHORT).show();
								break;
							}
						}
						// shopnum holds the selected warehouse's stock as text. With stock 3 and a
						// field of 2.5, num is 3.5 > 3, so the stock toast shows and the field is
						// unchanged.
						if(num>Float.parseFloat(shopnum))
						{
							Toast.makeText(TemailDetailActivity.this, "库存剩余 "+Tool.subZeroAndDot(shopnum)+" 吨！",Toast.LENGTH_SHORT).show();
						}else
						{
							spnum.setText(Tool.subZeroAndDot(num+""));
							spnum.setSelection(spnum.getText().length());
						}
					}
					break;
				default:
					break;
				}
			}
		};
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 66 is the buy-now order screen. Result 65 from it is passed on to this screen's
		// caller as 65, and this screen closes.
		if (requestCode == 66&&resultCode==65) {
			Intent intent = new Intent();
			setResult(65, intent);
			finish();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		// Swaps in the nullview layout before recycling, so the screen no longer holds the pager
		// whose views show these bitmaps.
		setContentView(R.layout.nullview);
		if (imageViews != null) {
			for (int i = 0; i < imageViews.size(); i++) {
				Bitmap bitmap = null;
				if (imageViews.get(i) != null) {
					if (imageViews.get(i).getDrawable() != null) {
						// The cast assumes each pager view's drawable is a BitmapDrawable. The
						// image is cleared from the view before its bitmap is recycled.
						BitmapDrawable d = (BitmapDrawable) imageViews.get(i).getDrawable();
						bitmap = d.getBitmap();
					}
					imageViews.get(i).setImageDrawable(null);
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
			// Only a hint to the runtime to collect; collection is not guaranteed.
			System.gc();
		}
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temail_detail);
		cutsp=(TextView)findViewById(R.id.cutsp);
		// itemsOnClick is a field initialised before onCreate runs, so it can be attached here.
		cutsp.setOnClickListener(itemsOnClick);
		spnum = (EditText) findViewById(R.id.spnum);
		spnum.setOnClickListener(itemsOnClick);
		addsp=(TextView)findViewById(R.id.addsp);
		addsp.setOnClickListener(itemsOnClick);
		shopkucun=(TextView)findViewById(R.id.shopkucun);
		nowtobuylin=(LinearLayout)findViewById(R.id.nowtobuylin);
		nowtobuylin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// checkeditnum both validates and normalises spnum, so the id and quantity read
				// below are the validated ones.
				if(checkeditnum())
				{ 
					//立即购买
				getDataAndSetComponentsbuynow(productDetail_temp.getId(),warehouses.get(warehouseIndex).getId()+"",Tool.subZeroAndDot(spnum.getText()+""));
				}
			}
		});
		nowtoaddcart=(LinearLayout)findViewById(R.id.nowtoaddcart);
		nowtoaddcart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(checkeditnum())
				{ //加入购物车
					// warehouseIndex is the warehouse last confirmed in the popup, or 0 after a
					// detail response.
					getDataAndSetComponentsaddcart(productDetail_temp.getId(),warehouses.get(warehouseIndex).getId()+"",Tool.subZeroAndDot(spnum.getText()+""));
				}
			}
		});
		// Registers this screen with the app's ActivityManager.
		ActivityManager.getInstance().addActivity(this);
		final Intent pidintent = getIntent();
		// getExtras() must be non-null here. A missing key gives null, and a null temaiid is
		// treated as empty below.
		pid=pidintent.getExtras().getString("pid");
		temaiid=pidintent.getExtras().getString("Product_Supplierid");
			// 返回
			ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
			leftButton.setImageResource(R.drawable.rounded_white);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//返回不需要刷新
					finish();
					overridePendingTransition(android.R.anim.slide_in_left,  
				                android.R.anim.slide_out_right);
				}
			});
	
			image=(ImageView)findViewById(R.id.image);
			pinglunscro=(LinearLayout)findViewById(R.id.pinglunscro);
			shangpingscro=(ScrollView)findViewById(R.id.shangpingscro);
			shangpingt=(TextView)findViewById(R.id.shangpingt);
			pinglunt=(TextView)findViewById(R.id.pinglunt);
			produceprice=(TextView)findViewById(R.id.produceprice);
			shangping=(LinearLayout)findViewById(R.id.shangping);
			shangping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pinglunt.setVisibility(View.INVISIBLE);
					shangpingt.setVisibility(View.VISIBLE);
					pinglunscro.setVisibility(View.INVISIBLE);
					shangpingscro.setVisibility(View.VISIBLE);
				}
			});
			pinglun=(LinearLayout)findViewById(R.id.pinglun);
			pinglun.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pinglunt.setVisibility(View.VISIBLE);
					shangpingt.setVisibility(View.INVISIBLE);
					pinglunscro.setVisibility(View.VISIBLE);
					shangpingscro.setVisibility(View.INVISIBLE);
					//加载评论
					// Through the "all" filter, which resets the filter and its colours too.
					pinglunallnumlin.performClick();
				}
			});
			// Picks the detail request: temai when a supplier id was passed, plain when it was
			// not. Both fill the same views and shared warehouse fields.
			if(temaiid!=null && !"".equals(temaiid))
			{
				getDataAndSetComponentsbyxianhuodetailtemail(temaiid, true);
			}else
			{
				getDataAndSetComponentsbyxianhuodetail(pid, true);
			}
			produceinfo=(TextView)findViewById(R.id.produceinfo);
			producename_pingpai=(TextView)findViewById(R.id.producename_pingpai);
			produceNameBrand=(TextView)findViewById(R.id.produceNameBrand);
			shichangpricetext=(TextView)findViewById(R.id.shichangpricetext);
			address=(TextView)findViewById(R.id.address);
			shopinstroduce=(TextView)findViewById(R.id.shopinstroduce);
			shoptexing=(TextView)findViewById(R.id.shoptexing);
			shopyontu=(TextView)findViewById(R.id.shopyontu);
			shopbaozhuangcun=(TextView)findViewById(R.id.shopbaozhuangcun);
			
			
			
			//评论
			mPullListView = (PullToRefreshListView) findViewById(R.id.produce_list_listView);
			// Must run before any comment request, because the response handler uses mListItems,
			// mAdapter and mListView.
			initListView();	
			
			pinglunallnum=(TextView)findViewById(R.id.pinglunallnum);
			pinglunallnumt=(TextView)findViewById(R.id.pinglunallnumt);
			// The count text and the pinglunallnumlin row both apply the "all" filter. Each filter
			// handler sets pftab, resets pn, requests page "1" of its type, colours its own pair
			// red and the other three pairs v3maintime.
			pinglunallnum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pftab=3;
					pn = "1";
					getDataAndSetComponents("1",pid, true,"3");
					pinglunallnumt.setTextColor(getResources().getColor(R.color.red));
					pinglunallnum.setTextColor(getResources().getColor(R.color.red));
					pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
				}
			});
			pinglunhaoping=(TextView)findViewById(R.id.pinglunhaoping);
			pinglunhaopingt=(TextView)findViewById(R.id.pinglunhaopingt);
			pinglunhaoping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pftab=0;
					pn = "1";
					getDataAndSetComponents("1",pid, true,"0");
					pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaoping.setTextColor(getResources().getColor(R.color.red));
					pinglunhaopingt.setTextColor(getResources().getColor(R.color.red));
					pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
				}
			});
			pinglunzhongping=(TextView)findViewById(R.id.pinglunzhongping);
			pinglunzhongpingt=(TextView)findViewById(R.id.pinglunzhongpingt);
			pinglunzhongping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pftab=1;
					pn = "1";
					getDataAndSetComponents("1",pid, true,"1");
					pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongping.setTextColor(getResources().getColor(R.color.red));
					pinglunzhongpingt.setTextColor(getResources().getColor(R.color.red));
					pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
				}
			});
			pinglunchaping=(TextView)findViewById(R.id.pinglunchaping);
			pinglunchapingt=(TextView)findViewById(R.id.pinglunchapingt);
			pinglunchaping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pftab=2;
					pn = "1";
					getDataAndSetComponents("1",pid, true,"2");
					pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchaping.setTextColor(getResources().getColor(R.color.red));
					pinglunchapingt.setTextColor(getResources().getColor(R.color.red));
				}
			});
			
			
			pinglunallnumlin=(LinearLayout)findViewById(R.id.pinglunallnumlin);
			pinglunallnumlin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pftab=3;
					pn = "1";
					getDataAndSetComponents("1",pid, true,"3");
					pinglunallnumt.setTextColor(getResources().getColor(R.color.red));
					pinglunallnum.setTextColor(getResources().getColor(R.color.red));
					pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
				}
			});
			pinglunhaopinglin=(LinearLayout)findViewById(R.id.pinglunhaopinglin);
			pinglunhaopinglin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pftab=0;
					pn = "1";
					getDataAndSetComponents("1",pid, true,"0");
					pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaoping.setTextColor(getResources().getColor(R.color.red));
					pinglunhaopingt.setTextColor(getResources().getColor(R.color.red));
					pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
				}
			});
			pinglunzhongpinglin=(LinearLayout)findViewById(R.id.pinglunzhongpinglin);
			pinglunzhongpinglin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pftab=1;
					pn = "1";
					getDataAndSetComponents("1",pid, true,"1");
					pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongping.setTextColor(getResources().getColor(R.color.red));
					pinglunzhongpingt.setTextColor(getResources().getColor(R.color.red));
					pinglunchaping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchapingt.setTextColor(getResources().getColor(R.color.v3maintime));
				}
			});
			
			pinglunchapinglin=(LinearLayout)findViewById(R.id.pinglunchapinglin);
			pinglunchapinglin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					pftab=2;
					pn = "1";
					getDataAndSetComponents("1",pid, true,"2");
					pinglunallnumt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunallnum.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaoping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunhaopingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongping.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunzhongpingt.setTextColor(getResources().getColor(R.color.v3maintime));
					pinglunchapingt.setTextColor(getResources().getColor(R.color.red));
					pinglunchaping.setTextColor(getResources().getColor(R.color.red));
				}
			});
			
			 // viewpager        
	        imageViews = new ArrayList<ImageView>();  
	        viewPager = (ViewPager) findViewById(R.id.vp);// 得到viewpager的对象
	        myAdapter = new MyAdapter();// 创建适配器
	        viewPager.setAdapter(myAdapter);// 给viewpager设置适配器
	        viewPager.setOnPageChangeListener(new MyPageChangeListener());// 设置监听页面的改变  
	      //选择仓库
	        choosehouserlin=(LinearLayout)findViewById(R.id.choosehouserlin);
	        menuWindow = new SelectPicPopupWindow(this, itemsOnClick, "6", null, null, null);
	    	// The wheel is read from SelectPicPopupWindow's static field after the popup has been
	    	// built.
	    	mViewhouse = SelectPicPopupWindow.mViewhouse;
	    	choosehouserlin.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    				// houserstr stays null until a detail response has at least one warehouse,
	    				// so the picker cannot open before then.
	    				if(houserstr!=null)
						{	menuWindow.showAtLocation(TemailDetailActivity.this.findViewById(R.id.choosehouserlin), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
	    		}
	    	});
	    	 // Makes onChanged receive every wheel scroll.
	    	 mViewhouse.addChangingListener(this);
	    	
			addresstext=(TextView)findViewById(R.id.addresstext);
			cartnumtext=(TextView)findViewById(R.id.cartnumtext);
			cartnumimageView=(ImageView)findViewById(R.id.cartnumimageView);
			// Shows and loads the cart count only when login details are stored.
			forcartnum();
			cartdetail=(LinearLayout)findViewById(R.id.cartdetail);
			cartdetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					// Closes with result code 66 instead of opening a cart screen here.
					setResult(66, intent);
					finish();
				}
			});
		}
	 /**
	  * Sets the default quantity from the selected warehouse's stock. Stock ≤ 0 gives "0" and a
	  * toast, stock below 1 gives the stock itself (0.5 gives "0.5"), and any larger stock gives
	  * "1".
	  */
	 public void countshopExitnum()
		{
		 float kucun=warehouses.get(warehouseIndex).getStock();
			//当藏有的库存小于1
			if(kucun<=0)
			{
				spnum.setText("0");
				Toast.makeText(this, "该仓库库存不足！", Toast.LENGTH_SHORT).show();
			}else if(kucun<1)
			{
				spnum.setText(kucun+"");
			}else
			{
				spnum.setText("1");
			}
			spnum.setSelection(spnum.getText().length());
		}
	 /**
	  * Shows the cart badge and fetches its count when logged in, and hides it otherwise.
	  */
	 public void forcartnum()
		{
			if(islogin())
			{//显示购物车数量
				cartnumtext.setVisibility(View.VISIBLE);
				cartnumimageView.setVisibility(View.VISIBLE);
				getDataAndSetComponents();
			}else
			{//不显示购物车数量
				cartnumtext.setVisibility(View.INVISIBLE);
				cartnumimageView.setVisibility(View.INVISIBLE);
			}
		}
	 /**
	  * Returns true only when the "loginInfo" preferences hold both a non-empty userName and a
	  * non-empty password. Any exception gives false.
	  */
	 public boolean islogin()
		{
			boolean b=false;
			try
			{
				SharedPreferences preferences = getSharedPreferences("loginInfo",MODE_PRIVATE);
				String username=preferences.getString("userName", "");
				String password=preferences.getString("password", "");
			if(username!=null&&!"".equals(username)&&password!=null&&!"".equals(password))
				{
					b=true;
				}	
			}catch(Exception ex)
			{}
			return b; 
		}	
	 /**
	  * Sets up the comment list over mListItems. Pull-down and pull-up both pass an empty page, so
	  * both continue from the stored pn with the current pftab.
	  */
	 public void initListView() {
			//设置支持上拉和下拉
			mPullListView.setPullLoadEnabled(true);
			mPullListView.setScrollLoadEnabled(true);
			mListItems = new ArrayList<Object>();
			mAdapter = new Produce_list_LazyAdapter(TemailDetailActivity.this, mListItems);
			
			mListView = mPullListView.getRefreshableView();
			//解决ListView自带的Divider过高
			Drawable divider = getResources().getDrawable(R.color.gray);
			mListView.setDivider(divider);
	        mListView.setDividerHeight(40);
	       //解决ListView自带的Divider过高end
	        
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					if(mListItems.size()!=0&&position == mListItems.size())
					{
					}
				}
			});
			mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					getDataAndSetComponents("",pid, true,pftab+"");
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					getDataAndSetComponents("",pid, true,pftab+"");
				}
			});
			setLastUpdateTime();
		}
		/**
		 * Stamps the pull list label with the current time.
		 */
		private void setLastUpdateTime() {
			String text = formatDateTime(System.currentTimeMillis());
			mPullListView.setLastUpdatedLabel(text);
		}

		private String formatDateTime(long time) {
			// Zero formats as an empty string.
			if (0 == time) {
				return "";
			}
			return mDateFormat.format(new Date(time));
		}
	  /**
	   * An empty pntemp means "continue paging": the stored pn is sent and the handler's boolean
	   * is false. A non-empty pntemp is sent as given and resets pn to "1", so the response treats
	   * it as a first page. The handler fills the three counts and the list, then advances pn.
	   */
	  public void getDataAndSetComponents(String pntemp,String id, boolean istigparams,String type) {
			boolean istig=istigparams;
			final String pntempfinal=pntemp;
			if(pntemp.equals("")){
				pntemp=pn;
				istig=false;
			}else
			{
				pn="1";
			}
			String[] keys = { "pn","id","type" };
			String[] values = { pntemp, id, type };
			new TaskHandler(this, istig, new Task() {

				@Override
				public void doTask(Map<String, Object> data) {

					if (data.get("status").toString().equals("0")) {

						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

						
						Type listType = new TypeToken<LinkedList<Comments>>() {
						}.getType(); // 指定集合对象属性
						// "data" holds a JSON list of comments for the requested page and type.
						List<Comments> mListItems_temp = gson.fromJson("" + data.get("data"), listType);
						
						Type strtype = new TypeToken<Integer>() {
						}.getType(); // 指定集合对象属性
						Integer obj2 = gson.fromJson("" + data.get("obj2"), strtype);
						Integer obj3 = gson.fromJson("" + data.get("obj3"), strtype);
						Integer obj4 = gson.fromJson("" + data.get("obj4"), strtype);
						// obj2 + obj3 + obj4 is summed as integers before the string
						// concatenation, so counts 5, 2 and 1 show "8".
						pinglunallnum.setText(obj2+obj3+obj4+"");
						pinglunhaoping.setText(obj2+"");
						pinglunzhongping.setText(obj3+"");
						pinglunchaping.setText(obj4+"");
					
						
						boolean valuesize=false;
						//当返回的值大于0 时 再次更新pn
						if(mListItems_temp.size()>0)
						{
							valuesize=true;
						}
						// A first page replaces the list instead of appending to it.
						if (pn.equals("1")) {
							mListItems.clear();
						}
						
							if (mListItems_temp.size() != 0) {
								// A request that passed an explicit page also replaces the list
								// when it returns items.
								if(!pntempfinal.equals(""))
								{
									mListItems.clear();
								}
								for (int i = 0; i < mListItems_temp.size(); i++) {
									mListItems.add(mListItems_temp.get(i));
								}
							}
						// The adapter is bound again on a first page.
						if (pn.equals("1")) {
							// 设置适配器
							mListView.setAdapter(mAdapter);
						}
						// 通知adapter刷新列表
						mAdapter.notifyDataSetChanged();
						
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						// An empty page turns off "more data". Any items advance pn: after a
						// filter click pn is "1", so a page with 10 items makes it "2", which the
						// next pull sends.
						if(!valuesize)
						{
							mPullListView.setHasMoreData(false);
						}else
						{
							mPullListView.setHasMoreData(true);
							Integer pnt=new Integer(pn);
							pn=(pnt+1)+"";
						}
						setLastUpdateTime();
						
						
					} else {
						Toast.makeText(TemailDetailActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				}
			}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.shoppinglun, keys, values));
		}  
	  /**
	   * Loads the plain detail. Warehouses come from "obj3", the product from "obj", and the image
	   * paths from the product's file list.
	   */
	  public void getDataAndSetComponentsbyxianhuodetail(String id, boolean istigparams) {
			String[] keys = {"id" };
			String[] values = { id};
			new TaskHandler(this, true, new Task() {

				@Override
				public void doTask(Map<String, Object> data) {

					if (data.get("status").toString().equals("0")) {

						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

						Type listType = new TypeToken<LinkedList<Warehouse>>() {}.getType();
						warehouses = gson.fromJson("" + data.get("obj3"), listType);
						
						Type strtype = new TypeToken<ProductDetail>() {}.getType();
						productDetail_temp = gson.fromJson("" + data.get("obj"), strtype);
						
						produceNameBrand.setText("[" + productDetail_temp.getBrand().getName() + "] " + productDetail_temp.getProduct().getName());
						producename_pingpai.setText("[" + productDetail_temp.getBrand().getName() + "] " + productDetail_temp.getProduct().getName());
						// Assay and packages are formatted with Tool.subZeroAndDot; a null
						// packages value is left out, but packageunit is still appended.
						produceinfo.setText("含量："+Tool.subZeroAndDot(productDetail_temp.getAssay()+"")+"% 包装：" + (productDetail_temp.getPackages()==null?"":Tool.subZeroAndDot(productDetail_temp.getPackages()+""))+productDetail_temp.getPackageunit());
						
						shopinstroduce.setText(productDetail_temp.getIntroduction());
						shoptexing.setText(productDetail_temp.getFeature());
						shopyontu.setText(productDetail_temp.getUsage());
						shopbaozhuangcun.setText(productDetail_temp.getStore());
						
						List<Files> fileslist=productDetail_temp.getFilelist();
						imagelist = new ArrayList<String>();
						for(int i=0;i<fileslist.size();i++)
						{
							imagelist.add(fileslist.get(i).getFilepath());
						}
						// Downloads run on a background thread; the pager fills in later through
						// handlerimg.
						loadDrawable(imagelist);
						
						  // With no warehouses, prices, stock, houserstr and the wheel are not
						  // set, so the picker stays closed and the steppers do nothing.
						  if(warehouses.size()>0)
						  {
							  
							  // houserstr keeps the same order as warehouses, so a wheel index is
							  // also a warehouses index in onChanged.
							  houserstr=new  String[warehouses.size()];
							  
							  for(int i=0;i<warehouses.size();i++)
							  {
								  houserstr[i]=warehouses.get(i).getWarehousename();
					          }
							  //初始化价格信息
							  produceprice.setText(Tool.subZeroAndDot(""+warehouses.get(0).getProduct_supplier().getPrice()));
							  shichangpricetext.setText("市场价：￥"+Tool.subZeroAndDot(""+warehouses.get(0).getProduct_supplier().getSupperprice())+" /吨");
							  shichangpricetext.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG ); 
							 //初始化编辑框
							  addresstext.setText(houserstr[0]);
							  warehouseIndex=0;
							  shopkucun.setText("库存："+Tool.subZeroAndDot(""+warehouses.get(0).getStock()));
							  // shopnum is kept as formatted text; the steppers and checkeditnum
							  // parse it back with Float.parseFloat.
							  shopnum=Tool.subZeroAndDot(""+warehouses.get(0).getStock());
							  mViewhouse.setViewAdapter(new ArrayWheelAdapter<String>(TemailDetailActivity.this, houserstr));
							  mViewhouse.setVisibleItems(7);
							  // Runs after warehouseIndex is set to 0, because it reads that
							  // warehouse's stock.
							  countshopExitnum();
						  }
						
					} else {
						Toast.makeText(TemailDetailActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
					}
				}
			}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.xianhuodetail, keys, values));
		}  
		
	  /**
	   * Temai variant of the detail load. Warehouses come from "obj5", image files from "obj4"
	   * instead of the product's file list, and the shown price is the temai price.
	   */
	  public void getDataAndSetComponentsbyxianhuodetailtemail(String id, boolean istigparams) {
			String[] keys = {"id" };
			String[] values = { id};
			new TaskHandler(this, true, new Task() {

				@Override
				public void doTask(Map<String, Object> data) {

					if (data.get("status").toString().equals("0")) {

						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

						Type listType = new TypeToken<LinkedList<Warehouse>>() {}.getType();
						warehouses = gson.fromJson("" + data.get("obj5"), listType);
						
						Type strtype = new TypeToken<ProductDetail>() {}.getType();
						productDetail_temp = gson.fromJson("" + data.get("obj"), strtype);
						
						Type Filesstrtype = new TypeToken<LinkedList<Files>>() {}.getType();
						List<Files> fileslist = gson.fromJson("" + data.get("obj4"), Filesstrtype);
						
						produceNameBrand.setText("[" + productDetail_temp.getBrand().getName() + "] " + productDetail_temp.getProduct().getName());
						producename_pingpai.setText("[" + productDetail_temp.getBrand().getName() + "] " + productDetail_temp.getProduct().getName());
						produceinfo.setText("含量："+Tool.subZeroAndDot(""+productDetail_temp.getAssay())+"% 包装：" + (productDetail_temp.getPackages()==null?"":Tool.subZeroAndDot(productDetail_temp.getPackages()+""))+productDetail_temp.getPackageunit());
						
						shopinstroduce.setText(productDetail_temp.getIntroduction());
						shoptexing.setText(productDetail_temp.getFeature());
						shopyontu.setText(productDetail_temp.getUsage());
						shopbaozhuangcun.setText(productDetail_temp.getStore());
						
						imagelist = new ArrayList<String>();
						for(int i=0;i<fileslist.size();i++)
						{
							imagelist.add(fileslist.get(i).getFilepath());
						}
						loadDrawable(imagelist);
						
						  if(warehouses.size()>0)
						  {
							  houserstr=new  String[warehouses.size()];
							  
							  for(int i=0;i<warehouses.size();i++)
							  {
								  houserstr[i]=warehouses.get(i).getWarehousename();
					          }
							  //初始化价格信息
							  produceprice.setText(Tool.subZeroAndDot(""+warehouses.get(0).getProduct_supplier().getTemaiprice()));
							  shichangpricetext.setText("市场价：￥"+Tool.subZeroAndDot(""+warehouses.get(0).getProduct_supplier().getSupperprice())+" /吨");
							  shichangpricetext.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG ); 
							 //初始化编辑框
							  addresstext.setText(houserstr[0]);
							  warehouseIndex=0;
							  shopkucun.setText("库存："+Tool.subZeroAndDot(""+warehouses.get(0).getStock()));
							  shopnum=Tool.subZeroAndDot(""+warehouses.get(0).getStock());
							  mViewhouse.setViewAdapter(new ArrayWheelAdapter<String>(TemailDetailActivity.this, houserstr));
							  mViewhouse.setVisibleItems(7);
							  countshopExitnum();
						  }
						
					} else {
						Toast.makeText(TemailDetailActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
					}
				}
			}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.xianhuodetailtm, keys, values));
		}
	
	
	
	
	
 
	 
//图片轮播
	public void  AsyncImageLoader() {
		// Creates the shared image cache, wrapped so the loader thread and the main thread can use
		// it concurrently.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference>());
	}  
	/**
	 * Empties the shared cache, which forces every image to download again.
	 */
	public void clearCache() {
		if (imageCache.size() > 0) {
			imageCache.clear();
		}
	} 
	/**
	 * The cache is static, so it is shared across instances and loader threads, and synchronized.
	 * It is keyed by URL, and its soft references can be cleared under memory pressure.
	 */
	public static Map<String, SoftReference> imageCache;  
	// 接口回调。当子线程发回数据时
	public Drawable loadDrawable(final List<String> imageUrl) {
		if (imageUrl.size() != 0) {
			if (imageCache == null) {
				AsyncImageLoader();
			}
			new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < imageUrl.size(); i++) {
						// The URL string is the cache key, so an image already cached by any
						// instance is not downloaded again.
						if (imageCache.get(imageUrl.get(i) + "") == null) {
							Drawable drawable = loadImageFromUrl(imageUrl.get(i));
							if (drawable != null) {
								// Failed downloads return null and are not cached, so a later load
								// retries them.
								imageCache.put(imageUrl.get(i) + "", new SoftReference(drawable));
							}
						}
					}
					Message message = handlerimg.obtainMessage(0, "ok");
					handlerimg.sendMessage(message);

				}
			}.start();
		}
		return null;
	}
	// 在handler中取出消息
	Handler handlerimg = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message message) {
			// Reads the current imagelist when the message is handled, and appends one new
			// ImageView to imageViews for each cached drawable, in list order.
			for (int i = 0; i < imagelist.size(); i++) {
				// A missing entry, or one whose soft reference was cleared, is skipped, so that
				// image gets no page.
				SoftReference<Drawable> softReference = imageCache.get(imagelist.get(i));
				if (softReference != null) {
					Drawable d = softReference.get();
					if (d != null) {
						imageViews.add(imageViews.size(), new ImageView(TemailDetailActivity.this));
						imageViews.get(imageViews.size() - 1).setBackgroundDrawable(d);
					}
				}
			}
			myAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Fetches one image through Config.uploadurl with the path and a 650×500 size in the query
	 * string, using a 15-second connection timeout. It returns null on a non-200 status or on any
	 * exception.
	 */
	public Drawable loadImageFromUrl(String url) {
		BitmapDrawable d = null;
		Bitmap bitmap;
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			HttpGet get = new HttpGet(Config.uploadurl + "?path=" + url+"&w=650&h=500");// 图片缩小
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				bitmap = BitmapFactory.decodeStream(entity.getContent());
				d = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
		}
		return d;
	}
	/**
	 * Pager adapter whose pages are exactly the views in imageViews, so its page count follows
	 * that list.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return imageViews.size();// 返回图片的个数
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view still attached to another parent is detached first, because a view can have
			// only one parent.
			if (imageViews.get(position).getParent() == null) {
				container.addView(imageViews.get(position), 0);// 添加view
			} else {
				((ViewGroup)imageViews.get(position).getParent()).removeView(imageViews.get(position));
				container.addView(imageViews.get(position));// 添加view
			}
			return imageViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so identity is the match.
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// No pager state is saved.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {  
	    // 当滑动改变的时（页面）  
	    @Override
	    public void onPageSelected(int position) {  
	        // Records the page the user swiped to, which ScrollTask advances from.
	        currentItem = position;    
	    }  
	    @Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}  
	/**
	 * Advances currentItem cyclically under a lock on viewPager. With 3 images, position 2 wraps
	 * to 0. It then posts to handler, which changes the page on the handler's thread.
	 */
	private class ScrollTask implements Runnable {  
	    @Override
	    public void run() {  
	        synchronized (viewPager) {  
	            currentItem = (currentItem + 1) % imageViews.size();  
	            handler.obtainMessage().sendToTarget(); // 通过Handler切换图片  
	        }  
	    }  
	}  
	private Handler handler = new Handler() {  
	    @Override
	    public void handleMessage(android.os.Message msg) {  
	        // Shows the page chosen by ScrollTask.
	        viewPager.setCurrentItem(currentItem);  
	    }  
	};
	//仓库列表
	List<Warehouse> warehouses = new ArrayList<Warehouse>();
	/**
	 * Placeholder until the detail response. The steppers and checkeditnum read its start and end
	 * counts.
	 */
	ProductDetail productDetail_temp = new ProductDetail();
	
	//选择地址
	public WheelView mViewhouse;
	/**
	 * Set by onChanged, and applied only when btn_sure is pressed.
	 */
	String houservalue="";
	String pingtaijia="";//平台价格
	String shichangjia="";//市场价格
	/**
	 * Stock of the selected warehouse as text. Until a detail response sets it, it is "", which
	 * makes checkeditnum fail with the stock toast.
	 */
	String shopnum="";
	/**
	 * Index into warehouses of the confirmed warehouse; 0 after each detail response.
	 */
	int warehouseIndex;
	String[] houserstr;
	 /**
	  * This only records the scrolled-to warehouse's name, price and market price. Those values
	  * reach the screen, and the warehouse and its stock are taken over, when btn_sure is pressed.
	  */
	 @Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		 // newValue indexes both houserstr and warehouses, because both are filled in the same
		 // order.
		 houservalue=houserstr[newValue];
		 //当信息改变时 价格信息
		
		 if(temaiid!=null&&!"".equals(temaiid))
		 {
			 pingtaijia=""+warehouses.get(newValue).getProduct_supplier().getTemaiprice();
		 }else
		 {
			 pingtaijia=""+warehouses.get(newValue).getProduct_supplier().getPrice();
		 }
		 shichangjia=""+warehouses.get(newValue).getProduct_supplier().getSupperprice();
	 }
	 
	 /**
	  * Checks run in this order: the quantity parses, shopnum parses, the quantity is within the
	  * end count, then within stock, then not below zero or the start count. Only the first
	  * failure is toasted. With stock "3", start count 1 and no end count, "2.5" passes and is
	  * written back from the parsed float.
	  */
	 public boolean checkeditnum()
	    {
		 boolean b=false;
	          float num;
	          try
	          {
	        	  num=Float.parseFloat(spnum.getText().toString().trim());
	          }catch(Exception ex)
	          {
	        	  Toast.makeText(this, "请输入正确的数量！",Toast.LENGTH_SHORT).show();
	        	  return b;
	          }
	    	
	    	try{
	    		 // This only checks that shopnum is a number.
	    		 Float.parseFloat(shopnum);
	    	}catch(Exception ex)
	          {
	        	  Toast.makeText(this, "库存不足！",Toast.LENGTH_SHORT).show();
	        	  return b;
	          }
	    	   if(productDetail_temp.getEndcount()!=null){
					if(num>productDetail_temp.getEndcount())
					{
						Toast.makeText(this, "本产品限购 "+productDetail_temp.getEndcount()+" 吨！",Toast.LENGTH_SHORT).show();
						return b;
					}
				}
			
	    		// Stock is checked before the start count, so a quantity that breaks both shows
	    		// only the stock toast.
	    		if(num>Float.parseFloat(shopnum))
				{
					Toast.makeText(this, "库存剩余 "+Tool.subZeroAndDot(shopnum)+" 吨！",Toast.LENGTH_SHORT).show();
				}else if(num<0||num<productDetail_temp.getStartcount())
	        	  {
	        		  Toast.makeText(this, "本产品起订量"+productDetail_temp.getStartcount()+" 吨！",Toast.LENGTH_SHORT).show();
	        	  }else
	        	  {
	        		  b=true;
	            	  spnum.setText(Tool.subZeroAndDot(num+""));
		    		  spnum.setSelection(spnum.getText().length());
	        	  }
	          
	        return b;
	    }
	 
	  /**
	   * Fetches the cart item count for the badge. It is separate from the comment-loading
	   * overload, and the add-to-cart handler also calls it.
	   */
	  public void getDataAndSetComponents() {
			String[] keys = { "pn" };
			String[] values = { "0" };
			new TaskHandler(this, false, new Task() {

				@Override
				public void doTask(Map<String, Object> data) {

					if (data.get("status").toString().equals("0")) {
						Type listType = new TypeToken<String>() {
						}.getType(); // 指定集合对象属性
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						// "obj" is parsed as a string and shown as-is.
						String cartnum = gson.fromJson("" + data.get("obj"), listType);
						cartnumtext.setText(cartnum);				
					} else {
						Toast.makeText(TemailDetailActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
					}
				}
			}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(Config.mycart, keys, values));
		}	
}
