/*
 * Binds a list of Promotion objects to rows inflated from temail_list, reusing views through a
 * ViewHolder tag. Each row shows the name, a month and day range cut from the start and end time
 * strings, the content shortened to 68 by Utils.cutString, and an image from Config.uploadurl. A
 * promotion with status 2 also gets a finished stamp and a gray name. updateListView replaces the
 * list reference and redraws.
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

public class Temail_list_LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private List<Object> data;
	public ImageLoader imageLoader; 
    
    public Temail_list_LazyAdapter(Activity a, ArrayList<Object> data) {
        activity = a;
        this.data = data;
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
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
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
		if (convertView == null) {
		holder = new ViewHolder();
		convertView = LayoutInflater.from(activity).inflate(R.layout.temail_list, null);
		holder.name= (TextView) convertView.findViewById(R.id.name);
		holder.startendtime = (TextView) convertView.findViewById(R.id.startendtime);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.image = (ImageView) convertView.findViewById(R.id.image);
		holder.teimaipicfinish = (ImageView) convertView.findViewById(R.id.teimaipicfinish);
	  
		  convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Promotion promotion=(Promotion)data.get(position);
		holder.name.setText(promotion.getName());
		// The times must have at least 11 characters: for a value laid out as yyyy-MM-dd HH:mm,
		// 5..7 gives MM and 8..11 gives "dd ", which trim turns into dd.
		holder.startendtime.setText(promotion.getStarttime().substring(5, 7)+"月"+promotion.getStarttime().substring(8,11).trim()+"日 至 "+promotion.getEndtime().substring(5,7)+"月"+promotion.getEndtime().substring(8,11).trim()+"日");
		holder.content.setText("活动内容："+Utils.cutString(promotion.getContent(),68));
		// a recycled row may still show a finished promotion's stamp and gray name
		holder.teimaipicfinish.setVisibility(View.INVISIBLE);
		holder.name.setTextColor(convertView.getResources().getColor(R.color.text));
		// The stamp and gray name are only considered when an image path exists; rows without one
		// keep the reset state set just above.
		if(!"".equals(promotion.getImage())&&!"null".equals(promotion.getImage())){
			imageLoader.DisplayImage(Config.uploadurl+"?path="+promotion.getImage()+"&w=200&h=250", holder.image);
		
			// A null status leaves the reset state, the same as any status other than 2.
			if(promotion.getStatus()!=null){
				// status 2: promotion finished
				if(promotion.getStatus()==2){
					holder.teimaipicfinish.setVisibility(View.VISIBLE);
					holder.name.setTextColor(convertView.getResources().getColor(R.color.calendar_color_gray)); 
				}else{
					 holder.teimaipicfinish.setVisibility(View.INVISIBLE);
				}
			}
		}else holder.image.setImageDrawable(null);
       
        return convertView;
    }
    
    static final class ViewHolder{
    	ImageView image;
    	TextView  name;
    	TextView startendtime;
    	TextView content;
		ImageView teimaipicfinish;
    }
 
}
