/*
 * Shows redeemable items in a list and lets the user exchange wool for one of them. getView binds
 * each row from the shared list: title, wool cost, market price and an optional image. The row's
 * redeem button opens a confirmation dialog through exitDialog. Confirming posts an "exchange"
 * request with the item id and the stored token. The reply goes to the handler under the message
 * code passed to the constructor.
 */
package com.melrelio.app.adapter;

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

import com.melrelio.app.R;
import com.melrelio.app.entity.YangMaoDuiLi;
import com.melrelio.app.util.HJRImageLoader;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 羊毛界面adapter
 * 
 * 
 */
public class YangMaoAdapter extends BaseAdapter {
	Activity context;
	/**
	 * Message code handed to Utils.subimtHttpPost, so the caller's handler can recognise the
	 * exchange response among its other messages.
	 */
	private int GET_CODE;
	String token;
	/**
	 * Backing rows. getCount returns its size and every bind reads it by position, so it must be
	 * non-null before the list is shown.
	 */
	List<YangMaoDuiLi> list;
	private HJRImageLoader mImageLoader;
	private Handler handler;

	public YangMaoAdapter(Activity context, List<YangMaoDuiLi> list,
			Handler handler, int what, String token) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.GET_CODE = what;
		this.token = token;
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
		// View-holder reuse: a new row is inflated once and its child lookups are cached in the
		// tag; recycled rows take the cached holder instead of calling findViewById again.
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yangmao_listview_item, null);
			holder.productname = (TextView) convertView
					.findViewById(R.id.yangmao_item_product_name);
			holder.yangmao_number = (TextView) convertView
					.findViewById(R.id.yangmao_item_product_yangmao);
			holder.shichangjia = (TextView) convertView
					.findViewById(R.id.yangmao_item_product_shichangjia);
			holder.image = (ImageView) convertView.findViewById(R.id.yangmao_item_imag);
			holder.tuihuan_bnt = (TextView) convertView
					.findViewById(R.id.yangmao_item_product_duihuan_bnt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.yangmao_number.setText(context.getString(R.string.wool_adapter)
				+ list.get(position).getWool());
		holder.productname.setText(list.get(position).getTitle());
		holder.shichangjia.setText(context.getString(R.string.wool_scjg_adapter)
				+ list.get(position).getPrice());

		// Clears any background left on a recycled row before the image is possibly reloaded.
		holder.image.setBackgroundDrawable(null);
		// Only URLs ending in ".jpg" or ".png" are loaded. For example, "a.gif" or an empty string
		// leaves the image view blank.
		if (list.get(position).getImages().endsWith(".jpg")
				|| list.get(position).getImages().endsWith(".png")) {
			mImageLoader.loadImage(list.get(position).getImages(),
					holder.image, true, false);
		}
		// The listener is set again on every bind, so the captured position always matches the row
		// currently shown.
		holder.tuihuan_bnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitDialog(context, context.getString(R.string.wool_ok_dh_adapter),
						position);
			}
		});
		return convertView;
	}

	class Holder {
		TextView productname, yangmao_number, shichangjia,tuihuan_bnt;
		ImageView image;
	}

	/**
	 * Builds a confirmation dialog from exit_login_dialog: cancel only dismisses it, and confirm
	 * submits the exchange for the item at position.
	 */
	private void exitDialog(final Context context, String titel,
			final int position) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.exit_login_dialog, null);
		TextView center = (TextView) view.findViewById(R.id.dialog_center);
		TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queren = (TextView) view.findViewById(R.id.dialog_queren);
		center.setText(titel);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		queren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 兑换羊毛

				if (Utils.checkNetworkState(context)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "exchange"));
					params.add(new BasicNameValuePair("exchange_id", list.get(
							position).getId()));
					params.add(new BasicNameValuePair("user_token", token));
					Utils.subimtHttpPost(params, GET_CODE, handler, context,
							null);
					// The dialog is dismissed only after the request has been submitted.
					dialog.dismiss();
				} else {
					Utils.show(context, context.getString(R.string.net_work_no));
				}
			}
		});
		dialog.show();
	}

}
