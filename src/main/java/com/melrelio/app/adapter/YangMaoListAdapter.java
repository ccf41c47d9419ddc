/*
 * Binds a list of Z_YangMaoItemObj records to rows inflated from adapter_frag2, reusing each row's
 * child views through a Holder stored as the row's tag. getView fills the texts and like icon
 * directly, then starts asynchronous downloads through one shared ImageDownLoader for the avatar
 * and up to three product images. Each callback applies its bitmap only if the view's tag still
 * equals the URL captured at bind time, so a recycled row never shows another item's picture. The
 * isFrag2First and isFrag2Add flags, read from MyApplication on every bind, decide whether product
 * images load, stay or are cleared.
 */
package com.melrelio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.activity.YangMaoInfoActivity;
import com.melrelio.app.entity.Z_YangMaoItemObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.ImageDownLoader;
import com.melrelio.app.util.ImageDownLoader.onImageLoaderListener;

import java.util.ArrayList;

public class YangMaoListAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount, getItem and getView all index into it, so every position asked
	 * for must be below its size.
	 */
	ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs;
	Context context;
	LayoutInflater inflater;
	ImageDownLoader imageDownLoader;
	MyApplication myApplication;
	public YangMaoListAdapter(String id,
			ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs, Context context) {
		super();
		this.z_YangMaoItemObjs = z_YangMaoItemObjs;
		this.context = context;
		this.inflater=LayoutInflater.from(context);
		// The cast requires context to be an Activity; the click handler casts it again to call
		// startActivityForResult.
		this.myApplication=(MyApplication) ((Activity)context).getApplication();
		// One downloader per adapter, shared by every row and every callback.
		imageDownLoader=new ImageDownLoader(context);
	}

	@Override
	public int getCount() {
		return z_YangMaoItemObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return z_YangMaoItemObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // The click handler looks the item up again with this position at tap time, rather than
	    // holding the item read now.
	    final int itemPosition=position;
		final Z_YangMaoItemObj z_YangMaoItemObj=z_YangMaoItemObjs.get(position);
		Holder holder;
		// First use of a row: inflate it and cache each child view in a Holder kept as the row's
		// tag; later binds fetch the holder back and skip findViewById.
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.adapter_frag2, null);
			holder.frag2_itemlay=(LinearLayout)convertView.findViewById(R.id.frag2_itemlay);
			holder.frag2_user_headimg1=(ImageView) convertView.findViewById(R.id.frag2_user_headimg1);
			holder.frag2_pro_img1=(ImageView) convertView.findViewById(R.id.frag2_pro_img1);
			holder.frag2_pro_img2=(ImageView) convertView.findViewById(R.id.frag2_pro_img2);
			holder.frag2_pro_img3=(ImageView) convertView.findViewById(R.id.frag2_pro_img3);
			holder.frag2_user_name=(TextView) convertView.findViewById(R.id.frag2_user_name);
			holder.frag2_user_time=(TextView) convertView.findViewById(R.id.frag2_user_time);
			holder.frag2_user_loveNum=(TextView) convertView.findViewById(R.id.frag2_user_loveNum);
			holder.frag2_pro_Title=(TextView) convertView.findViewById(R.id.frag2_pro_Title);
			holder.frag2_pro_price=(TextView) convertView.findViewById(R.id.frag2_pro_price);
			holder.frag2_likeImg=(ImageView) convertView.findViewById(R.id.frag2_likeImg);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// Positional tags are written first; in the first-load branch below each is replaced by
		// the image URL whenever one exists, which is what the callbacks compare against.
		holder.frag2_pro_img1.setTag(position+"_1");
		holder.frag2_pro_img2.setTag(position+"_2");
		holder.frag2_pro_img3.setTag(position+"_3");
		Log.i("img1_tag", holder.frag2_pro_img1.getTag()+"");
		Log.i("img2_tag", holder.frag2_pro_img2.getTag()+"");
		Log.i("img3_tag", holder.frag2_pro_img3.getTag()+"");
		
		holder.frag2_user_name.setText(z_YangMaoItemObj.getUsername());
		holder.frag2_user_time.setText(z_YangMaoItemObj.getDate());
		holder.frag2_user_loveNum.setText(z_YangMaoItemObj.getCollect());
		holder.frag2_pro_Title.setText(z_YangMaoItemObj.getTitle());
		holder.frag2_pro_price.setText(z_YangMaoItemObj.getPrice());
		// Any value other than 0 shows the filled icon.
		if (z_YangMaoItemObj.getCollect_status()==0) {
			holder.frag2_likeImg.setBackgroundResource(R.drawable.like);
			
		}else {
			holder.frag2_likeImg.setBackgroundResource(R.drawable.like_after);
		}
		
			//利用ImageView的Tag属性来辅助判断，保证其加载的图片是自己的
			final String mUrl=z_YangMaoItemObj.getImages();
			// With no avatar URL the tag becomes an empty string, so a download still pending from
			// this row's previous item fails its tag check; the drawable is removed before the
			// default background is set.
			if (z_YangMaoItemObj.getImages()==null||z_YangMaoItemObj.getImages().isEmpty()) {
			holder.frag2_user_headimg1.setTag("");
			holder.frag2_user_headimg1.setImageDrawable(null);
			holder.frag2_user_headimg1.setBackgroundResource(R.drawable.my_mess_03);
			}else {
			
			holder.frag2_user_headimg1.setTag(mUrl);
			// Clears the default background left by an earlier item without an avatar; the
			// circular bitmap arrives later as the image drawable.
			holder.frag2_user_headimg1.setBackgroundDrawable(null);
			imageDownLoader.downloadImage(holder.frag2_user_headimg1, z_YangMaoItemObj.getImages(), new onImageLoaderListener() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String url,ImageView imageView) {
					// Example: a row bound at position 3 with URL A is recycled for position 10
					// with URL B before A finishes; the tag is now B, so A's bitmap is dropped.
					if (bitmap!=null&&imageView.getTag().equals(mUrl)) {
						Bitmap bitmap2=AppUtil.createCircleImage(bitmap);
						imageView.setImageBitmap(bitmap2);
					}
					
				}
			});
			}
			
		// Product images are requested only while this flag is set; otherwise they are either left
		// as they are or cleared below.
		if (myApplication.isFrag2First()) {
			Log.i("第一次", "第一次");
			if (z_YangMaoItemObj.getImages1()==null||z_YangMaoItemObj.getImages1().isEmpty()) {
				holder.frag2_pro_img1.setBackgroundDrawable(null);
			}else {
				final String mUrl1=z_YangMaoItemObj.getImages1();
				holder.frag2_pro_img1.setTag(mUrl1);
				// Placeholder shown until the callback replaces the background with the downloaded
				// bitmap.
				holder.frag2_pro_img1.setBackgroundResource(R.drawable.quhao_load_min);
				//下载图片(参数：ImageView对象，图片URL)
				imageDownLoader.downloadImage(holder.frag2_pro_img1, z_YangMaoItemObj.getImages1(), new onImageLoaderListener() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String url,ImageView imageView) {			
						if (bitmap!=null&&imageView.getTag().equals(mUrl1)) {
							imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
						
					}
				});
			}
			if (z_YangMaoItemObj.getImages2()==null||z_YangMaoItemObj.getImages2().isEmpty()) {
				holder.frag2_pro_img2.setBackgroundDrawable(null);
			}else {
				final String mUrl2=z_YangMaoItemObj.getImages2();
				holder.frag2_pro_img2.setTag(mUrl2);
				holder.frag2_pro_img2.setBackgroundResource(R.drawable.quhao_load_min);
				//下载图片
				imageDownLoader.downloadImage(holder.frag2_pro_img2, z_YangMaoItemObj.getImages2(), new onImageLoaderListener() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String url,ImageView imageView) {		
						if (bitmap!=null&&imageView.getTag().equals(mUrl2)) {
							imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
						
					}
				});
			}
			if (z_YangMaoItemObj.getImages3()==null||z_YangMaoItemObj.getImages3().isEmpty()) {
				holder.frag2_pro_img3.setBackgroundDrawable(null);
			}else {
				final String mUrl3=z_YangMaoItemObj.getImages3();
				holder.frag2_pro_img3.setTag(mUrl3);
				holder.frag2_pro_img3.setBackgroundResource(R.drawable.quhao_load_min);
				//下载图片
				imageDownLoader.downloadImage(holder.frag2_pro_img3, z_YangMaoItemObj.getImages3(), new onImageLoaderListener() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String url,ImageView imageView) {			
						if (bitmap!=null&&imageView.getTag().equals(mUrl3)) {
							imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
						
					}
				});
			}
		}else {
			Log.i("不是第一次", "不是第一次");
            // With this flag set the three product backgrounds are not touched, so a recycled row
            // keeps what it showed before.
            if (myApplication.isFrag2Add()) {
			
			}else {
				Log.i("不是加载更多", "不是加载更多");			
				// Otherwise all three product images are blanked, and their tags keep the
				// positional values set above.
				holder.frag2_pro_img1.setBackgroundDrawable(null);
				holder.frag2_pro_img2.setBackgroundDrawable(null);
				holder.frag2_pro_img3.setBackgroundDrawable(null);
			}
		}
		
		holder.frag2_itemlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, YangMaoInfoActivity.class);
				// Request code 104 identifies this launch when the result returns to the hosting
				// Activity.
				intent.putExtra("yangmaoId", z_YangMaoItemObjs.get(itemPosition).getId());
				((Activity) context).startActivityForResult(intent, 104);
			}
		});
		return convertView;
	}
	/**
	 * Caches the child views of one row; one instance lives in the tag of each inflated row.
	 */
	public class Holder{
		LinearLayout frag2_itemlay;
		ImageView frag2_user_headimg1;
		ImageView frag2_pro_img1;
		ImageView frag2_pro_img2;
		ImageView frag2_pro_img3;
		TextView frag2_user_name;
		TextView frag2_user_time;
		TextView frag2_user_loveNum;
		ImageView frag2_likeImg;
		TextView frag2_pro_Title;
		TextView frag2_pro_price;
	}

}
