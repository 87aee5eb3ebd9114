/*
 * Feeds a list view with rows of product offers, each an Attentionpojo, showing price per ton,
 * company, delivery address, name with brand, and an image. getView inflates the findxiaohuolist
 * layout only when no row is being recycled. It keeps the found child views in a ViewHolder stored
 * as the row's tag and refills them on every call. updateListView swaps in a new list and asks the
 * view to redraw.
 */
package com.app.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tuanhua.Attentionpojo;
import com.app.tuanhua.R;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapter extends BaseAdapter{
 
    private Activity activity;
    private List<Object> data;
    /**
     * Created per adapter from the application context rather than the activity.
     */
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, ArrayList<Object> d) {
        activity = a;
        data = d;
        imageLoader=new ImageLoader(activity.getApplicationContext());

    } 

	/**
	 * The list is kept by reference, so later changes to it show after the next
	 * notifyDataSetChanged.
	 */
	public void updateListView(List<Object> cList) {  
        this.data=cList; 
        this.notifyDataSetChanged();  
         
	} 
	
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }
   
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder viewholder;
        // A null convertView means no row is being recycled, so the layout is inflated and its
        // children are looked up once. A reused row gets its holder back from the tag.
        if(convertView==null){  
            viewholder = new ViewHolder();  
            vi = LayoutInflater.from(activity).inflate(
            		R.layout.findxiaohuolist, null);  
                viewholder.produceprice=(TextView)vi.findViewById(R.id.produceprice);
    		    viewholder.comname=(TextView)vi.findViewById(R.id.comname);
    		    viewholder.produceAddr=(TextView)vi.findViewById(R.id.produceAddr);
    		    viewholder.producename_pingpai=(TextView)vi.findViewById(R.id.producename_pingpai);
    		    viewholder.produceimage=(ImageView)vi.findViewById(R.id.produceimage);
                vi.setTag(viewholder);  

        }else{  
            viewholder = (ViewHolder)vi.getTag();  
        }  
         
        // Every item must be an Attentionpojo, or this cast throws ClassCastException.
        Attentionpojo attentionpojo = (Attentionpojo)data.get(position); 
		viewholder.produceprice.setText("￥"+attentionpojo.getProduceprice()+"/吨"); 
		viewholder. comname.setText(Utils.cutString(attentionpojo.getComname(),11)); 
		viewholder.produceAddr.setText(Utils.cutString(attentionpojo.getJiaohuoaddress(),9)); 
		viewholder.producename_pingpai.setText(Utils.cutString(attentionpojo.getProducename(),7)+" "+Utils.cutString(attentionpojo.getProducepingpai(),4)); 
		
		// An image is requested only when the path is neither empty nor the text "null". Otherwise
		// the ImageView is cleared.
		if(!"".equals(attentionpojo.getProduceimage())&&!"null".equals(attentionpojo.getProduceimage()))imageLoader.DisplayImage(Config.uploadurl+"?path="+attentionpojo.getProduceimage()+"&w=200&h=250",viewholder.produceimage);
		else viewholder.produceimage.setImageDrawable(null);
         
        return vi;
    }
    static final class ViewHolder {  
        TextView produceprice;
        TextView comname;
        TextView produceAddr;
        TextView producename_pingpai;
        ImageView produceimage;
    } 
}
