/*
 * Binds Product records as order rows in order_adapter, showing the date, cashback state, order
 * number, amount, cashback and store. The state text is coloured by matching the exact strings
 * "已返现" and "未返现". Tapping the input view opens Product_edit with the whole Product in the extras
 * and num set to 0.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.activity.Product_edit;
import com.melrelio.app.entity.Product;
import com.melrelio.app.util.LoadDialog;

import java.util.List;

public class OrderApapter extends BaseAdapter{
	Context context;
    /**
     * Raw list; each element is cast to Product in getView.
     */
    List l;
    LayoutInflater inflater;
    LoadDialog ld;
   
    Hold hold=null;
    public OrderApapter(Context context,List l, LoadDialog ld) {
    
        this.l=l;
    
        this.context = context;
        inflater=LayoutInflater.from(context);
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
    	
        if (convertView==null) {
        	hold =new Hold();
        	convertView=inflater.inflate(R.layout.order_adapter, null);
        	hold.order_date=(TextView) convertView.findViewById(R.id.order_date);
        	hold.order_state=(TextView) convertView.findViewById(R.id.order_state);
        	// The order_num view is held as order_name and receives getPro_num(), not the product
        	// name.
        	hold.order_name=(TextView) convertView.findViewById(R.id.order_num);
        	hold.order_value=(TextView) convertView.findViewById(R.id.order_value);
        	hold.order_input=(TextView) convertView.findViewById(R.id.order_input);
        	hold.order_cashback=(TextView) convertView.findViewById(R.id.order_cashback);
        	hold.store_name=(TextView) convertView.findViewById(R.id.store_name);
        	convertView.setTag(hold);
        }else{
        	hold=(Hold) convertView.getTag();
        }
        final Product pro=(Product) l.get(position);
        hold.order_date.setText(pro.getPro_date());
        hold.order_state.setText(pro.getPro_back_state());
        //判断是否还有返现
        if(pro.getPro_back_state().equals("已返现")){
        	// equals is called on getPro_back_state(), so it must be non-null. A state other than
        	// the two matched strings leaves the text colour as the view already had it.
        	Log.i("position=", position+"");
        	Log.i("Order", pro.getPro_back_state()+"");
        	// "#55B623" is used for "已返现" and "#FE0606" for "未返现".
        	hold.order_state.setTextColor(Color.parseColor("#55B623"));
        }else if(pro.getPro_back_state().equals("未返现")){
        	hold.order_state.setTextColor(Color.parseColor("#FE0606"));
        }
        hold.order_name.setText(pro.getPro_num());
        // The amount and the cashback both get a "￥" prefix added here, so the stored values must
        // not include one.
        hold.order_value.setText("￥"+pro.getPro_value());
        hold.order_cashback.setText("￥"+pro.getPro_back());
        hold.store_name.setText(pro.getStore_name());
       
        hold.order_input.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Product_edit.class);
				Bundle b = new Bundle();
				// putSerializable requires Product to be Serializable. pro is the final local
				// captured for this row, so each row's button sends its own product.
				b.putSerializable("pro", pro);
				intent.putExtras(b);
				intent.putExtra("num", 0);
				context.startActivity(intent);
			}
		});
        
        return convertView;
    }
    class Hold{
    	TextView order_name;
    	TextView order_state;
    	TextView order_value;
    	TextView order_cashback;
    	TextView order_input;
    	TextView order_date;
    	TextView store_name;
    }
}
