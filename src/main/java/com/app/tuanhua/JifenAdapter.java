/*
 * Adapts a list of Jifenpojo rows to the jifenlist layout, showing each row's title, time and
 * signed value. Inflated views are reused through a ViewHolder stored as the view's tag.
 */
package com.app.tuanhua;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class JifenAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Keeps the caller's list reference, so rows the activity adds appear after
	 * notifyDataSetChanged; updateListView replaces it with another list.
	 */
	private List<Object> objectList = null;

	public JifenAdapter(Context context, List<Object> objectList) {
		this.mContext = context;

		this.objectList = objectList;
	}

	public void updateListView(List<Object> objectList) {
		this.objectList = objectList;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jifenlist, null);

			viewholder.title = (TextView) convertView.findViewById(R.id.title);
			viewholder.time = (TextView) convertView.findViewById(R.id.time);
			viewholder.opervalue = (TextView) convertView.findViewById(R.id.opervalue);
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Every item must be a Jifenpojo, or this cast throws a ClassCastException.
		Jifenpojo jifenpojo = (Jifenpojo) objectList.get(position);
		viewholder.title.setText(jifenpojo.getTitle());
		viewholder.time.setText(jifenpojo.getTime());
		viewholder.opervalue.setText(jifenpojo.getOpervalue());

		return convertView;
	}

	static final class ViewHolder {
		TextView title;
		TextView time;
		TextView opervalue;
	}

}
