/*
 * Binds a list of Product_Supplier objects to rows inflated from temaiproducelist. getView caches
 * each row's views in a ViewHolder tag and refills price, an info line built from assay, level and
 * packaging, the product and brand names, and an image fetched by ImageLoader from
 * Config.uploadurl at a fixed 200 by 250 size. updateListView swaps the list and asks the view to
 * redraw.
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

public class TemailLazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private List<Object> data;
	public ImageLoader imageLoader; 
    
    public TemailLazyAdapter(Activity a, ArrayList<Object> data) {
        activity = a;
        this.data = data;
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * after the next redraw.
     */
    public void updateListView(List<Object> supplyLibList) { 
		data = supplyLibList; 
		super.notifyDataSetChanged(); 
	} 
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
		// A new row is inflated once and its views cached; a recycled row reuses them, so every
		// shown field must be reassigned below.
		if (convertView == null) {
		holder = new ViewHolder();
		convertView = LayoutInflater.from(activity).inflate(R.layout.temaiproducelist, null);
		holder.produceprice = (TextView) convertView.findViewById(R.id.produceprice);
		holder.tobuy = (TextView) convertView.findViewById(R.id.tobuy);
		holder.produceinfo = (TextView) convertView.findViewById(R.id.produceinfo);
		holder.producename_pingpai = (TextView) convertView.findViewById(R.id.producename_pingpai);
		holder.produceimage = (ImageView) convertView.findViewById(R.id.produceimage);
	  
		  convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each element must be a Product_Supplier, or this cast throws.
		Product_Supplier supplyLib=(Product_Supplier)data.get(position);
		holder.produceprice.setText("￥"+Tool.subZeroAndDot("" + supplyLib.getTemaiprice())+"/吨");
		String assay,packages,level;
		
		// A missing assay, packaging or level each gets a fixed placeholder, so the info line
		// always has its three space-separated parts.
		if(supplyLib.getProductdetail().getAssay()==null)
			assay="--";
		else assay = Tool.subZeroAndDot("" + supplyLib.getProductdetail().getAssay())+"%";
		
		if(supplyLib.getProductdetail().getPackages()==null)
			packages="散水";
		else packages = Tool.subZeroAndDot(""  +supplyLib.getProductdetail().getPackages())+supplyLib.getProductdetail().getPackageunit();
		 if(supplyLib.getProductdetail().getLevel()==null)
		 	level="";
		 else level=supplyLib.getProductdetail().getLevel();
		holder.produceinfo.setText(assay+"    "+level +"   "+packages);
		
		holder.producename_pingpai.setText(supplyLib.getProductdetail().getProduct().getName()+"  "+supplyLib.getProductdetail().getBrand().getName());
		// An empty path or the literal text "null" clears the picture, so a recycled row does not
		// keep the previous product's image.
		if(!"".equals(supplyLib.getProductdetail().getImage1())&&!"null".equals(supplyLib.getProductdetail().getImage1()))
			imageLoader.DisplayImage(Config.uploadurl+"?path="+supplyLib.getProductdetail().getImage1()+"&w=200&h=250", holder.produceimage);
		else holder.produceimage.setImageDrawable(null);
	
        return convertView;
    }
    
    static final class ViewHolder{
    	ImageView produceimage;
    	TextView  produceprice;
    	TextView tobuy;
    	TextView produceinfo;
    	TextView producename_pingpai;
    	
    }
 
}
