/*
 * Renders a list of Order entries as summary rows in the orderlist layout: order id, a colored
 * status label, item count, total price including freight, and thumbnails for up to three order
 * lines. Because getView inflates a fresh row on every call, each view starts from the layout's
 * defaults and nothing carries over between rows. Images go through the adapter's ImageLoader, and
 * updateListView swaps the list and redraws.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tuanhua.R;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapter_orderlist extends BaseAdapter{
	private Activity activity;
	private List<Order> data;
	private View.OnClickListener itemClickListener;
	public ImageLoader imageLoader;
	
	public LazyAdapter_orderlist(Activity a,ArrayList<Order> d,View.OnClickListener itOnClickListener){
		this.activity=a;
		this.data=d;
		this.imageLoader=new ImageLoader(activity.getApplicationContext());
		this.itemClickListener=itOnClickListener;
	}
	

	public void updateListView(List<Order> list) {
		// 更新listview的数据
		this.data = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		// 每次都新建视图，不复用convertView
		ViewHolder viewholder = new ViewHolder();
			
			LayoutInflater li = LayoutInflater.from(activity);
			View view=li.inflate(R.layout.orderlist, null);
			viewholder.orderidtext=(TextView)view.findViewById(R.id.orderidtext);
			viewholder.orderstatustext=(TextView)view.findViewById(R.id.orderstatustext);
			viewholder.orderimage1=(ImageView)view.findViewById(R.id.orderimage1);
			viewholder.orderimage2=(ImageView)view.findViewById(R.id.orderimage2);
			viewholder.orderimage3=(ImageView)view.findViewById(R.id.orderimage3);
			viewholder.orderdiantext=(TextView)view.findViewById(R.id.orderdiantext);
			viewholder.ordershopnumtext=(TextView)view.findViewById(R.id.ordershopnumtext);
			viewholder.orderpricetext=(TextView)view.findViewById(R.id.orderpricetext);
			view.setTag(viewholder);
			
			Order order=data.get(position);
		  viewholder.orderidtext.setText("订单号："+order.getId());
		  // Status 1, 2 and 3 each set their own label and color, and any other value leaves the
		  // label as the freshly inflated layout defines it. getStatus returns an Integer, and
		  // comparing it with an int unboxes it, so it must not be null here.
		  if(order.getStatus()==1){
		   viewholder.orderstatustext.setText("状态：待付款");
		   viewholder.orderstatustext.setTextColor(view.getResources().getColor(R.color.red));
		  }else if(order.getStatus()==2){
		   viewholder.orderstatustext.setText("状态：交易成功");
		   viewholder.orderstatustext.setTextColor(view.getResources().getColor(R.color.calendar_color_green));
		  }  else if(order.getStatus()==3){
		   viewholder.orderstatustext.setText("状态：待审底单");
		   viewholder.orderstatustext.setTextColor(view.getResources().getColor(R.color.v3maintime));
		  }
		  // details must be non-null at this point. Its size is the item count shown; for example,
		  // three order lines give "共3件商品 ,".
		  viewholder.ordershopnumtext.setText("共"+order.getDetails().size()+"件商品 ,");
		  
		  // freight and amount are primitive floats, so their strings are never "null", and
		  // freight is added only when it is not "0.0". For example, amount 1200.0 and freight
		  // 50.0 parse back and sum to "1250.0", while freight 0.0 leaves the amount string
		  // unchanged.
		  String ordersfreight=order.getFreight()+"";
		  String orderallprice=order.getAmount()+"";
	      if(!ordersfreight.equals("null")&&!"0.0".equals(ordersfreight)){
	    	  orderallprice=(Float.parseFloat(orderallprice)+Float.parseFloat(ordersfreight))+"";
	      }
	      viewholder.orderpricetext.setText("合计￥"+Tool.subZeroAndDot(orderallprice)+" (含运费)");
	      // The image block runs when details has at least one entry. Sizes 1, 2 and 3 each fill
	      // that many thumbnails from the first lines in order, while a list of four or more lines
	      // fills none, since no branch matches.
	      if((!"".equals(order.getDetails()))&&(!"null".equals(order.getDetails()))&&order.getDetails().size()>0){
	      if(order.getDetails().size()==1){
		  imageLoader.DisplayImage(Config.uploadurl+"?path="+order.getDetails().get(0).getImage()+"&w=200&h=250",viewholder.orderimage1);
		  }if(order.getDetails().size()==2){
		  imageLoader.DisplayImage(Config.uploadurl+"?path="+order.getDetails().get(0).getImage()+"&w=200&h=250",viewholder.orderimage1);
		  imageLoader.DisplayImage(Config.uploadurl+"?path="+order.getDetails().get(1).getImage()+"&w=200&h=250",viewholder.orderimage2);
		  }if(order.getDetails().size()==3){
		  imageLoader.DisplayImage(Config.uploadurl+"?path="+order.getDetails().get(0).getImage()+"&w=200&h=250",viewholder.orderimage1);
		  imageLoader.DisplayImage(Config.uploadurl+"?path="+order.getDetails().get(1).getImage()+"&w=200&h=250",viewholder.orderimage2);
		  imageLoader.DisplayImage(Config.uploadurl+"?path="+order.getDetails().get(2).getImage()+"&w=200&h=250",viewholder.orderimage3);
		  }
	      }
	     
	    
			
		    return view;
	}
	
	static final class ViewHolder{
		TextView orderidtext;
		TextView orderstatustext;
		ImageView orderimage1;
		ImageView orderimage2;
		ImageView orderimage3;
		TextView orderdiantext;
		TextView ordershopnumtext;
		TextView orderpricetext;
		
	}
}
