/*
 * Binds a list of Attentionpojo rows to list item views, choosing one of several layouts from the
 * type string fixed at construction. getView inflates a row when no recycled view is given and
 * caches its child views in a ViewHolder. It then fills only the fields that type uses, so the
 * holder's other slots stay null. Types "2" (status "3" rows) and "4" pass the shared click
 * listener to a control in the row; type "2" also tags it with the row position. updateListView
 * swaps the backing list, and setcolor runs last on every row.
 */
package com.app.tuanhua;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AttentionDetailAdapter extends BaseAdapter {
	/**
	 * Every item must be an Attentionpojo, because getView casts each element regardless of type.
	 */
	private List<Object> objectList=null;
	private Context mContext;
	/**
	 * Layout selector: "0" and "1" show product fields, "2" and "3" share purchasedetaillist, and
	 * "4" uses findxianhuodetaillist.
	 */
	private String type;
	/**
	 * One listener is shared by every row's order control; for type "2" the row position travels
	 * in the control's tag.
	 */
	private View.OnClickListener itOnClickListener;

	public AttentionDetailAdapter(Context mContext, List<Object> list,String type,View.OnClickListener itOnClickListener) {
		this.mContext = mContext;
		this.objectList = list;
		this.type=type;
		this.itOnClickListener=itOnClickListener;
		
	}

	/**
	 * Keeps the caller's list reference rather than copying its items, so later edits to that list
	 * appear after the next notifyDataSetChanged.
	 */
	public void updateListView(List<Object> list) { 
		this.objectList=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objectList.size();
	}

	@Override
	public Object getItem(int position) {
		return objectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewholder;
		// A recycled view was built by this same adapter with its single type, so only a fresh
		// view needs inflating and findViewById lookups. The holder is stored as the view's tag
		// and read back in the else branch.
		if (convertView == null) {
			viewholder = new ViewHolder();
			// The outer test admits "0" and "3", and the inner tests then pick the layout; each
			// branch fills only its own holder fields.
			if(type.equals("0")||type.equals("3")){
				if(type.equals("0")){
				// Inflating with a null parent means the root's layout params from the XML are not
				// applied against the ListView.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.attentionplistdetail, null);
				viewholder.producename = (TextView) convertView.findViewById(R.id.producename);
				viewholder.produceaddress = (TextView) convertView.findViewById(R.id.produceaddress);
				viewholder.producepingpai = (TextView) convertView.findViewById(R.id.producepingpai);
				viewholder.producedanwei = (TextView) convertView.findViewById(R.id.producedanwei);
				viewholder.producehanliang = (TextView) convertView.findViewById(R.id.producehanliang);
				viewholder.producejibie = (TextView) convertView.findViewById(R.id.producejibie);
				viewholder.produceprice = (TextView) convertView.findViewById(R.id.produceprice);
				}
				if(type.equals("3")){
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.purchasedetaillist, null);
					viewholder.membergongsi=(TextView) convertView.findViewById(R.id.membergongsi);
					viewholder.membermobile=(TextView) convertView.findViewById(R.id.membermobile);
					viewholder.memberxingming=(TextView) convertView.findViewById(R.id.memberxingming);
					viewholder.memberprice=(TextView) convertView.findViewById(R.id.memberprice);
					viewholder.publicorder=(Button) convertView.findViewById(R.id.publicorder);
				}
			}else if(type.equals("1")){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.attentionplist_w, null);
				viewholder.producename = (TextView) convertView.findViewById(R.id.producename);
				viewholder.produceaddress = (TextView) convertView.findViewById(R.id.produceaddress);
			}else if(type.equals("2")){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.purchasedetaillist, null);
				viewholder.membergongsi=(TextView) convertView.findViewById(R.id.membergongsi);
				viewholder.membermobile=(TextView) convertView.findViewById(R.id.membermobile);
				viewholder.memberxingming=(TextView) convertView.findViewById(R.id.memberxingming);
				viewholder.memberprice=(TextView) convertView.findViewById(R.id.memberprice);
				viewholder.publicorder=(Button) convertView.findViewById(R.id.publicorder);
			}
			else if(type.equals("4")){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.findxianhuodetaillist, null);
				viewholder.membergongsi=(TextView) convertView.findViewById(R.id.membergongsi);
				viewholder.membermobile=(TextView) convertView.findViewById(R.id.membermobile);
				viewholder.memberxingming=(TextView) convertView.findViewById(R.id.memberxingming);
				viewholder.memberprice=(TextView) convertView.findViewById(R.id.memberprice);
				// The same id is read as an ImageView in this layout, so for type "4" it goes to
				// publicorder2 and publicorder stays null.
				viewholder.publicorder2=(ImageView) convertView.findViewById(R.id.publicorder);
			}

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		
		
	
			Attentionpojo attentionpojo = (Attentionpojo) objectList.get(position);
			if(type.equals("0")){
				// Missing source values reach here as the text "null", because the activity builds
				// them by string concatenation. That text is therefore shown as empty.
				viewholder.producename.setText(attentionpojo.getProducename().equals("null")?"":attentionpojo.getProducename());
				viewholder.produceaddress.setText(attentionpojo.getProduceAddr().equals("null")?"":attentionpojo.getProduceAddr());
				viewholder.producepingpai.setText(attentionpojo.getProducepingpai().equals("null")?"":attentionpojo.getProducepingpai());
				viewholder.producedanwei.setText(attentionpojo.getProducedanwei().equals("null")?"":attentionpojo.getProducedanwei());
				viewholder.producehanliang.setText(attentionpojo.getProducehanliang().equals("null")?"":attentionpojo.getProducehanliang());
				viewholder.producejibie.setText(attentionpojo.getProducejibie().equals("null")?"":attentionpojo.getProducejibie());
				viewholder.produceprice.setText(attentionpojo.getProduceprice().equals("null")?"":attentionpojo.getProduceprice());
			}
			
			else if(type.equals("1")){
				viewholder.producename.setText(attentionpojo.getProducename());
				viewholder.produceaddress.setText(attentionpojo.getProduceAddr());
			}else if(type.equals("2")){
				// Status "3" rows show contact details and a visible order button whose tag
				// carries the position. Status 5, 6, 8 or 9 rows show the same details only when
				// isorder is "1", and then hide the button. Rows with any other status set
				// nothing, so a recycled view keeps the previous row's texts.
				if(attentionpojo.getStatus().equals("3")){
				viewholder.membergongsi.setText(attentionpojo.getMembergongsi()==null?"":attentionpojo.getMembergongsi());
				// A price of 2500 shows as ￥2500/吨; a null price shows as empty text.
				viewholder.memberprice.setText(attentionpojo.getMemberprice()==null?"":"￥"+attentionpojo.getMemberprice()+"/吨");
				viewholder.membermobile.setText(attentionpojo.getMembermobile()==null?"":attentionpojo.getMembermobile());
				viewholder.memberxingming.setText(attentionpojo.getMemberxingming()==null?"":attentionpojo.getMemberxingming());
				viewholder.publicorder.setOnClickListener(itOnClickListener);
				viewholder.publicorder.setTag(position);
				viewholder.publicorder.setVisibility(View.VISIBLE);
				}
				else if(attentionpojo.getStatus().equals("5")||attentionpojo.getStatus().equals("6")||attentionpojo.getStatus().equals("8")||attentionpojo.getStatus().equals("9")){
				// The null-safe comparison comes first, so a null isorder skips the row instead of
				// throwing.
				if(("1".equals(attentionpojo.getIsorder()))){
					if(attentionpojo.getIsorder().equals("1")){
					viewholder.membergongsi.setText(attentionpojo.getMembergongsi()==null?"":attentionpojo.getMembergongsi());
					viewholder.memberprice.setText(attentionpojo.getMemberprice()==null?"":"￥"+attentionpojo.getMemberprice()+"/吨");
					viewholder.membermobile.setText(attentionpojo.getMembermobile()==null?"":attentionpojo.getMembermobile());
					viewholder.memberxingming.setText(attentionpojo.getMemberxingming()==null?"":attentionpojo.getMemberxingming());
					viewholder.publicorder.setVisibility(View.GONE);
					}
				}
				
					}
			}else if(type.equals("3")){
				viewholder.membergongsi.setText(attentionpojo.getMembergongsi()==null?"":attentionpojo.getMembergongsi());
				viewholder.memberprice.setText(attentionpojo.getMemberprice()==null?"":"￥"+attentionpojo.getMemberprice()+"/吨");
				viewholder.membermobile.setText(attentionpojo.getMembermobile()==null?"":attentionpojo.getMembermobile());
				viewholder.memberxingming.setText(attentionpojo.getMemberxingming()==null?"":attentionpojo.getMemberxingming());
				viewholder.publicorder.setVisibility(View.GONE);
			}else if(type.equals("4")){
				// Type "4" fills company, phone and contact from the com* getters and leaves the
				// price view untouched. The image gets the listener but no position tag.
				viewholder.membergongsi.setText(attentionpojo.getComname()==null?"":attentionpojo.getComname());
				viewholder.membermobile.setText(attentionpojo.getComPhone()==null?"":attentionpojo.getComPhone());
				viewholder.memberxingming.setText(attentionpojo.getComcontactName()==null?"":attentionpojo.getComcontactName());
				viewholder.publicorder2.setOnClickListener(itOnClickListener);
			}
			setcolor(viewholder,convertView);
			return convertView;
		}
		/**
		 * Sets black text on the name and brand views only when the row's layout has them; the
		 * null checks cover the purchase layouts, which lack those views.
		 */
		public void setcolor(ViewHolder viewholder,View convertView){ 
			if(viewholder.producename!=null)
			viewholder.producename.setTextColor(convertView.getResources().getColor(R.color.black));
			if(viewholder.producepingpai!=null)
			viewholder.producepingpai.setTextColor(convertView.getResources().getColor(R.color.black));
		}

	/**
	 * Child views of one inflated row; which fields are non-null depends on the adapter type that
	 * inflated it.
	 */
	static final class ViewHolder {
		TextView producename,produceaddress;
		TextView producepingpai,producedanwei,producehanliang,producejibie,produceprice;
		
		TextView membergongsi,membermobile,memberxingming,memberprice;
		Button publicorder;
		ImageView publicorder2;
	}
}
