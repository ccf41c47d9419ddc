/*
 * Lists Product entries from the list given to the constructor, showing each one's date, name and
 * price with the same fixed image on every row. Rows are recycled through a Hold tag set when a
 * row is first inflated.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenex.quhao.entity.Product;
import com.melrelio.app.R;

import java.util.List;

/**
 * 我的收藏适配器
 * 
 */
public class MyCollectAdapter extends BaseAdapter {
	/**
	 * Raw list: each element must be a Product, or the cast in getView throws ClassCastException.
	 */
	List l;

	LayoutInflater inflater;
	/**
	 * Shared field, not a local: it holds the holder of whichever row getView bound last.
	 */
	Hold hold = null;
	Context context;

	public MyCollectAdapter(Context context, List l) {
		super();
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hold = new Hold();
			convertView = inflater.inflate(R.layout.adapter_collect, null);
			hold.mycollect_img = (ImageView) convertView
					.findViewById(R.id.mycollect_img2);
			hold.mycollect_img3 = (ImageView) convertView
					.findViewById(R.id.mycollect_img3);
			hold.mycollect_date = (TextView) convertView
					.findViewById(R.id.mycollect_date);
			hold.mycollect_name = (TextView) convertView
					.findViewById(R.id.mycollect_name);
			hold.mycollect_value = (TextView) convertView
					.findViewById(R.id.mycollect_value);
			hold.mycollect_img1 = (LinearLayout) convertView
					.findViewById(R.id.mycollect_img1);
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		Product pro = (Product) l.get(position);
		hold.mycollect_date.setText(pro.getPro_date());
		hold.mycollect_name.setText(pro.getPro_name());
		// Price is prefixed with the yuan sign, so a value of "12.5" shows "￥12.5".
		hold.mycollect_value.setText("￥" + pro.getPro_value());
		// Every row gets the yangmao_ima drawable whatever the product.
		hold.mycollect_img.setBackgroundResource(R.drawable.yangmao_ima);

		return convertView;
	}

	class Hold {
		ImageView mycollect_img, mycollect_img3;
		TextView mycollect_date, mycollect_name, mycollect_value;
		LinearLayout mycollect_img1;

	}
}
