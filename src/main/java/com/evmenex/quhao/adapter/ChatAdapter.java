/*
 * Feeds a chat ListView from a list of Z_ChatItemObj, placing a message in the right-hand layout
 * when its user id equals the current user's id and in the left-hand layout otherwise. getView
 * asks getMType which side a message belongs to, then reuses or inflates a row and fills in its
 * time, text and round avatar. Avatars are downloaded through ImageDownLoader. The first round
 * bitmap for each side is kept in bitmap1 or bitmap2, and later rows of that side show it without
 * a new download.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.quhao.entity.Z_ChatItemObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.ImageDownLoader;
import com.melrelio.app.R;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	/** 元数据 */
	private List<Z_ChatItemObj> z_ChatItemObjs;
	private LayoutInflater mInflater;
	/** 当前用户Id */
	private String myId;
	/**
	 * Round avatar shared by every row of the current user's messages; it is set by the first
	 * download that succeeds and shown from then on.
	 */
	Bitmap bitmap1;
	/**
	 * Same cache for other users' rows: a single bitmap serves all of them, whoever sent the
	 * message.
	 */
	Bitmap bitmap2;

	Context context;

	public ChatAdapter(Context context, List<Z_ChatItemObj> z_ChatItemObjs, String myId) {
		super();
		this.z_ChatItemObjs = z_ChatItemObjs;
		this.myId = myId;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return z_ChatItemObjs.size();// 返回数据集长度
	}

	@Override
	public Object getItem(int position) {
		return z_ChatItemObjs.get(position);// 返回指定位置的数据集
	}

	@Override
	public long getItemId(int position) {
		return position;// 返回当前数据ID
	}

	/**
	 * 判断该条消息类型
	 * 
	 * @param position
	 * @return
	 */
	public boolean getMType(int position) {
		Z_ChatItemObj entity = z_ChatItemObjs.get(position);
		Log.i("User_id--->", "" + entity.getUser_id());
		Log.i("myId--->", "" + myId);
		Log.i("内容--->", "" + entity.getMs_text());
		// Plain string equality, so any id that differs from myId in any character, case included,
		// is treated as another user's message.
		if (entity.getUser_id().equals(myId)) {// 本人发的消息
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		Z_ChatItemObj entity = z_ChatItemObjs.get(position);
		// Each side stores its holder under its own tag key. A recycled row that was inflated for
		// the other side therefore has no holder under mid and is inflated afresh below.
		int mid;
		boolean isComMsg = getMType(position);// 判断是否是我发的消息
		if (isComMsg) {
			mid = R.id.chat_tag1;
		} else {
			mid = R.id.chat_tag2;
		}
		if (convertView == null || convertView.getTag(mid) == null) {
			Log.i("isComMsg-------------->", "" + (z_ChatItemObjs.get(position).getUser_id().equals(myId)));
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);//本人发的消息
				holder1 = new ViewHolder1();
				holder1.my_tvSendTime = (TextView) convertView.findViewById(R.id.my_tv_sendtime);
				holder1.my_tvContent = (TextView) convertView.findViewById(R.id.my_tv_chatcontent);
				holder1.my_iv_userhead = (ImageView) convertView.findViewById(R.id.my_iv_userhead);
				convertView.setTag(mid, holder1);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);//他人发的消息
				holder2 = new ViewHolder2();
				holder2.to_tvSendTime = (TextView) convertView.findViewById(R.id.to_tv_sendtime);
				holder2.to_tvContent = (TextView) convertView.findViewById(R.id.to_tv_chatcontent);
				holder2.to_iv_userhead = (ImageView) convertView.findViewById(R.id.to_iv_userhead);
				convertView.setTag(mid, holder2);
			}

		} else {
			if (isComMsg) {
				holder1 = (ViewHolder1) convertView.getTag(mid);
			} else
				holder2 = (ViewHolder2) convertView.getTag(mid);
		}
		if (isComMsg) {
			holder1.my_tvSendTime.setText(entity.getMs_send_date());
			holder1.my_tvContent.setText(entity.getMs_text());
			// Downloads only while this side has no cached avatar; afterwards every row of this
			// side shows bitmap1, even when its send_image URL differs.
			if (bitmap1 == null) {
				if (entity.getSend_image() != null && !entity.getSend_image().isEmpty()) {
					final String mUrl = entity.getSend_image();
					// Tagging the image view with its URL lets the callback tell whether the view
					// has since been recycled for a row with another URL.
					holder1.my_iv_userhead.setTag(mUrl);
					new ImageDownLoader(context).downloadImage(holder1.my_iv_userhead, entity.getSend_image(),
							new ImageDownLoader.onImageLoaderListener() {

								@Override
								public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
									if (bitmap != null) {
										// If the view now carries another URL, the result is
										// dropped and the cache stays empty, so a later getView
										// starts another download.
										if (imageView.getTag().equals(mUrl)) {
											bitmap1 = AppUtil.createCircleImage(bitmap);
											imageView.setImageBitmap(bitmap1);
										}
									}
								}
							});
				}
			} else {
				holder1.my_iv_userhead.setImageBitmap(bitmap1);
			}
		} else {
			holder2.to_tvSendTime.setText(entity.getMs_send_date());
			holder2.to_tvContent.setText(entity.getMs_text());
			if (bitmap2 == null) {
				if (entity.getSend_image() != null && !entity.getSend_image().isEmpty()) {
					final String mUrl = entity.getSend_image();
					holder2.to_iv_userhead.setTag(mUrl);
					new ImageDownLoader(context).downloadImage(holder2.to_iv_userhead, entity.getSend_image(),
							new ImageDownLoader.onImageLoaderListener() {

								@Override
								public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {

									if (bitmap != null) {
										if (imageView.getTag().equals(mUrl)) {
											bitmap2 = AppUtil.createCircleImage(bitmap);
											imageView.setImageBitmap(bitmap2);
										}
									}
								}
							});
				}
			} else {
				holder2.to_iv_userhead.setImageBitmap(bitmap2);
			}
		}
		return convertView;
	}

	/**
	 * Holder for the current user's rows, stored under chat_tag1; ViewHolder2 plays the same role
	 * for other users' rows under chat_tag2.
	 */
	static class ViewHolder1 {
		public TextView my_tvSendTime;
		public TextView my_tvContent;
		public boolean isComMsg = true;

		private ImageView my_iv_userhead;
	}

	static class ViewHolder2 {
		public TextView to_tvSendTime;
		public TextView to_tvContent;
		public boolean isComMsg = true;

		private ImageView to_iv_userhead;

	}

}
