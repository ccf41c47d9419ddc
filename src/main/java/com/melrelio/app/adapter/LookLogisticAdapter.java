/*
 * Lists tracking steps in the given order, one row each with content and time, and reuses rows
 * through a tag-held holder; only position 0 gets the highlight colors.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.entity.LookLogistics;

import java.util.List;

/**
 * Tracking timeline: one row per LookLogistics with its content and time. The first row,
 * the latest step, is highlighted.
 */
public class LookLogisticAdapter extends BaseAdapter {

	Context context;
	List<LookLogistics> list;

	public LookLogisticAdapter(Context context, List<LookLogistics> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Lookups run only when a row is first inflated; recycled rows reuse the holder's views.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.looklogistics_listview_item, null);
			holder.lin = (LinearLayout) convertView
					.findViewById(R.id.looklogistisc_listview_item_lin);
			holder.title = (TextView) convertView
					.findViewById(R.id.looklog_listview_item_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.looklog_listview_item_tiem);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		LookLogistics lookLogistics = list.get(position);
		holder.title.setText(lookLogistics.getContent());
		holder.time.setText(lookLogistics.getTime());
		// Both branches set all three colors, because a recycled row may carry the highlight from
		// an earlier position 0; without the else, that highlight would show on later steps.
		if (position == 0) {
			holder.lin.setBackgroundColor(Color.parseColor("#3CB371"));
			holder.title.setTextColor(Color.parseColor("#3CB371"));
			holder.time.setTextColor(Color.parseColor("#3CB371"));
		} else {
			holder.lin.setBackgroundColor(Color.parseColor("#CCCCCC"));
			holder.title.setTextColor(Color.parseColor("#666666"));
			holder.time.setTextColor(Color.parseColor("#999999"));
		}
		return convertView;
	}

	class Holder {
		LinearLayout lin;
		TextView title;
		TextView time;
	}
}
