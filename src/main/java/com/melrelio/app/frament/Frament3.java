/*
 * Shows the user-center tab. It switches between a phone/password login panel and a logged-in
 * panel with the balance, counts, avatar and links to other screens. onCreateView binds the views
 * in order, then setTopContent replays saved credentials: with a network it logs in quietly, and
 * without one it only fills in the fields. toLogin runs the login request on a worker thread and
 * posts the result to a main-thread Handler, which stores session data in MyApplication, saves the
 * credentials and fills the panel from cached JSON. Later refreshes from onResume or toClick3 post
 * an info_user request whose reply reaches hjr_handler and parseJson, and ShareSDK sign-in
 * callbacks are forwarded through handler to handleMessage.
 */
package com.melrelio.app.frament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.activity.AboutWe;
import com.melrelio.app.activity.FindPassWordActivty;
import com.melrelio.app.activity.InformationSecurity;
import com.melrelio.app.activity.LogisticsActicvity;
import com.melrelio.app.activity.MainActivity;
import com.melrelio.app.activity.MyCommentActivity;
import com.melrelio.app.activity.MyDiscloseActivity;
import com.melrelio.app.activity.MyLove;
import com.melrelio.app.activity.MyMessageActivity;
import com.melrelio.app.activity.MyOrder;
import com.melrelio.app.activity.MyWalletActivity;
import com.melrelio.app.activity.PushSet;
import com.melrelio.app.activity.RegistActivity;
import com.melrelio.app.activity.UserInfoActivity;
import com.melrelio.app.activity.YangMaoiDuiLiActivity;
import com.melrelio.app.entity.Z_LoginObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.FileUtils;
import com.melrelio.app.util.HJRImageLoader;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.SharedUtil;
import com.melrelio.app.util.Utils;
import com.melrelio.app.util.Z_LoadDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 已认证用户（软件首页Tab页）个人中心页面
 * 
 */
public class Frament3 extends MyFragment implements OnClickListener,MainActivity.ClickButtom3,
		PlatformActionListener,Handler.Callback{
	/**
	 * Host activity, captured in onCreateView and null until then, which is why toClick3 tests it
	 * before use.
	 */
	private Activity context;
	RelativeLayout frag3_toplay,frag3_regist;	//未登录布局
	LinearLayout user_center;					//已登录布局
	TextView frag3_login,frag3_topright_text;	//登录按钮=登录注册文字按钮
	EditText frag3_editphone,frag3_editpwd;		//手机号、密码
	TextView frag3_forgetPwd;					//忘记密码
	LinearLayout frag3_qqLogin,frag3_sinaWeibo,frag3_Weixin;			//QQ登录按钮  微博登录按钮 微信登录按钮
	
	private static final int INFO_RESULTCODE = 10;//修改消息后返回的参数
	//登录状态变量、对象
	boolean isLogined = false;
	Z_LoginObj z_LoginObj = null;
	private SharedPreferences sp;
	MyApplication myApplication;
	//第三方登录相关变量
	private static final int MSG_AUTH_CANCEL = 2;
	/**
	 * Together with MSG_AUTH_CANCEL above, these are the what codes that the ShareSDK callbacks
	 * post to handler and that handleMessage switches on.
	 */
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	//登录loading对话框
 	Z_LoadDialog z_LoadDialog;
 	//创建handler
 	private Handler handler ;
 	MainActivity mainActivity ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned first because initHjr registers this fragment on it and the login callback
		// writes session data into it.
		myApplication = (MyApplication) getActivity().getApplication();
		View view = inflater.inflate(R.layout.frament3, null);
		context=getActivity();
		
		// Order matters here. init binds the login views, the load dialog and the handler that
		// setTopContent uses. initHjr binds usercenter_msg_ima, which the login callback touches;
		// that callback can only run after this method returns, because it is posted to the main
		// thread that is running it.
		init(view);
		setTopContent();
		initHjr(view);
		init_include(view);
		return view;
	}
 	//初始化控件
	public void init(View view){
		//初始控件
		frag3_toplay = (RelativeLayout)view.findViewById(R.id.frag3_toplay);
		frag3_regist = (RelativeLayout)view.findViewById(R.id.frag3_regist);
		user_center = (LinearLayout)view.findViewById(R.id.user_center);
		frag3_login = (TextView) view.findViewById(R.id.frag3_login);
		frag3_topright_text = (TextView)view.findViewById(R.id.frag3_topright_text);
		frag3_editphone = (EditText)view.findViewById(R.id.frag3_editphone);
		frag3_editpwd = (EditText)view.findViewById(R.id.frag3_editpwd);
		frag3_forgetPwd = (TextView)view.findViewById(R.id.frag3_forgetPwd);
		frag3_qqLogin = (LinearLayout)view.findViewById(R.id.frag3_qqLogin);
		frag3_sinaWeibo = (LinearLayout)view.findViewById(R.id.frag3_sinaWeibo);
		frag3_Weixin = (LinearLayout)view.findViewById(R.id.frag3_Weixin);
		// Created before setTopContent because toLogin opens it for manual logins and onPause
		// closes it. The handler built right after uses this fragment as its Callback, so its
		// messages reach handleMessage on the thread that ran onCreateView.
		z_LoadDialog  = new Z_LoadDialog(this.getActivity());
		 //创建handler
        handler = new Handler(this);
	}
	
	/**
	 * Restores the login state and wires the login-panel buttons. The panel is drawn from
	 * isLogined, which is still false on a first start even when an auto-login begins, because
	 * that login finishes asynchronously and switches the panel itself on success.
	 */
	public void setTopContent(){
		//初始登录状态
		String name=SharedUtil.getMSharedData(getActivity(), "Z_Login_info", 
				"Z_Login_info_name", "");
		String pwd=SharedUtil.getMSharedData(this.getActivity(), "Z_Login_info", 
				"Z_Login_info_password", "");
		// Both saved values must be non-empty; a saved phone with no password, for example, leaves
		// the fields blank and shows the login panel.
		if(name!=null&&pwd!=null&&!name.equals("")&&!pwd.equals("")){
			// isFirst true makes this login silent: no loading dialog is opened or closed. When
			// offline, the saved values are only pre-filled so the user can press login later.
			if(AppUtil.checkNetWork(getActivity())){
				toLogin(name, pwd,true);
			}else{
				frag3_editphone.setText(name);
				frag3_editpwd.setText(pwd);
			}
		}
		
		//初始化界面
		toLoginView(isLogined);
		//设置事件
		/*登陆按钮事件*/
		frag3_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A manual login checks the network first, then validates the typed phone and
				// password. Only input that passes both reaches toLogin with isFirst false, which
				// shows the loading dialog.
				if(AppUtil.checkNetWork(getActivity())){
					String Phone = frag3_editphone.getText().toString();
					String password = frag3_editpwd.getText().toString();
					if(isAllowToLogin(Phone, password)){
						toLogin(Phone, password,false);
					}
				}else{
					AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
				}
				
			}
		});
		/*到注册事件*/
		frag3_topright_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),RegistActivity.class);
				startActivity(intent);
			}
		});
		//忘记密码，跳转找回密码界面
		frag3_forgetPwd.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
						Intent intent = new Intent(getActivity(),FindPassWordActivty.class);
						startActivity(intent);
			}
		});
		//到qq直接登录
				frag3_qqLogin.setOnClickListener(new OnClickListener() {
							
					@Override
					public void onClick(View v) {
						// Each third-party button hands its ShareSDK platform to authorize; the
						// three buttons differ only in the platform name.
						Platform qq = ShareSDK.getPlatform(QQ.NAME);
						authorize(qq);
					}
				});
				//到sina 微博直接登录
				frag3_sinaWeibo.setOnClickListener(new OnClickListener() {
							
					@Override
					public void onClick(View v) {
						Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
						authorize(sinaWeibo);
					}
				});
				//到微信直接登录
				frag3_Weixin.setOnClickListener(new OnClickListener() {
							
					@Override
					public void onClick(View v) {
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
						authorize(wechat);
					}
				});
	}
	 
	
	/**
	 * Starts a third-party sign-in: a platform that is already valid is authorized again, then
	 * this fragment is set as the action listener, so the outcome of showUser arrives in
	 * onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat){
		if(plat.isValid()){
			plat.authorize();
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);  //设置false表示使用SSO授权方式
		plat.showUser(null);
	}

	/*
	 * 输入验证函数
	 */
	public boolean isAllowToLogin(String phone,String pwd){
		// Checks the phone first, then the password, and toasts only the first failure. A password
		// of spaces counts as empty because it is trimmed before the check. Returns true only when
		// both checks pass.
		boolean flag = false;
		if(!(AppUtil.checkPhone(phone))){
			AppUtil.showMToast(getActivity(), getString(R.string.input_right_phone));
		}else if(pwd.trim().isEmpty()){
			AppUtil.showMToast(getActivity(), getString(R.string.input_pwd));
		}else{
			flag = true;
		}
		return flag;
	}
	
	
	/*
	 * 登录状态true面板
	 * 参数：true为登录状态，false为登录前状态
	 */
	public void toLoginView(boolean isOk){
		// The two panels are exclusive: true shows user_center and hides both login layouts, and
		// false does the reverse.
		if(isOk){
			user_center.setVisibility(View.VISIBLE);
			frag3_toplay.setVisibility(View.GONE);
			frag3_regist.setVisibility(View.GONE);
		}else{
			frag3_toplay.setVisibility(View.VISIBLE);
			frag3_regist.setVisibility(View.VISIBLE);
			user_center.setVisibility(View.GONE);
		}
	}
	/*
	 * 登录函数，当用户名密码符合格式后，可调用此函数
	 */
	public void toLogin(final String Phone,final String password,final boolean isFirst){
		// A new Handler is created on the calling main thread for each login attempt, so the
		// worker thread below can hand its result back for UI work. The final parameters are
		// captured so that a success saves exactly the phone and password that were sent.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A result that arrives after the fragment is detached is dropped, since
				// everything below needs the activity.
				if (getActivity() == null) {
					return;
				}
				// Only manual logins opened the dialog, so only they close it here.
				if(z_LoadDialog!=null&&!isFirst){
					z_LoadDialog.closeDialog();
				}
				if(msg.what == 0){
					AppUtil.showMToast(getActivity(), getString(R.string.data_error));
				}else if(msg.what == 1){
					z_LoginObj = (Z_LoginObj)msg.obj;
					// A response without a ret_code is treated like a failed request. ret_code "1"
					// means success, and any other value shows the server's message.
					if(z_LoginObj.getRet_code()==null){
						AppUtil.showMToast(getActivity(), getString(R.string.data_error));
					}else{
						if(z_LoginObj.getRet_code().equals("1")){
							isLogined = true;
							toLoginView(isLogined);
							//全局变量赋值
							myApplication.setToken(z_LoginObj.getToken());
							myApplication.setMyId(z_LoginObj.getId());
							myApplication.setMyName(z_LoginObj.getName());
							myApplication.setMyImg(z_LoginObj.getImages());
							//帐号密码存储
							ArrayList<String[]> list=new ArrayList<String[]>();
							// Phone and password are saved under the same Z_Login_info keys that
							// setTopContent reads, so the next start can log in automatically.
							String[] nameEntry={"Z_Login_info_name",Phone};
							String[] pwdEntry={"Z_Login_info_password",password};
							list.add(nameEntry);
							list.add(pwdEntry);
							SharedUtil.setMSharedData(getActivity(), "Z_Login_info", list);
							//设置极光推送别名
							JPushInterface.setAlias(getActivity(), Phone, null);
							//接口更新消息
							myApplication.toLoginSucc();
						}else{
							AppUtil.showMToast(getActivity(), ""+z_LoginObj.getMsg());
						}
						// This runs for any response that has a ret_code, successful or not. The
						// panel is filled from the cached Z_LoginJson with type 2, which reads
						// total_money rather than money. If nothing is cached, parsing fails and
						// parseJson only logs it.
						sp = getActivity().getSharedPreferences("Z_Login", context.MODE_PRIVATE);
						String json = sp.getString("Z_LoginJson", "");
						parseJson(json,2);
						
						// Notifies MainActivity through its static handler with what 101, again
						// whether or not the login succeeded.
						Message msgh = new Message();
						msgh.what=101;
						MainActivity .handler.sendMessage(msgh);
						//客户端消息提醒判断
						boolean isPush = myApplication.isIspush();
						// The message icon switches to its red variant when MyApplication reports
						// a pending push; onResume and toClick3 repeat the same check.
						if(isPush){
							usercenter_msg_ima.setBackgroundResource(R.drawable.login_message_red);
						}else{
							usercenter_msg_ima.setBackgroundResource(R.drawable.msg_usercenter);
						}
					}
					
				}
			}
		};
		//加载对话框
		if(!isFirst){
			// The dialog opens before the thread starts, so loading shows at once; a silent
			// auto-login skips it.
			z_LoadDialog.loading(getString(R.string.loading));
		}
		new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread. A null result is reported as what 0, and a login
					// object as what 1 with the object in obj.
					Z_LoginObj z_LoginObj = JsonUtil.getLoginJsonObj(getActivity(), Phone, password);
					Message msg = new Message();
					if(z_LoginObj == null){
						msg.what = 0;
						handler.sendMessage(msg);
					}else{
						msg.what = 1;
						msg.obj = z_LoginObj;
						handler.sendMessage(msg);
					}
				}
		}).start();
	}
	
	
	 /**
	  * Logged-in panel views, bound in initHjr.
	  */
	 private LinearLayout usercenter_head_portrait_lin; //用户头像
     private TextView usercenter_nick; //用户昵称
     private ImageView usercenter_msg_ima; //消息图片
     private LinearLayout usercenter_msg_lin; //消息布局
     private LinearLayout zonghaoqu; //总毫趣
     private LinearLayout yangmao; //羊毛
     private LinearLayout pinglun; //评论
     private LinearLayout baoliao; //爆料
     private LinearLayout usercenter_yangmaopu_order_lin; //查看物流
     
     private TextView haoqu_money; //总毫趣的钱
     private TextView wool_number; //羊毛的数量
     private TextView comment_number; //评论的条数
     private TextView disclose_count; //爆料总数
     private ImageView head_image; //头像
     private TextView forgetpw; //忘记密码
     
     private ImageView comment_red; //有评论的小红点
     
     private HJRImageLoader mImageLoader; //获取和加载本地缓存图片
    
	 /**
	  * Static, so every instance of this fragment shares it and it outlives the view. It holds the
	  * avatar path that was last loaded, so parseJson reloads the avatar only when the path
	  * changes; logout resets it to empty.
	  */
	 public static String oldHeadPath = "";
	 private static final int HJR_USER_GET_CODE= 1000;
	 private static final int GET_CODE= 1001;
	 
	 /**
	  * Created when the fragment is constructed and handles messages on that thread.
	  * HJR_USER_GET_CODE carries a Bitmap that is drawn as a circular avatar. GET_CODE carries the
	  * info_user response, parsed with type 1 so the balance comes from money.
	  */
	 private Handler hjr_handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				
				switch (msg.what) {
					//头像图片，裁剪成圆形显示
					case HJR_USER_GET_CODE:
						if(msg.obj != null){
							// A null bitmap leaves the current avatar unchanged.
							head_image.setBackgroundDrawable(new BitmapDrawable(AppUtil.createCircleImage((Bitmap)msg.obj)));
						}
					break;
					
					case GET_CODE:
						Log.i("user_center-----", msg.obj.toString());
						parseJson(msg.obj.toString(),1);
					
					break;

				default:
					break;
				}
				
			}
			
		};
	
    /**
     * Binds the logged-in panel and registers this fragment with MyApplication as the ClickButtom3
     * listener, which is how toClick3 gets called. forgetpw looks up the same view as
     * frag3_forgetPwd; because this runs after setTopContent, the listener set here replaces the
     * anonymous one, and onClick opens the same screen.
     */
    private void initHjr(View view){
    	usercenter_head_portrait_lin = (LinearLayout)view.findViewById(R.id.usercenter_head_portrait_lin);
    	usercenter_nick = (TextView)view.findViewById(R.id.usercenter_username_text);
    	usercenter_msg_ima = (ImageView)view.findViewById(R.id.usercenter_msg_ima);
    	zonghaoqu = (LinearLayout)view.findViewById(R.id.usercenter_zonghaoqu_lin);
    	yangmao = (LinearLayout)view.findViewById(R.id.usercenter_yangmao_lin);
    	pinglun = (LinearLayout)view.findViewById(R.id.usercenter_comment_lin);
    	baoliao = (LinearLayout)view.findViewById(R.id.usercenter_disclose_lin);
    	usercenter_yangmaopu_order_lin = (LinearLayout)view.findViewById(R.id.usercenter_yangmaopu_order_lin);
    	myApplication.setClickButtom3Listener(this); 
    	
    	haoqu_money = (TextView)view.findViewById(R.id.usercenter_zonghaoqu_money_text);
    	wool_number = (TextView)view.findViewById(R.id.usercenter_yangmao_number_text);
    	comment_number = (TextView)view.findViewById(R.id.usercenter_comment_count_text);
    	disclose_count = (TextView)view.findViewById(R.id.usercenter_disclose_count_text);
    	head_image = (ImageView)view.findViewById(R.id.usercenter_head_portrait_ima);
    	forgetpw = (TextView)view.findViewById(R.id.frag3_forgetPwd);
    	usercenter_msg_lin = (LinearLayout)view.findViewById(R.id.usercenter_msg_lin);
    	comment_red = (ImageView)view.findViewById(R.id.frag3_comment_red_ima);
    	
    	// Shared loader instance requested with LIFO ordering; parseJson uses it to fetch the
    	// avatar into head_image.
    	mImageLoader = HJRImageLoader.getInstance(1,HJRImageLoader.Type.LIFO);
    	
    	usercenter_head_portrait_lin.setOnClickListener(this);
    	usercenter_msg_lin.setOnClickListener(this);
    	zonghaoqu.setOnClickListener(this);
    	yangmao.setOnClickListener(this);
    	pinglun.setOnClickListener(this);
    	baoliao.setOnClickListener(this);
    	forgetpw.setOnClickListener(this);
    	usercenter_yangmaopu_order_lin.setOnClickListener(this);
    }
    
	/**
	 * Fills the logged-in panel from a response whose data field holds an array, and reads only
	 * the first element. type 1 takes the balance from money; any other type takes it from
	 * total_money. Empty values fall back to 0, or to the phone for the nickname. A missing key or
	 * non-JSON input throws JSONException, which is only logged and leaves every field after the
	 * failing one unchanged.
	 */
	public void parseJson(String json,int type){
		try {
			JSONObject jb = new JSONObject(json);
			// getString returns the data value as text and it is parsed again as an array, so data
			// may arrive as a real array or as a string that holds one.
			JSONArray ja = new JSONArray(jb.getString("data"));
			
			String user_name = ja.getJSONObject(0).getString("name");
			if(Utils.isNotNull(user_name)){
				usercenter_nick.setText(user_name);
			}else{
				String phone = ja.getJSONObject(0).getString("phone");
				usercenter_nick.setText(phone+"");
			}
			
			if(type == 1){
				String money = ja.getJSONObject(0).getString("money");
				if(Utils.isNotNull(money)){
					haoqu_money.setText("¥" + money);
				}else{
					haoqu_money.setText("¥" + 0);
				}
			}else{
				String money = ja.getJSONObject(0).getString("total_money");
				if(Utils.isNotNull(money)){
					haoqu_money.setText("¥" + money);
				}else{
					haoqu_money.setText("¥" + 0);
				}
			}
			
			
			String wool = ja.getJSONObject(0).getString("wool");
			if(Utils.isNotNull(wool)){
				wool_number.setText(wool);
			}else{
				wool_number.setText("0");
			}
			
			String baol = ja.getJSONObject(0).getString("baol");
			if(Utils.isNotNull(baol)){
				disclose_count.setText(baol);
			}else{
				disclose_count.setText("0");
			}
			
			String hand_ima_path = ja.getJSONObject(0).getString("images");
			
			// With no previous path, the avatar loads only if the path ends in .jpg or .png. After
			// that, any different path loads without this check, and an unchanged path is skipped
			// so the same image is not fetched again.
			if(!Utils.isNotNull(oldHeadPath)){
				if(hand_ima_path.endsWith(".jpg") || hand_ima_path.endsWith(".png")){
					oldHeadPath = hand_ima_path;
					mImageLoader.loadImage(hand_ima_path, head_image, true, true);
				}
			}else{
				if(!oldHeadPath.equals(hand_ima_path)){
					oldHeadPath = hand_ima_path;
					mImageLoader.loadImage(hand_ima_path, head_image, true, true);
				}
			}
			
			String review = ja.getJSONObject(0).getString("review");
			if(Utils.isNotNull(review)){
				comment_number.setText(review);
			}else {
				comment_number.setText("0");
			}
			
			String pingl_num = ja.getJSONObject(0).getString("pingl_num");
			// The unread-comment dot shows for any non-zero count. A value that is not an integer
			// counts as 0, so "3" shows the dot and "abc" hides it.
			int pl = 0;
			try {
				pl = Integer.parseInt(pingl_num);
			} catch (NumberFormatException e) {
				pl = 0;
			}
			if(pl == 0){
				comment_red.setVisibility(View.INVISIBLE);
			}else{
				comment_red.setVisibility(View.VISIBLE);
			}
			
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/*
	 * 获取用户信息数据
	 */
	@Override
	public void onResume() {
		// Refreshes only after a login in this instance. The cache label and the message icon are
		// updated on every resume. The info_user request is sent only while MyApplication's
		// toclick3 flag is clear; when the flag is set, toClick3 sends it instead.
		super.onResume();
		if(isLogined&&myApplication!=null){
			//获取缓存大小
			String sdPath  = Environment.getExternalStorageDirectory().toString();
			double cacheSize = FileUtils.getFileSize(new File(sdPath+"/QuHaoImage"));
			BigDecimal bg = new BigDecimal(cacheSize);
			// The size is rounded half-up to two decimals before display, so 1.23456 becomes 1.23
			// and is shown as 1.23M.
			double cacheSizeRounded  = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//保留两位小数
			usercenter_cache_number_text.setText(cacheSizeRounded+"M");
			//客户端消息提醒判断
			boolean isPush = myApplication.isIspush();
			if(isPush){
				usercenter_msg_ima.setBackgroundResource(R.drawable.login_message_red);
			}else{
				usercenter_msg_ima.setBackgroundResource(R.drawable.msg_usercenter);
			}
			if(!myApplication.isToclick3()){
			if(Utils.checkNetworkState(context)){//有网络
				final String token = Utils.jsonGetToken(context);
				// With no token or no network, no request is sent and the panel keeps its current
				// values.
				if(token!=null){
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "info_user"));
					params.add(new BasicNameValuePair("user_token", token));
					Utils.subimtHttpPost(params, GET_CODE, hjr_handler, context,null);
				}
			}
			myApplication.setToclick3(false);
			}
		}
	}
	
	
	/*
	 * 退出登录后回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the result of UserInfoActivity, which is started from the avatar with
		// INFO_RESULTCODE. Only result code 11 with an exit extra equal to "exit" logs the user
		// out. That clears the Z_Login, Z_Login_info and with preference files, resets the
		// in-memory and displayed user data, and shows the login panel.
		switch (requestCode) {
		case INFO_RESULTCODE:
			if(resultCode == 11){
				if(data.getStringExtra("exit").equals("exit")){
					SharedPreferences sp = getActivity()
							.getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
					Editor et = sp.edit();
					et.clear();
					et.commit();
					SharedPreferences sp2 = getActivity()
							.getSharedPreferences("Z_Login_info", Context.MODE_PRIVATE);
					Editor et2 = sp2.edit();
					et2.clear();
					et2.commit();
					getActivity().getSharedPreferences("with", Context.MODE_PRIVATE).edit().clear().commit();
					myApplication.setIswith(false);
					isLogined = false;
					usercenter_nick.setText("");
					haoqu_money.setText("");
					wool_number.setText("");
					comment_number.setText("");
					disclose_count.setText("");
					frag3_editphone.setText("");
					frag3_editpwd.setText("");
					// Reset so the next login loads the avatar again, even when the path has not
					// changed.
					oldHeadPath = "";
					head_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_mess_03));
					myApplication.setToken(null);
					myApplication.setMyId(null);
					toLoginView(false);
				}
				}
			break;

		}
	}
	
	LinearLayout usercenter_all_order_lin; //所有订单的线性布局
	LinearLayout usercenter_push_set_lin; //推送设置的线性布局
	LinearLayout usercenter_safety_info_lin; //信息安全的线性布局 
	LinearLayout usercenter_clean_cache_lin; //清空缓存的线性布局
	LinearLayout usercenter_about_lin; //关于我们的线性布局
	LinearLayout usercenter_lick_sc_lin; //喜欢收藏的线性布局
	LinearLayout usercenter_myresell_lin; //我的转卖
	TextView usercenter_cache_number_text; //缓存文件的值
	
 
	/*
	 * 初始化定义方法、得到事件源
	 */
	public void init_include(View v) {
		// Binds the settings rows and shows the current image-cache size, measured from the
		// QuHaoImage folder on external storage and rounded the same way as in onResume.
		usercenter_all_order_lin = (LinearLayout) v
				.findViewById(R.id.usercenter_all_order_lin);
		 usercenter_all_order_lin.setOnClickListener(this);
		 
		 usercenter_push_set_lin = (LinearLayout) v.findViewById(R.id.usercenter_push_set_lin);
		 usercenter_push_set_lin.setOnClickListener(this);
		 
		 usercenter_safety_info_lin = (LinearLayout) v.findViewById(R.id.usercenter_safety_info_lin);
		 usercenter_safety_info_lin.setOnClickListener(this);
		 
		 usercenter_clean_cache_lin = (LinearLayout) v.findViewById(R.id.usercenter_clean_cache_lin);
		 usercenter_clean_cache_lin.setOnClickListener(this);
		 
		 usercenter_about_lin = (LinearLayout) v.findViewById(R.id.usercenter_about_lin);
		 usercenter_about_lin.setOnClickListener(this);
		 
		 usercenter_lick_sc_lin = (LinearLayout)v.findViewById(R.id.usercenter_lick_sc_lin);
		 usercenter_lick_sc_lin.setOnClickListener(this);
		 
		 usercenter_cache_number_text = (TextView)v.findViewById(R.id.usercenter_cache_number_text);
		 String sdPath  = Environment.getExternalStorageDirectory().toString();
			double cacheSize = FileUtils.getFileSize(new File(sdPath+"/QuHaoImage"));
			BigDecimal bg = new BigDecimal(cacheSize);
			double cacheSizeRounded  = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//保留两位小数
		 usercenter_cache_number_text.setText(cacheSizeRounded+"M");
		 
	}

	@Override
	public void onClick(View v) {
		// One switch handles every view that registered this fragment as its listener. Only the
		// avatar row uses startActivityForResult, because the logout result from UserInfoActivity
		// must come back to onActivityResult.
		switch (v.getId()) {
		//点击头像进入修改个人信息
		case R.id.usercenter_head_portrait_lin:
			Intent intent2 = new Intent(getActivity(),UserInfoActivity.class);
			startActivityForResult(intent2, INFO_RESULTCODE);
			break;
		//点击消息进入消息界面
		case R.id.usercenter_msg_lin:
			Intent intent3 = new Intent(getActivity(),MyMessageActivity.class);
			startActivity(intent3);
			break;
		//点击总毫趣，进入钱包
		case R.id.usercenter_zonghaoqu_lin:
			Intent intent4 = new Intent(getActivity(),MyWalletActivity.class);
			startActivity(intent4);
			break;
		//点击羊毛，进入羊毛兑换界面
		case R.id.usercenter_yangmao_lin:
			Intent intent5 = new Intent(getActivity(),YangMaoiDuiLiActivity.class);
			startActivity(intent5);
			break;
		//点击评论，进入评论列表
		case R.id.usercenter_comment_lin:
			Intent intent6 = new Intent(getActivity(),MyCommentActivity.class);
			startActivity(intent6);
			break;
		//点击进入我的爆料
		case R.id.usercenter_disclose_lin:
			Intent intent7 = new Intent(getActivity(),MyDiscloseActivity.class);
			startActivity(intent7);
			break;
		case R.id.usercenter_all_order_lin:
			Intent intent = new Intent();
			intent.setClass(this.getActivity(), MyOrder.class);
			startActivity(intent);
			break;
			//查看羊毛铺订单流程
		case R.id.usercenter_yangmaopu_order_lin:
			Intent intent8 = new Intent(getActivity(),LogisticsActicvity.class);
			startActivity(intent8);
			break;
		
		//喜欢收藏列表
		case R.id.usercenter_lick_sc_lin:
			Intent intent9 = new Intent();
			intent9.setClass(this.getActivity(), MyLove.class);
			startActivity(intent9);
			break;
		
		case R.id.usercenter_safety_info_lin:
			Intent intent10 = new Intent();
			intent10.setClass(this.getActivity(),InformationSecurity.class);
			startActivity(intent10);
			break;
	
		case R.id.usercenter_push_set_lin:
			Intent intent11 = new Intent();
			intent11.setClass(this.getActivity(), PushSet.class);
			startActivity(intent11);
			break;
		
		//清除缓存的对话框
		case R.id.usercenter_clean_cache_lin:
			// Clear-cache confirmation. On confirm, the dialog closes, FileUtils.deleteFile runs,
			// and the label is set to 0M directly rather than measured again. Cancel only closes
			// the dialog.
			final View view = getActivity().getLayoutInflater().inflate(R.layout.clear_cache, null);
			final Dialog alert = new Dialog(context, R.style.dialog1);
			TextView claer_true = (TextView)view.findViewById(R.id.claer_true);
			TextView claer_cancel = (TextView)view.findViewById(R.id.clear_cancel);
			
			claer_true.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert.dismiss();
					FileUtils.deleteFile();
					usercenter_cache_number_text.setText("0M");
				}
			});
			
			claer_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
			
			alert.setContentView(view);
			
			alert.show();
			break;
		
		//跳到关于我们
		case R.id.usercenter_about_lin:
			Intent intent12 = new Intent();
			intent12.setClass(this.getActivity(), AboutWe.class);
			startActivity(intent12);
			break;
		case R.id.frag3_forgetPwd:
			startActivity(new Intent(context,FindPassWordActivty.class));
			break;

		}
	}
	
	@Override
	public void toClick3() {
		// Called through the ClickButtom3 listener registered in initHjr. When logged in, it
		// updates the message icon. If the toclick3 flag is set and the activity is known, it also
		// sends the same info_user request as onResume.
		if(isLogined){
			//客户端消息提醒判断
			final boolean isPush = myApplication.isIspush();
			if(isPush){
				usercenter_msg_ima.setBackgroundResource(R.drawable.login_message_red);
			}else{
				usercenter_msg_ima.setBackgroundResource(R.drawable.msg_usercenter);
			}
			if(myApplication.isToclick3()){
			if(context!=null){
				if(Utils.checkNetworkState(context)){//有网络
					final String token = Utils.jsonGetToken(context);
					if(token!=null){
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("action", "info_user"));
						params.add(new BasicNameValuePair("user_token", token));
						Utils.subimtHttpPost(params, GET_CODE, hjr_handler, context,null);
					}
				}
			}
			}
		}
		// The flag is for this tap only, logged in or not.
		myApplication.setToclick3(false);
	}
	
	/**************************************第三方登录部分**************************************/
	//第三方登录授权回调：取消、完成、失败，结果通过handler发送到主线程处理
	
	@Override
	public void onCancel(Platform platform, int action) {
		// A cancel is reported only for action 1; other actions are ignored. Like the other
		// callbacks, this one only posts to handler, so the toast appears on the main thread.
		if (action == 1) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action that showUser requests is forwarded; the platform name and the
		// result map travel together in an Object array.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] {platform.getName(), res};
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The error toast is posted only for the user-info action, but the stack trace is printed
		// for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		throwable.printStackTrace();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
        
		// Runs on the main thread for the codes posted by the callbacks above. For a completed
		// sign-in, the platform is looked up again by the name carried in the message and its
		// stored account data is read. Returning false lets the Handler continue with its own
		// handling.
		switch(msg.what) {
			
        case MSG_AUTH_CANCEL: {
            Toast.makeText(this.getActivity(), R.string.auth_cancel, Toast.LENGTH_SHORT).show();
        } break;
        
        case MSG_AUTH_ERROR: {
            Toast.makeText(this.getActivity(), R.string.auth_error, Toast.LENGTH_SHORT).show();
        } break;
        
		case MSG_AUTH_COMPLETE: {
			 Toast.makeText(this.getActivity(), R.string.auth_complete, Toast.LENGTH_SHORT).show();
				Object[] objs = (Object[]) msg.obj;
				String platform = (String) objs[0]; //哪个平台登陆的
				Platform plat=ShareSDK.getPlatform(platform);
				
				if(platform.equals("SinaWeibo")){   //新浪微博
				}
				
				if(platform.equals("QQ")){   //qq
				}

				if(platform.equals("Wechat")){  //微信
				}
				
				plat.getDb().getUserName(); //获取用户名字
				plat.getDb().getUserIcon(); //获取用户头像 String类型图片地址  
				plat.getDb().getUserId();	//获取用户账户
				plat.getDb().getUserGender(); //获取用户性别
				
				
			}
			 break;
		}
		return false;
	}
	
	/**************************************第三方登录部分结束**************************************/
	
	 @Override
		public void onPause() {
			// Closes the loading dialog whenever the fragment pauses, even if a login is still
			// running.
			super.onPause();
			if(z_LoadDialog!=null){
				z_LoadDialog.closeDialog();
			}
		}

	public interface LoginSucc {
		void toLoginSuccFresh();
	}

	public interface notifyIsLogin {
		void toIsLoginRefrsh();
	}
    
}
