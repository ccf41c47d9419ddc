/*
 * Fragment that works as the account screen. It shows a phone/password login form until a login
 * succeeds, then swaps in a user-center panel filled from server JSON. setTopContent restores
 * saved credentials and logs in silently when the network is up. toLogin runs the request on a
 * worker thread and posts the reply to a main-thread Handler, which stores the session in
 * MyApplication, saves the credentials, sets the JPush alias and fills the panel. Later refreshes
 * (onResume, toClick3) send an "info_user" request whose reply reaches hjr_handler. Third-party
 * sign-in goes through ShareSDK callbacks relayed to handleMessage. Logout comes back as an
 * activity result from UserInfoActivity.
 */
package com.evmenex.quhao.frament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.activity.AboutWe;
import com.evmenex.quhao.activity.FindPassWordActivty;
import com.evmenex.quhao.activity.InformationSecurity;
import com.evmenex.quhao.activity.LogisticsActicvity;
import com.evmenex.quhao.activity.MainActivity;
import com.evmenex.quhao.activity.MainActivity.ClickButtom3;
import com.evmenex.quhao.activity.MyCommentActivity;
import com.evmenex.quhao.activity.MyDiscloseActivity;
import com.evmenex.quhao.activity.MyLove;
import com.evmenex.quhao.activity.MyMessageActivity;
import com.evmenex.quhao.activity.MyOrder;
import com.evmenex.quhao.activity.MyWalletActivity;
import com.evmenex.quhao.activity.PushSet;
import com.evmenex.quhao.activity.RegistActivity;
import com.evmenex.quhao.activity.UserInfoActivity;
import com.evmenex.quhao.activity.YangMaoiDuiLiActivity;
import com.evmenex.quhao.entity.Z_LoginObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.FileUtils;
import com.evmenex.quhao.util.HJRImageLoader;
import com.evmenex.quhao.util.JsonUtil;
import com.evmenex.quhao.util.SharedUtil;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.util.Z_LoadDialog;
import com.melrelio.app.R;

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

/**
 * Plays four roles: click listener for the panel rows, ClickButtom3 callback registered with
 * MyApplication, PlatformActionListener for ShareSDK, and Handler.Callback for the auth messages
 * those callbacks post.
 */
public class Frament3 extends MyFragment implements OnClickListener,ClickButtom3,PlatformActionListener,Callback{

	LinearLayout user_center;
	/**
	 * Request code for opening UserInfoActivity. onActivityResult matches it and then also needs
	 * resultCode 11 before it logs out.
	 */
	private static final int INFO_RESULTCODE=10;
	/**
	 * Message.what codes posted by onCancel, onError and onComplete to handler, which dispatches
	 * them to handleMessage below.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	TextView frag3_topright_text;
	private Activity context;
	/**
	 * Set true only by a successful toLogin reply and false on logout. onResume and toClick3 do
	 * nothing while it is false.
	 */
	boolean isLogined=false;
	EditText frag3_editphone,frag3_editpwd;
	TextView frag3_login,frag3_forgetPwd;
	LinearLayout frag3_qqLogin,frag3_sinaWeibo,frag3_Weixin;
	RelativeLayout frag3_regist,frag3_toplay;
	Z_LoadDialog z_LoadDialog;
	/**
	 * Holds the last login reply; its ret_code decides success in toLogin.
	 */
	Z_LoginObj z_LoginObj=null;
	MyApplication myApplication;
	/**
	 * Bound to this fragment as Callback. ShareSDK results are posted here so the toasts are shown
	 * from the main thread.
	 */
	private Handler handler;
	/**
	 * Static, so it outlives this fragment instance. It is the last head-image URL loaded, which
	 * parseJson compares against to avoid reloading an unchanged avatar. Logout resets it to "".
	 */
	public static String oldHeadPath="";
	
	LinearLayout usercenter_all_order_lin, usercenter_push_set_lin,
	usercenter_safety_info_lin, usercenter_clean_cache_lin,
	usercenter_about_lin, usercenter_lick_sc_lin,
	usercenter_cashback_no_lin, usercenter_cashback_yes_lin,
	usercenter_myresell_lin;
	TextView usercenter_cache_number_text;
	
	/**
	 * what codes for hjr_handler. GET_CODE tags the info_user request sent through
	 * Utils.subimtHttpPost. HJR_USER_GET_CODE expects a Bitmap in msg.obj.
	 */
	private static final int HJR_USER_GET_CODE = 1000;
	private static final int GET_CODE = 1001;
	private LinearLayout usercenter_head_portrait_lin;
	private ImageView head_image, usercenter_msg_ima;
	private TextView usercenter_nick, comment_number, forgetpw, wool_number,
			disclose_count, haoqu_money;
	private LinearLayout usercenter_msg_lin, zonghaoqu, yangmao, pinglun,
			baoliao, usercenter_yangmaopu_order_lin;
	private SharedPreferences sp ;
	private HJRImageLoader mImageLoader; // 图片
	private ImageView comment_red;
	/**
	 * Receives replies on the main thread. A GET_CODE reply is parsed with type 1, so the balance
	 * is read from the "money" key rather than "total_money".
	 */
	private Handler hjr_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case GET_CODE:// 获取用户信息
			
				Log.i("user_center-----", msg.obj.toString());
				parseJson(msg.obj.toString(),1);
				
				break;
				
			case HJR_USER_GET_CODE:// json获取图片信息
				// A null bitmap leaves the current head background unchanged.
				if (msg.obj != null) {
					head_image.setBackgroundDrawable(new BitmapDrawable(
							AppUtil.createCircleImage((Bitmap) msg.obj)));// 更换背景
				}
				break;
			
			}
		};
	};
	MainActivity mainActivity;
	/**
	 * Order matters: init binds the form views and creates z_LoadDialog, which setTopContent uses
	 * at once. A login reply started there is handled by a later main-thread message, after
	 * initHjr has bound the panel views that the reply updates.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initHjr, which registers this fragment with it as the ClickButtom3
		// listener.
		myApplication=(MyApplication) getActivity().getApplication();
		View view=inflater.inflate(R.layout.frament3, null);
		context=getActivity();
		init(view);
		setTopContent();

		initHjr(view);
		init_include(view);
		return view;
	}
	
	public void init(View view){

		frag3_toplay=(RelativeLayout) view.findViewById(R.id.frag3_toplay);
		frag3_regist=(RelativeLayout) view.findViewById(R.id.frag3_regist);
		user_center=(LinearLayout) view.findViewById(R.id.user_center);
		frag3_login=(TextView) view.findViewById(R.id.frag3_login);
		frag3_topright_text=(TextView) view.findViewById(R.id.frag3_topright_text);
		frag3_editphone=(EditText) view.findViewById(R.id.frag3_editphone);
		frag3_editpwd=(EditText) view.findViewById(R.id.frag3_editpwd);
		frag3_forgetPwd=(TextView) view.findViewById(R.id.frag3_forgetPwd);
		frag3_qqLogin=(LinearLayout) view.findViewById(R.id.frag3_qqLogin);
		frag3_sinaWeibo=(LinearLayout) view.findViewById(R.id.frag3_sinaWeibo);
		frag3_Weixin=(LinearLayout) view.findViewById(R.id.frag3_Weixin);
		
		z_LoadDialog=new Z_LoadDialog(getActivity());
		// Handler(Callback) routes every message to handleMessage(Message) in this class, not to a
		// subclass.
		handler=new Handler(this);
	}
	
	public void setTopContent(){
		String name=SharedUtil.getMSharedData(getActivity(), "Z_Login_info", "Z_Login_info_name","");
		String pwd=SharedUtil.getMSharedData(getActivity(), "Z_Login_info", "Z_Login_info_password","");

		// Both saved values must be non-empty. For example, a saved name with no password means no
		// auto-login and an empty form.
		if(name!=null&&pwd!=null
				&&!name.equals("")&&!pwd.equals("")){
			// With network, logs in silently (isFirst true, so no loading dialog). Without
			// network, it only prefills the form for a manual login.
			if(AppUtil.checkNetWork(getActivity())){
				toLogin(name, pwd,true);
			}else {
				frag3_editphone.setText(name);
				frag3_editpwd.setText(pwd);
			}

		}

		// Still false here even when an auto-login has started, so the form shows until the reply
		// switches to the panel.
		toLoginView(isLogined);

		frag3_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(AppUtil.checkNetWork(getActivity())){
					String Phone=frag3_editphone.getText().toString();
					String password=frag3_editpwd.getText().toString();
					// isAllowToLogin shows its own toast when it rejects the input, so nothing
					// more is done here.
					if(isAllowToLogin(Phone, password)){
						toLogin(Phone, password,false);
					}
				}else {
					AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
				}

			}
		});

		frag3_topright_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),RegistActivity.class);
				startActivity(intent);
			}
		});

		frag3_forgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),FindPassWordActivty.class);
				startActivity(intent);
			}
		});

		frag3_qqLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Platform qq=ShareSDK.getPlatform(QQ.NAME);
				authorize(qq);
			}
		});

		frag3_sinaWeibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Platform sinaWeibo=ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sinaWeibo);
			}
		});
		frag3_Weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Platform wechat=ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
			}
		});
	}
	/**
	 * 执行授权,授权之后获取用户信息
	 * 
	 * @param plat
	 */
	private void authorize(Platform plat) {
		// showUser asks the platform for the user's profile and reports the outcome through
		// onComplete, onError or onCancel below. SSO is switched off before that request.
		if (plat.isValid()) {
			plat.authorize();
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}
	/**
	 * Checks the phone first and the password only if the phone passes, so at most one toast
	 * appears. A password made only of spaces is rejected. Returns true only when both pass.
	 */
	public boolean isAllowToLogin(String phone,String pwd){
		boolean flag=false;

		if(AppUtil.checkPhone(phone)){

			if(pwd.trim().isEmpty()){
				AppUtil.showMToast(getActivity(), getString(R.string.input_pwd));
			}else {
				flag=true;
			}
		}else{
			AppUtil.showMToast(getActivity(), getString(R.string.input_right_phone));
		}
		return flag;
	}
	/**
	 * The logged-in panel and the pair of login form plus register bar are never visible together.
	 */
	public void toLoginView(boolean isOk){
		if(isOk){
			user_center.setVisibility(View.VISIBLE);
			frag3_toplay.setVisibility(View.GONE);
			frag3_regist.setVisibility(View.GONE);
		}else {
			frag3_toplay.setVisibility(View.VISIBLE);
			frag3_regist.setVisibility(View.VISIBLE);
			user_center.setVisibility(View.GONE);
		}
	}
	/**
	 * 用手机和密码登录
	 * @param Phone
	 * @param password
	 */
	public void toLogin(final String Phone,final String password,final boolean isFirst){
		// Local handler that shadows the field. It is created on the calling main thread, so it
		// runs there. It returns early when the fragment is no longer attached, because
		// getActivity() would be null.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(getActivity()==null){
					return;
				}
				// The dialog is opened only for manual logins (isFirst false), so only those close
				// it.
				if(z_LoadDialog!=null && !isFirst){
					z_LoadDialog.closeDialog();
				}
				// what 0 means JsonUtil returned no object. what 1 carries the parsed reply.
				if(msg.what==0){
					AppUtil.showMToast(getActivity(), getString(R.string.data_error));
				}else if(msg.what==1){

					z_LoginObj=(Z_LoginObj) msg.obj;
					if(z_LoginObj.getRet_code()==null){
						AppUtil.showMToast(getActivity(), getString(R.string.data_error));
					}else {
						// ret_code "1" is success. Any other code shows the server's msg text and
						// leaves the form visible.
						if(z_LoginObj.getRet_code().equals("1")){
							isLogined=true;
							toLoginView(isLogined);
							myApplication.setToken(z_LoginObj.getToken());
							myApplication.setMyId(z_LoginObj.getId());
							myApplication.setMyName(z_LoginObj.getName());
							myApplication.setMyImg(z_LoginObj.getImages());
							ArrayList<String[]> list=new ArrayList<String[]>();
							String[] nameEntry={"Z_Login_info_name",Phone};
							String[] pwdEntry={"Z_Login_info_password",password};
							list.add(nameEntry);
							list.add(pwdEntry);
							// These are the keys setTopContent reads on the next start to
							// auto-login.
							SharedUtil.setMSharedData(getActivity(), "Z_Login_info", list);
							JPushInterface.setAlias(getActivity(), Phone,null);
							myApplication.toLoginSucc();
						}else {
							AppUtil.showMToast(getActivity(), ""+z_LoginObj.getMsg());
						}

						// Runs for any non-null ret_code, success or not. It parses the cached
						// "Z_LoginJson" with type 2, so the balance comes from "total_money". An
						// empty cache makes new JSONObject("") throw, and parseJson only logs it.
						sp=getActivity().getSharedPreferences("Z_Login", 0);
						String js=sp.getString("Z_LoginJson", "");
						parseJson(js,2);
						// Sends what 101 to MainActivity's static handler after every non-null
						// reply.
						Message msgh = new Message();
						msgh.what = 101;
						MainActivity.handler.sendMessage(msgh);
						
						// The message icon shows the red variant whenever MyApplication's push
						// flag is set.
						boolean fals = myApplication.isIspush();
						if (fals == true) {
							usercenter_msg_ima.setBackgroundResource(R.drawable.login_message_red);
						} else {
							usercenter_msg_ima.setBackgroundResource(R.drawable.msg_usercenter);
						}
					}

				}
			}
		};
		// Only a manual login shows the loading dialog; the startup auto-login runs without it.
		if(isFirst==false){
			z_LoadDialog.loading(getString(R.string.loading));
		}
		// The network call runs off the main thread. Its result always comes back as exactly one
		// message to the local handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_LoginObj z_LoginObj=JsonUtil.getLoginJsonObj(getActivity(), Phone, password);
				Message msg=new Message();
				if(z_LoginObj==null){
					msg.what=0;
					handler.sendMessage(msg);
				}else {
					msg.what=1;
					msg.obj=z_LoginObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	// 初始化个人中心控件
	private void initHjr(View view) {
		usercenter_head_portrait_lin = (LinearLayout) view
				.findViewById(R.id.usercenter_head_portrait_lin);
		usercenter_nick = (TextView) view
				.findViewById(R.id.usercenter_username_text);

		usercenter_msg_ima = (ImageView) view
				.findViewById(R.id.usercenter_msg_ima);

		zonghaoqu = (LinearLayout) view
				.findViewById(R.id.usercenter_zonghaoqu_lin);
		yangmao = (LinearLayout) view.findViewById(R.id.usercenter_yangmao_lin);
		pinglun = (LinearLayout) view
				.findViewById(R.id.usercenter_comment_lin);
		baoliao = (LinearLayout) view
				.findViewById(R.id.usercenter_disclose_lin);
		usercenter_yangmaopu_order_lin = (LinearLayout) view
				.findViewById(R.id.usercenter_yangmaopu_order_lin);
		myApplication.setClickButtom3Listener(this);

		haoqu_money = (TextView) view
				.findViewById(R.id.usercenter_zonghaoqu_money_text);
		wool_number = (TextView) view
				.findViewById(R.id.usercenter_yangmao_number_text);
		comment_number = (TextView) view
				.findViewById(R.id.usercenter_comment_count_text);
		disclose_count = (TextView) view
				.findViewById(R.id.usercenter_disclose_count_text);

		head_image = (ImageView) view
				.findViewById(R.id.usercenter_head_portrait_ima);
		forgetpw = (TextView) view.findViewById(R.id.frag3_forgetPwd);
		usercenter_msg_lin = (LinearLayout) view
				.findViewById(R.id.usercenter_msg_lin);
		comment_red = (ImageView) view.findViewById(R.id.frag3_comment_red_ima);
		mImageLoader = HJRImageLoader.getInstance(1, HJRImageLoader.Type.LIFO);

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
	 * Reads the first element of the JSON array stored as a string under "data". getString throws
	 * on any missing key, which skips every later field, while fields already set keep their new
	 * values. type 1 reads "money" and any other type reads "total_money".
	 */
	public void parseJson(String json,int type) {
		
		try {
			JSONObject jb = new JSONObject(json);
			JSONArray ja = new JSONArray(jb.getString("data"));

			String user_name = ja.getJSONObject(0).getString("name");

			// An empty name falls back to the "phone" value.
			if(Utils.isNotNull(user_name)){
				usercenter_nick.setText(user_name);
			}else{
				String phone = ja.getJSONObject(0).getString("phone");
				usercenter_nick.setText(phone+ "");
			}
			
			if (type == 1) {
				String money = ja.getJSONObject(0).getString("money");
				if (Utils.isNotNull(money)) {
					// Every balance label is prefixed with the yuan sign; an empty value shows
					// "¥0".
					haoqu_money.setText("¥"+ money);
				} else {
					haoqu_money.setText("¥"+ "0");
				}
				
			} else {
				String money = ja.getJSONObject(0).getString("total_money");
				if (Utils.isNotNull(money)) {
					haoqu_money.setText("¥"+ money);
				} else {
					haoqu_money.setText("¥"+ "0");
				}
			}
			
			String wool = ja.getJSONObject(0).getString("wool");
			if(Utils.isNotNull(wool)){
				wool_number.setText(wool);
			}else{
				wool_number.setText("0");
			}
			
			String baol = ja.getJSONObject(0).getString("baol");
			if (Utils.isNotNull(baol)) {
				disclose_count.setText(baol);
			} else {
				disclose_count.setText("0");
			}
			//头像
			String hand_ima_path = ja.getJSONObject(0).getString("images");
			// Example: oldHeadPath is "" and images is "a.png", so it loads and stores "a.png".
			// The next call with "a.png" skips the load. A first URL that ends in neither .jpg nor
			// .png loads nothing and leaves oldHeadPath empty.
			if(!Utils.isNotNull(oldHeadPath)){
				if(hand_ima_path.endsWith(".jpg")||hand_ima_path.endsWith(".png")){
					oldHeadPath = hand_ima_path;
					mImageLoader.loadImage(hand_ima_path, head_image, true, true);
				}
			}else{
				//只有当图片发生改变时才能更换
				if(!oldHeadPath.equals(hand_ima_path)){
					oldHeadPath = hand_ima_path;
					mImageLoader.loadImage(hand_ima_path, head_image, true, true);	
				}	
			}
		
			String review = ja.getJSONObject(0).getString("review");
			if(Utils.isNotNull(review)){
				comment_number.setText(review);
			}else{
				comment_number.setText("0");
			}
			
			// Drives the red comment badge. "3" shows it, while "0" or any non-numeric text
			// (NumberFormatException → 0) hides it.
			String pingl_num = ja.getJSONObject(0).getString("pingl_num");
			int pl = 0;
			try {
				pl = Integer.parseInt(pingl_num);
			} catch (NumberFormatException e) {
				pl = 0;
			}
			if (pl == 0) {
				comment_red.setVisibility(View.INVISIBLE);
			} else {
				comment_red.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}

	}
	/**
	 * When logged in, recomputes the cache size and message icon. It sends info_user only while
	 * MyApplication's toclick3 flag is false; toClick3 covers the true case, and both leave the
	 * flag false.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		//登录之前系统将自动取消
		if(isLogined && myApplication!=null){
			String sd = Environment.getExternalStorageDirectory().toString();
			double f = FileUtils.getFileSize(new File(sd + "/QuHaoImage"));
			BigDecimal bd = new BigDecimal(f);
			// Rounds to two decimals, half up. For example, 1.236 becomes 1.24 and is shown as
			// "1.24M".
			double f1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			usercenter_cache_number_text.setText(f1 + "M");
			boolean fals = myApplication.isIspush();
			if (fals == true) {
				usercenter_msg_ima.setBackgroundResource(R.drawable.login_message_red);
			} else {
				usercenter_msg_ima.setBackgroundResource(R.drawable.msg_usercenter);
			}
			if(!myApplication.isToclick3()){
				if (Utils.checkNetworkState(context)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "info_user"));
					String user_token = Utils.jsonGetToken(context);
					// Without a stored token no request is sent, and the panel keeps its last
					// values.
					if (user_token != null) {
						params.add(new BasicNameValuePair("user_token", user_token));
						Utils.subimtHttpPost(params, GET_CODE, hjr_handler, context, null);
					}
				}
				myApplication.setToclick3(false);
			}
		}
	}
	//接收返回结果
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only INFO_RESULTCODE with resultCode 11 and the extra "exit" logs out. Clearing both
		// preference files means setTopContent finds no credentials on the next start, so no
		// auto-login happens.
		switch (requestCode) {
		case INFO_RESULTCODE:
			if (resultCode == 11) {
				String str = data.getStringExtra("exit");
				if (str.equals("exit")) {
					SharedPreferences sp;
					sp = getActivity().getSharedPreferences("Z_Login", 0);
					SharedPreferences.Editor et = sp.edit();
					et.clear();
					et.commit();
					
					sp = getActivity().getSharedPreferences("Z_Login_info", 0);
					et = sp.edit();
					et.clear();
					et.commit();
					isLogined=false;
					
					usercenter_nick.setText("");
					haoqu_money.setText("");
					wool_number.setText("");
					comment_number.setText("");
					disclose_count.setText("");
					frag3_editphone.setText("");
					frag3_editpwd.setText("");
					oldHeadPath = "";
					head_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_mess_03));
					// Only the token and id are cleared in MyApplication; the stored name and
					// image are left as they were.
					myApplication.setToken(null);
					myApplication.setMyId(null);
					
					toLoginView(false);
				}

			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Binds the list rows to this fragment's onClick and measures the image cache once when the
	 * view is created; onResume re-measures it later.
	 */
	public void init_include(View v) {
		usercenter_all_order_lin = (LinearLayout) v
				.findViewById(R.id.usercenter_all_order_lin);
		usercenter_all_order_lin.setOnClickListener(this);
		usercenter_push_set_lin = (LinearLayout) v
				.findViewById(R.id.usercenter_push_set_lin);
		usercenter_push_set_lin.setOnClickListener(this);
		usercenter_safety_info_lin = (LinearLayout) v
				.findViewById(R.id.usercenter_safety_info_lin);
		usercenter_safety_info_lin.setOnClickListener(this);
		usercenter_clean_cache_lin = (LinearLayout) v
				.findViewById(R.id.usercenter_clean_cache_lin);
		usercenter_clean_cache_lin.setOnClickListener(this);
		usercenter_about_lin = (LinearLayout) v
				.findViewById(R.id.usercenter_about_lin);
		usercenter_about_lin.setOnClickListener(this);
		usercenter_lick_sc_lin = (LinearLayout) v
				.findViewById(R.id.usercenter_lick_sc_lin);
		usercenter_lick_sc_lin.setOnClickListener(this);
		usercenter_cache_number_text = (TextView) v
				.findViewById(R.id.usercenter_cache_number_text);
		// Same size computation and two-decimal rounding as in onResume.
		String sd = Environment.getExternalStorageDirectory().toString();
		double f = FileUtils.getFileSize(new File(sd + "/QuHaoImage"));
		BigDecimal bd = new BigDecimal(f);
		double f1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		usercenter_cache_number_text.setText(f1 + "M");
	}

	@Override
	public void onClick(View v) {
		Dialog alert;
		switch (v.getId()) {
		case R.id.usercenter_head_portrait_lin:// 头像
			startActivityForResult(new Intent(getActivity(),
					UserInfoActivity.class), INFO_RESULTCODE);
			break;
		case R.id.usercenter_msg_lin:// 消息
			startActivity(new Intent(getActivity(), MyMessageActivity.class));
			break;
		case R.id.usercenter_zonghaoqu_lin:// 总毫趣
			startActivity(new Intent(getActivity(), MyWalletActivity.class));
			break;
		case R.id.usercenter_yangmao_lin:// 羊毛
			startActivity(new Intent(getActivity(), YangMaoiDuiLiActivity.class));
			break;
		case R.id.usercenter_comment_lin:// 评论
			startActivity(new Intent(getActivity(), MyCommentActivity.class));
			break;
		case R.id.usercenter_disclose_lin:// 爆料
			startActivity(new Intent(getActivity(), MyDiscloseActivity.class));
			break;

		case R.id.usercenter_all_order_lin:// 全部订单
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyOrder.class);
			startActivity(intent);
			break;
		case R.id.usercenter_yangmaopu_order_lin:// 羊毛铺订单
			startActivity(new Intent(getActivity(), LogisticsActicvity.class));
			break;
		case R.id.usercenter_lick_sc_lin:// 我的收藏
			intent = new Intent();
			intent.setClass(getActivity(), MyLove.class);
			startActivity(intent);
			break;
		case R.id.usercenter_safety_info_lin:// 信息安全
			intent = new Intent();
			intent.setClass(getActivity(), InformationSecurity.class);
			startActivity(intent);
			break;
		case R.id.usercenter_push_set_lin:
			intent = new Intent();
			intent.setClass(getActivity(), PushSet.class);
			startActivity(intent);
			break;
		case R.id.usercenter_clean_cache_lin:
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.clear_cache, null);
			alert = new Dialog(context, R.style.dialog1);
			TextView claer_true = (TextView) view.findViewById(R.id.claer_true);
			TextView claer_cancel = (TextView) view
					.findViewById(R.id.clear_cancel);
			// Confirming deletes the cache through FileUtils.deleteFile and shows "0M" without
			// measuring again.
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
		case R.id.usercenter_about_lin:
			intent = new Intent();
			intent.setClass(getActivity(), AboutWe.class);
			startActivity(intent);
			break;
		// setTopContent first gave this view an inner listener. initHjr then called
		// setOnClickListener(this) on the same view, and a View keeps only one click listener, so
		// this branch is the one that runs.
		case R.id.frag3_forgetPwd:
			startActivity(new Intent(context, FindPassWordActivty.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Called by MyApplication as the ClickButtom3 callback. While logged in, it refreshes the
	 * message icon. It sends info_user only when the toclick3 flag is true, then clears the flag.
	 */
	public void toClick3() {
		if(isLogined){
			boolean fals = myApplication.isIspush();
			if (fals == true) {
				usercenter_msg_ima.setBackgroundResource(R.drawable.login_message_red);
			} else {
				usercenter_msg_ima.setBackgroundResource(R.drawable.msg_usercenter);
			}
			
			if(myApplication.isToclick3()){
				// context is set only in onCreateView, and this callback can arrive before that.
				if (context != null && Utils.checkNetworkState(context)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "info_user"));
					String user_token = Utils.jsonGetToken(context);
					if (user_token != null) {
						params.add(new BasicNameValuePair("user_token", user_token));
						Utils.subimtHttpPost(params, GET_CODE, hjr_handler, context, null);
					}
				}
				myApplication.setToclick3(false);
			}
		}
	}
	
	public interface notifyIsLogin{
		void toIsLoginRefrsh();
	}
	public interface  LoginSucc{
		void toLoginSuccFresh();
	}
	
	/** 取消授权的方法 */
	public void onCancel(Platform platform, int action) {
		// Only action 1 is reported. The handler shows the cancel toast on the main thread.
		if (action == 1) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}
	/** 成功授权的方法 */
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		// Only the user-info action is relayed. msg.obj carries the platform name together with
		// the returned data map.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] {platform.getName(), data};
			handler.sendMessage(msg);
		}
	}
	/** 授权错误的方法 */
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, but a message is posted only for the
		// user-info action.
		throwable.printStackTrace();
	}
	/**
	 * Returns false, which lets Handler fall back to its own handleMessage. handler is a plain
	 * Handler, so that adds nothing.
	 */
	public boolean handleMessage(Message msg) {
		String text;
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			// 取消授权
			text = getString(R.string.auth_cancel);
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			// 授权失败
			text = getString(R.string.auth_error);
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// 授权成功
			text = getString(R.string.auth_complete);
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
			
			Object[] objs = (Object[]) msg.obj;
			// objs[0] is the name put there by onComplete. It looks the platform up again, and the
			// profile fields are read from that platform's stored db record.
			String platform = (String) objs[0];
			
			Platform plat = ShareSDK.getPlatform(platform);
			
			if(platform.equals("SinaWeibo")){
			}
			if(platform.equals("QQ")){
			}
			if(platform.equals("Wechat")){
			}
			String userName = plat.getDb().getUserName();
			String imageUrl = plat.getDb().getUserIcon();
			String userId = plat.getDb().getUserId();
			String userGender = plat.getDb().getUserGender();
			
			
		}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		// Closes the loading dialog so it does not stay on screen after the fragment leaves the
		// foreground.
		super.onPause();
		if(z_LoadDialog!=null){
			z_LoadDialog.closeDialog();
		}
	}
	
}
