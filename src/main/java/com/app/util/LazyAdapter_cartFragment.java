/*
 * Shows cart entries, each a Cart, as rows with a selection mark, product image, name with brand,
 * warehouse, content and packaging, price per ton and an editable quantity. Rows use the carlist
 * layout with a ViewHolder kept as the row's tag. One click listener serves the select, minus,
 * plus and delete controls of all rows, and one focus listener serves every quantity field. Each
 * of these views carries its row position as its tag so the listeners can find the Cart.
 */
package com.app.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tuanhua.R;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapter_cartFragment extends BaseAdapter{
 
    private Activity activity;
    private List<Cart> data;
    public ImageLoader imageLoader;
    /**
     * Shared by all rows, so the clicked view's tag is what identifies the row.
     */
    private View.OnClickListener itemClickListener; 
    private View.OnFocusChangeListener focusChangelistener;
    private int index=-1;
   
    
    public LazyAdapter_cartFragment(Activity a, ArrayList<Cart> d,
    		View.OnClickListener itOnClickListener,View.OnFocusChangeListener Focuslistener ) {
        activity = a;
        data = d;
        imageLoader=new ImageLoader(activity.getApplicationContext());
        itemClickListener=itOnClickListener;
        this.focusChangelistener=Focuslistener;
    } 

	/**
	 * Replaces the list reference and redraws. Cart state such as the selection flag is read from
	 * the list on each bind.
	 */
	public void updateListView(List<Cart> cList) {  
        this.data=cList; 
        this.notifyDataSetChanged();  
         
	} 
	
    public int getCount() { 
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder viewholder;
        if(convertView==null){  
            viewholder = new ViewHolder();  
            vi = LayoutInflater.from(activity).inflate(
            		R.layout.carlist, null);  
        	 	
                viewholder.choosesp=(ImageView)vi.findViewById(R.id.choosesp); 
				viewholder.produceimage=(ImageView)vi.findViewById(R.id.produceimage);
				viewholder.cutsp=(TextView)vi.findViewById(R.id.cutsp); 
				viewholder.spnum=(EditText)vi.findViewById(R.id.spnum); 
				viewholder.addsp=(TextView)vi.findViewById(R.id.addsp); 
				viewholder.producename_pingpai=(TextView)vi.findViewById(R.id.producename_pingpai); 
				viewholder.produceAddr=(TextView)vi.findViewById(R.id.produceAddr); 
				viewholder.producepeizhi=(TextView)vi.findViewById(R.id.producepeizhi); 
				viewholder.produceprice=(TextView)vi.findViewById(R.id.produceprice); 
				viewholder.delsp=(TextView)vi.findViewById(R.id.delsp); 
                vi.setTag(viewholder);  

        }else{  
            viewholder = (ViewHolder)vi.getTag();  
        } 
     
         
        
		// Everything below runs on each bind, including for reused rows, so tags, images and texts
		// are reset for the new position rather than kept from the old one.
		Cart c =data.get(position);
		//购物车选中框
		if(c.isIschoose()){
			viewholder.choosesp.setImageResource(R.drawable.a12);
		}else{
			viewholder.choosesp.setImageResource(R.drawable.a13);
		}

		viewholder.choosesp.setOnClickListener(itemClickListener);
		viewholder.cutsp.setOnClickListener(itemClickListener);
		viewholder.cutsp.setTag(position); 
		viewholder.addsp.setOnClickListener(itemClickListener);
		viewholder.addsp.setTag(position); 
		viewholder.choosesp.setTag(position); 
		viewholder.delsp.setOnClickListener(itemClickListener); 
		viewholder.delsp.setTag(position);
		//产品图片			
		if(!"".equals(c.getPd().getImage1())&&!"null".equals(c.getPd().getImage1()))imageLoader.DisplayImage(Config.uploadurl+"?path="+c.getPd().getImage1()+"&w=200&h=250", viewholder.produceimage); 
		else viewholder.produceimage.setImageDrawable(null);
		viewholder.producename_pingpai.setText("["+c.getPd().getBrand().getName()+"]  "+c.getPd().getProduct().getName()); 
		viewholder.produceAddr.setText("仓储："+c.getWarehouse().getWarehousename());
		// A null packages value is shown as an empty string, so only the unit follows the label.
		viewholder.producepeizhi.setText("含量："+Tool.subZeroAndDot(c.getPd().getAssay()+"") 
				+"% "+"包装："+(c.getPd().getPackages()==null?"":(Tool.subZeroAndDot(c.getPd().getPackages()+"")))
				+c.getPd().getPackageunit()); 
		
		// Type 0 uses the regular price and type 1 the temai price. Only these two types set the
		// price text.
		if(c.getType()==0)viewholder.produceprice.setText("￥"+Tool.subZeroAndDot(c.getPs().getPrice()+"")+"/吨"); 
		else if(c.getType()==1)viewholder.produceprice.setText("￥"+Tool.subZeroAndDot(c.getPs().getTemaiprice()+"")+"/吨");
		// The tag lets the shared focus listener map this field back to its Cart.
		viewholder.spnum.setTag(position); 
		viewholder.spnum.setOnFocusChangeListener(focusChangelistener);
		viewholder.spnum.setText(Tool.subZeroAndDot(c.getNum()+""));
		// Places the cursor after the last character of the quantity just set.
		viewholder.spnum.setSelection(viewholder.spnum.getText().length());
         
        return vi;
    }
    static final class ViewHolder {  
    	ImageView choosesp;				
    	ImageView produceimage;
    	TextView cutsp;
    	EditText spnum;
    	TextView addsp;
		TextView producename_pingpai;				
		TextView produceAddr;
		TextView producepeizhi;
		TextView produceprice;
		TextView delsp;
    } 
}
