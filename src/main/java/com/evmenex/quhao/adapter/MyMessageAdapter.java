/*
 * Shows one row per MyMessage with the sender name, reply text, time, an unread-count badge and an
 * avatar loaded through HJRImageLoader. Each row's delete label opens a confirmation dialog.
 * Confirming posts a "delete_talk" request for that conversation's other party to the caller's
 * Handler under request code 105, and any list refresh has to happen there. Row views are reused
 * through a Holder kept in the view tag.
 */
package com.evmenex.quhao.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.quhao.entity.MyMessage;
import com.evmenex.quhao.util.HJRImageLoader;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMessageAdapter extends BaseAdapter {
	
	List<MyMessage> list;
	Context context;
	Handler handler;
	private HJRImageLoader mImageLoader;

	public MyMessageAdapter(Context mContext, List<MyMessage> list,Handler handler) {
		super();
		this.context = mContext;
		this.list = list;
		this.handler=handler;
		// The loader is obtained once per adapter through HJRImageLoader.getInstance rather than
		// built here.
		mImageLoader=HJRImageLoader.getInstance(3, HJRImageLoader.Type.LIFO);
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
		if (convertView == null) {
			holder = new Holder();
			convertView = (LayoutInflater.from(context).inflate(
					R.layout.message_listview_item, null));
			holder.line = convertView.findViewById(R.id.mess_line);
			holder.mess_user = (TextView) convertView.findViewById(R.id.message_listv_item_user);
			holder.mess_count = (TextView) convertView.findViewById(R.id.mess_text_number);
			holder.mess_huifu = (TextView) convertView.findViewById(R.id.message_listv_item_huifu);
			holder.mess_time = (TextView) convertView.findViewById(R.id.message_listv_item_time);
			// 头像控件
			holder.image = (ImageView) convertView.findViewById(R.id.message_listv_item_head_ima);
			holder.delete=(TextView)convertView .findViewById(R.id.message_list_item_delete);
			
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The avatar is forced to 160 by 160 pixels on every bind, overriding the size in the
		// layout.
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		params.height = 160;
		params.width = 160;
		holder.image.setLayoutParams(params);// 设置图像的参数
		
		// Only the first row shows the mess_line divider and every later row hides it; setting it
		// in both branches keeps recycled views correct.
		if (position > 0) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// The count string must hold a decimal integer, or parseInt throws NumberFormatException.
		// Example: "3" shows a badge reading 3, while "0" or "-1" hides the badge.
		int int1 = Integer.parseInt(list.get(position).getCount());
		if (int1 > 0) {
			holder.mess_count.setText(int1 + "");
			holder.mess_count.setVisibility(View.VISIBLE);
		} else {
			holder.mess_count.setVisibility(View.GONE);
		}
		
		holder.mess_user.setText(list.get(position).getCn_name());
		holder.mess_huifu.setText(list.get(position).getMr_text());
		holder.mess_time.setText(list.get(position).getMr_date());
		String path=list.get(position).getImage();
		// Only paths ending in .jpg or .png are loaded. Anything else clears the image so a
		// recycled row does not keep the previous sender's avatar.
		if(path.endsWith(".jpg")||path.endsWith(".png")){
			mImageLoader.loadImage(path, holder.image, true,true);
		} else {
			holder.image.setImageDrawable(null);
		}
		
		// position is final so the dialog acts on the row this view was bound for.
		holder.delete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				exitDialog(context,"是否删除该消息？",position);
			}});
		return convertView;
	}
	/**
	 * 删除消息确认弹框
	 * @param context
	 * @param titel
	 * @param position
	 */
	@SuppressLint("InflateParams")
	private void exitDialog(final Context context,String titel,final int position){
		View view=LayoutInflater.from(context).inflate(R.layout.exit_login_dialog, null);
		TextView center=(TextView)view.findViewById(R.id.dialog_center);
		TextView quxiao=(TextView)view.findViewById(R.id.dialog_quxiao);
		TextView queren=(TextView)view.findViewById(R.id.dialog_queren);
		center.setText(titel);
		final Dialog dialog=new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		quxiao.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		queren.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no network the dialog stays open and only the R.string.net_work_no message
				// is shown.
				if (Utils.checkNetworkState(context)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user_token", Utils
							.jsonGetToken(context)));
					params.add(new BasicNameValuePair("action", "delete_talk"));
					// duifang is the userid of the message at this position, read at the moment
					// confirm is tapped.
					params.add(new BasicNameValuePair("duifang", list
							.get(position).getUserid()));
					// 105 tells the Handler which request this is. The dialog closes as soon as
					// the post is submitted, before any reply arrives.
					Utils.subimtHttpPost(params, 105, handler, context, null);
					dialog.dismiss();
				} else {
					Utils.show(context,
							context.getString(R.string.net_work_no));
				}
			}
		});
		dialog.show();
	}

	class Holder {
		View line;
		TextView mess_user;
		TextView mess_count;
		TextView mess_huifu;
		TextView mess_time;
		ImageView image;
		TextView head_path;
		TextView delete;
	}

}
