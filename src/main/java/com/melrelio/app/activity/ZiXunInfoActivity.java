/*
 * Shows one recommended product's details, fetched by the productId extra, and lets a logged-in
 * user like it, share it, open its shop link and post a comment. onCreate binds views in init,
 * then setContent wires the listeners and starts getProductInfo. Each network call
 * (getProductInfo, toLoveBtn, toCommBtn) runs JsonUtil on a new thread and posts a Message to a
 * Handler created on the UI thread; what 0 means no result and what 1 carries the parsed object.
 * The fetched z_ProductInfoObj is shared state read by the click handlers, and isintoPl tracks
 * whether the comment bar replaces the bottom bar.
 */
package com.melrelio.app.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.entity.Z_LoveShouCang;
import com.melrelio.app.entity.Z_MainObj;
import com.melrelio.app.entity.Z_ProductInfoObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.ImageDownLoader;
import com.melrelio.app.util.ImageDownLoader.onImageLoaderListener;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.view.ZxInfoScrollView;
import com.melrelio.app.view.ZxInfoScrollView.MscrollListener;

import java.util.ArrayList;

public class ZiXunInfoActivity extends Activity {
	RelativeLayout zixun_topleft;// 头部返回按钮
	ImageView zixun_topright;// 头部分享按钮
	ImageView zixun_product_img;// 商品图片
	TextView zixun_recommend;// 推荐人

	TextView zixun_date;// 推荐日期
	TextView zixun_title;// 推荐标题
	TextView zixun_now_price;// 推荐现价
	TextView zixun_old_price;// 推荐原价

	TextView zixun_predict;// 预计节省
	TextView zixun_collect;// 收藏值(点赞值)
	TextView zixun_mall;// 商城
	WebView zixun_webview;// 商品详情
	TextView zixun_toWeb;// 到商城网址
	// 评论模块

	TextView zixun_pinglunNum;// 评论数量
	TextView zixun_name;// 发布人名字
	TextView zixun_content;// 评论文字
	TextView frag1_info_loveNum;// 喜欢数量
	TextView frag1_info_commNum;// 点评数量
	ImageView zixun_images;// 发布人图片
	ImageView zixun_upImg;// 向上滑动按钮
	ImageView frag1_info_loveImg;// 喜欢按钮

	ZxInfoScrollView zixun_scrollView;// 滚动

	LinearLayout zixun_allPinglun;// 全部评论
	LinearLayout zixun_loveListLay;// 点赞图片列表

	LinearLayout frag1_info_loveBtn;// 点赞按钮
	LinearLayout frag1_info_commLay;// 点评按钮
	LinearLayout zx_buy_lay;//发布评论按钮
	RelativeLayout zx_chat_lay;// 点评操作

	RelativeLayout zx_info_topright;// 分享
	TextView zx_info_sendbtn;// 发送按钮
	EditText zx_info_sendmsg;// 回复框
	RelativeLayout zx_info_sendlay;// 评论编辑栏
	
	TextView text_priceSave1,zixun_collectTxt,zixun_pinglunNumText,
	//预计省，点赞数量，评论标题，评论全部
	zixun_pinglunAll,zixun_recommendTxt;//推荐人标题

	View zx_info_line1,zx_info_line2,zx_info_line3;//分割线

	String productId;
	MyApplication myApplication;
	LoadDialog loadDialog;
	/**
	 * Starts from the product's collect count in setProduct and is moved by one in toLoveBtn, but
	 * only when the fetched product has a non-null like-photo list.
	 */
	int loveNum = 0;// 喜欢数字
	/**
	 * Set by the text watcher: true only while the reply box holds non-blank text, so a tap on the
	 * send area then posts; otherwise the tap only hides the keyboard.
	 */
	boolean isSend = false;// 是否发送评论
	/**
	 * True while the comment bar is shown; the back key and the top-left button check it to close
	 * the bar instead of finishing.
	 */
	boolean isintoPl=false;//是否进入评论
	TextView plNum;
	
	LinearLayout pl_layout;
	Handler handler = new Handler();
	Z_LoveShouCang z_LoveShouCang = null;
	Z_MainObj z_MainObj = null;

	/**
	 * Last object received from getProductInfo, stored even when its ret_code marks an error; null
	 * until the first response arrives.
	 */
	Z_ProductInfoObj z_ProductInfoObj;
	TextView zixun_likeSave;//喜欢的数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixuninfo);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		// Read before setContent, which uses it for the first fetch and for every later like,
		// comment and all-comments request; a missing extra leaves it null.
		productId = getIntent().getStringExtra("productId");
		init();
		setContent();
	}

	public void init() {
		zixun_topleft = (RelativeLayout) findViewById(R.id.zixun_topleft);//头部返回按钮
		zixun_topright = (ImageView) findViewById(R.id.zixun_topright);//头部分享按钮
		zixun_product_img = (ImageView) findViewById(R.id.zixun_product_img);//商品图片
		zixun_recommend = (TextView) findViewById(R.id.zixun_recommend);//推荐人姓名
		zixun_date = (TextView) findViewById(R.id.zixun_date);//日期
		zixun_title = (TextView) findViewById(R.id.zixun_title);//推荐标题
		zixun_now_price = (TextView) findViewById(R.id.zixun_now_price);//现价
		zixun_old_price = (TextView) findViewById(R.id.zixun_old_price);//原价
		zixun_predict = (TextView) findViewById(R.id.zixun_predict);//预计节省多少钱
		zixun_collect = (TextView) findViewById(R.id.zixun_collect);//点赞数量
		zixun_mall = (TextView) findViewById(R.id.zixun_mall);//购买地址
		zixun_webview = (WebView) findViewById(R.id.zixun_webview);//推荐商品详情
		
		zixun_toWeb = (TextView) findViewById(R.id.zixun_toWeb);//前往官网
		zixun_pinglunNum = (TextView) findViewById(R.id.zixun_pinglunNum);//评论数量
		zixun_name = (TextView) findViewById(R.id.zixun_name);//评论发布人姓名
		zixun_content = (TextView) findViewById(R.id.zixun_content);//评论内容
		frag1_info_loveNum = (TextView) findViewById(R.id.frag1_info_loveNum);//喜欢数量
		frag1_info_commNum = (TextView) findViewById(R.id.frag1_info_commNum);//评论数量
		zixun_images = (ImageView) findViewById(R.id.zixun_images);//评论发布人图片
		zixun_upImg = (ImageView) findViewById(R.id.zixun_upImg);//到头部按钮
		frag1_info_loveImg = (ImageView) findViewById(R.id.frag1_info_loveImg);//是否喜欢图片
		zixun_scrollView = (ZxInfoScrollView) findViewById(R.id.zixun_scrollView);//全局滑动
		zixun_allPinglun = (LinearLayout) findViewById(R.id.zixun_allPinglun);//全部评论
		zixun_loveListLay = (LinearLayout) findViewById(R.id.zixun_loveListLay);//喜欢的朋友图片列表
		frag1_info_loveBtn = (LinearLayout) findViewById(R.id.frag1_info_loveBtn);//喜欢按钮
		frag1_info_commLay = (LinearLayout) findViewById(R.id.frag1_info_commLay);//评论按钮
		zx_buy_lay = (LinearLayout) findViewById(R.id.zx_buy_lay);//点击前往评论
		zx_chat_lay = (RelativeLayout) findViewById(R.id.zx_chat_lay);//发表评论标题栏
		zx_info_topright = (RelativeLayout) findViewById(R.id.zx_info_topright);//发表评论分享按钮
		zx_info_sendbtn = (TextView) findViewById(R.id.zx_info_sendbtn);//发送按钮
		zx_info_sendmsg = (EditText) findViewById(R.id.zx_info_sendmsg);//编辑栏
		text_priceSave1 = (TextView) findViewById(R.id.text_priceSave1);//预计省
		zixun_collectTxt = (TextView) findViewById(R.id.zixun_collectTxt);//点赞数量
		
		zixun_pinglunNumText = (TextView) findViewById(R.id.zixun_pinglunNumText);//评论标题
		zixun_pinglunAll = (TextView) findViewById(R.id.zixun_pinglunAll);//所有评论
		
		zixun_recommendTxt= (TextView) findViewById(R.id.zixun_recommendTxt);//推荐人标题
		
		zx_info_sendlay = (RelativeLayout) findViewById(R.id.zx_info_sendlay);//评论编辑栏
		zx_info_line1=findViewById(R.id.zx_info_line1);
		zx_info_line2=findViewById(R.id.zx_info_line2);
		zx_info_line3=findViewById(R.id.zx_info_line3);
		plNum= (TextView) findViewById(R.id.pl_num);
		zixun_likeSave=(TextView) findViewById(R.id.zixun_likeSave);
		pl_layout = (LinearLayout) findViewById(R.id.pl_layout);
		// NARROW_COLUMNS keeps text columns in the product detail HTML no wider than the screen.
		zixun_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	/**
	 * Registers every listener and then, if the network is available, starts the first load with
	 * isPingLun false so a loading dialog is created; without network only a toast shows and the
	 * page stays unfilled.
	 */
	public void setContent() {
		zx_info_sendmsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {//监听回车键
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter key events are reported as handled so they go no further; other editor
				// actions fall through with false.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		zixun_topleft.setOnClickListener(new OnClickListener() {//返回
			
			@Override
			public void onClick(View view) {
				// When the comment bar is open, the first tap closes it and keeps the activity;
				// only a later tap finishes with RESULT_OK.
				if(isintoPl){//是否进入评论
					isintoPl=false;
					zx_buy_lay.setVisibility(View.VISIBLE);
					zx_chat_lay.setVisibility(View.GONE);
				}else{
					ZiXunInfoActivity.this.setResult(RESULT_OK);
					ZiXunInfoActivity.this.finish();
				}
			}
		});
		
	zx_info_topright.setOnClickListener(new OnClickListener() {//点击分享
			
			@Override
			public void onClick(View view) {
				// hasThisPro shows its own toast when no product is loaded, so this branch only
				// has to handle a missing title.
				if(hasThisPro()){
					if (z_ProductInfoObj != null && z_ProductInfoObj.getTitle() != null) {
						AppUtil.setShareSDK(ZiXunInfoActivity.this, "" + z_ProductInfoObj.getTitle(),"" + z_ProductInfoObj.getUrl_1(), z_ProductInfoObj.getUrl_1(), z_ProductInfoObj.getImages2());
					} else {
						AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.pro_error));
					}
				}
			}
		});
		zixun_toWeb.setOnClickListener(new OnClickListener() {//点击前往购买网址
			
			@Override
			public void onClick(View view) {
				// A null or empty URL gives a toast instead of opening QuhaoWebView with a blank
				// address.
				if (z_ProductInfoObj != null && z_ProductInfoObj.getUrl() != null 
						&& !z_ProductInfoObj.getUrl().isEmpty()) {
					Intent intent=new Intent(ZiXunInfoActivity.this,QuhaoWebView.class);
					intent.putExtra("intent_url", ""+z_ProductInfoObj.getUrl());
					startActivity(intent);
				} else {
					AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.pro_url_error));
				}
			}
		});
		
		frag1_info_loveBtn.setOnClickListener(new OnClickListener() {//点击喜欢
			
			@Override
			public void onClick(View view) {
				if(hasThisPro()){
					// Checks run in order: product loaded, network up, token present; only then is
					// the like request sent with type "0".
					if (AppUtil.checkNetWork(ZiXunInfoActivity.this)) {
						if(myApplication.getToken()==null){
							AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.login_first));
						}else{
							toLoveBtn(productId, myApplication.getToken(),"0");
						}
					} else {
						AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.net_work_no));
					}
				}
			}
		});
		
		zixun_upImg.setOnClickListener(new OnClickListener() {//点击到达头部
			
			@Override
			public void onClick(View view) {
				zixun_scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		
		zixun_allPinglun.setOnClickListener(new OnClickListener() {//点击所有评论进入评论详情页面
			
			@Override
			public void onClick(View view) {
				// Opening the comment list is gated on the product URL being present, not on the
				// review count; when it is missing the tap does nothing.
				if (z_ProductInfoObj != null && z_ProductInfoObj.getUrl() != null 
						&& !z_ProductInfoObj.getUrl().isEmpty()) {
					Intent intent =new Intent(ZiXunInfoActivity.this,ProductCommActivity.class);
					intent.putExtra("product_id", productId);
					startActivity(intent);
				}
			}
		});
		
		frag1_info_commLay.setOnClickListener(new OnClickListener() {//点击评论
			
			@Override
			public void onClick(View view) {
				if(hasThisPro()){//是否有推荐商品
					// Only with a non-empty token does the comment bar open and the keyboard
					// appear; isintoPl is then set so back handling knows to close the bar.
					if(Utils.isNotNull(myApplication.getToken())){
						setButtomVisible(true);
						isintoPl=true;
					}else{
						Utils.show(ZiXunInfoActivity.this,getString(R.string.is_not_login));
					}
				}
			}
		});
		zx_info_sendlay.setOnClickListener(new OnClickListener() {//点击回复按钮
			
			@Override
			public void onClick(View view) {
				if(hasThisPro()){
					// The keyboard is hidden on every tap, but the comment bar stays open; it is
					// swapped back only by back, the top-left button or the reply response.
					setButtomVisible(false);//取消键盘
					if (isSend) {//是否点击发送
						if(myApplication.getToken()==null){
							AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.login_first));
						}else{
							// Emptiness is tested on the trimmed text, while the untrimmed text is
							// what gets sent.
							if (!zx_info_sendmsg.getText().toString().trim().isEmpty()) {//是否有评论内容
								toCommBtn(productId, myApplication.getToken(),"0", zx_info_sendmsg.getText().toString());
							}
						}
					}
				}
			}
		});
		zx_info_sendmsg.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable editable) {
						String msg = zx_info_sendmsg.getText().toString();
						// Blank text sets isSend false and gives the button the cancel label; any
						// visible character sets it true with the send label, so one tap target
						// serves both.
						if (msg == null || msg.trim() == null || msg.trim().isEmpty()) {
							isSend = false;
							zx_info_sendbtn.setText("取消");
						} else {
							isSend = true;
							zx_info_sendbtn.setText("发送");
						}
					}
				});
		zixun_scrollView.setScrollListener(new MscrollListener() {
			@Override
			public void onScrollChange(int x, int y, int oldx, int oldy) {
				// The scroll-to-top button is hidden at the top (y at or below 0) and shown once
				// the view has scrolled, e.g. y = 1 shows it.
				if(y<=0){
					zixun_upImg.setVisibility(View.GONE);
				}else{
					zixun_upImg.setVisibility(View.VISIBLE);
				}
			}
		});
		if (AppUtil.checkNetWork(ZiXunInfoActivity.this)) {//联网
			getProductInfo(productId, myApplication.getToken(),false);
		} else {
			AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.net_work_no));
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a tracked, non-repeated back release finishes here with RESULT_OK; onKeyDown may
		// already have called finish on the press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.isTracking()) {
			ZiXunInfoActivity.this.setResult(RESULT_OK);
			ZiXunInfoActivity.this.finish();
		}
		return false;
	}
	
	/**
	 * Treats the product as loaded only when an object is held and the all-comments label reads
	 * the text that setProduct writes; setProduct runs only for a non-"0", non-null ret_code, so
	 * an error response still fails this test and shows the product-error toast.
	 */
	public boolean hasThisPro(){
		boolean hasPro=false;
		if (z_ProductInfoObj != null && zixun_pinglunAll.getText().toString().equals("全部评论")) {
			hasPro=true;
		} else {
			AppUtil.showMToast(ZiXunInfoActivity.this, getString(R.string.pro_error));
		}
		return hasPro;
	}
	
	public void setButtomVisible(boolean isToChat) {
		// Opening swaps the bottom bar for the comment bar; closing does not swap back, it only
		// hides the keyboard.
		if (isToChat) {
			zx_buy_lay.setVisibility(View.GONE);
			zx_chat_lay.setVisibility(View.VISIBLE);
		}
		if (isToChat) {
			// The focusable flags are set before requestFocus so focus can be taken in touch mode,
			// and toggleSoftInput then brings up the keyboard for the reply box.
			zx_info_sendmsg.setFocusable(true);
			zx_info_sendmsg.setFocusableInTouchMode(true);
			zx_info_sendmsg.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) zx_info_sendmsg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(zx_info_sendmsg.getWindowToken(), 0);
		}
	}
	public void setProduct(Z_ProductInfoObj z_ProductInfoObj) {
		// Labels and divider colours are written here rather than in init, so they appear only
		// once a product loads; hasThisPro depends on the all-comments label set just below.
		text_priceSave1.setText("预计薅取 ￥");//预计省
		zixun_collectTxt.setText(" 人喜欢");//点赞数量
		zixun_pinglunNumText.setText(" 条评论");//评论标题
		zixun_pinglunAll.setText("全部评论");
		
		zx_info_line1.setBackgroundColor(Color.parseColor("#E5E5E5"));
		zx_info_line2.setBackgroundColor(Color.parseColor("#E5E5E5"));
		zx_info_line3.setBackgroundColor(Color.parseColor("#E5E5E5"));
		
		// Recommender fields are cleared for null, empty or the literal text "null"; the same test
		// is applied to the mall below.
		if(z_ProductInfoObj==null||z_ProductInfoObj.getRecommend()==null||
			z_ProductInfoObj.getRecommend().equals("")||z_ProductInfoObj.getRecommend().equals("null")){
			zixun_recommendTxt.setText("");
			zixun_recommend.setText("");
		}else{
			zixun_recommendTxt.setText("推荐人：");
			zixun_recommend.setText("" + z_ProductInfoObj.getRecommend());//推荐人
		}
		
		zixun_date.setText("" + z_ProductInfoObj.getDate());//推荐日期
		
		zixun_title.setText(z_ProductInfoObj.getTitle());//推荐标题
		zixun_now_price.setText("" + z_ProductInfoObj.getNow_price());//现价
		zixun_old_price.setText("" + z_ProductInfoObj.getOld_price());//原价
		zixun_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加上删除线
		zixun_predict.setText("" + z_ProductInfoObj.getPredict());//预计节省
		zixun_collect.setText("" + z_ProductInfoObj.getCollect());//点赞数量
		// The like-prompt view is hidden once the trimmed count is anything but "0"; a null or "0"
		// count leaves it as it was.
		if(z_ProductInfoObj.getCollect()!=null&&!z_ProductInfoObj.getCollect().trim().equals("0")){
			zixun_likeSave.setVisibility(View.GONE);
		}
		
		if(z_ProductInfoObj==null||z_ProductInfoObj.getMall()==null||
				z_ProductInfoObj.getMall().equals("")||z_ProductInfoObj.getMall().equals("null")){
			zixun_mall.setText("");
		}else{
			zixun_mall.setText(""+z_ProductInfoObj.getMall());//购买地址
		}
		
		// With e.g. 3 reviews the count shows 3 and the comment layout is made visible; with none
		// the layout is left as inflated and the heading is replaced by an invitation text.
		if (z_ProductInfoObj.getReview_num() > 0) {
			zixun_pinglunNum.setText(""+z_ProductInfoObj.getReview_num());//评论数量
			plNum.setText(z_ProductInfoObj.getReview_num()+" 条评论");//评论数量
			pl_layout.setVisibility(View.VISIBLE);
		}else{
			zixun_pinglunNumText.setText("快来成为第一个点评的大神吧!");
		}
		
		//商品详情
		String html = z_ProductInfoObj.getPro_show();
			// The show HTML and the content HTML are joined into one document and loaded as UTF-8
			// with an empty base URL.
			zixun_webview.loadDataWithBaseURL("",html+z_ProductInfoObj.getPro_content(), "text/html", "UTF-8","");
		
		if (z_ProductInfoObj.getCollect() == null) {
			frag1_info_loveNum.setText("0");//喜欢数量
		} else {
			// The collect value must parse as a decimal integer, e.g. "12" gives loveNum 12; any
			// other text makes parseInt throw.
			loveNum = Integer.parseInt(z_ProductInfoObj.getCollect());
			frag1_info_loveNum.setText("" + loveNum);
		}
		
		if (z_ProductInfoObj.getCollect_status() == 1) {//是否点赞
			frag1_info_loveImg.setBackgroundResource(R.drawable.like_after);
		} else {
			frag1_info_loveImg.setBackgroundResource(R.drawable.like_info);
		}
		
		if (z_ProductInfoObj.getReview_num() == 0) {
			frag1_info_commNum.setText("0");//评论数量
		} else {
			frag1_info_commNum.setText("" + z_ProductInfoObj.getReview_num());//评论数量
		}
		
		ViewGroup.LayoutParams params = zixun_product_img.getLayoutParams();
		// The image height is set to the screen width, so the area is as tall as the screen is
		// wide, e.g. 1080 px on a 1080 px wide screen.
		params.height=myApplication.getScreenWidth();
		
		if (z_ProductInfoObj.getImages2() != null && !z_ProductInfoObj.getImages2().trim().isEmpty()) {
			//设置推荐商品图片
			final String mUrl = z_ProductInfoObj.getImages2();
			// The URL is stored as the view's tag before downloading, and the callback applies the
			// bitmap only if the tag still matches, so a late result for an earlier URL is dropped
			// and the placeholder stays.
			zixun_product_img.setTag(mUrl);
			zixun_product_img.setBackgroundResource(R.drawable.quhao_load_max);
			new ImageDownLoader(ZiXunInfoActivity.this).downloadImage(zixun_product_img, z_ProductInfoObj.getImages2(), new onImageLoaderListener() {
				@Override
				public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
					if (bitmap != null&&imageView.getTag().equals(mUrl)) {
						imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
			});
		}
		//设置发表评论人
		if (z_ProductInfoObj.getReview_num() != 0) {
			// Commenter name, text and avatar are filled only when reviews exist; the avatar falls
			// back to a default image when the download yields no bitmap or the tag no longer
			// matches.
			zixun_name.setText(z_ProductInfoObj.getName());//发表人姓名
			zixun_content.setText(z_ProductInfoObj.getContent());//评论内容
			if (z_ProductInfoObj.getImages() != null && !z_ProductInfoObj.getImages().trim().isEmpty()) {
					//发表人图片
					final String mUrl = z_ProductInfoObj.getImages();
					zixun_images.setTag(mUrl);
					new ImageDownLoader(ZiXunInfoActivity.this).downloadImage(zixun_images, z_ProductInfoObj.getImages(), new onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
							//圆形化
							if(bitmap != null&&imageView.getTag().equals(mUrl)){
								imageView.setImageBitmap(AppUtil.createCircleImage(bitmap));
							}else{
								imageView.setImageResource(R.drawable.my_mess_03);
							}
						}
					});
			}
		}
	}

	public void setLoveList(ArrayList<String> photo_alls) {
		// Clears earlier avatars first so a refresh after commenting does not duplicate them; a
		// null list adds nothing.
		zixun_loveListLay.removeAllViews();
		for (int i = 0; photo_alls != null && i < photo_alls.size(); i++) {
			// Each avatar is inflated from its own item layout and centred vertically in the row,
			// with the same tag check as the product image.
			LinearLayout linearImage = (LinearLayout) LayoutInflater.from(ZiXunInfoActivity.this).inflate(R.layout.zixun_loveitem, null);
			ImageView zixun_loveImg=(ImageView) linearImage.findViewById(R.id.zixun_loveImg);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			linearImage.setLayoutParams(params);
			
			if(photo_alls.get(i)!=null){
				//喜欢的人的图片
				final String mUrl = photo_alls.get(i);
				zixun_loveImg.setTag(mUrl);
				new ImageDownLoader(ZiXunInfoActivity.this).downloadImage(zixun_loveImg, photo_alls.get(i), new onImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap, String url,ImageView imageView) {
						//圆形化
						if(bitmap!=null&&imageView.getTag().equals(mUrl)){
							imageView.setImageBitmap(AppUtil.createCircleImage(bitmap));
						}else{
							imageView.setImageResource(R.drawable.my_mess_03);
						}
					}
				});
			}
			zixun_loveListLay.addView(linearImage);
		}
		
		// Exactly six photos append a trailing "more" item; 5 or 7 photos append none.
		if(photo_alls!=null&&photo_alls.size()==6){
			LinearLayout moreLay = (LinearLayout) LayoutInflater.from(ZiXunInfoActivity.this).inflate(R.layout.info_lovemore, null);
			zixun_loveListLay.addView(moreLay);
		}
	}
	/**
	 * 根据商品id获取商品详情
	 * @param id
	 * @param user_token
	 */
	public void getProductInfo(final String id, final String user_token, final boolean isPingLun) {
		// Created on the calling UI thread, so handleMessage runs there and may touch views, while
		// the worker thread below only makes the network call.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closes whatever dialog the field holds; on a refresh with isPingLun true no new
				// dialog is made, so this is the one left by toCommBtn.
				loadDialog.closeDialog();
				if (msg.what == 0) {//数据异常
					AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.data_error));
				} else if (msg.what == 1) {//获得数据
					// Stored before its ret_code is checked: null means bad data, "0" means a
					// server error whose msg is shown, and any other value fills the page and the
					// like list.
					ZiXunInfoActivity.this.z_ProductInfoObj = (Z_ProductInfoObj) msg.obj;
					if (z_ProductInfoObj.getRet_code() == null) {
						//获得数据异常
						AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.data_error));
					} else if (z_ProductInfoObj.getRet_code().equals("0")) {
						//后台返回错误提示
						AppUtil.showMToast(ZiXunInfoActivity.this,"" + z_ProductInfoObj.getMsg());
					} else {
						//加载数据出面
						setProduct(z_ProductInfoObj);
						setLoveList(z_ProductInfoObj.getPhoto_alls());
					}
				}
			}
		};
		
		// A dialog is made only for the first load; the refresh after a comment reuses the field.
		if(!isPingLun){//评论按钮点击时不弹窗
			loadDialog = new LoadDialog(ZiXunInfoActivity.this, getString(R.string.loading));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; a null result is sent as what 0, anything else as what 1
				// with the object attached.
				Z_ProductInfoObj z_ProductInfoObj = JsonUtil.getProductInfo(id,user_token);
				Message msg = new Message();
				if (z_ProductInfoObj == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_ProductInfoObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 喜欢按钮
	 * @param product_id
	 * @param user_token
	 * @param type
	 */
	public void toLoveBtn(final String product_id,final String user_token,final String type) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadDialog.closeDialog();
				if (msg.what == 0) {
					AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_LoveShouCang = (Z_LoveShouCang) msg.obj;
					if (z_LoveShouCang.getRet_code() == null) {
						//获取数据异常
						AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.data_error));
					} else if (z_LoveShouCang.getRet_code().equals("0")) {
						//后台错误提示
						AppUtil.showMToast(ZiXunInfoActivity.this,"" + z_LoveShouCang.getMsg());
					} else {
						AppUtil.showMToast(ZiXunInfoActivity.this,""+z_LoveShouCang.getMsg());
						// Status 0 shows the unliked icon and lowers the count by one, status 1
						// the liked icon and raises it, e.g. 12 becomes 13; the count changes only
						// while the product and its photo list are present.
						if (z_LoveShouCang.getStatus() == 0) {
							frag1_info_loveImg.setBackgroundResource(R.drawable.like_info);//取消喜欢
							if(z_ProductInfoObj!=null&&z_ProductInfoObj.getPhoto_alls()!=null){
								loveNum--;
								frag1_info_loveNum.setText(""+loveNum);
							}
						} else if (z_LoveShouCang.getStatus() == 1) {
							frag1_info_loveImg.setBackgroundResource(R.drawable.like_after);//点击喜欢
							if(z_ProductInfoObj!=null&&z_ProductInfoObj.getPhoto_alls()!=null){
								loveNum++;
								frag1_info_loveNum.setText(""+loveNum);
							}
						}
					}
				}
			}
		};
		// Created before the thread starts, so the handler's closeDialog has a dialog to close.
		loadDialog = new LoadDialog(ZiXunInfoActivity.this, getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_LoveShouCang z_LoveShouCang = JsonUtil.toLoveBtn(product_id,type,user_token);
				Message msg = new Message();
				if (z_LoveShouCang == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_LoveShouCang;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * 回复按钮
	 * @param product_id
	 * @param user_token
	 * @param type
	 * @param comm
	 */
	public void toCommBtn(final String product_id,final String user_token, final String type, final String comm) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadDialog.closeDialog();
				// Cleared on every outcome, which also sets isSend back to false through the text
				// watcher.
				zx_info_sendmsg.setText("");//清空回复栏
				if (msg.what == 0) {
					AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_MainObj = (Z_MainObj) msg.obj;
					if (z_MainObj.getRet_code() == null) {
						//获取数据异常
						AppUtil.showMToast(ZiXunInfoActivity.this,getString(R.string.data_error));
					} else if (z_MainObj.getRet_code().equals("0")) {
						//后台错误提示
						AppUtil.showMToast(ZiXunInfoActivity.this,"" + z_MainObj.getMsg());
					} else {
						AppUtil.showMToast(ZiXunInfoActivity.this,""+z_MainObj.getMsg());
						//重新获取评论信息
						getProductInfo(product_id, user_token,true);
					}
				}
				// Always back to the bottom bar after a reply attempt, with isintoPl cleared.
				isintoPl=false;
				zx_buy_lay.setVisibility(View.VISIBLE);
				zx_chat_lay.setVisibility(View.GONE);
			}
		};
		loadDialog = new LoadDialog(ZiXunInfoActivity.this, getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_MainObj z_MainObj = JsonUtil.toCommBtn(product_id,type,user_token,comm);
				Message msg = new Message();
				if (z_MainObj == null) {
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = z_MainObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)   
    {  
		// A back press with the comment bar open closes it and consumes the event; otherwise the
		// activity finishes and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(isintoPl){//是否进入评论
				isintoPl=false;
				zx_buy_lay.setVisibility(View.VISIBLE);
				zx_chat_lay.setVisibility(View.GONE);
				return true;
			}else{
				finish();
			}
		}
        return super.onKeyDown(keyCode, event);   
    }  
}
