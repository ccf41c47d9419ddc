/*
 * Binds a list of Product rows into a list view, reusing inflated rows through a Hold tag and
 * fetching each product image in the background with ImageDownLoader. Rows with state "0" show the
 * price, a struck-through old price and two extra labels; other states show only a yen-prefixed
 * price. Tapping a row's mylove_love area reads the stored login JSON and builds a form-encoded
 * "collect_put" body from the product's state, number and user token. It then hands that body,
 * with the caller's Handler, to JsonConn.love_cancel, so results come back through that Handler.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.entity.Product;
import com.evmenex.quhao.util.ImageDownLoader;
import com.evmenex.quhao.util.ImageDownLoader.onImageLoaderListener;
import com.evmenex.quhao.util.JsonConn;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyLoveAdapter extends BaseAdapter {

	/**
	 * Handler supplied by the caller and passed on to JsonConn.love_cancel, which links the
	 * request to the screen that owns this adapter.
	 */
	Handler hand;
	LayoutInflater inflater;
	/**
	 * Shared across calls rather than local: each getView overwrites it with the holder of the row
	 * being bound, so it only means something during that call.
	 */
	Hold hold=null;
	Context context;
	LoadDialog l1;
	String content1;
	String token;
	SharedPreferences shared;
	List<Bitmap> list=new ArrayList<Bitmap>();
	/**
	 * Raw list; getView casts each element to Product, so any other element type throws
	 * ClassCastException.
	 */
	List l;
	public MyLoveAdapter(Context ctx,List l,Handler hand){
		this.l=l;
		this.context=ctx;
		this.hand=hand;
		inflater=LayoutInflater.from(ctx);
	}
	@Override
	public int getCount() {
		return l.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers must read items from the list given to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			hold=new Hold();
			convertView=inflater.inflate(R.layout.adapter_mylove, null);
			hold.mylove_img=(ImageView) convertView.findViewById(R.id.mylove_img2);
			hold.mylove_date=(TextView) convertView.findViewById(R.id.mylove_date);
			hold.mylove_name=(TextView) convertView.findViewById(R.id.mylove_name);
			hold.mylove_value=(TextView) convertView.findViewById(R.id.mylove_value);
			hold.old_value=(TextView) convertView.findViewById(R.id.old_value);
			// The strike-through flag is set once at inflation, and recycled rows keep it, so it
			// never needs setting again.
			hold.old_value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			hold.mylove_love=(RelativeLayout)convertView.findViewById(R.id.mylove_love);
			hold.mylove_mall=(TextView) convertView.findViewById(R.id.mylove_mall);
			hold.mylove_back=(TextView) convertView.findViewById(R.id.mylove_back);
			hold.mylove_collect=(TextView)convertView.findViewById(R.id.mylove_collects);
			hold.mylove_ruqu=(TextView)convertView.findViewById(R.id.mylove_ruqu);
			convertView.setTag(hold);
		}else{
			hold=(Hold) convertView.getTag();
		}
		final Product pro = (Product) l.get(position);
		hold.mylove_date.setText(pro.getPro_date());
		hold.mylove_mall.setText(pro.getStore_name());
		hold.mylove_name.setText(pro.getPro_name());
        // Both branches set the visibility of the same three views, so a recycled row never keeps
        // the visibility of the product it showed before.
        if(pro.getState().equals("0")){
			hold.mylove_value.setText(pro.getPro_value());
			hold.old_value.setText(pro.getPro_old_value());
			hold.old_value.setVisibility(View.VISIBLE);
			hold.mylove_ruqu.setVisibility(View.VISIBLE);
			hold.mylove_back.setVisibility(View.VISIBLE);
		}else{
			hold.mylove_value.setText("￥"+pro.getPro_value());
			hold.old_value.setVisibility(View.INVISIBLE);
			hold.mylove_ruqu.setVisibility(View.INVISIBLE);
			hold.mylove_back.setVisibility(View.INVISIBLE);
		}
		hold.mylove_back.setText("￥" + pro.getPro_back());
		hold.mylove_collect.setText(pro.getCollect_num() + "");
		if(null!=pro.getPro_img()&&!pro.getPro_img().isEmpty()){
			final String mUrl = pro.getPro_img();
			// The URL tag is what the download callback checks. A row recycled for another product
			// gets a new tag, or null in the else branch, so a late bitmap for the old URL is
			// dropped.
			hold.mylove_img.setTag(mUrl);
			hold.mylove_img.setBackgroundResource(R.drawable.quhao_load_min);
			new ImageDownLoader(context).downloadImage(hold.mylove_img,
					pro.getPro_img(),new onImageLoaderListener(){
						@Override
						public void onImageLoader(Bitmap bitmap, String url,ImageView mIageviewImageView) {
							// Example: a row bound to URL A is scrolled and rebound to URL B
							// before A finishes; the tag now equals B, so A's bitmap is ignored.
							if(null != mIageviewImageView.getTag() && null!=bitmap && mIageviewImageView.getTag().equals(mUrl)){
								mIageviewImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						}
				
			});
		}else{
			hold.mylove_img.setTag(null);
			hold.mylove_img.setBackgroundResource(R.drawable.quhao_load_min);
		}
		// A new listener is attached on every bind, so a click always uses the Product captured
		// for the position now shown.
		hold.mylove_love.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				l1=new LoadDialog(context, "正在取消中");
				shared=context.getSharedPreferences("Z_Login", 0);
				// The token comes from the JSON saved under "Z_LoginJson" in the "Z_Login"
				// preferences; the string is null when nothing was stored.
				String json=shared.getString("Z_LoginJson", null);
				Log.d("tag", "json present="+(json!=null));
				token=Utils.token(json);
				
				
				try {
					// Each value is URL-encoded as UTF-8 so characters such as & or = in the
					// product number or token cannot break the form body.
					content1="action="+URLEncoder.encode("collect_put","utf-8")+"&type="+URLEncoder.encode(pro.getState(),"utf-8")+"&product_id="+URLEncoder.encode(pro.getPro_num(),"utf-8")+"&user_token="+URLEncoder.encode(token,"utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				//发送网络请求
				JsonConn.love_cancel(content1, hand,pro.getPro_num());
				
			}});
		return convertView;
	}
	
	class Hold{
		ImageView mylove_img;
		TextView mylove_date;
		TextView mylove_name;
		TextView mylove_value,old_value;
		RelativeLayout mylove_love;
		TextView mylove_mall;
		TextView mylove_back;
		TextView mylove_collect;
		TextView mylove_ruqu;
	}
}
