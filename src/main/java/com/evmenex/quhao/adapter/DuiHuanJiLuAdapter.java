/*
 * Lists exchange records, each with a product title, wool amount, time, product image and status
 * icon. The constructor obtains an HJRImageLoader. getView recycles rows through the Holder tag
 * and refreshes every field from the item at the given position.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.quhao.entity.DuiHuanJiLu;
import com.evmenex.quhao.util.HJRImageLoader;
import com.melrelio.app.R;

import java.util.List;

public class DuiHuanJiLuAdapter extends BaseAdapter {

	Context context;
	List<DuiHuanJiLu> list;
	HJRImageLoader mImageLoader;
	
	public DuiHuanJiLuAdapter(Context context, List<DuiHuanJiLu> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.duihuanjilu_listview_item, null);
			
			holder.dhjl_line=convertView.findViewById(R.id.duihuan_jl_line);
			holder.productname = (TextView) convertView.findViewById(R.id.duihuan_item_product_name);
			holder.yangmao_number = (TextView) convertView.findViewById(R.id.duihuan_item_yangmao);
			holder.time = (TextView) convertView.findViewById(R.id.duihuan_item_time);
			holder.image = (ImageView) convertView.findViewById(R.id.duihuan_item_imag);
			holder.shenhe_imag = (ImageView) convertView.findViewById(R.id.duihuan_sh_imag);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// 只有第一项显示分隔线
		if (position>0) {
			holder.dhjl_line.setVisibility(View.GONE);
		} else {
			holder.dhjl_line.setVisibility(View.VISIBLE);
		}
		int status=list.get(position).getStatus();
		// 0, 1 and 2 map to the wtg_1, shz_2 and ywc_ima backgrounds; other values keep the
		// recycled row's background.
		switch (status) {
		case 0:
			holder.shenhe_imag.setBackgroundResource(R.drawable.wtg_1);
			break;
		case 1:
			holder.shenhe_imag.setBackgroundResource(R.drawable.shz_2);
			break;
		case 2:
			holder.shenhe_imag.setBackgroundResource(R.drawable.ywc_ima);
			break;

		default:
			break;
		}
		
		holder.image.setBackgroundDrawable(null);
		// The label is the dhjl_wool_adapter string resource followed directly by the wool value,
		// with no separator added.
		holder.yangmao_number.setText(context.getString(R.string.dhjl_wool_adapter)+list.get(position).getWool());
		// The image background is cleared first, then a load runs only for .jpg or .png URLs; the
		// last argument is false here but true in CommentAdapter.
		if (list.get(position).getImages().endsWith(".jpg")||list.get(position).getImages().endsWith(".png")) {
			mImageLoader.loadImage(list.get(position).getImages(), holder.image, true, false);
		}
		holder.productname.setText(list.get(position).getTitle());
		holder.time.setText(list.get(position).getTime());
		return convertView;
	}

	class Holder {
		
		View dhjl_line;
		TextView productname;
		TextView yangmao_number;
		TextView time;
		ImageView image;
		ImageView shenhe_imag;
	}

}
