/*
 * Lists orders as rows with date, cash-back state, order number, amount, cash-back amount and
 * store name, reusing row views through a Hold tag. The state text is colored for two known
 * states. The order_input label opens Product_edit with the row's Product put into the intent as a
 * Serializable.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmenex.quhao.activity.Product_edit;
import com.evmenex.quhao.entity.Product;
import com.evmenex.quhao.util.LoadDialog;
import com.melrelio.app.R;

import java.util.List;

public class OrderApapter extends BaseAdapter {
	LayoutInflater inflater;
	Hold hold=null;
	Context context;
	/**
	 * Raw list; getView casts each element to Product.
	 */
	List l;
	LoadDialog ld;
	
	public OrderApapter(Context ctx, List l,LoadDialog ld){
		this.l=l;
		this.context=ctx;
		inflater=LayoutInflater.from(ctx);
		this.ld=ld;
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
		if(convertView==null){
			hold=new Hold();
			convertView=inflater.inflate(R.layout.order_adapter, null);
			hold.order_date=(TextView) convertView.findViewById(R.id.order_date);
			hold.order_state=(TextView) convertView.findViewById(R.id.order_state);
			hold.order_name=(TextView) convertView.findViewById(R.id.order_num);
			hold.order_value=(TextView) convertView.findViewById(R.id.order_value);
			hold.order_input=(TextView) convertView.findViewById(R.id.order_input);
			hold.order_cashback=(TextView) convertView.findViewById(R.id.order_cashback);
			hold.store_name=(TextView)convertView.findViewById(R.id.store_name);
			convertView.setTag(hold);
		}else{
			hold=(Hold) convertView.getTag();
		}
		final Product pro = (Product) l.get(position);
		hold.order_date.setText(pro.getPro_date());
		hold.order_state.setText(pro.getPro_back_state());
		// Only the exact strings "已返现" and "未返现" pick a color; any other state leaves the text
		// color the view already had.
		if(pro.getPro_back_state().equals("已返现")){
			Log.i("position=", position+"");
			Log.i("Order", pro.getPro_back_state()+"");
			hold.order_state.setTextColor(Color.parseColor("#55B623"));
		}else if(pro.getPro_back_state().equals("未返现")){
			hold.order_state.setTextColor(Color.parseColor("#FE0606"));
		}
		hold.order_name.setText(pro.getPro_num());
		hold.order_value.setText("￥"+pro.getPro_value());
		hold.order_cashback.setText("￥"+pro.getPro_back());
		hold.store_name.setText(pro.getStore_name());
		hold.order_input.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Product_edit.class);
				Bundle bundle = new Bundle();
				// putSerializable needs Product to be Serializable; the extra "num" is 0 for every
				// launch from this list.
				bundle.putSerializable("pro", pro);
				intent.putExtras(bundle);
				intent.putExtra("num", 0);
				context.startActivity(intent);
			}});
		return convertView;
	}
	
	class Hold{
		TextView order_date;
		TextView order_state;
		TextView order_name;
		TextView order_value;
		TextView order_input;
		TextView order_cashback;
		TextView	store_name;
	}
}
