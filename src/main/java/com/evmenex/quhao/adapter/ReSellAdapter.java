/*
 * Lists resale items with date, resale state, name and yen-prefixed price, and shows the same
 * fixed image on every row. Views are reused through a Hold tag that also remembers the state
 * label's original text colors. The resell_input label opens Product_edit with the product's name
 * and price as string extras rather than a serialized Product.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.quhao.activity.Product_edit;
import com.evmenex.quhao.entity.Product;
import com.melrelio.app.R;

import java.util.List;

public class ReSellAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	/**
	 * Raw list; getView casts each element to Product.
	 */
	List l;
	public ReSellAdapter(Context ctx, List l){
		this.l=l;
		this.context=ctx;
		inflater=LayoutInflater.from(ctx);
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
		Hold hold;
		if(convertView==null){
			hold=new Hold();
			convertView=inflater.inflate(R.layout.adapter_resell, null);
			hold.resell_img=(ImageView) convertView.findViewById(R.id.resell_img);
			hold.resell_date=(TextView) convertView.findViewById(R.id.resell_date);
			hold.resell_state=(TextView) convertView.findViewById(R.id.resell_state);
			// Captured once when the row is inflated, before any recoloring, so it holds the
			// colors from the layout.
			hold.resell_state_color=hold.resell_state.getTextColors();
			hold.resell_name=(TextView) convertView.findViewById(R.id.resell_name);
			hold.resell_value=(TextView) convertView.findViewById(R.id.resell_value);
			hold.resell_input=(TextView) convertView.findViewById(R.id.resell_input);
			convertView.setTag(hold);
		}else{
			hold=(Hold) convertView.getTag();
		}
		final Product pro = (Product) l.get(position);
		hold.resell_date.setText(pro.getPro_date());
		hold.resell_state.setText(pro.getPro_resell_state());
		// The constant comes first so a null state does not throw. Only "已发布" changes the color,
		// and other states get the layout's original color back.
		if("已发布".equals(pro.getPro_resell_state())){
			hold.resell_state.setTextColor(Color.parseColor("#55B328"));
		}else{
			hold.resell_state.setTextColor(hold.resell_state_color);
		}
		hold.resell_name.setText(pro.getPro_name());
		hold.resell_value.setText("￥"+pro.getPro_value());
		// The image is a fixed drawable, not one taken from the product.
		hold.resell_img.setBackgroundResource(R.drawable.yangmao_ima);
		hold.resell_input.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, Product_edit.class);
				intent.putExtra("name", pro.getPro_name());
				// Appending "" turns the value into a String whatever type getPro_value returns,
				// so the receiving activity gets a String extra.
				intent.putExtra("value",pro.getPro_value()+"");
				context.startActivity(intent);
			}});
		return convertView;
	}
	
	class Hold{
		ImageView resell_img;
		TextView resell_date;
		TextView resell_state;
		ColorStateList resell_state_color;
		TextView resell_name;
		TextView resell_value;
		TextView resell_input;
	}
}
