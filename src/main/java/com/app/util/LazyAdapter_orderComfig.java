/*
 * Binds a list of Cart entries to rows of the ordercomfiglistw layout for a ListView. The owner
 * passes the list at construction and can swap it later through updateListView, which triggers a
 * redraw. getView reads each Cart's product, brand, warehouse and price data into a row, reusing
 * inflated rows through a ViewHolder kept in the view tag. Product images load through the
 * adapter's own ImageLoader.
 */
package com.app.util;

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

public class LazyAdapter_orderComfig extends BaseAdapter{
	private Activity activity;
	private List<Cart> data;
	private android.view.View.OnClickListener itemClickListener;
	public ImageLoader imageLoader;
	private View.OnFocusChangeListener focusChangelistener;
	
	public LazyAdapter_orderComfig(Activity a,ArrayList<Cart> d,View.OnClickListener itOnClickListener,View.OnFocusChangeListener focusChangelistener){
		this.activity=a;
		this.data=d;
		this.imageLoader=new ImageLoader(activity.getApplicationContext());
		this.itemClickListener=itOnClickListener;
		this.focusChangelistener=focusChangelistener;
	}

	

	/**
	 * Keeps the given list reference as it is and calls notifyDataSetChanged, so the ListView asks
	 * getCount and getView again for the new entries.
	 */
	public void updateListView(List<Cart> list) {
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
		// Every row reports id 0, so this adapter gives the ListView no distinct per-row ids.
		return 0;
	}
	
	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		View view=convertView;
		ViewHolder viewholder = null;
		// convertView is null only when the ListView has no recycled row to offer. In that case
		// the layout is inflated, its child views are looked up once and cached in a ViewHolder
		// stored as the view tag, and later calls just read that tag back.
		if(view==null)
		{
			viewholder = new ViewHolder();
			LayoutInflater li = LayoutInflater.from(activity);
			view=li.inflate(R.layout.ordercomfiglistw, null);
			viewholder.produceimage=(ImageView)view.findViewById(R.id.produceimage);
			viewholder.producename_pingpai = (TextView)view.findViewById(R.id.producename_pingpai); 
			viewholder.produceAddr=(TextView)view.findViewById(R.id.produceAddr);
			viewholder.producepeizhi=(TextView)view.findViewById(R.id.producepeizhi);
			viewholder.produceprice=(TextView)view.findViewById(R.id.produceprice);
			view.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) view.getTag();
		}
		Cart order=data.get(position);
		// The image loads only when the path is neither empty nor the literal text "null".
		// Otherwise the drawable is cleared, so a recycled row does not keep the previous
		// product's picture.
		if(!"".equals(order.getPd().getImage1())&&!"null".equals(order.getPd().getImage1()))
		   imageLoader.DisplayImage(Config.uploadurl+"?path="+order.getPd().getImage1()+"&w=200&h=250", viewholder.produceimage);
		else viewholder.produceimage.setImageDrawable(null);
		viewholder.producename_pingpai.setText("["+order.getPd().getBrand().getName()+"]"+"  "+order.getPd().getProduct().getName());
		viewholder.produceAddr.setText("仓储："+order.getWarehouse().getWarehousename());
		// The spec line is built from the assay, the "% 包装：" label, the package size (empty text
		// when packages is null) and the package unit appended with no separator.
		viewholder.producepeizhi.setText("含量："+Tool.subZeroAndDot(order.getPd().getAssay()+"")+"% 包装："+(order.getPd().getPackages()==null?"":Tool.subZeroAndDot(order.getPd().getPackages()+""))+order.getPd().getPackageunit());
	     // Type 0 prices the row with getPrice and type 1 with getTemaiprice, each followed by the
	     // quantity in tons. For any other type the price text is not set, so a recycled row keeps
	     // the text it showed last.
	     if(order.getType()==0){
	       viewholder.produceprice.setText("￥"+ Tool.subZeroAndDot(order.getPs().getPrice()+"")+"/吨        x "+Tool.subZeroAndDot(order.getNum()+"")+"吨");
		 }else if(order.getType()==1){
		  viewholder.produceprice.setText("￥"+Tool.subZeroAndDot( order.getPs().getTemaiprice()+"")+"/吨     x "+Tool.subZeroAndDot(order.getNum()+"")+"吨");
		 }
	    return view;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static final class ViewHolder{
		ImageView produceimage;
		TextView producename_pingpai;
		TextView produceAddr;
		TextView producepeizhi;
		TextView produceprice;
	}
}
