/*
 * Shows saved shipping addresses, each row with the name, mobile number and a full address line,
 * reusing views through a Holder tag. A row's edit area starts NewCreateAddressActivity for a
 * result with request code 110 and the address id. The hosting Activity's onActivityResult
 * therefore has to handle code 110 to refresh the list.
 */
package com.evmenex.quhao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenex.quhao.activity.NewCreateAddressActivity;
import com.evmenex.quhao.entity.ShouHuoAddress;
import com.melrelio.app.R;

import java.util.List;

public class ShippingAddressAdapter extends BaseAdapter {

	List<ShouHuoAddress> list;
	/**
	 * Held as Activity rather than Context because startActivityForResult is a method of Activity.
	 */
	Activity context;

	public ShippingAddressAdapter(Activity mContext,List<ShouHuoAddress> list) {
		super();
		this.context = mContext;
		this.list=list;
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
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=	(LayoutInflater.from(context).inflate(R.layout.address_listview_item,null));
			holder.addr_naem=(TextView) convertView.findViewById(R.id.address_username);
			holder.addr_mobile=(TextView) convertView.findViewById(R.id.address_mobile);
			holder.addr_addr_details=(TextView)convertView.findViewById(R.id.address_addr);
			holder.update=(LinearLayout) convertView.findViewById(R.id.address_update_addr_lin);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.addr_naem.setText(list.get(position).getName());
		holder.addr_mobile.setText(list.get(position).getMobile());
		// The parts are joined with no separator: province "A", city "B", area "C" and detail "D"
		// display as "ABCD".
		String str=list.get(position).getProvince()+list.get(position).getCity()+list.get(position).getArea();
		holder.addr_addr_details.setText(str+list.get(position).getDetail());
		holder.update.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The id is read at tap time from whatever list element is at the captured
				// position.
				context.startActivityForResult(new Intent(context, NewCreateAddressActivity.class).
						putExtra("addr_id", list.get(position).getId()), 110);
			}});
		return convertView;
	}
	
	class Holder{
		TextView addr_naem;
		TextView addr_mobile;
		LinearLayout update;
		TextView addr_addr_details;
		
	}

}
