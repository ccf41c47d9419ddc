/*
 * Shows conversation entries (MyMessage) in message_listview_item rows and lets the user delete a
 * conversation through a confirm dialog. getView reuses a cached Holder and forces the avatar to
 * 160 by 160 pixels. It shows a divider only on the first row and an unread badge only when the
 * count is positive. Avatars load through a shared HJRImageLoader, but only for paths ending in
 * .jpg or .png. Confirming a deletion posts a delete_talk action through Utils.subimtHttpPost
 * along with the handler passed to the constructor.
 */
package com.melrelio.app.adapter;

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
import com.melrelio.app.entity.MyMessage;
import com.melrelio.app.util.HJRImageLoader;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMessageAdapter extends BaseAdapter {

	Context context;
	List<MyMessage> list;
	Handler handler;
	private HJRImageLoader mImageLoader;

	public MyMessageAdapter(Context context, List<MyMessage> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		// One loader instance, obtained in the constructor, serves every row.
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
		Holder hold = null;
		if (convertView == null) {
			hold = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_listview_item, null);
			hold.line = convertView.findViewById(R.id.mess_line);
			hold.mess_user = (TextView) convertView
					.findViewById(R.id.message_listv_item_user);
			hold.mess_count = (TextView) convertView
					.findViewById(R.id.mess_text_number);
			hold.mess_huifu = (TextView) convertView
					.findViewById(R.id.message_listv_item_huifu);
			hold.mess_time = (TextView) convertView
					.findViewById(R.id.message_listv_item_time);
			hold.image = (ImageView) convertView
					.findViewById(R.id.message_listv_item_head_ima);
			hold.delete = (TextView) convertView
					.findViewById(R.id.message_list_item_delete);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		// The params are changed in place and reapplied on every bind, so reused rows are also 160
		// by 160.
		ViewGroup.LayoutParams params = hold.image.getLayoutParams();
		params.height = 160;
		params.width = 160;
		hold.image.setLayoutParams(params);

		// Only position 0 shows the divider; positions 1, 2 and 3 hide it with GONE, which also
		// removes its space.
		if (position > 0) {
			hold.line.setVisibility(View.GONE);
		} else {
			hold.line.setVisibility(View.VISIBLE);
		}

		// getCount() must be a decimal integer string, because parseInt throws on anything else.
		int count = Integer.parseInt(list.get(position).getCount());

		if (count > 0) {
			// For example, a count of 3 shows "3" and makes the badge visible, while 0 or a
			// negative value hides it.
			hold.mess_count.setText(new StringBuilder(String.valueOf(count))
					.toString());
			hold.mess_count.setVisibility(View.VISIBLE);
		} else {
			hold.mess_count.setVisibility(View.GONE);
		}

		hold.mess_user.setText(list.get(position).getCn_name());
		hold.mess_huifu.setText(list.get(position).getMr_text());
		hold.mess_time.setText(list.get(position).getMr_date());

		String path = list.get(position).getImage();
		// path must be non-null. Any other path clears the drawable so a reused row does not show
		// a previous avatar.
		if (path.endsWith(".jpg") || path.endsWith(".png")) {
			mImageLoader.loadImage(path, hold.image, true, true);
		} else {
			hold.image.setImageDrawable(null);
		}
		// position is final so the listener can capture it. The dialog reads list.get(position) at
		// confirm time, so it acts on whatever item sits at that index then.
		hold.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog(context, "是否删除该消息？", position);

			}
		});

		return convertView;
	}

	class Holder {
		View line;
		TextView mess_user;
		TextView mess_count;
		TextView mess_huifu;
		TextView mess_time;
		TextView head_path;
		ImageView image;
		TextView delete;
	}

	/**
	 * Builds a Dialog from exit_login_dialog showing titel. Cancel only dismisses it; confirm
	 * sends the delete request.
	 */
	private void exitDialog(final Context context, String titel,
			final int position) {
		View v = LayoutInflater.from(context).inflate(R.layout.exit_login_dialog,
				null);

		TextView center = (TextView) v.findViewById(R.id.dialog_center);
		TextView quxiao = (TextView) v.findViewById(R.id.dialog_quxiao);
		TextView queren = (TextView) v.findViewById(R.id.dialog_queren);

		center.setText(titel);

		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(v);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network the request is not sent and the dialog stays open, so the user
				// can try again or cancel.
				if (Utils.checkNetworkState(context)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user_token", Utils
							.jsonGetToken(context)));
					params.add(new BasicNameValuePair("action", "delete_talk"));
					// duifang carries the user id of the message at position.
					params.add(new BasicNameValuePair("duifang", list
							.get(position).getUserid()));
					Utils.subimtHttpPost(params, 105,
							handler, context, null);
					dialog.dismiss();
				} else {
					Utils.show(context, context.getString(R.string.net_work_no));
				}

			}
		});
		dialog.show();
	}
}
