/*
 * Lists products for sale, each a ProductDetail, in rows built from the findxiaohuolistv3 layout
 * with image, name with brand, content and packaging, price per ton and amount sold. Each row
 * keeps a ViewHolder in its tag so recycled rows skip the view lookups. updateListView swaps the
 * backing list and redraws.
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

public class LazyAdapter_findGood extends BaseAdapter { 

	private Activity activity;
	private List<Object> data;
	public ImageLoader imageLoader;
	private View.OnClickListener itemClickListener;

	public LazyAdapter_findGood(Activity a, ArrayList<Object> d,
			View.OnClickListener itOnClickListener) {
		activity = a;
		data = d;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		itemClickListener = itOnClickListener;
	}

	public void updateListView(List<Object> cList) {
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
			vi = LayoutInflater.from(activity).inflate(
					R.layout.findxiaohuolistv3, null);

			viewholder.produceimage = (ImageView) vi
					.findViewById(R.id.produceimage);
			viewholder.producename_pingpai = (TextView) vi
					.findViewById(R.id.producename_pingpai);
			viewholder.producehavesale = (TextView) vi
					.findViewById(R.id.producehavesale);
			viewholder.producepeizhi = (TextView) vi
					.findViewById(R.id.producepeizhi);
			viewholder.produceprice = (TextView) vi
					.findViewById(R.id.produceprice);
			vi.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) vi.getTag();
		}

		// Items must be ProductDetail objects, or the cast throws.
		ProductDetail pd = (ProductDetail) data.get(position);
		// An empty or "null" image path clears the image, so a reused row does not keep the
		// previous product's picture. Otherwise the loader is asked for a 200 by 250 version
		// through Config.uploadurl.
		if (!"".equals(pd.getImage1()) && !"null".equals(pd.getImage1()))
			imageLoader.DisplayImage(Config.uploadurl + "?path="
					+ pd.getImage1() + "&w=200&h=250",
					viewholder.produceimage);
		else
			viewholder.produceimage.setImageDrawable(null);
		viewholder.producename_pingpai.setText("[" + pd.getBrand().getName()
				+ "]  " + pd.getProduct().getName());
		// With no packages value, only the unit is shown. Otherwise the formatted value is
		// followed directly by the unit, with no space between them.
		String magze = pd.getPackages() == null ? pd.getPackageunit() : Tool
				.subZeroAndDot(pd.getPackages() + "") + pd.getPackageunit();// 包装
		viewholder.producepeizhi.setText("含量：" + Tool.subZeroAndDot(pd.getAssay() + "")
				+ " 包装：" + magze);
		viewholder.produceprice.setText("￥"
				+ Tool.subZeroAndDot(pd.getPrice() + "") + "/吨");
		viewholder.producehavesale.setText("已售"+Tool.subZeroAndDot(pd.getHavesale()+"")+"吨");

		return vi;
	}

	static final class ViewHolder {
		ImageView produceimage;
		TextView producehavesale;
		TextView producepeizhi;
		TextView produceprice;
		TextView producename_pingpai;
	}
}
