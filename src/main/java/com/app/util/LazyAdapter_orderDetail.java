/*
 * Binds a list of OrderDetail entries to rows of the ordercomfiglist layout, showing product name,
 * brand, warehouse, spec and price, plus a comment control. The order status given at construction
 * decides, for every row, whether the comment area is shown. The click listener given there is
 * attached to each row's comment text, with the row position stored as that view's tag so one
 * listener can tell rows apart. Rows are recycled through a ViewHolder in the view tag, and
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tuanhua.R;

import java.util.ArrayList;
import java.util.List;

// 订单详情的数据
public class LazyAdapter_orderDetail extends BaseAdapter{
	private Activity activity;
	private List<OrderDetail> data;
	private View.OnClickListener itemClickListener;
	public ImageLoader imageLoader;
	
	public LazyAdapter_orderDetail(Activity a,ArrayList<OrderDetail> d,View.OnClickListener itOnClickListener,int status){
		this.activity=a;
		this.data=d;
		// status is declared below with initializer 0, but Java runs field initializers before the
		// constructor body, so the value assigned here is the one kept.
		this.status=status;
		this.imageLoader=new ImageLoader(activity.getApplicationContext());
		this.itemClickListener=itOnClickListener;
	}
	int status=0;
	

	/**
	 * Keeps the given list reference as it is and calls notifyDataSetChanged so the ListView
	 * rebinds every visible row.
	 */
	public void updateListView(List<OrderDetail> list) {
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
		View view=convertView;
		ViewHolder viewholder = null;
		if(view==null)
		{
			viewholder = new ViewHolder();
			LayoutInflater li = LayoutInflater.from(activity);
			view=li.inflate(R.layout.ordercomfiglist, null);
			viewholder.produceimage=(ImageView)view.findViewById(R.id.produceimage);
			viewholder.producename_pingpai = (TextView)view.findViewById(R.id.producename_pingpai); 
			viewholder.produceAddr=(TextView)view.findViewById(R.id.produceAddr);
			viewholder.producepeizhi=(TextView)view.findViewById(R.id.producepeizhi);
			viewholder.produceprice=(TextView)view.findViewById(R.id.produceprice);
			viewholder.pinglun=(LinearLayout)view.findViewById(R.id.pinglun);
			viewholder.pinglunText=(TextView)view.findViewById(R.id.pinglunText);
			view.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) view.getTag();
		}
			OrderDetail order=data.get(position);
			// An empty path or the literal text "null" clears the image instead, so a recycled row
			// does not show the previous item's picture.
			if(!"".equals(order.getImage())&&!"null".equals(order.getImage()))
			imageLoader.DisplayImage(Config.uploadurl+"?path="+order.getImage()+"&w=200&h=250", viewholder.produceimage);
			else viewholder.produceimage.setImageDrawable(null);
			viewholder.producename_pingpai.setText("["+order.getBrandname()+"]"+"  "+order.getProductname());
			// With no warehouse, the address text is left empty.
			if(order.getWarehouse()!=null){
			viewholder.produceAddr.setText("仓储："+order.getWarehouse().getWarehousename());
			}else viewholder.produceAddr.setText("");
			viewholder.producepeizhi.setText("含量："+Tool.subZeroAndDot(order.getAssay()+"")+"% 包装："+(order.getPackages()==null?"":Tool.subZeroAndDot(order.getPackages()+""))+order.getPackageunit());
			viewholder.produceprice.setText("￥"+Tool.subZeroAndDot(order.getPrice()+"")+"/吨            x"+Tool.subZeroAndDot(order.getCount()+"")+" 吨");
			// status is fixed for the whole adapter, so all rows show the comment area together or
			// all hide it together.
			if(status==2){
				//已完成，则显示评论按钮
				viewholder.pinglun.setVisibility(LinearLayout.VISIBLE);
			}else{
				//未完成，则隐藏
				viewholder.pinglun.setVisibility(LinearLayout.GONE);
			}
			// Both branches set the same tag and listener, and only the label differs: "查看评论" when
			// comments already exist, "评论" when getComments is null. The tag must be set on every
			// bind because a recycled row may still carry an older position.
			if(order.getComments()!=null){
				viewholder.pinglunText.setText("查看评论");
				viewholder.pinglunText.setTag(position);
				viewholder.pinglunText.setOnClickListener(itemClickListener);
			}else{
				viewholder.pinglunText.setText("评论");
				viewholder.pinglunText.setTag(position);
				viewholder.pinglunText.setOnClickListener(itemClickListener);	
			}
		    return view;
	}
	
	static final class ViewHolder{
		ImageView produceimage;
		TextView producename_pingpai;
		TextView produceAddr;
		TextView producepeizhi;
		TextView produceprice;
		LinearLayout pinglun;
		TextView pinglunText;
	}
}
