/*
 * Binds product comments (Z_ProComItemObj) into adapter_procomm rows with name, content, time and
 * a round avatar. Unlike the other adapters here, getItem returns the element and getItemId
 * returns its position. The avatar URL is stored as the ImageView tag before ImageDownLoader
 * starts. The callback only applies a bitmap whose tag still matches, and crops it with
 * AppUtil.createCircleImage first.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.entity.Z_ProComItemObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.ImageDownLoader;

import java.util.ArrayList;

/**
 * 商品详情
 * 评论adapter
 * */

public class ProCommAdapter extends BaseAdapter{
	
	ArrayList<Z_ProComItemObj> z_ProComItemObjs;
	LayoutInflater inflater;
	Context context;
	
	
	
	
	public ProCommAdapter(ArrayList<Z_ProComItemObj> z_ProComItemObjs, Context context) {
		super();
		this.z_ProComItemObjs = z_ProComItemObjs;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return z_ProComItemObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return z_ProComItemObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//存放控件
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_procomm, null);
			holder.procomm_images = (ImageView) convertView.findViewById(R.id.procomm_images);
			holder.procomm_name = (TextView) convertView.findViewById(R.id.procomm_name);
			holder.procomm_content = (TextView) convertView.findViewById(R.id.procomm_content);
			holder.procomm_time = (TextView) convertView.findViewById(R.id.procomm_time);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.procomm_name.setText(z_ProComItemObjs.get(position).getName());
		holder.procomm_content.setText(z_ProComItemObjs.get(position).getContent());
		holder.procomm_time.setText(z_ProComItemObjs.get(position).getTime());	
		// Only null skips the download; an empty string still goes to ImageDownLoader.
		if (z_ProComItemObjs.get(position).getImages() != null) {
			final String mUrl = z_ProComItemObjs.get(position).getImages();
        	holder.procomm_images.setTag(mUrl);
        	// The placeholder is shown first, so a recycled row does not keep the previous
        	// commenter's avatar while loading.
        	holder.procomm_images.setImageResource(R.drawable.my_mess_03);
        	new ImageDownLoader(context).downloadImage(holder.procomm_images, z_ProComItemObjs.get(position).getImages(),
    				new ImageDownLoader.onImageLoaderListener() {
    					@Override
    					public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
    						if(bitmap!=null){
    							// mUrl is non-null in this branch, so a tag cleared to null just
    							// fails the match. For example, a row rebound to commenter B has
    							// B's URL as its tag, so A's bitmap is dropped.
    							if(mUrl.equals(imageView.getTag())){
    								imageView.setImageBitmap(AppUtil.createCircleImage(bitmap));
    							}
    						}
    					}
    			});
		}else{
			// A null tag makes any pending download for this view fail its check.
			holder.procomm_images.setTag(null);
			holder.procomm_images.setImageResource(R.drawable.my_mess_03);
		}
		return convertView;
	}
	
	
	/***
	 * 控件的缓存类
	 * 
	 * */
	public class Holder{
		ImageView procomm_images;
		TextView procomm_name;
		TextView procomm_content;
		TextView procomm_time;
	}
	
	
	
}
