/*
 * Lists delivery addresses (ShouHuoAddress) in address_listview_item rows with name, mobile and
 * full address, and opens NewCreateAddressActivity to edit one. The context is an Activity because
 * the edit screen is started for a result.
 */
package com.melrelio.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.activity.NewCreateAddressActivity;
import com.melrelio.app.entity.ShouHuoAddress;

import java.util.List;

public class ShippingAddressAdapter extends BaseAdapter {

	Activity context;
	List<ShouHuoAddress> list;

	public ShippingAddressAdapter(Activity context, List<ShouHuoAddress> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hold = null;
		if (convertView == null) {
			hold = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_listview_item, null);
			hold.addr_naem = (TextView) convertView
					.findViewById(R.id.address_username);
			hold.addr_mobile = (TextView) convertView
					.findViewById(R.id.address_mobile);
			hold.addr_addr_details = (TextView) convertView
					.findViewById(R.id.address_addr);
			hold.update = (LinearLayout) convertView
					.findViewById(R.id.address_update_addr_lin);
			convertView.setTag(hold);
		} else {

			hold = (Holder) convertView.getTag();

		}
		hold.addr_naem.setText(list.get(position).getName());
		hold.addr_mobile.setText(list.get(position).getMobile());
		String str = "";
		// The parts are joined with no separator: province "A", city "B", area "C" and detail "D"
		// display as "ABCD". A null part shows as "null" because of string concatenation.
		str = list.get(position).getProvince() + list.get(position).getCity()
				+ list.get(position).getArea();
		hold.addr_addr_details.setText(str + list.get(position).getDetail());

		hold.update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 110 comes back to this activity's onActivityResult when the edit
				// screen finishes. addr_id is read from the list at click time, using the captured
				// position.
				context.startActivityForResult(
						new Intent(context, NewCreateAddressActivity.class)
								.putExtra("addr_id", list.get(position).getId()),
						110);
			}
		});

		return convertView;
	}

	class Holder {
		TextView addr_naem;
		TextView addr_mobile;
		TextView addr_addr_details;
		LinearLayout update;
	}

}
