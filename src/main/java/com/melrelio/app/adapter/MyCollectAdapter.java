/*
 * Shows each Product in the list as a row with its date, its name and its value prefixed with ￥.
 * Row views are reused through a Hold object kept in each view's tag, so child views are looked up
 * only once per inflated row.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.entity.Product;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

	/**
	 * Untyped list; each element must be a Product, or the cast in getView fails.
	 */
	List l;
	Context context;
	LayoutInflater inflater;

	public MyCollectAdapter(Context context, List l) {
		this.l = l;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return l.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns nothing useful; rows read the list directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Hold hold = null;
		// A new row is inflated only when no recycled view is offered; otherwise its stored Hold
		// is reused.
		if (convertView == null) {
			hold = new Hold();
			view = inflater.inflate(R.layout.adapter_collect, null);
			hold.mycollect_img = (ImageView) view
					.findViewById(R.id.mycollect_img2);
			hold.mycollect_img3 = (ImageView) view
					.findViewById(R.id.mycollect_img3);
			hold.mycollect_date = (TextView) view
					.findViewById(R.id.mycollect_date);

			hold.mycollect_name = (TextView) view
					.findViewById(R.id.mycollect_name);

			hold.mycollect_value = (TextView) view
					.findViewById(R.id.mycollect_value);

			hold.mycollect_img1 = (LinearLayout) view
					.findViewById(R.id.mycollect_img1);
			view.setTag(hold);
		} else {
			view = convertView;
			hold = (Hold) view.getTag();
		}

		Product pro = (Product)l.get(position);

		hold.mycollect_date.setText(pro.getPro_date());
		hold.mycollect_name.setText(pro.getPro_name());
		hold.mycollect_value.setText("￥"+pro.getPro_value());
		// Every row shows the same drawable; no per-product image is loaded.
		hold.mycollect_img.setBackgroundResource(R.drawable.yangmao_ima);
		return view;
	}

	class Hold {
		LinearLayout mycollect_img1;
		ImageView mycollect_img;
		ImageView mycollect_img3;
		TextView mycollect_date;
		TextView mycollect_name;
		TextView mycollect_value;

	}
}
