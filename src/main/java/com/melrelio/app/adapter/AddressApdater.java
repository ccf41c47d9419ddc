/*
 * Feeds a picker list of comma-separated entries, one row per entry showing the text before the
 * first comma, and reuses row views through a holder stored in the view's tag.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelio.app.R;

import java.util.List;

/**
 * Rows of the province/city/district picker. Each item is "name,code,level"; a row shows
 * the name.
 */
public class AddressApdater extends BaseAdapter {

	List<String> list;
	Context context;

	public AddressApdater(List<String> list, Context context) {
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_list_child_item, null);
			holder.address_name_item = (TextView) convertView
					.findViewById(R.id.address_name_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An entry "A,B,C" shows "A"; an entry without a comma shows the whole string.
		holder.address_name_item.setText(list.get(position).split(",")[0]);
		return convertView;
	}

	class Holder {
		TextView address_name_item;
	}
}
