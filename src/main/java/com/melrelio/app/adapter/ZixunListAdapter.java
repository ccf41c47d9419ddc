/*
 * Feeds a list that, when id is "0" and a banner list is given, shows an image carousel at
 * position 0 and the item at position minus one elsewhere; otherwise positions map straight to
 * items. getView keeps the two row kinds' holders under separate view tag keys, so a recycled row
 * of the wrong kind gets replaced by a fresh inflation. Carousel pages and indicator dots are
 * rebuilt on every bind into fields that its page listener reads. Item rows set texts, prices and
 * status labels and download one thumbnail through a shared ImageDownLoader, guarded by a URL tag
 * check.
 */
package com.melrelio.app.adapter;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.activity.ZiXunInfo2Activity;
import com.melrelio.app.activity.ZiXunInfoActivity;
import com.melrelio.app.entity.Z_ZixunItemObj;
import com.melrelio.app.entity.Z_ZxHomeItemImage;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.ImageDownLoader;
import com.melrelio.app.util.ImageDownLoader.onImageLoaderListener;
import com.melrelio.app.util.XListViewMain;
import com.melrelio.app.view.MyViewPager;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ZixunListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Only the value "0" enables the banner row, and only together with a non-null
	 * zxHomeItemImages; it is compared with equals, so it must not be null.
	 */
	String id;
	ArrayList<Z_ZixunItemObj> z_ZixunItemObjs;
	LayoutInflater inflater;
	MyApplication myApplication;
	/**
	 * Indicator dots, one per non-null banner entry in page order; replaced on each banner bind
	 * and read later by the page listener, so the listener always works on the newest list.
	 */
	ArrayList<ImageView> imageTags;
	/**
	 * Carousel pages, built in the same loop as the dots so page i and dot i belong together.
	 */
	ArrayList<ImageView> imageViews;
	ArrayList<Z_ZxHomeItemImage> zxHomeItemImages=null;
	ImageDownLoader imageDownLoader;
	XListViewMain xListViewMain;
	/**
	 * True when the whole string is ASCII digits; because the pattern uses *, an empty string also
	 * matches. Examples: "123" gives true, "12a" false, "" true. A null argument makes matcher
	 * throw.
	 */
	public static boolean isNumeric1(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}  
	public ZixunListAdapter(String id,
			ArrayList<Z_ZixunItemObj> z_ZixunItemObjs,Context context,ArrayList<Z_ZxHomeItemImage> zxHomeItemImages) {
		super();
		this.id=id;
		this.z_ZixunItemObjs = z_ZixunItemObjs;
		this.context = context;
		this.zxHomeItemImages=zxHomeItemImages;
		// The cast requires context to be an Activity; the click handlers cast it again to start
		// activities.
		this.myApplication=(MyApplication) ((Activity)context).getApplication();
		this.inflater=LayoutInflater.from(context);
		imageDownLoader=new ImageDownLoader(context);
	}

	@Override
	public int getCount() {
		// Example: id "0" with banner data and 10 items gives 11 rows; any other id, or a null
		// banner list, gives 10. A non-null but empty banner list still adds the row.
		if (!id.equals("0")||zxHomeItemImages==null) {
			return z_ZixunItemObjs.size();
		}else {
			return z_ZixunItemObjs.size()+1;
		}
	}

	@Override
	public Object getItem(int position) {

		// Without a banner row positions map directly. Otherwise position 0 returns the banner
		// list, and item positions are shifted down by one.
		if (!id.equals("0")||zxHomeItemImages==null) {
			return z_ZixunItemObjs.get(position);
		}else if (position==0) {
			return zxHomeItemImages;
		}else {
			return z_ZixunItemObjs.get(position-1);
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		Holder2 holder2=null;
		// Holders live under two tag keys, one per row kind; looking up only the key this position
		// needs returns null when convertView was built for the other kind.
		int tagId=R.id.zx_tag2;
		if (position==0&&id.equals("0")&&zxHomeItemImages!=null) {
			tagId=R.id.zx_tag1;
		}
        if (convertView!=null) {
			if (convertView.getTag(tagId)!=null) {
				 if (position==0&&id.equals("0")&&zxHomeItemImages!=null) {
				    	holder2=(Holder2) convertView.getTag(R.id.zx_tag1);
					}else {
					    holder=(Holder) convertView.getTag(R.id.zx_tag2);
					}
              }else {
		        // A recycled view of the wrong kind is discarded and a new layout of the right
		        // kind is inflated. Example: a banner view handed back for position 5 has only
		        // zx_tag1, so an item layout is inflated.
		        if (position==0&&id.equals("0")&&zxHomeItemImages!=null) {
			     holder2=new Holder2();
			     convertView=inflater.inflate(R.layout.zixun_list_topimg, null);
			     holder2.ym_info_topTag=(LinearLayout) convertView.findViewById(R.id.frag1_top_topTag);
			     holder2.ym_info_viewpager=(MyViewPager) convertView.findViewById(R.id.frag1_top_viewpager);
			     /**
			        * viewpager宽=屏幕宽度，高=宽*3/5
			        */
			    int xScreenWitdh=myApplication.getScreenWidth();
			    // Example: a 1080-pixel screen width gives a 1080 by 648 pager.
			    RelativeLayout.LayoutParams lParam=new RelativeLayout.LayoutParams(xScreenWitdh,xScreenWitdh*3/5);
			    holder2.ym_info_viewpager.setLayoutParams(lParam);
			     convertView.setTag(R.id.zx_tag1,holder2);
			}else {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.adapter_zixunitem, null);
			holder.frag1_itemlay=(LinearLayout) convertView.findViewById(R.id.frag1_itemlay);
			holder.frag1_itemImages1=(ImageView)convertView.findViewById(R.id.frag1_itemImages1);
			holder.frag1_itemMall=(TextView)convertView.findViewById(R.id.frag1_itemMall);
			holder.frag1_itemTime=(TextView)convertView.findViewById(R.id.frag1_itemTime);
			holder.frag1_itemTitle=(TextView) convertView.findViewById(R.id.frag1_itemTitle);
			holder.frag1_itemNow_price=(TextView) convertView.findViewById(R.id.frag1_itemNow_price);
			holder.frag1_itemOld_price=(TextView) convertView.findViewById(R.id.frag1_itemOld_price);
			holder.frag1_itemPredict=(TextView) convertView.findViewById(R.id.frag1_itemPredict);
			holder.frag1_itemCollect=(TextView) convertView.findViewById(R.id.frag1_itemCollect);
			holder.frag1_text_priceSave1 = (TextView) convertView.findViewById(R.id.frag1_text_priceSave1);
			holder.zixun_top=(TextView) convertView.findViewById(R.id.zixun_top);
			holder.zixun_hot=(TextView) convertView.findViewById(R.id.zixun_hot);
			holder.zixun_new=(TextView) convertView.findViewById(R.id.zixun_new);
			holder.zixun_shouqing=(TextView) convertView.findViewById(R.id.zixun_shouqing);
			holder.zixun_guoqi=(TextView) convertView.findViewById(R.id.zixun_guoqi);
			holder.frag1_collectImg=(ImageView) convertView.findViewById(R.id.frag1_collectImg);
			convertView.setTag(R.id.zx_tag2,holder);
		}
		}
	}else {
		 // No view to recycle: inflate the kind this position needs, with the same setup as the
		 // branch above.
		 if (position==0&&id.equals("0")&&zxHomeItemImages!=null) {
		    	holder2=new Holder2();
		     convertView=inflater.inflate(R.layout.zixun_list_topimg, null);
		     holder2.ym_info_topTag=(LinearLayout) convertView.findViewById(R.id.frag1_top_topTag);
		     holder2.ym_info_viewpager=(MyViewPager) convertView.findViewById(R.id.frag1_top_viewpager);
		    int xScreenWitdh=myApplication.getScreenWidth();
		    RelativeLayout.LayoutParams lParam=new RelativeLayout.LayoutParams(xScreenWitdh,xScreenWitdh*3/5);
		    holder2.ym_info_viewpager.setLayoutParams(lParam);
		    convertView.setTag(R.id.zx_tag1,holder2);
			} else {
			 	holder=new Holder();
				convertView=inflater.inflate(R.layout.adapter_zixunitem, null);
				holder.frag1_itemlay=(LinearLayout) convertView.findViewById(R.id.frag1_itemlay);
				holder.frag1_itemImages1=(ImageView)convertView.findViewById(R.id.frag1_itemImages1);
				holder.frag1_itemMall=(TextView)convertView.findViewById(R.id.frag1_itemMall);
				holder.frag1_itemTime=(TextView)convertView.findViewById(R.id.frag1_itemTime);
				holder.frag1_itemTitle=(TextView) convertView.findViewById(R.id.frag1_itemTitle);
				holder.frag1_itemNow_price=(TextView) convertView.findViewById(R.id.frag1_itemNow_price);
				holder.frag1_itemOld_price=(TextView) convertView.findViewById(R.id.frag1_itemOld_price);
				holder.frag1_itemPredict=(TextView) convertView.findViewById(R.id.frag1_itemPredict);
				holder.frag1_itemCollect=(TextView) convertView.findViewById(R.id.frag1_itemCollect);
				holder.frag1_text_priceSave1 = (TextView) convertView.findViewById(R.id.frag1_text_priceSave1);
				holder.zixun_top=(TextView) convertView.findViewById(R.id.zixun_top);
				holder.zixun_hot=(TextView) convertView.findViewById(R.id.zixun_hot);
				holder.zixun_new=(TextView) convertView.findViewById(R.id.zixun_new);
				holder.zixun_shouqing=(TextView) convertView.findViewById(R.id.zixun_shouqing);
				holder.zixun_guoqi=(TextView) convertView.findViewById(R.id.zixun_guoqi);
				holder.frag1_collectImg=(ImageView) convertView.findViewById(R.id.frag1_collectImg);
				convertView.setTag(R.id.zx_tag2,holder);
		}
	}
		 if (position==0&&id.equals("0")&&zxHomeItemImages!=null) {
		//头部轮播图处理	
		holder2.ym_info_viewpager.setMApplication(myApplication);
		/**
		 * 每次重新创建图片和指示点集合，避免重复添加控件
		 */
			imageViews=new ArrayList<ImageView>();
			imageTags=new ArrayList<ImageView>();
			inflater=LayoutInflater.from(context);
			// Dots from an earlier bind of this reused row are removed before new ones are added.
			holder2.ym_info_topTag.removeAllViews();
			holder2.ym_info_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					   // Greys every dot, then highlights the selected page's dot; imageTags is
					   // read when the event fires, so this follows the latest rebuild.
					   for (int i = 0; i < imageTags.size(); i++) {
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
		// Null entries are skipped, so one dot and one page are created for each non-null entry.
		for (int i = 0; i < zxHomeItemImages.size(); i++) {
				if (zxHomeItemImages.get(i)==null) {
					continue;
				}
				final int num=i;
				ImageView imageView=new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (zxHomeItemImages.get(i)!=null) {
					// No tag check here: each page ImageView is created in this bind, so no other
					// URL can target it.
					imageDownLoader.downloadImage(imageView, zxHomeItemImages.get(i).getImage(), new onImageLoaderListener() {
						
						@Override
						public void onImageLoader(Bitmap bitmap, String url,ImageView imageView) {
							if (bitmap!=null) {
								imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						}
					});
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Numeric product ids open ZiXunInfoActivity; anything else is passed as a
						// url to ZiXunInfo2Activity. num indexes zxHomeItemImages, which can
						// differ from the page index once null entries have been skipped.
						if (isNumeric1(zxHomeItemImages.get(num).getProduct_id().trim())) {
							Intent intent3=new Intent(context, ZiXunInfoActivity.class);
							intent3.putExtra("productId", zxHomeItemImages.get(num).getProduct_id());
							((Activity) context).startActivity(intent3);
						}else{
							Intent intent3=new Intent(context, ZiXunInfo2Activity.class);
							intent3.putExtra("url", zxHomeItemImages.get(num).getProduct_id());
							((Activity) context).startActivity(intent3);
						}
					}
				});
                   imageViews.add(imageView);
				}
			int marginSize=AppUtil.dip2px(context, 10);
			ImageView imageTag=new ImageView(context);
			// Example: if marginSize is 30 pixels, each dot is 30 by 9 with 15 pixels of margin on
			// each side.
			LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(marginSize, marginSize*3/10);
			lParams.leftMargin=marginSize/2;
			lParams.rightMargin=marginSize/2;
			imageTag.setLayoutParams(lParams);
			// Only the first dot is created highlighted; later ones start grey until
			// onPageSelected recolours them.
			if (imageTags.isEmpty()) {
				imageTag.setBackgroundColor(Color.parseColor("#CCCCCC"));
			}else {
				imageTag.setBackgroundColor(Color.parseColor("#666666"));
			}
		  imageTags.add(imageTag);
		  
		   holder2.ym_info_topTag.addView(imageTag);
	}
		
		// For an empty banner list no new adapter is set on the pager.
		if (zxHomeItemImages.size()>0) {
			HomeTopAdapter homeTopAdapter=new HomeTopAdapter(imageViews);
			holder2.ym_info_viewpager.setAdapter(homeTopAdapter);
		}
		return convertView;
   }else {
	Z_ZixunItemObj z_ZixunItemObj;
	// Without a banner row positions map directly. Otherwise positions shift by one for the banner
	// row; position 0 reaches here only when there is no banner, and then reads the first item.
	if (!id.equals("0")||zxHomeItemImages==null) {
		 z_ZixunItemObj=z_ZixunItemObjs.get(position);
	}else if (position==0) {
		z_ZixunItemObj=z_ZixunItemObjs.get(position);
	}else {
		z_ZixunItemObj=z_ZixunItemObjs.get(position-1);
	}	
	// Captured as final for the row's click listener below.
	final String proId=z_ZixunItemObj.getId();
	holder.frag1_itemMall.setText(z_ZixunItemObj.getMall());
	holder.frag1_itemTime.setText(z_ZixunItemObj.getDate());
	holder.frag1_itemTitle.setText(AppUtil.toDBC(z_ZixunItemObj.getTitle()));
	holder.frag1_itemCollect.setText(z_ZixunItemObj.getCollect());
	// A predict value of "0" hides both the label and the amount; these getters are compared with
	// equals, so they must return non-null strings.
	if (z_ZixunItemObj.getPredict().equals("0")) {
		holder.frag1_text_priceSave1.setVisibility(View.INVISIBLE);
		holder.frag1_itemPredict.setVisibility(View.INVISIBLE);
	}else{
		holder.frag1_text_priceSave1.setVisibility(View.VISIBLE);
		holder.frag1_itemPredict.setVisibility(View.VISIBLE);
		holder.frag1_itemPredict.setText(z_ZixunItemObj.getPredict());
		holder.frag1_text_priceSave1.setText("预计薅取 ￥");
	}
	// A now_price of "0" hides both prices.
	if (z_ZixunItemObj.getNow_price().equals("0")) {
		holder.frag1_itemNow_price.setVisibility(View.INVISIBLE);
		holder.frag1_itemOld_price.setVisibility(View.INVISIBLE);
	}else {
		holder.frag1_itemNow_price.setVisibility(View.VISIBLE);
		holder.frag1_itemOld_price.setVisibility(View.VISIBLE);
		holder.frag1_itemNow_price.setText(z_ZixunItemObj.getNow_price());
		holder.frag1_itemOld_price.setText(z_ZixunItemObj.getOld_price());
		// Adds the strike-through flag to the existing paint flags with OR, so repeated binds of a
		// recycled row leave it set just once.
		holder.frag1_itemOld_price.getPaint().setFlags(holder.frag1_itemOld_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
	}
	String hot=z_ZixunItemObj.getHot();
	String news=z_ZixunItemObj.getNews();
	String top=z_ZixunItemObj.getTop();
	String shouqing=z_ZixunItemObj.getSoldout();
	String guoqi=z_ZixunItemObj.getOverbue();
	// Each label gets its visibility set in both branches because a recycled row still carries the
	// previous item's state; only the exact string "0" hides a label.
	if (hot.equals("0")) {
		holder.zixun_hot.setVisibility(View.GONE);
	}else {
		holder.zixun_hot.setVisibility(View.VISIBLE);
	}
	if (news.equals("0")) {
		holder.zixun_new.setVisibility(View.GONE);
	}else {
		holder.zixun_new.setVisibility(View.VISIBLE);
	}
	if (top.equals("0")) {
		holder.zixun_top.setVisibility(View.GONE);
	}else {
		holder.zixun_top.setVisibility(View.VISIBLE);
	}
	if (shouqing.equals("0")) {
		holder.zixun_shouqing.setVisibility(View.GONE);
	}else {
		holder.zixun_shouqing.setVisibility(View.VISIBLE);
	}
	if (guoqi.equals("0")) {
		holder.zixun_guoqi.setVisibility(View.GONE);
	}else {
		holder.zixun_guoqi.setVisibility(View.VISIBLE);
	}
	if (z_ZixunItemObj.getCollect_status()==0) {
		holder.frag1_collectImg.setBackgroundResource(R.drawable.like);
		
	}else {
		holder.frag1_collectImg.setBackgroundResource(R.drawable.like_after);
	}
	
	// Placeholder and empty tag are reset before any download, so a recycled row neither shows the
	// previous thumbnail nor accepts a late callback for the previous URL; with no URL the
	// placeholder stays.
	holder.frag1_itemImages1.setBackgroundResource(R.drawable.quhao_load_min);
	holder.frag1_itemImages1.setTag("");
	if (z_ZixunItemObj.getImages1()==null||z_ZixunItemObj.getImages1().isEmpty()) {
		
	}else {
		final String mUrl=z_ZixunItemObj.getImages1();
		holder.frag1_itemImages1.setTag(mUrl);
		imageDownLoader.downloadImage(holder.frag1_itemImages1,z_ZixunItemObj.getImages1() , new onImageLoaderListener() {
			
			@Override
			public void onImageLoader(Bitmap bitmap, String url,ImageView imageView) {
				if (bitmap!=null&&imageView.getTag().equals(mUrl)) {
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		});
	}
	
	
	holder.frag1_itemlay.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context, ZiXunInfoActivity.class);
			// Uses the id captured at bind time, so a tap opens the item this row showed when last
			// bound.
			intent.putExtra("productId", proId);
			((Activity)context).startActivity(intent);
		}
	});
   }
	
	
	return convertView;
}
	/**
	 * Views of one item row, cached under R.id.zx_tag2.
	 */
	public static class Holder{
		
		LinearLayout frag1_itemlay;
		ImageView frag1_itemImages1;
		ImageView frag1_collectImg;
		TextView frag1_text_priceSave1;
		TextView frag1_itemMall;
		TextView frag1_itemTime;
		TextView frag1_itemTitle;
		TextView frag1_itemNow_price;
		TextView frag1_itemOld_price;
		TextView frag1_itemPredict;
		TextView frag1_itemCollect;
		TextView zixun_top;
		TextView zixun_hot;
		TextView zixun_new;
		TextView zixun_shouqing;
		TextView zixun_guoqi;
		
	}
	/**
	 * Views of the banner row, cached under R.id.zx_tag1; the pager and dot container are reused
	 * while the pages and dots are rebuilt on each bind.
	 */
	public class Holder2{//轮播视图 
		LinearLayout ym_info_topTag;
		MyViewPager ym_info_viewpager;
	}
}
