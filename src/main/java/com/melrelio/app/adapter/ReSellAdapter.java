/*
 * Binds Product records as resale rows in adapter_resell, showing the date, resale state, name and
 * ￥-prefixed value, with a fixed placeholder image. The state view's original ColorStateList is
 * saved in the holder when a row is inflated. Each bind then either paints "已发布" green or restores
 * that original. Tapping the input view opens Product_edit with the name and the value as a
 * string.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.activity.Product_edit;
import com.melrelio.app.entity.Product;

import java.util.List;

public class ReSellAdapter extends BaseAdapter{
	Context context;
    List l;
    LayoutInflater inflater;
    
    public ReSellAdapter(Context context,List l) {
    
        this.l=l;
    
        this.context = context;
        inflater=LayoutInflater.from(context);
        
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
        if (convertView==null) {
        	hold =new Hold();
        	convertView=inflater.inflate(R.layout.adapter_resell, null);
        	hold.resell_img=(ImageView) convertView.findViewById(R.id.resell_img);
        	hold.resell_date=(TextView) convertView.findViewById(R.id.resell_date);
        	hold.resell_state=(TextView) convertView.findViewById(R.id.resell_state);
        	// Captured from the freshly inflated view before any bind changes its colour; reused
        	// rows read it back from the holder.
        	hold.resell_state_colors=hold.resell_state.getTextColors();
        	hold.resell_name=(TextView) convertView.findViewById(R.id.resell_name);
        	hold.resell_value=(TextView) convertView.findViewById(R.id.resell_value);
        	hold.resell_input=(TextView) convertView.findViewById(R.id.resell_input);
        	convertView.setTag(hold);
        }else{
        	hold=(Hold) convertView.getTag();
        }
        final Product pro=(Product) l.get(position);
        hold.resell_date.setText(pro.getPro_date());
        hold.resell_state.setText(pro.getPro_resell_state());
        // Constant-first equals, so a null state is fine here. Only "已发布" turns green; other
        // states get the colour the layout gave the view.
        if("已发布".equals(pro.getPro_resell_state())){
        	hold.resell_state.setTextColor(Color.parseColor("#55B328"));
        }else{
        	hold.resell_state.setTextColor(hold.resell_state_colors);
        }
        hold.resell_name.setText(pro.getPro_name());
        hold.resell_value.setText("￥"+pro.getPro_value());
        // Always the same resource; no per-product image is loaded.
        hold.resell_img.setBackgroundResource(R.drawable.yangmao_ima);
       
        hold.resell_input.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, Product_edit.class);
				// Only the name and value are sent, unlike OrderApapter, which sends the whole
				// Product.
				intent.putExtra("name", pro.getPro_name());
				// Appending "" turns the value into a String whatever type getPro_value returns,
				// so Product_edit receives a String extra.
				intent.putExtra("value", pro.getPro_value()+"");
				context.startActivity(intent);
				
			}
		});
        
        return convertView;
    }
    class Hold{
    	TextView resell_date;
    	TextView resell_state;
    	ColorStateList resell_state_colors;
    	ImageView resell_img;
    	TextView resell_name;
    	TextView resell_value;
    	TextView resell_input;
    }
}
