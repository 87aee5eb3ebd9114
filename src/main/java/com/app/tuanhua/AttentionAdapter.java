/*
 * Feeds an Android list whose row layout and binding are chosen by one type string, "0" to "6",
 * set when the adapter is built. getView inflates the layout for that type once per new row,
 * caches its child views in a ViewHolder kept as the row's tag, and then binds one list element.
 * The element's class also depends on the type: Product_Supplier for "1", SubscribeRecode for "0",
 * and Attentionpojo for the others. Status codes on the element pick a button label and a
 * drawable, and one click listener from the caller is shared by the clickable views of every row.
 * updateListView swaps the whole list and asks for a redraw, and setcolor finishes rows of types
 * other than "0" and "1".
 */
package com.app.tuanhua;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.Product_Supplier;
import com.app.util.SubscribeRecode;
import com.app.util.Tool;
import com.app.util.Utils;

import java.util.List;

/**
 * Because type is assigned only in the constructor, every row view this adapter hands out was
 * inflated from the same layout. A recycled convertView therefore always carries a holder with
 * exactly the fields that the binding code for this type reads.
 */
public class AttentionAdapter extends BaseAdapter {
	/**
	 * Holds elements whose class must match type, because getView casts them without checking;
	 * with type "3", for example, every element must be an Attentionpojo or the cast throws
	 * ClassCastException.
	 */
	private List<Object> objectList = null;
	private String type;
	private Context mContext;
	/**
	 * Attached unchanged to the clickable view of each row: addguanzhu, qxguanzhu, contentlinear
	 * or opertorlinear, depending on type. Rows are told apart by that view's tag, not by separate
	 * listeners.
	 */
	private View.OnClickListener itemsOnClick;

	public AttentionAdapter(Context mContext, List<Object> objectList,
			String type, View.OnClickListener itemsOnClick) {
		this.mContext = mContext;
		this.objectList = objectList;
		this.type = type;
		this.itemsOnClick = itemsOnClick;
	}

	/**
	 * Keeps the passed list reference itself, then notifyDataSetChanged makes the list call
	 * getCount and getView again for the new contents.
	 */
	public void updateListView(List<Object> list) {
		this.objectList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return objectList.size();
	}

	public Object getItem(int position) {
		return objectList.get(position);
	}

	/**
	 * Every position reports id 0, so the list cannot tell rows apart by id.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * One holder class serves all seven layouts. Only the fields looked up for the current type
	 * are set and the rest stay null, which is why setcolor tests each field for null before using
	 * it.
	 */
	static final class ViewHolder {
		TextView producename, produceaddress, produceprice;
		LinearLayout addguanzhu;
		LinearLayout qxguanzhu;
		TextView opertorlinear;
		TextView xunjiadizhi, purchasenum;
		TextView producepingpai, producehanliang,
				producehight, producelower, producedanwei, producejibie,
				producedaoqi, reason, baojianum, producetime, producetype,
				remark;
		Button status;

		TextView content;
		LinearLayout contentlinear;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;

		// New row: inflate the layout for this type and find its children once, so later binds of
		// a recycled row reuse the stored references instead of searching the view tree again.
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Each branch fetches only the views its layout contains; type "2" has no producename,
			// for instance, and type "4" has none of the product name, brand or price fields.
			if (type.equals("0")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.attentionplist, null);
				viewholder.producename = (TextView) convertView
						.findViewById(R.id.producename);
				viewholder.produceaddress = (TextView) convertView
						.findViewById(R.id.produceaddress);
				viewholder.produceprice = (TextView) convertView
						.findViewById(R.id.produceprice);
				viewholder.qxguanzhu = (LinearLayout) convertView
						.findViewById(R.id.qxguanzhu);
			} else if (type.equals("1")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.attentionplist_w, null);
				viewholder.producename = (TextView) convertView
						.findViewById(R.id.producename);
				viewholder.produceaddress = (TextView) convertView
						.findViewById(R.id.produceaddress);
				viewholder.addguanzhu = (LinearLayout) convertView
						.findViewById(R.id.addguanzhu);
			} else if (type.equals("2")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.attentionadd, null);
				viewholder.produceaddress = (TextView) convertView
						.findViewById(R.id.produceaddress);
				viewholder.opertorlinear = (TextView) convertView
						.findViewById(R.id.opertorlinear);
			} else if (type.equals("3")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.purchaselist, null);
				viewholder.producename = (TextView) convertView
						.findViewById(R.id.producename);
				viewholder.producepingpai = (TextView) convertView
						.findViewById(R.id.producepingpai);
				viewholder.produceprice = (TextView) convertView
						.findViewById(R.id.produceprice);
				viewholder.purchasenum = (TextView) convertView
						.findViewById(R.id.purchasenum);
				viewholder.baojianum = (TextView) convertView
						.findViewById(R.id.baojianum);
				viewholder.producetime = (TextView) convertView
						.findViewById(R.id.producetime);
				viewholder.status = (Button) convertView
						.findViewById(R.id.status);
			} else if (type.equals("4")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.purchaselist_wx, null);
				viewholder.content = (TextView) convertView
						.findViewById(R.id.content);
				viewholder.remark = (TextView) convertView
						.findViewById(R.id.remark);
				viewholder.producetime = (TextView) convertView
						.findViewById(R.id.producetime);
				viewholder.status = (Button) convertView
						.findViewById(R.id.status);
				viewholder.contentlinear = (LinearLayout) convertView
						.findViewById(R.id.contentlinear);

			} else if (type.equals("5")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.salelist, null);
				viewholder.producename = (TextView) convertView
						.findViewById(R.id.producename);
				viewholder.producepingpai = (TextView) convertView
						.findViewById(R.id.producepingpai);
				viewholder.produceprice = (TextView) convertView
						.findViewById(R.id.produceprice);
				viewholder.purchasenum = (TextView) convertView
						.findViewById(R.id.purchasenum);
				viewholder.producetime = (TextView) convertView
						.findViewById(R.id.producetime);
				viewholder.status = (Button) convertView
						.findViewById(R.id.status);
				viewholder.producetype = (TextView) convertView
						.findViewById(R.id.producetype);

			} else if (type.equals("6")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.findxunjialist, null);
				viewholder.producename = (TextView) convertView
						.findViewById(R.id.producename);
				viewholder.producepingpai = (TextView) convertView
						.findViewById(R.id.producepingpai);
				viewholder.produceprice = (TextView) convertView
						.findViewById(R.id.produceprice);
				viewholder.purchasenum = (TextView) convertView
						.findViewById(R.id.purchasenum);
				viewholder.producetime = (TextView) convertView
						.findViewById(R.id.producetime);
				viewholder.status = (Button) convertView
						.findViewById(R.id.status);
				viewholder.producetype = (TextView) convertView
						.findViewById(R.id.producetype);
				viewholder.xunjiadizhi = (TextView) convertView
						.findViewById(R.id.xunjiadizhi);
			}
			// Storing the holder as the tag is what lets the else branch below recover the
			// looked-up views from a recycled row.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		Product_Supplier ps;
		SubscribeRecode sr;
		Attentionpojo attentionpojo = null;
		// Types "1" and "0" are bound completely here, while other types only cast the element and
		// are bound in the chain below. Example: type "1" with product name A and brand B shows "A
		// B", with two spaces between.
		if (type.equals("1")) {
			ps = (Product_Supplier) objectList.get(position);
			viewholder.producename.setText(ps.getProductdetail().getProduct()
					.getName()
					+ "  "
					+ ps.getProductdetail().getBrand().getName());
			viewholder.produceaddress.setText(ps.getAreaStr());
			// The tag is set on every bind, not only at inflation, so a recycled row's clickable
			// view always carries its current position.
			viewholder.addguanzhu.setOnClickListener(itemsOnClick);
			viewholder.addguanzhu.setTag(position);

		} else if (type.equals("0")) {
			sr = (SubscribeRecode) objectList.get(position);
			viewholder.producename.setText(sr.getPs().getProductdetail()
					.getProduct().getName());
			viewholder.produceaddress.setText(sr.getPs().getAreaStr());
			// The price is turned into a string by concatenation with "" and passed through
			// Tool.subZeroAndDot; the currency sign is added in front and "/吨" after.
			viewholder.produceprice.setText("￥ "
					+ Tool.subZeroAndDot(""
							+ sr.getPs().getPrice())
					+ " /吨");
			viewholder.qxguanzhu.setOnClickListener(itemsOnClick);
			viewholder.qxguanzhu.setTag(position);
		} else {
			attentionpojo = (Attentionpojo) objectList.get(position);
		}
		if (type.equals("3")) {
			// Type "3": names are cut by Utils.cutString to 8, and null fields show as empty. A
			// null purchase amount blanks the whole "采购 ... 吨" text rather than printing null
			// inside it.
			viewholder.producename
					.setText(attentionpojo.getProducename() == null ? ""
							: Utils.cutString(attentionpojo.getProducename(), 8));

			viewholder.producepingpai
					.setText(attentionpojo.getProducepingpai() == null ? ""
							: attentionpojo.getProducepingpai());
			viewholder
					.purchasenum
					.setText(attentionpojo.getPurchasenum() == null ? "" : "采购"
							+ attentionpojo.getPurchasenum() + " 吨");

			viewholder.baojianum
					.setText(attentionpojo.getBaojianum() == null ? ""
							: attentionpojo.getBaojianum());
			viewholder.producetime
					.setText(attentionpojo.getProducetime() == null ? ""
							: attentionpojo.getProducetime());

			// Each check compares with a different code, so at most one of these ifs matches.
			// Status "1" clears the price, and "3" shows the quote count in black, e.g. baojianum
			// 4 gives "4家报价". "5", "6", "9" and "8" show the price as "￥price/吨" in yellow, each
			// with its own label and drawable.
			if (attentionpojo.getStatus().equals("1")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_yellow);
				viewholder.status.setText("正在报价");
				viewholder.produceprice.setText("");
			}
			if (attentionpojo.getStatus().equals("3")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_red);
				viewholder.status.setText("等待下单");
				viewholder.produceprice.setText(attentionpojo.getBaojianum() + "家报价");
				viewholder.produceprice.setTextColor(convertView.getResources().getColor(R.color.black));
			}
			if (attentionpojo.getStatus().equals("5")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_yellow);
				viewholder.status.setText("等待确认");
				viewholder.produceprice
						.setText(attentionpojo.getProduceprice() == null ? ""
								: "￥" + attentionpojo.getProduceprice()
										+ "/吨");
				viewholder.produceprice.setTextColor(convertView
						.getResources().getColor(R.color.all_yellow));
			}
			if (attentionpojo.getStatus().equals("6")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_blue);
				viewholder.status.setText("待传底单");
				viewholder.produceprice
						.setText(attentionpojo.getProduceprice() == null ? ""
								: "￥" + attentionpojo.getProduceprice()
										+ "/吨");
				viewholder.produceprice.setTextColor(convertView.getResources().getColor(R.color.all_yellow));
			}
			if (attentionpojo.getStatus().equals("9")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_yellow);
				viewholder.status.setText("待审底单");
				viewholder.produceprice
						.setText(attentionpojo.getProduceprice() == null ? ""
								: "￥" + attentionpojo.getProduceprice()
										+ "/吨");
				viewholder.produceprice.setTextColor(convertView.getResources().getColor(R.color.all_yellow));
			}
			if (attentionpojo.getStatus().equals("8")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_green);
				viewholder.status.setText("交易成功");
				viewholder.produceprice
						.setText(attentionpojo.getProduceprice() == null ? ""
								: "￥" + attentionpojo.getProduceprice()
										+ "/吨");

				viewholder.produceprice.setTextColor(convertView.getResources().getColor(R.color.all_yellow));
			}
		} else if (type.equals("4")) {
			// Type "4" binds the time, a status label for codes "4", "7", "2" and "0", a remark,
			// and content whose display depends on the element's own type field.
			viewholder.producetime
					.setText(attentionpojo.getProducetime() == null ? ""
							: attentionpojo.getProducetime());
			if (attentionpojo.getStatus().equals("4")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_gray);
				viewholder.status.setText("报价截止");
			}
			if (attentionpojo.getStatus().equals("7")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_gray);
				viewholder.status.setText("交易失败");
			}
			if (attentionpojo.getStatus().equals("2")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_gray);
				viewholder.status.setText("审核失败");
			}
			if (attentionpojo.getStatus().equals("0")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_yellow);
				viewholder.status.setText("等待审核");
			}

			// A null remark shows "- -" instead of an empty line.
			if (viewholder.remark != null) {
				viewholder.remark
						.setText(attentionpojo.getRemark() == null ? "- -"
								: attentionpojo.getRemark());
			}
			// Content equal to the literal string "null" is shown empty.
			viewholder.content
					.setText(attentionpojo.getContent().equals("null") ? ""
							: attentionpojo.getContent());
			// Element type "2" shows the text itself. Element type "1" hides it and shows
			// contentlinear instead, whose tag carries the content so the shared listener can read
			// it.
			if (attentionpojo.getType().equals("2")) {
				viewholder.content.setVisibility(View.VISIBLE);
				viewholder.contentlinear.setVisibility(View.GONE);
			} else if (attentionpojo.getType().equals("1")) {
				viewholder.content.setVisibility(View.GONE);
				viewholder.contentlinear.setVisibility(View.VISIBLE);
				viewholder.contentlinear
						.setTag(attentionpojo.getContent() == null ? ""
								: attentionpojo.getContent());
			}
			// Attached for every element type, not only for type "1".
			viewholder.contentlinear.setOnClickListener(itemsOnClick);

		} else if (type.equals("5")) {
			// Type "5" applies the same name cut of 8 and the same null handling as type "3".
			viewholder
					.producename
					.setText(attentionpojo.getProducename() == null ? ""
							: Utils.cutString(attentionpojo.getProducename(), 8));
			viewholder.producepingpai
					.setText(attentionpojo.getProducepingpai() == null ? ""
							: attentionpojo.getProducepingpai());
			viewholder
					.purchasenum
					.setText(attentionpojo.getPurchasenum() == null ? "" : "采购"
							+ attentionpojo.getPurchasenum() + " 吨");
			viewholder.producetime
					.setText(attentionpojo.getProducetime() == null ? ""
							: attentionpojo.getProducetime());
			// The order-based statuses apply only when an order id exists. Without one, the row
			// falls through to the getOtherstatus() branches, so getOtherstatus() must not be null
			// in that case. The producetype label shows unless a branch below hides it.
			viewholder.producetype.setVisibility(View.VISIBLE);
			// Example: status "5" with an order id shows 需要确认 and the price in yellow, while
			// status "5" without one moves on to the getOtherstatus() tests further down.
			if (attentionpojo.getStatus().equals("5")
					&& attentionpojo.getOrderid() != null) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_blue);
				viewholder.status.setText("需要确认");
				viewholder.produceprice.setTextColor(convertView.getResources().getColor(R.color.all_yellow));
				viewholder.produceprice
						.setText(attentionpojo.getProduceprice() == null ? ""
								: "￥" + attentionpojo.getProduceprice()
										+ "/吨");
			} else if ((attentionpojo.getStatus().equals("6") && attentionpojo
					.getOrderid() != null)
					|| (attentionpojo.getStatus().equals("9") && attentionpojo
							.getOrderid() != null)) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_yellow);
				viewholder.status.setText("等待打款");
				viewholder.produceprice.setTextColor(convertView.getResources().getColor(R.color.all_yellow));
				viewholder.produceprice
						.setText(attentionpojo.getProduceprice() == null ? ""
								: "￥" + attentionpojo.getProduceprice()
										+ "/吨");
			} else if (attentionpojo.getStatus().equals("7")
					&& attentionpojo.getOrderid() != null) {
				viewholder.status.setText("已经拒绝");
				viewholder.status.setBackgroundResource(R.drawable.corner_view_gray);
				viewholder.produceprice.setText("");
				viewholder.producetype.setVisibility(View.GONE);
			} else if (attentionpojo.getStatus().equals("8")
					&& attentionpojo.getOrderid() != null) {
				viewholder.status.setText("交易成功");
				viewholder.status.setBackgroundResource(R.drawable.corner_view_green);
				viewholder.produceprice.setTextColor(convertView.getResources().getColor(R.color.all_yellow));
				viewholder.produceprice
						.setText(attentionpojo.getProduceprice() == null ? ""
								: "￥" + attentionpojo.getProduceprice()
										+ "/吨");
			} else if (attentionpojo.getOtherstatus().equals("3")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_yellow);
				viewholder.status.setText("已经报价");
				viewholder.produceprice.setTextColor(convertView.getResources().getColor(R.color.all_yellow));
				viewholder.produceprice
						.setText(attentionpojo.getProduceprice() == null ? ""
								: "￥" + attentionpojo.getProduceprice()
										+ "/吨");
			} else if (attentionpojo.getOtherstatus().equals("1")
					|| attentionpojo.getOtherstatus().equals("2")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_red);
				viewholder.status.setText("等待报价");
				viewholder.produceprice.setText("");
				viewholder.producetype.setVisibility(View.GONE);
			}

			// Runs after the status chain, so the label text is set even when a branch above hid
			// the view. "1" gives 平台, "2" gives 个人, and any other value keeps the text the row
			// already had.
			if (attentionpojo.getBaojiatype().equals("1")) {
				viewholder.producetype.setText("平台");
			} else {
				if (attentionpojo.getBaojiatype().equals("2")) {
					viewholder.producetype.setText("个人");
				}
			}
		} else if (type.equals("6")) {
			// Type "6" cuts names to 7 characters rather than 8, and it cuts the delivery address
			// to 14.
			viewholder.producename
					.setText(attentionpojo.getProducename() == null ? ""
							: Utils.cutString(attentionpojo.getProducename(), 7));
			viewholder.producepingpai
					.setText(attentionpojo.getProducepingpai() == null ? ""
							: attentionpojo.getProducepingpai());
			viewholder
					.purchasenum
					.setText(attentionpojo.getPurchasenum() == null ? "" : "采购"
							+ attentionpojo.getPurchasenum() + " 吨");
			viewholder.producetime
					.setText(attentionpojo.getProducetime() == null ? ""
							: attentionpojo.getProducetime());
			// An areaid equal to the literal string "null" shows 自提; any other value shows 送到.
			if (attentionpojo.getAreaid().equals("null")) {
				viewholder.produceprice.setText("自提");
			} else {
				viewholder.produceprice.setText("送到");
			}
			// isMine "1" always gets the gray 我要报价 button whatever offerPrice is. Otherwise,
			// offerPrice "true" gives a green 我已报价 and anything else a red 我要报价.
			if (attentionpojo.getIsMine().equals("1")) {
				viewholder.status.setBackgroundResource(R.drawable.corner_view_gray);
				viewholder.status.setText("我要报价");
			} else {
				if (attentionpojo.getOfferPrice().equals("true")) {
					viewholder.status.setBackgroundResource(R.drawable.corner_view_green);
					viewholder.status.setText("我已报价");
				} else {
					viewholder.status.setBackgroundResource(R.drawable.corner_view_red);
					viewholder.status.setText("我要报价");
				}
			}
			viewholder.xunjiadizhi.setText(Utils.cutString(attentionpojo.getJiaohuoaddress(), 14));
			// producetype is hidden for every type "6" row.
			viewholder.producetype.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			viewholder.produceaddress.setText(attentionpojo.getProduceAddr());
			// Status "1" makes the button 续订; any other status 订阅, also on a recycled row.
			if (attentionpojo.getStatus().equals("1")) {
				viewholder.opertorlinear.setBackgroundResource(R.drawable.corner_view_red);
				viewholder.opertorlinear.setText("续订");
			} else {
				viewholder.opertorlinear.setBackgroundResource(R.drawable.corner_view_green);
				viewholder.opertorlinear.setText("订阅");
			}
			// The listener and the position tag are refreshed on every bind, so a click on a
			// recycled row reports its current position.
			viewholder.opertorlinear.setOnClickListener(itemsOnClick);
			viewholder.opertorlinear.setTag(position);
		}
		// Types "0" and "1" skip setcolor, so their text keeps the colors from their own layouts.
		if (!type.equals("1") && !type.equals("0")) {
			setcolor(viewholder, convertView);
		}
		return convertView;
	}

	/**
	 * 将已绑定的文字设为黑色
	 * 
	 * @param viewholder
	 * @param convertView
	 */
	public void setcolor(ViewHolder viewholder, View convertView) {
		// Only fields filled for the current layout are non-null. producedanwei, producehanliang,
		// producejibie and reason are never looked up in getView, so their checks skip them.
		// produceprice is not touched here, so the per-status price color set earlier stays as it
		// is.
		if (viewholder.producename != null) {
			viewholder.producename.setTextColor(convertView.getResources()
					.getColor(R.color.black));
		}
		if (viewholder.produceaddress != null) {
			viewholder.produceaddress.setTextColor(convertView.getResources()
					.getColor(R.color.black));
		}
		if (viewholder.producepingpai != null) {
			viewholder.producepingpai.setTextColor(convertView.getResources()
					.getColor(R.color.black));
		}
		if (viewholder.producedanwei != null) {
			viewholder.producedanwei.setTextColor(convertView.getResources()
					.getColor(R.color.black));
		}
		if (viewholder.producehanliang != null) {
			viewholder.producehanliang.setTextColor(convertView.getResources()
					.getColor(R.color.black));
		}
		if (viewholder.producejibie != null) {
			viewholder.producejibie.setTextColor(convertView.getResources()
					.getColor(R.color.black));
		}
		if (viewholder.reason != null) {
			viewholder.reason.setTextColor(convertView.getResources().getColor(
					R.color.black));
		}
	}
}
