/*
 * Lists enquiry entries, each an EnquiryInfo, in rows from the qjlist layout with a selection
 * mark, product image, name with brand, warehouse, content and packaging, and a price with the
 * requested count in tons. Rows reuse a ViewHolder kept as their tag. The click listener passed in
 * is attached to every row's selection mark, which carries its position as a tag, so one listener
 * handles all rows.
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

public class LazyAdapter_kjFragment extends BaseAdapter {

	private Activity activity;
	private List<EnquiryInfo> data;
	public ImageLoader imageLoader;
	private View.OnClickListener itemClickListener;

	public LazyAdapter_kjFragment(Activity a, ArrayList<EnquiryInfo> d,
			View.OnClickListener itOnClickListener) {
		activity = a;
		data = d;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		itemClickListener = itOnClickListener;
	}

	public void updateListView(List<EnquiryInfo> cList) {
		this.data = cList;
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
		View vi = convertView;
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			vi = LayoutInflater.from(activity).inflate(R.layout.qjlist, null);
			viewholder.choosesp = (ImageView) vi.findViewById(R.id.choosesp);
			viewholder.produceimage = (ImageView) vi
					.findViewById(R.id.produceimage);
			viewholder.producename_pingpai = (TextView) vi
					.findViewById(R.id.producename_pingpai);
			viewholder.produceAddr = (TextView) vi
					.findViewById(R.id.produceAddr);
			viewholder.producepeizhi = (TextView) vi
					.findViewById(R.id.producepeizhi);
			viewholder.produceprice = (TextView) vi
					.findViewById(R.id.produceprice);
			vi.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) vi.getTag();
		}

		EnquiryInfo e = data.get(position);
		// 选中框
		if (e.isIschoose()) {
			viewholder.choosesp.setImageResource(R.drawable.a12);
		} else {
			viewholder.choosesp.setImageResource(R.drawable.a13);
		}
		// The position tag is set on each bind because a reused view may now show a different row.
		viewholder.choosesp.setOnClickListener(itemClickListener);
		viewholder.choosesp.setTag(position);

		// 产品图片
		if (!"".equals(e.getProductdetail().getImage1())
				&& !"null".equals(e.getProductdetail().getImage1()))
			imageLoader.DisplayImage(Config.uploadurl + "?path="
					+ e.getProductdetail().getImage1() + "&w=200&h=250",
					viewholder.produceimage);
		else
			viewholder.produceimage.setImageDrawable(null);
		viewholder.producename_pingpai.setText("["
				+ e.getProductdetail().getBrand().getName() + "]  "
				+ e.getProductdetail().getProduct().getName());
		// A missing warehouse is shown as 无 here and also in place of the price below, since the
		// price comes from the warehouse's supplier record.
		if (e.getWarehouse()!=null)	viewholder.produceAddr.setText("仓储："+e.getWarehouse().getWarehousename());
		else	viewholder.produceAddr.setText("仓储："+"无");
		// A null packages value adds nothing before the unit.
		viewholder.producepeizhi.setText("含量："
				+ Tool.subZeroAndDot(e.getProductdetail().getAssay() + "")
				+ "% "
				+ "包装："
				+ (e.getProductdetail().getPackages() == null ? "" : (Tool
						.subZeroAndDot(e.getProductdetail().getPackages() + "")))
				+ e.getProductdetail().getPackageunit());
		// 无仓储时没有供应商价格
		String price = e.getWarehouse() != null ? "￥"
				+ Tool.subZeroAndDot(e.getWarehouse().getProduct_supplier()
						.getPrice()
						+ "")
				+ "/吨" : "无";
		// The count is appended even when the price is 无, so every row shows how many tons were
		// asked for.
		viewholder.produceprice.setText(price
				+ "     x"+Tool.subZeroAndDot(e.getCount()+"")+"吨");
		return vi;
	}

	static final class ViewHolder {
		ImageView choosesp;
		ImageView produceimage;
		TextView producename_pingpai;
		TextView produceAddr;
		TextView producepeizhi;
		TextView produceprice;
	}
}
