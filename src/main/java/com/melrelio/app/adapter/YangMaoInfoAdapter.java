/*
 * Shows one wool post and its comments in a single list. Row 0 is a header built from
 * Z_YangMaoInfoObj: an image carousel with page indicators, poster details, price, content,
 * favourite avatars, comment count and a chat button. Rows 1 and up show z_YmCommItemObjs, shifted
 * by one. The constructor gathers the post's non-blank images into topImageStr, and the header
 * reads them as carousel pages. Images load asynchronously through ImageDownLoader. Most callbacks
 * check that the view's tag still equals the requested URL before setting the bitmap, so a
 * recycled view does not show another row's picture.
 */
package com.melrelio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.activity.ChatActivity;
import com.melrelio.app.entity.Z_YangMaoInfoObj;
import com.melrelio.app.entity.Z_YmCommItemObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.ImageDownLoader;

import java.util.ArrayList;

/**
 * 羊毛详情页adapter
 * 
 */
public class YangMaoInfoAdapter extends BaseAdapter {
	/**
	 * Source of the login token and user id that the chat button checks.
	 */
	MyApplication myApplication;
	Z_YangMaoInfoObj z_YangMaoInfoObj;
	ArrayList<ImageView> imageViews, imageTags;
	ArrayList<Z_YmCommItemObj> z_YmCommItemObjs;
	/**
	 * Carousel URLs in the order images1 to images4, with null and blank entries skipped. For
	 * example, if only images1 and images3 are set, the carousel has 2 pages.
	 */
	ArrayList<String> topImageStr = new ArrayList<String>();
	LayoutInflater inflater;
	Context context;
	/**
	 * Side length in pixels of the square carousel and its container.
	 */
	int width;
	/**
	 * Comment total shown in the header, supplied separately from the size of the loaded comment
	 * list.
	 */
	int pl_num;
	ImageDownLoader imageDownLoader;

	public YangMaoInfoAdapter(Z_YangMaoInfoObj z_YangMaoInfoObj,
			ArrayList<Z_YmCommItemObj> z_YmCommItemObjs, Context context,
			int width, int pl_num) {
		this.z_YmCommItemObjs = z_YmCommItemObjs;
		this.z_YangMaoInfoObj = z_YangMaoInfoObj;
		this.context = context;
		this.width = width;
		this.pl_num = pl_num; // 评论条数
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		myApplication = (MyApplication) ((Activity) context).getApplication();
		inflater = LayoutInflater.from(context);
		imageDownLoader = new ImageDownLoader(context);
		if (null != z_YangMaoInfoObj.getImages1()
				&& !z_YangMaoInfoObj.getImages1().trim().isEmpty()) {
			topImageStr.add(z_YangMaoInfoObj.getImages1());
		}
		if (null != z_YangMaoInfoObj.getImages2()
				&& !z_YangMaoInfoObj.getImages2().trim().isEmpty()) {
			topImageStr.add(z_YangMaoInfoObj.getImages2());
		}
		if (null != z_YangMaoInfoObj.getImages3()
				&& !z_YangMaoInfoObj.getImages3().trim().isEmpty()) {
			topImageStr.add(z_YangMaoInfoObj.getImages3());
		}
		if (null != z_YangMaoInfoObj.getImages4()
				&& !z_YangMaoInfoObj.getImages4().trim().isEmpty()) {
			topImageStr.add(z_YangMaoInfoObj.getImages4());
		}
	}

	@Override
	public int getCount() {
		// One extra row for the header. For example, 5 comments give 6 rows.
		return z_YmCommItemObjs.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to the post itself, and position n maps to comment n-1.
		if (position == 0) {
			return z_YangMaoInfoObj;
		} else {
			return z_YmCommItemObjs.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int mid;
		Holder holder = null;
		Holder2 holder2 = null;
		// 第一项为羊毛详情，其余为评论
		if (position == 0 && z_YmCommItemObjs != null) {
			mid = R.id.ym_info_tag2;
		} else {
			mid = R.id.ym_info_tag1;
		}

		if (convertView == null || convertView.getTag(mid) == null) {
			if (position == 0 && z_YmCommItemObjs != null) {
				holder2 = new Holder2();
				convertView = inflater.inflate(R.layout.item_ym_info1, null);
				holder2.ym_info_topleft = (RelativeLayout) convertView
						.findViewById(R.id.ym_info_topleft);
				// pinglunNum textview
				holder2.ym_info_pinglunNum_textv = (TextView) convertView
						.findViewById(R.id.ym_info_pinglunNum_textv);
				holder2.ym_info_maindate = (TextView) convertView
						.findViewById(R.id.ym_info_maindate);
				holder2.ym_info_username = (TextView) convertView
						.findViewById(R.id.ym_info_username);
				holder2.ym_info_usertime = (TextView) convertView
						.findViewById(R.id.ym_info_usertime);
				holder2.ym_info_title = (TextView) convertView
						.findViewById(R.id.ym_info_title);
				holder2.ym_info_price = (TextView) convertView
						.findViewById(R.id.ym_info_price);
				holder2.ym_info_content = (TextView) convertView
						.findViewById(R.id.ym_info_content);
				holder2.ym_info_loveNum = (TextView) convertView
						.findViewById(R.id.ym_info_loveNum);
				holder2.ym_info_pinglunNum = (TextView) convertView
						.findViewById(R.id.ym_info_pinglunNum);
				holder2.ym_info_mainhead = (ImageView) convertView
						.findViewById(R.id.ym_info_mainhead);
				holder2.ym_info_loveLay = (LinearLayout) convertView
						.findViewById(R.id.ym_info_loveLay);
				holder2.ym_info_topTag = (LinearLayout) convertView
						.findViewById(R.id.ym_info_topTag);
				holder2.ym_info_viewpager = (ViewPager) convertView
						.findViewById(R.id.ym_info_viewpager);
				holder2.ym_info_topLay = (RelativeLayout) convertView
						.findViewById(R.id.ym_info_topLay);
				convertView.setTag(R.id.ym_info_tag2, holder);
			} else {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_ym_info2, null);
				holder.ym_info_userimg = (ImageView) convertView
						.findViewById(R.id.ym_info_userimg);
				holder.ym_info_date = (TextView) convertView
						.findViewById(R.id.ym_info_date);
				holder.ym_info_name = (TextView) convertView
						.findViewById(R.id.ym_info_name);
				holder.ym_info_content = (TextView) convertView
						.findViewById(R.id.ym_info_content);
				convertView.setTag(R.id.ym_info_tag1, holder);
			}
		} else {
			if (position == 0 && z_YmCommItemObjs != null) {
				holder2 = (Holder2) convertView.getTag(R.id.ym_info_tag2);
			} else {
				holder = (Holder) convertView.getTag(R.id.ym_info_tag1);
			}
		}
		// Header binding. The page and indicator lists are rebuilt on every bind, and the page
		// listener reads imageTags.
		if (position == 0 && z_YmCommItemObjs != null) {
			imageViews = new ArrayList<ImageView>();
			imageTags = new ArrayList<ImageView>();
			inflater = LayoutInflater.from(context);
			holder2.ym_info_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						// Resets every indicator to dark grey, then highlights the selected one.
						// For example, with 3 pages and index 1, tags 0 and 2 become #666666 and
						// tag 1 becomes #CCCCCC.
						public void onPageSelected(int index) {
							for (int i = 0; i < imageTags.size(); i++) {
								imageTags.get(i).setBackgroundColor(
										Color.parseColor("#666666"));
							}
							imageTags.get(index).setBackgroundColor(
									Color.parseColor("#CCCCCC"));
						}

						public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

						}

						public void onPageScrollStateChanged(int state) {

						}
					});
			// Both the pager and its container get width×width, which keeps the carousel square.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
			holder2.ym_info_viewpager.setLayoutParams(params);
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(width,
					width);
			holder2.ym_info_topLay.setLayoutParams(pp);
			for (int i = 0; i < topImageStr.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (null != topImageStr.get(i)) {
					final String mUrl = topImageStr.get(i);
					// Each page gets its URL as a tag, and the callback sets the bitmap only if
					// the tag still matches.
					imageView.setTag(mUrl);
					imageView.setBackgroundResource(R.drawable.quhao_load_max);
					imageDownLoader.downloadImage(imageView,
							topImageStr.get(i),
							new ImageDownLoader.onImageLoaderListener() {
								public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
									if (bitmap != null) {
										if (imageView.getTag().equals(mUrl)) {
											imageView.setImageBitmap(bitmap);
										}
									}
								}
							});
					imageViews.add(imageView);
				}
				// 轮播图页码指示条
				int dp = AppUtil.dip2px(context, 10);
				ImageView imageTag = new ImageView(context);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dp,
						dp * 3 / 10);
				p.leftMargin = dp / 2;
				p.rightMargin = dp / 2;
				imageTag.setLayoutParams(p);
				// The first indicator starts highlighted because the pager opens on page 0.
				if (i == 0) {
					imageTag.setBackgroundColor(Color.parseColor("#CCCCCC"));
				} else {
					imageTag.setBackgroundColor(Color.parseColor("#666666"));
				}
				imageTags.add(imageTag);
				holder2.ym_info_topTag.addView(imageTag);
			}
			// The pager adapter is only set when at least one image exists, so a post with no
			// images leaves the pager empty.
			if (topImageStr.size() > 0) {
				HomeTopAdapter ta = new HomeTopAdapter(imageViews);
				holder2.ym_info_viewpager.setAdapter(ta);
			}
			holder2.ym_info_username.setText(z_YangMaoInfoObj.getUsername());
			holder2.ym_info_usertime.setText(z_YangMaoInfoObj.getDate());
			holder2.ym_info_title.setText(z_YangMaoInfoObj.getTitle());
			holder2.ym_info_price.setText("￥" + z_YangMaoInfoObj.getPrice());
			holder2.ym_info_content.setText(z_YangMaoInfoObj.getContent());
			Log.i("羊毛详情", z_YangMaoInfoObj.toString() + "");
			// A null collect count shows "0" and skips the avatars. Otherwise one avatar item is
			// inflated for each photo_alls entry.
			if (null != z_YangMaoInfoObj.getCollect()) {
				holder2.ym_info_loveNum.setText(z_YangMaoInfoObj.getCollect()
						+ "");
				for (int i = 0; i < z_YangMaoInfoObj.getPhoto_alls().size(); i++) {
					LinearLayout linearImage = (LinearLayout) LayoutInflater
							.from(context).inflate(R.layout.zixun_loveitem,
									null);
					ImageView zixun_loveImg = (ImageView) linearImage
							.findViewById(R.id.zixun_loveImg);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					p.gravity = Gravity.CENTER_VERTICAL;
					linearImage.setLayoutParams(p);
					if (null != z_YangMaoInfoObj.getPhoto_alls().get(i)
							&& !z_YangMaoInfoObj.getPhoto_alls().get(i).trim()
									.equals("")) {
						final String mUrl = z_YangMaoInfoObj.getPhoto_alls()
								.get(i);
						zixun_loveImg.setTag(mUrl);
						imageDownLoader.downloadImage(zixun_loveImg,
										z_YangMaoInfoObj.getPhoto_alls().get(i),
										new ImageDownLoader.onImageLoaderListener() {
											public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
												// On a failed load or a stale tag, the callback
												// falls back to the default avatar; on success, the
												// bitmap is cropped to a circle.
												if (bitmap != null&& imageView.getTag().equals(mUrl)) {
													imageView.setImageBitmap(AppUtil.createCircleImage(bitmap));
												} else {
													imageView.setImageResource(R.drawable.my_mess_03);
												}
											}
										});
					}
					holder2.ym_info_loveLay.addView(linearImage);
				}
				// Exactly 6 avatars adds one extra "more" item. For example, 6 photos add 7
				// children, while 5 photos add no "more" item.
				if (6 == z_YangMaoInfoObj.getPhoto_alls().size()) {
					LinearLayout moreLay = (LinearLayout) LayoutInflater.from(
							context).inflate(R.layout.info_lovemore, null);
					holder2.ym_info_loveLay.addView(moreLay);
				}
			} else {
				holder2.ym_info_loveNum.setText("0");
			}

			// With no loaded comments, a prompt goes into the label view; otherwise pl_num goes
			// into the count view.
			if (z_YmCommItemObjs.size() <= 0) {
				holder2.ym_info_pinglunNum_textv
						.setText("快来成为一个点评的大神吧!");

			} else {
				holder2.ym_info_pinglunNum.setText(pl_num + "");
			}

			if (null != z_YangMaoInfoObj.getImages()
					&& !z_YangMaoInfoObj.getImages().isEmpty()) {
				final String mUrl = z_YangMaoInfoObj.getImages();
				// A placeholder shows until the poster's avatar arrives, then the circle-cropped
				// bitmap replaces it. This callback has no tag check.
				holder2.ym_info_mainhead.setImageResource(R.drawable.my_mess_03);
				imageDownLoader.downloadImage(holder2.ym_info_mainhead,
						mUrl,
						new ImageDownLoader.onImageLoaderListener() {
							public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
								if (bitmap != null) {
									imageView.setImageBitmap(AppUtil.createCircleImage(bitmap));
								}
							}
						});
			} else {
				holder2.ym_info_mainhead.setImageResource(R.drawable.my_mess_03);
			}
			holder2.ym_info_maindate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// 找卖家聊天
					if ((null != myApplication.getToken() && !myApplication
							.getToken().equals(""))) {
						if (myApplication.getMyId().equals(
								z_YangMaoInfoObj.getUser_id() + "")) {
							AppUtil.showMToast(context,
									context.getString(R.string.no_chat_self));
						} else {
							Intent intent = new Intent(context,
									ChatActivity.class);
							intent.putExtra("sell_id", z_YangMaoInfoObj.getSell_id()
									+ "");
							intent.putExtra("toName",
									z_YangMaoInfoObj.getUsername() + "");
							context.startActivity(intent);
						}
					} else {
						AppUtil.showMToast(context,
								context.getString(R.string.login_first));
					}
				}
			});
		} else {
			// Comment rows read item position-1, because row 0 is the header.
			holder.ym_info_date.setText(z_YmCommItemObjs.get(position - 1)
					.getTime());
			holder.ym_info_name.setText(z_YmCommItemObjs.get(position - 1)
					.getName());
			holder.ym_info_content.setText(z_YmCommItemObjs.get(position - 1)
					.getContent());

			if (null != z_YmCommItemObjs.get(position - 1).getImages()
					&& !z_YmCommItemObjs.get(position - 1).getImages()
							.isEmpty()) {
				final String mUrl = z_YmCommItemObjs.get(position - 1)
						.getImages();
				// The tag lets the callback ignore a bitmap that arrives after this view has been
				// rebound to another comment.
				holder.ym_info_userimg.setTag(mUrl);
				holder.ym_info_userimg.setImageResource(R.drawable.my_mess_03);
				imageDownLoader.downloadImage(holder.ym_info_userimg,
						z_YmCommItemObjs.get(position - 1).getImages(),
						new ImageDownLoader.onImageLoaderListener() {
							public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
								if (bitmap != null) {
									if (imageView.getTag().equals(mUrl)) {
										imageView.setImageBitmap(AppUtil.createCircleImage(bitmap));
									}
								}
							}
						});
			} else {
				holder.ym_info_userimg.setImageResource(R.drawable.my_mess_03);
			}
		}
		return convertView;
	}

	/**
	 * Cached views of the header layout item_ym_info1.
	 */
	public class Holder2 {
		TextView ym_info_pinglunNum_textv, ym_info_loveNum, ym_info_pinglunNum;
		TextView ym_info_maindate, ym_info_username, ym_info_usertime;
		TextView ym_info_title, ym_info_price, ym_info_content;
		ImageView ym_info_mainhead;
		RelativeLayout ym_info_topleft, ym_info_topLay;
		LinearLayout ym_info_loveLay, ym_info_topTag;
		ViewPager ym_info_viewpager;
	}

	/**
	 * Cached views of the comment layout item_ym_info2.
	 */
	public class Holder {
		ImageView ym_info_userimg;
		TextView ym_info_date;
		TextView ym_info_name;
		TextView ym_info_content;
	}
}
