/*
 * Lists exchangeable items, showing each one's wool cost, title, market price and image, with an
 * exchange button on every row. Tapping the button opens a confirmation dialog. Confirming while
 * the network is available posts an exchange request carrying the item id and the user token
 * through Utils.subimtHttpPost, passing along the caller's Handler and message code. The list is
 * read by position both when a row is bound and when the dialog is confirmed.
 */
package com.evmenex.quhao.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.quhao.entity.YangMaoDuiLi;
import com.evmenex.quhao.util.HJRImageLoader;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YangMaoAdapter extends BaseAdapter {
	
	Activity  context ;
	List<YangMaoDuiLi>  list ;
	private Handler handler;
	/**
	 * Message code handed to the post helper together with the handler, so the caller can
	 * recognise the exchange response.
	 */
	private int GET_CODE ;
	String token ;
	private HJRImageLoader mImageLoader;
	
	public YangMaoAdapter(Activity context, List<YangMaoDuiLi> list , Handler handler , int what , String token){
		this.context = context ;
		this.list = list ;
		this.handler = handler ;
		this.GET_CODE = what ;
		this.token = token ;
		mImageLoader = HJRImageLoader.getInstance(3, HJRImageLoader.Type.LIFO);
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
		Holder holder ;
		// Inflates the row and caches its child views in a Holder only for a new row; a recycled
		// row reuses the Holder stored in its tag.
		if( convertView == null ){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yangmao_listview_item, null);
			holder.productname  = (TextView) convertView.findViewById(R.id.yangmao_item_product_name);
			holder.yangmao_number = (TextView) convertView.findViewById(R.id.yangmao_item_product_yangmao);
			holder.shichangjia = (TextView) convertView.findViewById(R.id.yangmao_item_product_shichangjia);
			holder.image  = (ImageView) convertView.findViewById(R.id.yangmao_item_imag);
			holder.tuihuan_bnt = (TextView) convertView.findViewById(R.id.yangmao_item_product_duihuan_bnt);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.yangmao_number.setText(context.getString(R.string.wool_adapter)+list.get(position).getWool());
		holder.productname.setText(list.get(position).getTitle());
		holder.shichangjia.setText(context.getString(R.string.wool_scjg_adapter)+list.get(position).getPrice());
		// Clears any background left on a recycled row's ImageView before the new item's image is
		// requested.
		holder.image.setBackgroundDrawable(null);
		
		// Only URLs ending exactly in ".jpg" or ".png" are loaded, so for example "a.jpeg" or
		// "a.JPG" leaves the image view without a new image.
		if( list.get(position).getImages().endsWith(".jpg") || list.get(position).getImages().endsWith(".png")){
			mImageLoader.loadImage(list.get(position).getImages() , holder.image,  true , false);
		}
		
		// The listener is replaced on every bind, so the captured position always matches the item
		// currently shown in this recycled row.
		holder.tuihuan_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog(context,context.getString(R.string.wool_ok_dh_adapter),position);
			}
		});
		return convertView;
	} 

	@SuppressWarnings("deprecation")
	private void exitDialog(final Context context, String titel, final int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.exit_login_dialog, null);
		TextView center = (TextView) view.findViewById(R.id.dialog_center);
		TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queren = (TextView) view.findViewById(R.id.dialog_queren);
		
		center.setText(titel);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline it only shows a toast and leaves the dialog open; the dialog is
				// dismissed only after the request has been submitted.
				if(Utils.checkNetworkState(context)) {
					List<NameValuePair> params  = new  ArrayList<NameValuePair>() ;
					params.add(new BasicNameValuePair("action", "exchange")) ;
					// The item id is looked up by the bound position when the confirm button is
					// clicked, not when the dialog is built.
					params.add(new BasicNameValuePair("exchange_id", list.get(position).getId())) ;
					params.add(new BasicNameValuePair("user_token", token)) ;
					Utils.subimtHttpPost(params, GET_CODE, handler, context, null);
					dialog.dismiss();
				} else {
					Utils.show(context, context.getString(R.string.net_work_no));
				}
			}
		});
		dialog.show();
	}
	
	
	class Holder{
		TextView productname ;
		TextView yangmao_number ;
		TextView shichangjia ;
		TextView tuihuan_bnt ;
		ImageView image ;
	}

}
