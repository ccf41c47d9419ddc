/*
 * Binds product comments (name, content, time and an image) into list rows, reusing views through
 * a Holder tag. When an image URL is present, an ImageDownLoader fetch is started, and its
 * callback passes the bitmap through AppUtil.createCircleImage before showing it. A placeholder
 * stays in place until then; rows without a URL show only the placeholder.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenex.quhao.entity.Z_ProComItemObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.ImageDownLoader;
import com.evmenex.quhao.util.ImageDownLoader.onImageLoaderListener;
import com.melrelio.app.R;

import java.util.ArrayList;

public class ProCommAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, so changes made to it appear after notifyDataSetChanged.
	 */
	public ProCommAdapter(ArrayList<Z_ProComItemObj> z_ProComItemObjs,Context c){
		this.z_ProComItemObjs=z_ProComItemObjs;
		context=c;
		inflater=LayoutInflater.from(c);
	}
	ArrayList<Z_ProComItemObj> z_ProComItemObjs;
	LayoutInflater inflater;
	
	Context context;
	@Override
	public int getCount() {
		return z_ProComItemObjs.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the element itself, and getItemId uses the position as its id.
		return z_ProComItemObjs.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.adapter_procomm,null);
			holder.procomm_images=(ImageView) convertView.findViewById(R.id.procomm_images);
			holder.procomm_name=(TextView) convertView.findViewById(R.id.procomm_name);
			holder.procomm_content=(TextView)convertView.findViewById(R.id.procomm_content);
			holder.procomm_time=(TextView)convertView.findViewById(R.id.procomm_time);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		holder.procomm_name.setText(z_ProComItemObjs.get(position).getName());
		holder.procomm_content.setText(z_ProComItemObjs.get(position).getContent());
		holder.procomm_time.setText(z_ProComItemObjs.get(position).getTime());
		// Only null takes the else branch; an empty string still starts a download.
		if(null != z_ProComItemObjs.get(position).getImages()){
			final String mUrl = z_ProComItemObjs.get(position).getImages();
			// The tag is set before the download starts so the callback can tell whether the row
			// still shows this comment.
			holder.procomm_images.setTag(mUrl);
			holder.procomm_images.setImageResource(R.drawable.my_mess_03);
			new ImageDownLoader(context).downloadImage(holder.procomm_images,
					z_ProComItemObjs.get(position).getImages(),new onImageLoaderListener(){
						@Override
						public void onImageLoader(Bitmap bitmap, String url,ImageView mIageviewImageView) {
							// getTag may be null here if the view was reused for a row without an
							// image.
							if(null!=bitmap && mUrl.equals(mIageviewImageView.getTag())){
								mIageviewImageView.setImageBitmap(AppUtil
										.createCircleImage(bitmap));
							}
						}
				
			});
		}else{
			// Clearing the tag makes any download still pending for this recycled view fail the
			// check in the callback.
			holder.procomm_images.setTag(null);
			holder.procomm_images.setImageResource(R.drawable.my_mess_03);
		}
		return convertView;
	}
	public class Holder{
		ImageView procomm_images;
		TextView procomm_name;
		TextView procomm_content;
		TextView procomm_time;
	}

}
