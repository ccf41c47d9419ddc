/*
 * Shows one of two comment lists in a ListView, chosen by the type given at construction. Type 1
 * shows ShouDaoComment items with date, product name, user name, content and an avatar. Type 2
 * shows FaChuComment items with a status icon, date, product and reply. Each constructor fills
 * only the list for its own type, and getCount, getView and the holder cast all branch on that
 * same type value.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.quhao.entity.FaChuComment;
import com.evmenex.quhao.entity.ShouDaoComment;
import com.evmenex.quhao.util.HJRImageLoader;
import com.melrelio.app.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	Context context;
	List<ShouDaoComment> list;
	List<FaChuComment> list2;
	int type;

	/**
	 * Type-1 constructor; head is accepted but not stored.
	 */
	public CommentAdapter(Context context, List<ShouDaoComment> list, int type, String head) {
		this.context = context;
		this.list = list;
		this.type = type;
		mImageLoader = HJRImageLoader.getInstance(3, HJRImageLoader.Type.LIFO);
	}

	/**
	 * Type-2 constructor: list and mImageLoader stay null, which holds only because type-2 rows
	 * never touch them.
	 */
	public CommentAdapter(Context context, List<FaChuComment> list2, int type) {
		this.context = context;
		this.list2 = list2;
		this.type = type;
	}

	@Override
	public int getCount() {

		// Any type other than 1 or 2 reports an empty list, so the ListView asks for no rows.
		if (type == 1) {
			return list.size();
		} else if (type == 2) {
			return list2.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed: every position gives null and 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private HJRImageLoader mImageLoader;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder1 holder1 = null;
		Holder holder = null;
		// One untyped tag per row is enough because type is set only in the constructors, so every
		// recycled row carries the holder class of this adapter's type.
		if (convertView == null) {
			if (type == 1) {
				holder1 = new Holder1();
				convertView = LayoutInflater.from(context).inflate(R.layout.fcpl_listview_item, null);
				holder1.time = (TextView) convertView.findViewById(R.id.fcpl_list_item_time);
				holder1.yuanwen = (TextView) convertView.findViewById(R.id.fcpl_list_item_yuanwen);
				holder1.image = (ImageView) convertView.findViewById(R.id.fcpl_list_item_head);
				holder1.center = (TextView) convertView.findViewById(R.id.fcpl_list_item_center);
				holder1.username = (TextView) convertView.findViewById(R.id.fcpl_list_item_username);
				
				convertView.setTag(holder1);
				
			} else if (type == 2) {
				
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.sdpl_listview_item, null);
				holder.shz_imger = (ImageView) convertView.findViewById(R.id.sdpl_listview_item_shz_image);
				holder.time = (TextView) convertView.findViewById(R.id.sdpl_listview_item_time);
				holder.yuanwen = (TextView) convertView.findViewById(R.id.sdpl_listview_item_yuanwen);
				holder.huifu = (TextView) convertView.findViewById(R.id.sdpl_listview_item_huifu);
				
				convertView.setTag(holder);
				
			}
		} else {
			
			if (type == 1) {
				holder1 = (Holder1) convertView.getTag();
			}
			else if(type == 2){
				holder = (Holder) convertView.getTag();
			}
		}

		if (type == 1) {
			holder1.time.setText(list.get(position).getDate());
			holder1.yuanwen.setText(list.get(position).getProduct_name());
			holder1.username.setText(list.get(position).getName());
			holder1.center.setText(list.get(position).getContent());
			// Clears whatever the recycled row showed before the optional new load.
			holder1.image.setBackgroundDrawable(null);
			// Only URLs ending in .jpg or .png are loaded; a name ending in .gif, for example,
			// loads nothing and leaves the cleared view.
			if (list.get(position).getImage().endsWith(".jpg") || list.get(position).getImage().endsWith(".png")) {
				mImageLoader.loadImage(list.get(position).getImage(), holder1.image, true, true);
			}
		} else if (type == 2) {
			int status = list2.get(position).getStatus();
			// Statuses 0, 1 and 2 pick the same three drawables that DiscloseAdapter uses for not
			// passed, pending review and approved; any other value leaves the recycled row's icon
			// unchanged.
			switch (status) {
			case 0:
				holder.shz_imger.setBackgroundResource(R.drawable.wtg_1);
				break;
			case 1:
				holder.shz_imger.setBackgroundResource(R.drawable.shz_2);
				break;
			case 2:
				holder.shz_imger.setBackgroundResource(R.drawable.ytg_3);
				break;

			default:
				break;
			}
			holder.time.setText(list2.get(position).getDate());
			holder.yuanwen.setText(list2.get(position).getProduct());
			holder.huifu.setText(list2.get(position).getContent());
		}
		return convertView;
	}

	class Holder1 {
		ImageView image;
		TextView time;
		TextView yuanwen;
		TextView center;
		TextView username;
	}

	class Holder {
		ImageView shz_imger;
		TextView time;
		TextView yuanwen;
		TextView huifu;
	}
	
	

}
