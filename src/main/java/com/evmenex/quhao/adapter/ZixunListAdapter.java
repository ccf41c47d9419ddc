/*
 * Lists Z_ZixunItemObj entries, with an optional banner row at position 0. The banner row appears
 * when id is "0" and the banner list is non-null. It holds a MyViewPager of downloaded images plus
 * one indicator strip per image. Banner and item rows keep their holders under separate keyed tags
 * (zx_tag1 and zx_tag2). A recycled view of the other kind lacks the key it needs and is inflated
 * again. Item rows show text, a struck-through old price, badges driven by "0" flags, a like icon
 * and one image. Tapping a row or a banner image opens ZiXunInfoActivity with a product id.
 */
package com.evmenex.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.activity.ZiXunInfoActivity;
import com.evmenex.quhao.entity.Z_ZixunItemObj;
import com.evmenex.quhao.entity.Z_ZxHomeItemImage;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.ImageDownLoader;
import com.evmenex.quhao.util.XListViewMain;
import com.evmenex.quhao.view.MyViewPager;
import com.melrelio.app.R;

import java.util.ArrayList;

/**
 * 资讯列表
 */
public class ZixunListAdapter extends BaseAdapter {



	Context context;
	ArrayList<Z_ZixunItemObj> z_ZixunItemObjs;

	/**
	 * Banner entries. When this is null, no banner row is added, whatever id is.
	 */
	ArrayList<Z_ZxHomeItemImage> zxHomeItemImages = null;
	MyApplication myApplication;
	/**
	 * Only the value "0" allows the banner row.
	 */
	String id;
	LayoutInflater inflater;
	XListViewMain  xListViewMain ;

	public ZixunListAdapter(String id,
			ArrayList<Z_ZixunItemObj> z_ZixunItemObjs, Context context,
			ArrayList<Z_ZxHomeItemImage> zxHomeItemImages) {
		this.id = id;
		this.z_ZixunItemObjs = z_ZixunItemObjs;
		this.context = context;

		this.zxHomeItemImages = zxHomeItemImages;
		myApplication = (MyApplication) ((Activity) context).getApplication();
		inflater = LayoutInflater.from(context);
		imageDownLoader = new ImageDownLoader(context);
		
	
	}

	@Override
	public int getCount() {
		// With a banner row, the count is one more than the number of items. For example, 10 items
		// give 11 rows.
		if (id.equals("0") && zxHomeItemImages != null) {
			return z_ZixunItemObjs.size() + 1;
		} else {
			return z_ZixunItemObjs.size();
		}

	}

	@Override
	public Object getItem(int position) {
		// Without a banner row, row n returns item n. Otherwise row 0 returns the whole banner
		// list and row n returns item n-1.
		if (!id.equals("0") || zxHomeItemImages == null) {
			return z_ZixunItemObjs.get(position);
		} else if (position != 0) {
			return z_ZixunItemObjs.get(position - 1);
		} else {
			return zxHomeItemImages;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Holder2 holder2 = null;
		// Selects the tag key for the row kind being bound. A recycled view tagged only with the
		// other key returns null for this key and gets inflated again.
		int mid;
		// 头部与普通条目使用不同的 tag 保存 holder
		if (position == 0 && id.equals("0") && zxHomeItemImages != null) {
			mid=R.id.zx_tag1;
		}else {
			mid=R.id.zx_tag2;
		}
		if (convertView == null ||convertView.getTag(mid) ==null ) {
			if (position == 0 && id.equals("0") && zxHomeItemImages != null) {
				holder2 = new Holder2();
				convertView = inflater.inflate(R.layout.zixun_list_topimg, null);
				holder2.ym_info_topTag = (LinearLayout) convertView
						.findViewById(R.id.frag1_top_topTag);
				holder2.ym_info_viewpager = (MyViewPager) convertView
						.findViewById(R.id.frag1_top_viewpager);
				// The banner spans the screen width at a 5:3 ratio. For example, a width of 1080
				// gives a height of 648.
				int length = myApplication.getScreenWidth();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length,
						length * 3 / 5);

				holder2.ym_info_viewpager.setLayoutParams(params);
				convertView.setTag(R.id.zx_tag1, holder2);
				
				
			} else {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.adapter_zixunitem, null);

				holder.frag1_itemlay = (LinearLayout) convertView
						.findViewById(R.id.frag1_itemlay);

				holder.frag1_itemImages1 = (ImageView) convertView
						.findViewById(R.id.frag1_itemImages1);
				
				holder.frag1_itemMall = (TextView) convertView
						.findViewById(R.id.frag1_itemMall);
				holder.frag1_itemTime = (TextView) convertView
						.findViewById(R.id.frag1_itemTime);
				holder.frag1_itemTitle = (TextView) convertView
						.findViewById(R.id.frag1_itemTitle);
				holder.frag1_itemNow_price = (TextView) convertView
						.findViewById(R.id.frag1_itemNow_price);
				holder.frag1_itemOld_price = (TextView) convertView
						.findViewById(R.id.frag1_itemOld_price);
				holder.frag1_itemPredict = (TextView) convertView
						.findViewById(R.id.frag1_itemPredict);
				holder.frag1_itemCollect = (TextView) convertView
						.findViewById(R.id.frag1_itemCollect);

				holder.zixun_top = (TextView) convertView
						.findViewById(R.id.zixun_top);
				holder.zixun_hot = (TextView) convertView
						.findViewById(R.id.zixun_hot);
				holder.zixun_new = (TextView) convertView
						.findViewById(R.id.zixun_new);
				holder.zixun_shouqing = (TextView) convertView
						.findViewById(R.id.zixun_shouqing);
				holder.zixun_guoqi = (TextView) convertView
						.findViewById(R.id.zixun_guoqi);
				holder.frag1_collectImg = (ImageView) convertView
						.findViewById(R.id.frag1_collectImg);
				convertView.setTag(R.id.zx_tag2, holder);
				
			}
			
		} else {
			if (position == 0 && id.equals("0") && zxHomeItemImages != null) {
				holder2 = (Holder2) convertView.getTag(R.id.zx_tag1);
			}else {
				holder = (Holder) convertView.getTag(R.id.zx_tag2);
			}
			
		}

		if (position == 0 && id.equals("0") && zxHomeItemImages != null) {
			holder2.ym_info_viewpager.setMApplication(myApplication);
			// The page and indicator lists are fields rebuilt on every banner bind. The page
			// listener reads the imageTags field, so it always works on the most recently built
			// indicators.
			imageViews = new ArrayList<ImageView>();
			imageTags = new ArrayList<ImageView>();
			inflater = LayoutInflater.from(context);
			// Old indicators are removed first so that rebinding does not stack a second set next
			// to them.
			holder2.ym_info_topTag.removeAllViews();
			holder2.ym_info_viewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							// Every indicator is dimmed to #666666, then the one at the selected
							// page index is lit to #CCCCCC. This relies on indicators and pages
							// having the same order and count.
							for (int i =0;i<imageTags.size();i++) {

								imageTags.get(i).setBackgroundColor(Color.parseColor("#666666"));
							}
							imageTags.get(position).setBackgroundColor(Color.parseColor("#CCCCCC"));
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
			// Null entries are skipped completely, with neither a page nor an indicator, which
			// keeps the two lists index-aligned.
			for (int i = 0; i < zxHomeItemImages.size(); i++) {
				if (zxHomeItemImages.get(i) == null) {
					continue;
				}
				final int num = i;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (zxHomeItemImages.get(i) != null) {
					imageDownLoader.downloadImage(imageView,
							zxHomeItemImages.get(i).getImage(),
					new ImageDownLoader.onImageLoaderListener() {
								@Override
						public void onImageLoader(Bitmap bitmap, String url,
								ImageView imageView) {
									// There is no tag check here, because each banner ImageView is
									// created fresh on this bind and is not recycled.
									if (bitmap != null) {
										imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
									}
								}
							});

					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context,
									ZiXunInfoActivity.class);
							// num is the index in zxHomeItemImages, including any skipped nulls,
							// so each page opens its own entry's product. This uses startActivity,
							// with no result code.
							intent.putExtra("productId",
									zxHomeItemImages.get(num).getProduct_id());
							((Activity) context).startActivity(intent);
						}
					});

					imageViews.add(imageView);

				}

				// Each indicator is 10dp wide and three tenths of that high, with half the width
				// as margin on each side. For example, 30px gives 30x9 with 15px margins.
				int length3 = AppUtil.dip2px(context, 10);
				ImageView imageView2 = new ImageView(context);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						length3, length3 * 3 / 10); // 创建LinearLayout的LayoutParams对象

				params2.leftMargin = length3 / 2;
				params2.rightMargin = length3 / 2;
				imageView2.setLayoutParams(params2);
				// The first indicator starts lit, to match the first page that the pager shows.
				if (imageTags.isEmpty()) {
					imageView2.setBackgroundColor(Color.parseColor("#CCCCCC"));
				} else {
					imageView2.setBackgroundColor(Color.parseColor("#666666"));
				}
				imageTags.add(imageView2);
				holder2.ym_info_topTag.addView(imageView2);

			}
			// When the banner list is empty, no new adapter is set, and the pager keeps any
			// adapter it already had.
			if (zxHomeItemImages.size() > 0) {
				HomeTopAdapter adapter = new HomeTopAdapter(imageViews);
				holder2.ym_info_viewpager.setAdapter(adapter);
			}
		} else {
			
			// Maps the row to an item. In search mode, row n is always item n. Otherwise, with a
			// banner row, row n is item n-1, so row 1 is item 0; without one, row n is item n.
			Z_ZixunItemObj zixunItemObj;
			// In search mode row n shows item n. Otherwise row n shows item n-1 when there is a
			// banner row, and item n when there is none.
			if (myApplication.isIsserach()) {
				zixunItemObj = z_ZixunItemObjs.get(position);
			} else {
				if (!(id.equals("0") && zxHomeItemImages != null)) {
					zixunItemObj = z_ZixunItemObjs.get(position);
				} else {
					zixunItemObj = z_ZixunItemObjs.get(position - 1);
				}
				
			}
	
			
			final String proId = zixunItemObj.getId();
			holder.frag1_itemMall.setText(zixunItemObj.getMall());
			holder.frag1_itemTime.setText(zixunItemObj.getDate());
			holder.frag1_itemTitle
					.setText(AppUtil.toDBC(zixunItemObj.getTitle()));
			holder.frag1_itemNow_price.setText(zixunItemObj.getNow_price());
			holder.frag1_itemOld_price.setText(zixunItemObj.getOld_price());
			// The strike-through flag is ORed into the existing paint flags, so other paint flags
			// are kept.
			holder.frag1_itemOld_price.getPaint().setFlags(
					holder.frag1_itemOld_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

			holder.frag1_itemPredict.setText(zixunItemObj.getPredict());
			
			
			String collect = zixunItemObj.getCollect();
			holder.frag1_itemCollect.setText(collect);// 点赞数量

			String hot = zixunItemObj.getHot(); // 最热
			String news = zixunItemObj.getNews(); // 最新
			String top = zixunItemObj.getTop(); // 置顶
			String shouqing = zixunItemObj.getSoldout(); // 售罄
			String guoqi = zixunItemObj.getOverbue(); // 过期

			// Each badge is hidden only when its flag string is exactly "0", and any other value
			// shows it.
			if (hot.equals("0")) {
				holder.zixun_hot.setVisibility(View.GONE);
			} else
				holder.zixun_hot.setVisibility(View.VISIBLE);

			if (news.equals("0")) {
				holder.zixun_new.setVisibility(View.GONE);
			} else
				holder.zixun_new.setVisibility(View.VISIBLE);

			if (top.equals("0")) {
				holder.zixun_top.setVisibility(View.GONE);
			} else
				holder.zixun_top.setVisibility(View.VISIBLE);

			if (shouqing.equals("0")) {
				holder.zixun_shouqing.setVisibility(View.GONE);
			} else
				holder.zixun_shouqing.setVisibility(View.VISIBLE);
			if (guoqi.equals("0")) {
				holder.zixun_guoqi.setVisibility(View.GONE);
			} else
				holder.zixun_guoqi.setVisibility(View.VISIBLE);

			// A collect_status of 0 shows the plain like icon, and any other value shows
			// like_after.
			if (zixunItemObj.getCollect_status() == 0) {
				holder.frag1_collectImg.setBackgroundResource(R.drawable.like);
			} else {
				holder.frag1_collectImg.setBackgroundResource(R.drawable.like_after);
			}

			if (zixunItemObj.getImages1() != null
					&& !zixunItemObj.getImages1().isEmpty()) {
				 final String mUrl = zixunItemObj.getImages1();
				// The URL is stored as the tag before downloading, because the callback sets the
				// background only if the tag still matches this URL.
				holder.frag1_itemImages1.setTag(mUrl);
				holder.frag1_itemImages1
						.setBackgroundResource(R.drawable.quhao_load_min);
				imageDownLoader.downloadImage(holder.frag1_itemImages1,
						zixunItemObj.getImages1(),
						new ImageDownLoader.onImageLoaderListener() {
							@Override
							public void onImageLoader(Bitmap bitmap,
									String url, ImageView imageView) {
								if (bitmap != null
										&& imageView.getTag().equals(mUrl)) {
									imageView.setBackgroundDrawable(new BitmapDrawable(
											bitmap));
								}
							}
						});

			} else {
				// With no image, the tag is reset to "" so an earlier pending download for this
				// recycled view fails its tag check. The placeholder stays shown.
				holder.frag1_itemImages1.setTag("");
				holder.frag1_itemImages1
						.setBackgroundResource(R.drawable.quhao_load_min);
			}
			// proId is captured at bind time. The detail screen is started for a result with
			// request code 103.
			holder.frag1_itemlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ZiXunInfoActivity.class);
					intent.putExtra("productId", proId);
					((Activity) context).startActivityForResult(intent, 103);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the item row's child views. It is stored under the zx_tag2 key.
	 */
	public static class Holder {
		LinearLayout frag1_itemlay;

		ImageView frag1_itemImages1; // 单个图片

		TextView frag1_itemMall;
		TextView frag1_itemTime;
		TextView frag1_itemTitle;

		TextView frag1_itemNow_price;
		TextView frag1_itemOld_price;

		TextView frag1_itemPredict;
		ImageView frag1_collectImg;
		TextView frag1_itemCollect;

		TextView zixun_top;
		TextView zixun_hot;
		TextView zixun_new;
		TextView zixun_shouqing;
		TextView zixun_guoqi;

	}

	/**
	 * Holds the banner row's pager and indicator container. It is stored under the zx_tag1 key.
	 */
	public class Holder2 {
		LinearLayout  ym_info_topTag;
		MyViewPager ym_info_viewpager;
	}
	


	ImageDownLoader imageDownLoader;
	/**
	 * Banner pages and their indicator strips, filled in the same loop so that index i of each
	 * list refers to the same banner entry.
	 */
	ArrayList<ImageView> imageViews;
	ArrayList<ImageView> imageTags;

}
