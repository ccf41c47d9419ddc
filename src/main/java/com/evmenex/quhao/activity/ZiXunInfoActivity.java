/*
 * Shows the detail screen for the product whose id arrives in the "productId" intent extra: it
 * fetches the product on a worker thread, fills the header views, a WebView body and a row of
 * liker avatars, and lets a signed-in user like the product, post a comment, share it or open its
 * web page. Control runs onCreate → init (binds views) → setContent (wires listeners, starts the
 * first fetch) → getProductInfo, whose main-thread Handler calls setProduct and setLoveList. The
 * fields z_ProductInfoObj, loveNum, isSend, isintoPl and loadDialog are shared between the
 * listeners and the three network methods. Most actions are gated by hasThisPro, so they only work
 * after setProduct has run once.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.entity.Z_LoveShouCang;
import com.evmenex.quhao.entity.Z_MainObj;
import com.evmenex.quhao.entity.Z_ProductInfoObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.ImageDownLoader;
import com.evmenex.quhao.util.JsonUtil;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.view.ZxInfoScrollView;
import com.melrelio.app.R;

import java.util.ArrayList;

public class ZiXunInfoActivity extends Activity{

	WebView zixun_webview;
	TextView zx_info_sendbtn,plNum;
	EditText zx_info_sendmsg;
	RelativeLayout zx_chat_lay,zx_info_topright,zixun_topleft;
	LinearLayout frag1_info_commLay;
	LinearLayout frag1_info_loveBtn;
	ImageView frag1_info_loveImg;
	TextView frag1_info_loveNum;
	TextView frag1_info_commNum;
	LinearLayout zixun_loveListLay;
	TextView zixun_date;
	TextView zixun_title;
	TextView zixun_now_price;
	TextView zixun_old_price;
	TextView zixun_predict;
	TextView zixun_collect;
	TextView zixun_mall;
	TextView zixun_toWeb;
	TextView zixun_pinglunNum;
	TextView zixun_name;
	TextView zixun_content;
	ImageView zixun_images;
	TextView text_priceSave1;//预计省下
	TextView zixun_collectTxt;
	TextView zixun_pinglunNumText;
	TextView zixun_pinglunAll;
	TextView zixun_recommendTxt;
	TextView zixun_pictxtTitle;
	LinearLayout zixun_allPinglun;
	LinearLayout zx_buy_lay;

	ZxInfoScrollView zixun_scrollView;
	RelativeLayout zixun_topleft_unused_placeholder_never;
	ImageView zixun_topright;
	ImageView zixun_product_img;
	ImageView zixun_upImg;
	TextView zixun_recommend;

	TextView zixun_likeSave;

	View zx_info_line1,zx_info_line2,zx_info_line3;
	LinearLayout pl_layout;
	/**
	 * Running like count shown in frag1_info_loveNum; seeded from the product's collect value in
	 * setProduct, then moved by one per like toggle in toLoveBtn.
	 */
	int loveNum = 0;
	/**
	 * True while the trimmed comment text is non-empty; set by the TextWatcher and read by the
	 * send button to decide between sending and just closing the keyboard.
	 */
	boolean isSend=false;
	/**
	 * True while the comment bar (zx_chat_lay) replaces the buy bar; the back button and the
	 * top-left button both check it to close the bar before leaving.
	 */
	boolean isintoPl=false;
	RelativeLayout zx_info_sendlay;
	
	Handler handler = new Handler();

	LoadDialog loadDialog;
	
	MyApplication myApplication;
	String productId;
	
	Z_ProductInfoObj z_ProductInfoObj;
	Z_LoveShouCang z_LoveShouCang=null;
	Z_MainObj z_MainObj=null;
	
	/**
	 * The productId extra is read before setContent, because setContent immediately uses it for
	 * the first fetch; a missing extra leaves it null and that null is passed on to the request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_zixuninfo);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		
		productId=this.getIntent().getStringExtra("productId");
		
		init();
		
		setContent();
	}
	
	/**
	 * Only binds views by id, so it must run after setContentView and before setContent, whose
	 * listeners dereference every field set here.
	 */
	public void init(){
		zixun_topleft=(RelativeLayout) findViewById(R.id.zixun_topleft);
		zixun_topright=(ImageView) findViewById(R.id.zixun_topright);
		zixun_product_img=(ImageView) findViewById(R.id.zixun_product_img);
		
		zixun_recommend=(TextView) findViewById(R.id.zixun_recommend);
		zixun_date=(TextView) findViewById(R.id.zixun_date);
		zixun_title=(TextView) findViewById(R.id.zixun_title);
		zixun_now_price=(TextView) findViewById(R.id.zixun_now_price);
		zixun_old_price=(TextView) findViewById(R.id.zixun_old_price);
		zixun_predict=(TextView) findViewById(R.id.zixun_predict);
		zixun_collect=(TextView) findViewById(R.id.zixun_collect);
		zixun_mall=(TextView) findViewById(R.id.zixun_mall);
		zixun_webview=(WebView) findViewById(R.id.zixun_webview);
		zixun_toWeb=(TextView) findViewById(R.id.zixun_toWeb);
		zixun_pinglunNum=(TextView) findViewById(R.id.zixun_pinglunNum);
		zixun_name=(TextView) findViewById(R.id.zixun_name);
		zixun_content=(TextView) findViewById(R.id.zixun_content);
		frag1_info_loveNum=(TextView) findViewById(R.id.frag1_info_loveNum);
		frag1_info_commNum=(TextView) findViewById(R.id.frag1_info_commNum);
		zixun_images=(ImageView) findViewById(R.id.zixun_images);
		zixun_upImg=(ImageView) findViewById(R.id.zixun_upImg);
		frag1_info_loveImg=(ImageView) findViewById(R.id.frag1_info_loveImg);
		zixun_scrollView=(ZxInfoScrollView) findViewById(R.id.zixun_scrollView);
		zixun_allPinglun=(LinearLayout) findViewById(R.id.zixun_allPinglun);
		zixun_loveListLay=(LinearLayout) findViewById(R.id.zixun_loveListLay);
		frag1_info_loveBtn=(LinearLayout) findViewById(R.id.frag1_info_loveBtn);
		frag1_info_commLay=(LinearLayout) findViewById(R.id.frag1_info_commLay);
		zx_buy_lay=(LinearLayout) findViewById(R.id.zx_buy_lay);

		zx_chat_lay=(RelativeLayout) findViewById(R.id.zx_chat_lay);
		zx_info_topright=(RelativeLayout) findViewById(R.id.zx_info_topright);
		zx_info_sendbtn=(TextView) findViewById(R.id.zx_info_sendbtn);
		zx_info_sendmsg=(EditText) findViewById(R.id.zx_info_sendmsg);

		text_priceSave1=(TextView) findViewById(R.id.text_priceSave1);
		zixun_collectTxt=(TextView) findViewById(R.id.zixun_collectTxt);
		zixun_pinglunNumText=(TextView) findViewById(R.id.zixun_pinglunNumText);
		zixun_pinglunAll=(TextView) findViewById(R.id.zixun_pinglunAll);
		zixun_recommendTxt=(TextView) findViewById(R.id.zixun_recommendTxt);

		zx_info_sendlay=(RelativeLayout) findViewById(R.id.zx_info_sendlay);

		zx_info_line1=findViewById(R.id.zx_info_line1);
		zx_info_line2=findViewById(R.id.zx_info_line2);
		zx_info_line3=findViewById(R.id.zx_info_line3);
		plNum = (TextView)findViewById(R.id.pl_num);

		zixun_likeSave = (TextView)findViewById(R.id.zixun_likeSave);
		pl_layout = (LinearLayout)findViewById(R.id.pl_layout);

		/*** 修改网页浏览框的宽度 */
		zixun_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	/**
	 * Wires every click, text and scroll listener, then starts the product fetch only if the
	 * network check passes; otherwise a toast is shown and the screen stays empty, which keeps
	 * hasThisPro false.
	 */
	public void setContent(){
		zx_info_sendmsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Swallows hardware Enter key events so the single-line comment box does nothing
				// on Enter; IME actions arrive with a null event, return false and get default
				// handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		zixun_topleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the comment bar is open, the first press restores the buy bar; only a
				// press with it closed leaves with RESULT_OK.
				if(isintoPl==true){
					isintoPl=false;
					zx_buy_lay.setVisibility(View.VISIBLE);
					zx_chat_lay.setVisibility(View.GONE);
				}else
				{
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		zx_info_topright.setOnClickListener(new View.OnClickListener() {
			//分享
			@Override
			public void onClick(View v) {
				// Sharing needs both a loaded product and a non-null title; hasThisPro already
				// shows its own toast when the product is not loaded.
				if(hasThisPro()){
					
					if(z_ProductInfoObj!=null && z_ProductInfoObj.getTitle()!=null){
						AppUtil.setShareSDK(ZiXunInfoActivity.this, "最新资讯",""+z_ProductInfoObj.getTitle());
					}else{
						AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.pro_error));
					}
				}
			}
		});

		zixun_toWeb.setOnClickListener(new View.OnClickListener() {
			//跳转到商品网页
			@Override
			public void onClick(View v) {
				// A null or empty product URL shows an error toast instead of opening the in-app
				// browser.
				if(z_ProductInfoObj!=null && z_ProductInfoObj.getUrl()!=null && !z_ProductInfoObj.getUrl().isEmpty()){
					Intent intent=new Intent(ZiXunInfoActivity.this, QuhaoWebView.class);
					intent.putExtra("intent_url", ""+z_ProductInfoObj.getUrl());
					startActivity(intent);
				}else{
					AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.pro_url_error));
				}
			}
		});

		frag1_info_loveBtn.setOnClickListener(new View.OnClickListener() {
			//点击收藏

			@Override
			public void onClick(View v) {
				
				// Like toggling needs a loaded product, network access and a login token, checked
				// in that order, each failure showing its own toast; type "0" is passed unchanged
				// to the server call.
				if(hasThisPro()){
					if(AppUtil.checkNetWork(ZiXunInfoActivity.this)){
						if(myApplication.getToken()==null){
							AppUtil.showMToast(ZiXunInfoActivity.this,  getString(R.string.login_first));
						}else{
							toLoveBtn(productId, myApplication.getToken(), "0");
						}
					}else
					{
						AppUtil.showMToast(ZiXunInfoActivity.this,  getString(R.string.net_work_no));
					}
				}
			}
		});
		
		zixun_upImg.setOnClickListener(new View.OnClickListener() {
			//回到顶部
			@Override
			public void onClick(View v) {
				zixun_scrollView.fullScroll(View.FOCUS_UP);
			}
		});
		
		zixun_allPinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This opens the full comment list, but its guard checks the product's URL rather
				// than its id, so a product without a URL cannot open its comments here.
				if(z_ProductInfoObj!=null && z_ProductInfoObj.getUrl()!=null && !z_ProductInfoObj.getUrl().isEmpty()){
					Intent intent=new Intent(ZiXunInfoActivity.this, ProductCommActivity.class);
					intent.putExtra("product_id", productId);
					startActivity(intent);
				}
			}
		});
		
		frag1_info_commLay.setOnClickListener(new View.OnClickListener() {
			//评论
			@Override
			public void onClick(View v) {
				// A non-empty token opens the comment bar and keyboard and marks isintoPl; without
				// a login only a toast is shown.
				if(hasThisPro()){
					if(Utils.isNotNull(myApplication.getToken())){
						setButtomVisible(true);
						isintoPl=true;
					}else{
						Utils.show(ZiXunInfoActivity.this, getString(R.string.is_not_login));
					}
				}
			}
		});
		
		zx_info_sendlay.setOnClickListener(new View.OnClickListener() {
		//评论
			@Override
			public void onClick(View v) {
				// setButtomVisible(false) only hides the keyboard; the comment bar itself stays
				// open unless a send happens, in which case toCommBtn's handler restores the buy
				// bar when the reply arrives.
				if(hasThisPro()){
					setButtomVisible(false);
					// When isSend is false (button shows "取消"), nothing is sent and the click has
					// only hidden the keyboard.
					if(isSend){
						if (myApplication.getToken() == null) {
							AppUtil.showMToast(ZiXunInfoActivity.this,  getString(R.string.login_first));
						} else if ( !zx_info_sendmsg.getText().toString().trim().isEmpty()) {							
							toCommBtn(productId, myApplication.getToken(), "0", zx_info_sendmsg.getText().toString());
						}
					}
				}
				
			}
		});

		zx_info_sendmsg.addTextChangedListener(new TextWatcher() {
			//内容 发送按钮改变
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String result=zx_info_sendmsg.getText().toString();
				// result comes from toString so it is never null and the trim check is the real
				// test; for example "  " trims to empty, giving isSend false and the label "取消".
				if(result!=null && result.trim()!=null && !result.trim().isEmpty()){
					isSend=true;
					zx_info_sendbtn.setText("发送");
				}else
				{
					isSend=false;
					zx_info_sendbtn.setText("取消");
				}
			}
		});

		zixun_scrollView.setScrollListener(new ZxInfoScrollView.MscrollListener() {
			//悬浮按钮
			@Override
			public void onScrollChange(int l, int t, int oldl, int oldt) {
				// t is the new vertical scroll offset; at the top (0 or an overscroll below 0) the
				// back-to-top button is hidden, and any downward offset shows it.
				if(t<=0){
					zixun_upImg.setVisibility(View.GONE);
				}else
					zixun_upImg.setVisibility(View.VISIBLE);
			}
		});
		
		if(AppUtil.checkNetWork(ZiXunInfoActivity.this)){
			// isPingLun false makes getProductInfo create the loading dialog that its handler
			// later closes.
			this.getProductInfo(productId, myApplication.getToken(),false);	
		}else
			AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.net_work_no));
	}



	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first, non-repeated, tracked back key-up sets RESULT_OK before
		// finishing; the method always returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0 && event.isTracking()) {
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}
	
	//判断是否有数据进入
	public boolean hasThisPro(){
		// The "全部评论" label is written only by setProduct, so the text check tells whether the
		// product was actually rendered; z_ProductInfoObj alone can be non-null while a response
		// with a null or "0" ret_code was rejected.
		if(z_ProductInfoObj!=null && zixun_pinglunAll.getText().toString().equals("全部评论")){
			return true;
		}else
		{
			AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.pro_error));
			return false;
		}
	}

	/**
	 * true swaps the buy bar for the comment bar, focuses the input and toggles the soft keyboard;
	 * false only hides the keyboard and leaves both bars as they are.
	 */
	public void setButtomVisible(boolean isToChat){
		if(isToChat){
			zx_buy_lay.setVisibility(View.GONE);
			zx_chat_lay.setVisibility(View.VISIBLE);
		}
		
		if(isToChat){
			zx_info_sendmsg.setFocusable(true);  
			zx_info_sendmsg.setFocusableInTouchMode(true);
			zx_info_sendmsg.requestFocus(); //获取焦点
			InputMethodManager m=(InputMethodManager) zx_info_sendmsg.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}else{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(zx_info_sendmsg.getWindowToken(), 0);
		}
	}
	//商品信息
	public void setProduct(Z_ProductInfoObj z_ProductInfoObj){
		// The fixed labels are written first on every call, so a refetch after commenting resets
		// them, including the empty-review text below.
		text_priceSave1.setText("预计薅取 ￥");
		zixun_collectTxt.setText(" 人喜欢");

		zixun_pinglunNumText.setText(" 条评论");

		zixun_pinglunAll.setText("全部评论");
		zx_info_line1.setBackgroundColor(Color.parseColor("#E5E5E5"));
		zx_info_line2.setBackgroundColor(Color.parseColor("#E5E5E5"));
		zx_info_line3.setBackgroundColor(Color.parseColor("#E5E5E5"));


		// A recommender that is null, empty or the literal text "null" blanks both the label and
		// the value instead of showing "推荐人：null".
		if(z_ProductInfoObj==null || z_ProductInfoObj.getRecommend()==null || z_ProductInfoObj.getRecommend().equals("")|| z_ProductInfoObj.getRecommend().equals("null")){
			zixun_recommendTxt.setText("");
			zixun_recommend.setText("");
		}else
		{
			zixun_recommendTxt.setText("推荐人：");
			zixun_recommend.setText(""+z_ProductInfoObj.getRecommend());
		}
		
		zixun_date.setText(""+z_ProductInfoObj.getDate());
		
		zixun_title.setText(z_ProductInfoObj.getTitle());

		zixun_now_price.setText(""+z_ProductInfoObj.getNow_price());

		zixun_old_price.setText(""+z_ProductInfoObj.getOld_price());
		// setFlags replaces all paint flags with the strike-through flag instead of adding it to
		// the existing ones.
		zixun_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

		zixun_predict.setText(""+z_ProductInfoObj.getPredict());

		zixun_collect.setText(""+z_ProductInfoObj.getCollect());

		// The zixun_likeSave hint is hidden once the like count is non-null and not "0"; for " 0 "
		// the trim still matches "0" and the hint stays.
		if (z_ProductInfoObj.getCollect()!=null && !z_ProductInfoObj.getCollect().trim().equals("0")) {
			zixun_likeSave.setVisibility(View.GONE);
		}
		
		if(z_ProductInfoObj==null || z_ProductInfoObj.getMall()==null || z_ProductInfoObj.getMall().equals("")|| z_ProductInfoObj.getMall().equals("null"))
			zixun_mall.setText("");
		else
			zixun_mall.setText(""+z_ProductInfoObj.getMall());

		// With reviews, the count is shown in two places and pl_layout is made visible; with zero
		// reviews the " 条评论" suffix is replaced by an invitation to write the first review.
		if(z_ProductInfoObj.getReview_num()>0){
			zixun_pinglunNum.setText(""+z_ProductInfoObj.getReview_num());
			plNum.setText(z_ProductInfoObj.getReview_num()+" 条评论");
			pl_layout.setVisibility(View.VISIBLE);
		}else{
			zixun_pinglunNumText.setText("快来成为第一个点评的大神吧!");
		}
		String styleString = z_ProductInfoObj.getPro_show();
		// The style string is prepended to the content so the WebView gets one HTML document; the
		// empty base URL and history URL are passed as they stand.
		zixun_webview.loadDataWithBaseURL("", styleString+z_ProductInfoObj.getPro_content(), "text/html", "UTF-8", "");

		if(z_ProductInfoObj.getCollect()==null){
			frag1_info_loveNum.setText("0");
		}else{
			// collect must hold a plain integer string here, because parseInt reads it; when
			// collect is null, loveNum keeps its previous value while the label shows "0".
			loveNum=Integer.parseInt(z_ProductInfoObj.getCollect());
			frag1_info_loveNum.setText(""+loveNum);
		}

		// collect_status 1 marks the product as already liked by this user; any other value shows
		// the not-liked icon.
		if(z_ProductInfoObj.getCollect_status()==1){
			frag1_info_loveImg.setBackgroundResource(R.drawable.like_after);
		}else
			frag1_info_loveImg.setBackgroundResource(R.drawable.like_info);

		if(z_ProductInfoObj.getReview_num()==0)
			frag1_info_commNum.setText("0");
		else
			frag1_info_commNum.setText(""+z_ProductInfoObj.getReview_num());

		ViewGroup.LayoutParams  params1 = zixun_product_img.getLayoutParams();
		// The height is set equal to the screen width on the existing params object, so the
		// product image is as tall as the screen is wide.
		params1.height=myApplication.getScreenWidth();

		
		if(z_ProductInfoObj.getImages2()!=null && !z_ProductInfoObj.getImages2().trim().isEmpty()){
			final String mUrl = z_ProductInfoObj.getImages2();
			// The URL is stored as the view's tag and compared in the callback, so a bitmap that
			// arrives for an older URL is dropped; the placeholder background shows until then.
			zixun_product_img.setTag(mUrl);
			zixun_product_img.setBackgroundResource(R.drawable.quhao_load_max);//默认图片
			ImageDownLoader imageDownLoader=new ImageDownLoader(ZiXunInfoActivity.this);
			imageDownLoader.downloadImage(zixun_product_img, z_ProductInfoObj.getImages2(), new ImageDownLoader.onImageLoaderListener() {
				@Override
				public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
					if(bitmap!=null && imageView.getTag().equals(mUrl)){
						imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
			});
		}
		
		// With no reviews, the latest-review name, text and avatar are left as they are, so the
		// product image above is still loaded.
		if(z_ProductInfoObj.getReview_num()==0)
			return ;
		zixun_name.setText(z_ProductInfoObj.getName());
		zixun_content.setText(z_ProductInfoObj.getContent());
		
		if(z_ProductInfoObj.getImages()!=null && !z_ProductInfoObj.getImages().trim().isEmpty()){
			final String mUrl = z_ProductInfoObj.getImages();
			zixun_images.setTag(mUrl);
			ImageDownLoader imageDownLoader=new ImageDownLoader(ZiXunInfoActivity.this);
			imageDownLoader.downloadImage(zixun_images, z_ProductInfoObj.getImages(), new ImageDownLoader.onImageLoaderListener() {
				@Override
				public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
					// The avatar is drawn as a circular crop; a null bitmap or a tag mismatch
					// falls back to the default avatar drawable.
					if(bitmap!=null && imageView.getTag().equals(mUrl)){
						imageView.setImageBitmap(AppUtil.createCircleImage(bitmap));
					}else
					{
						imageView.setImageResource(R.drawable.my_mess_03);
					}
				}
			});
		}

	}
	
	//历史喜欢
	public void setLoveList(ArrayList<String> photo_alls){
		// Old avatars are removed first so a refetch after commenting does not duplicate the row;
		// a null list leaves the row empty.
		zixun_loveListLay.removeAllViews();
		for (int i = 0; photo_alls != null && i < photo_alls.size(); i++) {
			LinearLayout linearImage=(LinearLayout) LayoutInflater.from(ZiXunInfoActivity.this).inflate(
					R.layout.zixun_loveitem, null);
			ImageView zixun_loveImg=(ImageView) linearImage.findViewById(R.id.zixun_loveImg);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity=Gravity.CENTER_VERTICAL;
			linearImage.setLayoutParams(params);
			
			// A null URL still adds an item, but without starting a download, so its image stays
			// as the inflated layout has it.
			if(photo_alls.get(i)!=null){
				final String mUrl = photo_alls.get(i);
				zixun_loveImg.setTag(mUrl);
				ImageDownLoader imageDownLoader=new ImageDownLoader(ZiXunInfoActivity.this);
				imageDownLoader.downloadImage(zixun_loveImg, photo_alls.get(i), new ImageDownLoader.onImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
						if(bitmap!=null && imageView.getTag().equals(mUrl)){
							imageView.setImageBitmap(AppUtil.createCircleImage(bitmap));
						}else
						{
							imageView.setImageResource(R.drawable.my_mess_03);
						}
					}
				});
			}
			
			zixun_loveListLay.addView(linearImage);
		}
		
		// Exactly six avatars adds a trailing "more" view, for example 6 URLs give 7 children; 5
		// or 7 URLs add none.
		if(photo_alls!=null && photo_alls.size()==6){
			LinearLayout moreLay=(LinearLayout) LayoutInflater.from(ZiXunInfoActivity.this).inflate(
					R.layout.info_lovemore, null);
			zixun_loveListLay.addView(moreLay);
		}
		
	}


	//获取商品信息
	public void getProductInfo(final String id,final String user_token,final boolean isPingLun){

		// The Handler is created on the calling thread (the main thread here), so handleMessage,
		// and with it every view update, runs on the UI thread even though the request runs on the
		// worker thread below.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Closes whatever dialog loadDialog currently holds; when isPingLun is true no new
				// dialog is created, so this is the one set up by toCommBtn.
				loadDialog.closeDialog();
				if(msg.what==0)
					AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.data_error));
				else if(msg.what==1){
					// The result is kept in the field before its ret_code is checked, so a
					// rejected response still replaces z_ProductInfoObj; hasThisPro's label check
					// covers that case.
					z_ProductInfoObj=(Z_ProductInfoObj) msg.obj;
					// A null ret_code counts as a data error, "0" shows the server message, and
					// any other value is taken as success and rendered.
					if(z_ProductInfoObj.getRet_code()==null){
						AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.data_error));
					}else if(z_ProductInfoObj.getRet_code().equals("0")){
						AppUtil.showMToast(ZiXunInfoActivity.this, ""+z_ProductInfoObj.getMsg());
					}else {
						setProduct(z_ProductInfoObj);
						setLoveList(z_ProductInfoObj.getPhoto_alls());
					}
				}
			}
		};
		// isPingLun true is the refresh after a posted comment, which reuses the dialog already
		// held in loadDialog instead of opening a second one.
		if(isPingLun==false)
			loadDialog=new LoadDialog(ZiXunInfoActivity.this, getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_ProductInfoObj z_ProductInfoObj=JsonUtil.getProductInfo(id,user_token);
				Message msg = new Message();
				// what 0 means the JSON call returned null and what 1 carries the parsed object;
				// the handler switches on these two codes.
				if(z_ProductInfoObj==null){
					msg.what=0;
					handler.sendMessage(msg);
				}else{
					msg.what=1;
					msg.obj = z_ProductInfoObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 是否点赞
	 * */
	public void toLoveBtn( final String product_id,final String user_token, final String type){
		// Same worker-thread and main-thread handler scheme as getProductInfo, with the same
		// ret_code rules; on success the server message is always shown before the status is
		// applied.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				loadDialog.closeDialog();
				if(msg.what==0)
					AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.data_error));
				else if(msg.what==1){
					z_LoveShouCang=(Z_LoveShouCang) msg.obj;
					if(z_LoveShouCang.getRet_code()==null){
						AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.data_error));
					}else if(z_LoveShouCang.getRet_code().equals("0")){
						AppUtil.showMToast(ZiXunInfoActivity.this, ""+z_LoveShouCang.getMsg());
					}else
					{
						AppUtil.showMToast(ZiXunInfoActivity.this, ""+z_LoveShouCang.getMsg());
							// Status 0 means the like was removed and 1 that it was added; for
							// example loveNum 5 with status 1 becomes 6, and with status 0 becomes
							// 4. The count only moves when the product and its photo list are
							// non-null, though the icon changes either way.
							if(z_LoveShouCang.getStatus()==0){
								frag1_info_loveImg.setBackgroundResource(R.drawable.like_info);
								 if(z_ProductInfoObj==null || z_ProductInfoObj.getPhoto_alls()==null){}
								  else
									{
										loveNum--;
										frag1_info_loveNum.setText(""+loveNum);
									}
							}else if(z_LoveShouCang.getStatus()==1){
								frag1_info_loveImg.setBackgroundResource(R.drawable.like_after);
								if(z_ProductInfoObj==null || z_ProductInfoObj.getPhoto_alls()==null){
								}else
									{
										loveNum++;
										frag1_info_loveNum.setText(""+loveNum);
									}
							}
					}
				}
			}
		};
		// A new dialog is created on every call and stored in the shared field, which the handler
		// above then closes.
		loadDialog=new LoadDialog(ZiXunInfoActivity.this, getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_LoveShouCang z_LoveShouCang=JsonUtil.toLoveBtn(product_id,type,user_token);
				Message msg = new Message();
				if(z_LoveShouCang==null){
					msg.what=0;
					handler.sendMessage(msg);
				}else{
					msg.what=1;
					msg.obj = z_LoveShouCang;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 *  添加评论
	 *
	 * */

	public void toCommBtn(final String product_id, final String user_token, final String type,final String content){
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The input is cleared before the result is checked, so the typed comment is lost
				// on failure as well as on success.
				loadDialog.closeDialog();
				zx_info_sendmsg.setText("");
				if(msg.what==0)
					AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.data_error));
				else if(msg.what==1){
					z_MainObj=(Z_MainObj) msg.obj;
					if(z_MainObj.getRet_code()==null){
						AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.data_error));
					}else if(z_MainObj.getRet_code().equals("0")){
						AppUtil.showMToast(ZiXunInfoActivity.this, ""+z_MainObj.getMsg());
					}else
					{
						AppUtil.showMToast(ZiXunInfoActivity.this, ""+z_MainObj.getMsg());
//						重新查询数据
						getProductInfo(product_id, user_token, true);
					}
				}
				// Whatever the result, the comment bar is closed and the buy bar restored once the
				// reply arrives.
				isintoPl=false;
				zx_buy_lay.setVisibility(View.VISIBLE);
				zx_chat_lay.setVisibility(View.GONE);
			}
		};
		loadDialog=new LoadDialog(ZiXunInfoActivity.this, getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_MainObj z_MainObj=JsonUtil.toCommBtn(product_id,type, user_token, content);
				Message msg = new Message();
				if(z_MainObj==null){
					msg.what=0;
					handler.sendMessage(msg);
				}else{
					msg.what=1;
					msg.obj = z_MainObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the comment bar is open only closes the bar and consumes the event; otherwise
		// the activity finishes here without setting a result, and the event still goes to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			if(isintoPl==true){
				isintoPl=false;
				zx_buy_lay.setVisibility(View.VISIBLE);
				zx_chat_lay.setVisibility(View.GONE);
				return true;
			}else
				this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
