/*
 * Supplies list rows for comments: each row shows the comment text, its add time, a one-to-five
 * star score, a masked author name and an 80×80 avatar loaded through ImageLoader. Rows are
 * inflated from R.layout.pinglunlist once and then recycled, with a ViewHolder kept as the row's
 * tag so later binds skip the findViewById lookups. The data list is typed as Object, but getView
 * casts every entry to Comments, so only Comments instances may be placed in it. updateListView
 * swaps the list and triggers a redraw.
 */
package com.app.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.temail.Comments;
import com.app.tuanhua.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Produce_list_LazyAdapter extends BaseAdapter {

	private Activity activity;
	private List<Object> data;
	public ImageLoader imageLoader;
	/**
	 * Caches a row's child views; one is created per inflated row and reused each time that row is
	 * recycled.
	 */
	static final class ViewHolder {
		TextView pinglunconent;
		TextView pinglunusername;
		TextView pinglunusertime;
		ImageView pinglunuserimage;
		ImageView pinglunsatart1;
		ImageView pinglunsatart2;
		ImageView pinglunsatart3;
		ImageView pinglunsatart4;
		ImageView pinglunsatart5;

	};

	public Produce_list_LazyAdapter(Activity a, ArrayList<Object> d) {
		activity = a;
		data = d;
		// The ImageLoader is built from the application context rather than from the activity.
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public void updateListView(List<Object> list) {
		// The list is stored by reference, not copied; notifyDataSetChanged makes the attached
		// list view rebind its visible rows from it.
		data = list;
		this.notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.pinglunlist, null);
			holder.pinglunconent = (TextView) convertView
					.findViewById(R.id.pinglunconent);
			holder.pinglunusername = (TextView) convertView
					.findViewById(R.id.pinglunusername);
			holder.pinglunusertime = (TextView) convertView
					.findViewById(R.id.pinglunusertime);
			holder.pinglunuserimage = (ImageView) convertView
					.findViewById(R.id.pinglunuserimage);
			holder.pinglunsatart1 = (ImageView) convertView
					.findViewById(R.id.pinglunsatart1);
			holder.pinglunsatart2 = (ImageView) convertView
					.findViewById(R.id.pinglunsatart2);
			holder.pinglunsatart3 = (ImageView) convertView
					.findViewById(R.id.pinglunsatart3);
			holder.pinglunsatart4 = (ImageView) convertView
					.findViewById(R.id.pinglunsatart4);
			holder.pinglunsatart5 = (ImageView) convertView
					.findViewById(R.id.pinglunsatart5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comments item = (Comments) data.get(position);

		holder.pinglunconent.setText(item.getContent());

		// A new formatter is built for every bound row; the pattern gives year-month-day followed
		// by 24-hour time to the second.
		SimpleDateFormat simpledate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		holder.pinglunusertime.setText(simpledate.format(item.getAddtime()));

		// a recycled row may have hidden stars of a lower score
		holder.pinglunsatart2.setVisibility(View.VISIBLE);
		holder.pinglunsatart3.setVisibility(View.VISIBLE);
		holder.pinglunsatart4.setVisibility(View.VISIBLE);
		holder.pinglunsatart5.setVisibility(View.VISIBLE);
		// Each score from 1 to 5 sets the first that many stars to R.drawable.start and hides the
		// rest; star 1 is never hidden.
		if (item.getScore() == 1) {
			holder.pinglunsatart1.setImageResource(R.drawable.start);
			holder.pinglunsatart2.setVisibility(View.INVISIBLE);
			holder.pinglunsatart3.setVisibility(View.INVISIBLE);
			holder.pinglunsatart4.setVisibility(View.INVISIBLE);
			holder.pinglunsatart5.setVisibility(View.INVISIBLE);
		}
		if (item.getScore() == 2) {
			holder.pinglunsatart1.setImageResource(R.drawable.start);
			holder.pinglunsatart2.setImageResource(R.drawable.start);
			holder.pinglunsatart3.setVisibility(View.INVISIBLE);
			holder.pinglunsatart4.setVisibility(View.INVISIBLE);
			holder.pinglunsatart5.setVisibility(View.INVISIBLE);
		}
		if (item.getScore() == 3) {
			holder.pinglunsatart1.setImageResource(R.drawable.start);
			holder.pinglunsatart2.setImageResource(R.drawable.start);
			holder.pinglunsatart3.setImageResource(R.drawable.start);
			holder.pinglunsatart4.setVisibility(View.INVISIBLE);
			holder.pinglunsatart5.setVisibility(View.INVISIBLE);
		}
		if (item.getScore() == 4) {
			holder.pinglunsatart1.setImageResource(R.drawable.start);
			holder.pinglunsatart2.setImageResource(R.drawable.start);
			holder.pinglunsatart3.setImageResource(R.drawable.start);
			holder.pinglunsatart4.setImageResource(R.drawable.start);
			holder.pinglunsatart5.setVisibility(View.INVISIBLE);
		}
		if (item.getScore() == 5) {
			holder.pinglunsatart1.setImageResource(R.drawable.start);
			holder.pinglunsatart2.setImageResource(R.drawable.start);
			holder.pinglunsatart3.setImageResource(R.drawable.start);
			holder.pinglunsatart4.setImageResource(R.drawable.start);
			holder.pinglunsatart5.setImageResource(R.drawable.start);
		}

		// The author name is masked: null shows ***, a single character X becomes X***, and longer
		// names keep only their first and last characters, so Li becomes L***i and Alice becomes
		// A***e.
		if (item.getMember().getName() == null) {
			holder.pinglunusername.setText("***");
		} else {
			if (item.getMember().getName().length() == 1) {
				holder.pinglunusername
						.setText(item.getMember().getName() + "***");
			} else if (item.getMember().getName().length() == 2) {
				holder.pinglunusername.setText(item.getMember().getName()
						.substring(0, 1)
						+ "***"
						+ item.getMember().getName().subSequence(1, 2));
			} else if (item.getMember().getName().length() > 2) {
				holder.pinglunusername.setText(item.getMember()
						.getName()
						.substring(0, 1)
						+ "***"
						+ item.getMember()
								.getName()
								.subSequence(
										item.getMember().getName().length() - 1,
										item.getMember().getName().length()));
			}

		}

		// The avatar is requested from Config.uploadurl with the member's avatar as the path
		// parameter and fixed w=80 and h=80 values.
		imageLoader.DisplayImage(Config.uploadurl + "?path="
				+ item.getMember().getAvatar() + "&w=80&h=80",
				holder.pinglunuserimage);
		return convertView;
	}
}
