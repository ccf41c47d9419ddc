/*
 * Feeds a chat ListView, choosing a row layout per message. Messages whose user id equals myId use
 * the right-hand layout and all others use the left. getView asks getMType for the side, then
 * reuses or inflates a row whose holder is stored under a side-specific view tag, fills in time
 * and text, and sets a round avatar. The fields bitmap1 and bitmap2 hold the first circular avatar
 * downloaded for each side, and that avatar is then shown on every later row of that side.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.entity.Z_ChatItemObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.ImageDownLoader;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private List<Z_ChatItemObj> z_ChatItemObjs;
	private LayoutInflater mInflater;
	private String myId;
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
		return z_ChatItemObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return z_ChatItemObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 判断该条消息是否是自己发送的
	 * @param position
	 * @return true 表示消息的发送者是自己
	 */
	public boolean getMType(int position){
		Z_ChatItemObj entity = z_ChatItemObjs.get(position);
		Log.i("User_id--->",""+entity.getUser_id());
		Log.i("myId--->",""+myId);
		Log.i("内容--->",""+entity.getMs_text());
		return entity.getUser_id().equals(myId);
	}

	/**
	 * Shared across all rows. Once set, bitmap1 is reused for every own message and bitmap2 for
	 * every other message, and no further avatar downloads start for that side.
	 */
	Bitmap bitmap1,bitmap2;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		Z_ChatItemObj entity = z_ChatItemObjs.get(position);
		boolean isComMsg =getMType(position);
		// Each side keeps its holder under its own tag key, so a recycled row built for the other
		// side returns null here and a fresh layout is inflated. Example: an own message at
		// position 5 handed a left-side row tagged only with chat_tag2 gets null for chat_tag1 and
		// inflates the right layout.
		int mid = R.id.chat_tag1;
		if (!isComMsg) {
			mid = R.id.chat_tag2;
		} 
		if (convertView == null||convertView.getTag(mid)==null) {
			Log.i("isComMsg-------------->",""+(z_ChatItemObjs.get(position).getUser_id().equals(myId)));
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				viewHolder1 = new ViewHolder1();
				viewHolder1.my_tvSendTime = (TextView) convertView.findViewById(R.id.my_tv_sendtime);
				viewHolder1.my_tvContent = (TextView) convertView.findViewById(R.id.my_tv_chatcontent);
				viewHolder1.my_iv_userhead = (ImageView) convertView.findViewById(R.id.my_iv_userhead);
				convertView.setTag(mid, viewHolder1);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.to_tvSendTime = (TextView) convertView.findViewById(R.id.to_tv_sendtime);
				viewHolder2.to_tvContent = (TextView) convertView.findViewById(R.id.to_tv_chatcontent);
				viewHolder2.to_iv_userhead = (ImageView) convertView.findViewById(R.id.to_iv_userhead);
				convertView.setTag(mid, viewHolder2);
			}
		} else {
			if (isComMsg) {
				viewHolder1 = (ViewHolder1) convertView.getTag(mid);
			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag(mid);
			}
		}
		if (isComMsg) {
			viewHolder1.my_tvSendTime.setText(entity.getMs_send_date());
			viewHolder1.my_tvContent.setText(entity.getMs_text());
			
			if (bitmap1 == null) {
				// With no cached avatar and no image URL, the image view is left as it was.
				if (entity.getSend_image()!=null&&!entity.getSend_image().isEmpty()) {
					final String mUrl = entity.getSend_image();
					// 给ImageView设置一个Tag，保证异步加载图片时不会乱序
					viewHolder1.my_iv_userhead.setTag(mUrl);
					ImageDownLoader mDownLoader = new ImageDownLoader(context);
					mDownLoader.downloadImage(viewHolder1.my_iv_userhead, entity.getSend_image(), new ImageDownLoader.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
							// The result is cropped to a circle and stored in bitmap1 before
							// display. That stored value is what stops later own rows from
							// downloading again.
							if (bitmap != null && imageView.getTag().equals(mUrl)) {
								bitmap1 = AppUtil.createCircleImage(bitmap);
								imageView.setImageBitmap(bitmap1);
							}
						} 
					});
				}
			}else{
				viewHolder1.my_iv_userhead.setImageBitmap(bitmap1);
			}
		} else {
			viewHolder2.to_tvSendTime.setText(entity.getMs_send_date());
			viewHolder2.to_tvContent.setText(entity.getMs_text());
			// Same flow as the own-message branch, but cached into bitmap2 for the other party's
			// messages.
			if (bitmap2 == null) {
				if (entity.getSend_image()!=null&&!entity.getSend_image().isEmpty()) {
					final String mUrl = entity.getSend_image();
					// 给ImageView设置一个Tag，保证异步加载图片时不会乱序
					viewHolder2.to_iv_userhead.setTag(mUrl);
					ImageDownLoader mDownLoader = new ImageDownLoader(context);
					mDownLoader.downloadImage(viewHolder2.to_iv_userhead, entity.getSend_image(), new ImageDownLoader.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
							if (bitmap != null && imageView.getTag().equals(mUrl)) {
								bitmap2 = AppUtil.createCircleImage(bitmap);
								imageView.setImageBitmap(bitmap2);
							}
						} 
					});
				}
			}else{
				viewHolder2.to_iv_userhead.setImageBitmap(bitmap2);
			}
		}
		return convertView;
	}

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
