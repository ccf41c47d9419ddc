/*
 * Binds each Z_YangMaoItemObj in the list to one row inflated from adapter_frag2, and reuses rows
 * through a Holder stored as the row view's tag. Each bind sets the row's text and like icon, and
 * downloads the avatar, which is cropped to a circle. The three product images are downloaded only
 * when MyApplication.isFrag2First() is true. Otherwise they are cleared, or left as they are when
 * isFrag2Add() is also true. Image callbacks compare the target view's tag with the URL they were
 * started for, so a recycled row does not show another item's picture. Tapping a row starts
 * YangMaoInfoActivity for a result with request code 104.
 */
package com.evmenex.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.activity.YangMaoInfoActivity;
import com.evmenex.quhao.entity.Z_YangMaoItemObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.ImageDownLoader;
import com.melrelio.app.R;

import java.util.ArrayList;

public class YangMaoListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs;
	MyApplication myApplication;
	ImageDownLoader imageDownLoader;

	public YangMaoListAdapter(String id,
			ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs, Context context) {
		this.z_YangMaoItemObjs = z_YangMaoItemObjs;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity whose Application is MyApplication, or this cast throws
		// ClassCastException.
		myApplication = (MyApplication) ((Activity) context).getApplication();
		imageDownLoader = new ImageDownLoader(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The click listener below reads the item from the list at this index when it is tapped,
		// not when the row is bound.
		final int num = position;
		Z_YangMaoItemObj z_YangMaoItemObj = z_YangMaoItemObjs.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_frag2, null);
			holder.frag2_itemlay = (LinearLayout) convertView
					.findViewById(R.id.frag2_itemlay);
			holder.frag2_user_headimg1 = (ImageView) convertView
					.findViewById(R.id.frag2_user_headimg1);
			holder.frag2_pro_img1 = (ImageView) convertView
					.findViewById(R.id.frag2_pro_img1);
			holder.frag2_pro_img2 = (ImageView) convertView
					.findViewById(R.id.frag2_pro_img2);
			holder.frag2_pro_img3 = (ImageView) convertView
					.findViewById(R.id.frag2_pro_img3);
			holder.frag2_user_name = (TextView) convertView
					.findViewById(R.id.frag2_user_name);
			holder.frag2_user_time = (TextView) convertView
					.findViewById(R.id.frag2_user_time);
			holder.frag2_user_loveNum = (TextView) convertView
					.findViewById(R.id.frag2_user_loveNum);
			holder.frag2_pro_Title = (TextView) convertView
					.findViewById(R.id.frag2_pro_Title);
			holder.frag2_pro_price = (TextView) convertView
					.findViewById(R.id.frag2_pro_price);
			holder.frag2_likeImg = (ImageView) convertView
					.findViewById(R.id.frag2_likeImg);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Each product image gets a per-row tag first, for example "4_1", "4_2" and "4_3" for row
		// 4. Paths that load an image replace it with the URL. Paths that don't leave this tag, so
		// a download still pending from the row's earlier item fails its tag check.
		holder.frag2_pro_img1.setTag(position + "_" + 1);
		holder.frag2_pro_img2.setTag(position + "_" + 2);
		holder.frag2_pro_img3.setTag(position + "_" + 3);

		Log.i("img1_tag", holder.frag2_pro_img1.getTag() + "");
		Log.i("img2_tag", holder.frag2_pro_img2.getTag() + "");
		Log.i("img3_tag", holder.frag2_pro_img3.getTag() + "");

		holder.frag2_user_name.setText(z_YangMaoItemObj.getUsername());
		holder.frag2_user_time.setText(z_YangMaoItemObj.getDate());
		holder.frag2_user_loveNum.setText(z_YangMaoItemObj.getCollect());
		holder.frag2_pro_Title.setText(z_YangMaoItemObj.getTitle());
		holder.frag2_pro_price.setText(z_YangMaoItemObj.getPrice());
		// A collect_status of 0 shows the plain like icon, and any other value shows like_after.
		if (z_YangMaoItemObj.getCollect_status() == 0) {
			holder.frag2_likeImg.setBackgroundResource(R.drawable.like);
		} else {
			holder.frag2_likeImg.setBackgroundResource(R.drawable.like_after);
		}

		if (z_YangMaoItemObj.getImages() != null
				&& !z_YangMaoItemObj.getImages().isEmpty()) {

			final String mUrl = z_YangMaoItemObj.getImages();
			// The URL is stored as the tag before the download starts, because the callback
			// accepts the bitmap only while the tag still equals this URL.
			holder.frag2_user_headimg1.setTag(mUrl);
			// The avatar is drawn as the image bitmap, not as the background, so an old background
			// from a recycled row is cleared here.
			holder.frag2_user_headimg1.setBackgroundDrawable(null);
			imageDownLoader.downloadImage(holder.frag2_user_headimg1,
					z_YangMaoItemObj.getImages(),
					new ImageDownLoader.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap, String url,
								ImageView imageView) {
							if (bitmap != null
									&& imageView.getTag().equals(mUrl)) {
								// The downloaded bitmap is cropped to a circle before it is shown.
								Bitmap bitmap2 = AppUtil.createCircleImage(bitmap);
								imageView.setImageBitmap(bitmap2);
								
							}
						}
					});
		} else {
			// With no avatar URL, the tag becomes "position_0" so any earlier pending callback is
			// ignored. The bitmap is cleared and my_mess_03 is shown as the background.
			holder.frag2_user_headimg1.setTag(position + "_" + 0);
			holder.frag2_user_headimg1.setImageBitmap(null);
			holder.frag2_user_headimg1.setBackgroundResource(R.drawable.my_mess_03);
		}

		// The product images depend on two application flags. When first-load is false and
		// load-more is false, the backgrounds are cleared and nothing is downloaded. When
		// first-load is false and load-more is true, the views keep their current backgrounds.
		// Only when first-load is true are the images downloaded.
		if (!myApplication.isFrag2First()) {

			Log.i("不是第一次", "不是第一次");
			if (!myApplication.isFrag2Add()) {

				Log.i("不是加载更多", "不是加载更多");
				holder.frag2_pro_img1.setBackgroundDrawable(null);
				holder.frag2_pro_img2.setBackgroundDrawable(null);
				holder.frag2_pro_img3.setBackgroundDrawable(null);
			}

		}

		else {
			Log.i("第一次", "第一次");

			// Each of the three slots follows the same rule. With a URL, the tag becomes the URL,
			// quhao_load_min is shown as a placeholder, and the bitmap later replaces the
			// background. With a null or empty URL, the background is cleared.
			if (z_YangMaoItemObj.getImages1() != null
					&& !z_YangMaoItemObj.getImages1().isEmpty()) {
				final String mUrl1 = z_YangMaoItemObj.getImages1();
				holder.frag2_pro_img1.setTag(mUrl1);
				holder.frag2_pro_img1
						.setBackgroundResource(R.drawable.quhao_load_min);
				imageDownLoader
						.downloadImage(holder.frag2_pro_img1,
								z_YangMaoItemObj.getImages1(),
								new ImageDownLoader.onImageLoaderListener() {
									@Override
									public void onImageLoader(Bitmap bitmap,
											String url, ImageView imageView) {
										if (bitmap != null
												&& imageView.getTag().equals(
														mUrl1)) {
											imageView
													.setBackgroundDrawable(new BitmapDrawable(
															bitmap));
										}
									}
								});

			} else {
				holder.frag2_pro_img1.setBackgroundDrawable(null);
			}

			if (z_YangMaoItemObj.getImages2() != null
					&& !z_YangMaoItemObj.getImages2().isEmpty()) {
				final String mUrl2 = z_YangMaoItemObj.getImages2();
				holder.frag2_pro_img2.setTag(mUrl2);
				holder.frag2_pro_img2
						.setBackgroundResource(R.drawable.quhao_load_min);
				imageDownLoader
						.downloadImage(holder.frag2_pro_img2,
								z_YangMaoItemObj.getImages2(),
								new ImageDownLoader.onImageLoaderListener() {
									@Override
									public void onImageLoader(Bitmap bitmap,
											String url, ImageView imageView) {
										if (bitmap != null
												&& imageView.getTag().equals(
														mUrl2)) {
											imageView
													.setBackgroundDrawable(new BitmapDrawable(
															bitmap));
										}

									}
								});
			} else {
				holder.frag2_pro_img2.setBackgroundDrawable(null);
			}

			if (z_YangMaoItemObj.getImages3() != null
					&& !z_YangMaoItemObj.getImages3().isEmpty()) {
				final String mUrl3 = z_YangMaoItemObj.getImages3();
				holder.frag2_pro_img3.setTag(mUrl3);
				holder.frag2_pro_img3
						.setBackgroundResource(R.drawable.quhao_load_min);
				imageDownLoader
						.downloadImage(holder.frag2_pro_img3,
								z_YangMaoItemObj.getImages3(),
								new ImageDownLoader.onImageLoaderListener() {
									@Override
									public void onImageLoader(Bitmap bitmap,
											String url, ImageView imageView) {
										if (bitmap != null
												&& imageView.getTag().equals(
														mUrl3)) {
											imageView
													.setBackgroundDrawable(new BitmapDrawable(
															bitmap));
										}
									}
								});
			} else {
				holder.frag2_pro_img3.setBackgroundDrawable(null);
			}
		}

		// A new listener is attached on every bind and replaces the one left from the row's
		// earlier item.
		holder.frag2_itemlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, YangMaoInfoActivity.class);
				intent.putExtra("yangmaoId", z_YangMaoItemObjs.get(num)
						.getId());
				((Activity) context).startActivityForResult(intent, 104);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views, found once when the row is inflated, so that rebinding a
	 * recycled row skips findViewById.
	 */
	public class Holder {

		LinearLayout frag2_itemlay;

		ImageView frag2_user_headimg1;// 单个头像 用户名 和 点赞数
		TextView frag2_user_name;
		TextView frag2_user_time;
		TextView frag2_user_loveNum;

		ImageView frag2_pro_img1;
		ImageView frag2_pro_img2;
		ImageView frag2_pro_img3;

		TextView frag2_pro_Title;
		TextView frag2_pro_price;

		ImageView frag2_likeImg;

	}

}
