/*
 * Binds a list of Product entries into rows of the adapter_mylove layout and lets each row's love
 * area send a collect_put cancellation. getView inflates a row once and caches its views in a Hold
 * stored as the row tag. It then fills in text, visibility and the image from the Product at that
 * position. Images load asynchronously through ImageDownLoader, and the URL is kept as the
 * ImageView tag so a late result is dropped if the row has since been rebound. A click reads the
 * login JSON from the Z_Login preferences, builds a form-encoded body and passes it with the
 * handler and product to JsonConn.love_cancel.
 */
package com.melrelio.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.entity.Product;
import com.melrelio.app.util.ImageDownLoader;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyLoveAdapter extends BaseAdapter{
	Context context;
    /**
     * Raw list; getView casts each element to Product, so every element must be one.
     */
    List l;
    LayoutInflater inflater;
    List<Bitmap> list=new ArrayList<Bitmap>();
    LoadDialog l1;
    Handler hand;
    String token,content1;
    SharedPreferences shared;
    
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    Hold hold=null;
    public MyLoveAdapter(Context context,List l,Handler hand) {
    
        this.l=l;
    
        this.context = context;
        this.hand=hand;
        inflater=LayoutInflater.from(context);
       
         
    }

    @Override
    public int getCount() {
        // The row count follows the list size at call time, so a changed list only shows after
        // notifyDataSetChanged.
        return l.size();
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
    	
        if (convertView==null) {
        	hold =new Hold();
        	convertView=inflater.inflate(R.layout.adapter_mylove, null);
        	hold.mylove_img=(ImageView) convertView.findViewById(R.id.mylove_img2);
        	hold.mylove_date=(TextView) convertView.findViewById(R.id.mylove_date);
        	hold.mylove_name=(TextView) convertView.findViewById(R.id.mylove_name);
        	hold.mylove_value=(TextView) convertView.findViewById(R.id.mylove_value);
        	hold.old_value=(TextView) convertView.findViewById(R.id.old_value);
        	// Set once when the row is inflated; recycled rows keep the strike-through because the
        	// same TextView is reused.
        	hold.old_value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间线
        	hold.mylove_love=(RelativeLayout) convertView.findViewById(R.id.mylove_love);
        	hold.mylove_mall=(TextView) convertView.findViewById(R.id.mylove_mall);
        	hold.mylove_back=(TextView) convertView.findViewById(R.id.mylove_back);
        	hold.mylove_collect=(TextView) convertView.findViewById(R.id.mylove_collects);
        	//待确认入驱商品标签
        	hold.mylove_ruqu = (TextView) convertView.findViewById(R.id.mylove_ruqu);
        	convertView.setTag(hold);
        }else{
        	hold=(Hold) convertView.getTag();
        }
        final Product pro=(Product) l.get(position);
        hold.mylove_date.setText(pro.getPro_date());
        hold.mylove_mall.setText(pro.getStore_name());
        hold.mylove_name.setText(pro.getPro_name());
        //如果商品状态为待确认入驱商品，则原价控件和返现控件和标签控件隐藏
        if(pro.getState().equals("0")){
        	// State "0" shows the value without a currency sign, plus the struck-through old
        	// price, the ruqu tag and the cashback. Any other state prefixes "￥" and hides those
        	// three. getState() must be non-null because equals is called on it.
        	hold.mylove_value.setText(pro.getPro_value());
        	hold.old_value.setText(pro.getPro_old_value());
        	hold.old_value.setVisibility(View.VISIBLE);
        	hold.mylove_ruqu.setVisibility(View.VISIBLE);
        	hold.mylove_back.setVisibility(View.VISIBLE);
        }else{
        	hold.mylove_value.setText("￥"+pro.getPro_value());
        	// INVISIBLE rather than GONE keeps the hidden views' space, so the row height does not
        	// change between states.
        	hold.old_value.setVisibility(View.INVISIBLE);
        	hold.mylove_ruqu.setVisibility(View.INVISIBLE);
        	hold.mylove_back.setVisibility(View.INVISIBLE);
        }
        // Set in both branches, so even a hidden cashback view holds the current product's text.
        hold.mylove_back.setText("￥"+pro.getPro_back());
        //收藏量
        hold.mylove_collect.setText(pro.getCollect_num()+"");
        //图片
        if (pro.getPro_img()!=null&&!pro.getPro_img().isEmpty()) {
        		// The tag is set before the download starts so the callback can compare it. For
        		// example, a row recycled from URL A to URL B has tag B, so A's late bitmap fails
        		// the equals check and is discarded.
        		final String mUrl = pro.getPro_img();
            	hold.mylove_img.setTag(mUrl);
            	// The placeholder is shown at once so a recycled row does not keep the previous
            	// product's picture while loading.
            	hold.mylove_img.setBackgroundResource(R.drawable.quhao_load_min);
            	new ImageDownLoader(context).downloadImage(hold.mylove_img, pro.getPro_img(),
        				new ImageDownLoader.onImageLoaderListener() {
        					@Override
        					public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
        						if(imageView.getTag()!=null && bitmap!=null){
        							if(imageView.getTag().equals(mUrl)){
        								imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        							}
        						}
        					}
        			});
		}else{
			// Clearing the tag makes any download still running for this view fail the tag check
			// in its callback.
			hold.mylove_img.setTag(null);
			hold.mylove_img.setBackgroundResource(R.drawable.quhao_load_min);
		}
        
        
        // A new listener replaces the old one on each bind, so the captured pro is the product now
        // shown in the row.
        hold.mylove_love.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				l1=new LoadDialog(context, "正在取消中");
				shared = context.getSharedPreferences("Z_Login",
						Context.MODE_PRIVATE);
				String json = shared.getString("Z_LoginJson", null);
				Log.d("tag", "json present=" + (json != null));
				// The token comes from the stored login JSON; a missing preference entry hands
				// null to Utils.token.
				token = Utils.token(json);

				try {
					// The body has the form
					// action=collect_put&type=<state>&product_id=<pro_num>&user_token=<token>,
					// with each value UTF-8 URL-encoded.
					content1 = "action=" + URLEncoder.encode("collect_put", "utf-8")
							+"&type="+URLEncoder.encode(pro.getState(), "utf-8")
							+ "&product_id="
							+ URLEncoder.encode(pro.getPro_num(), "utf-8")
							+ "&user_token="
							+ URLEncoder.encode(token, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The product travels with the request, and the outcome is delivered through hand,
				// the Handler given to the constructor.
				JsonConn.love_cancel(content1, hand,pro);
				
			}
		});
        return convertView;
    }
    class Hold{
    	ImageView mylove_img;
    	TextView mylove_date;
    	TextView mylove_name;
    	TextView mylove_value;
    	TextView old_value;
    	TextView mylove_mall;
    	TextView mylove_back;
    	RelativeLayout mylove_love;
    	TextView mylove_collect;
    	TextView mylove_ruqu;
    }
}
