/*
 * Drives the sign-up screen: the user enters a phone number, requests an SMS code, types a
 * password twice, ticks the agreement and submits. Both network calls share one pattern. A Handler
 * is built on the UI thread and a LoadDialog is opened. A worker thread then calls JsonUtil and
 * posts a Message with what 0 for a null result, or 1 carrying the Z_MainObj. handleMessage closes
 * the dialog and reacts to ret_code. Submission must pass three gates in order: network,
 * isAllowToRegist, then the isAgreed flag toggled by the agreement row. A successful code request
 * starts a 60-second TimeCount that disables the code button.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.entity.Z_MainObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.JsonUtil;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.MyTime;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

public class RegistActivity extends Activity implements OnClickListener{
	
	/**
	 * loadDialog belongs to the registration request and loadDialog2 to the code request; each is
	 * replaced on every call, and each handler closes only its own one.
	 */
	LoadDialog loadDialog,loadDialog2;
	MyApplication myApplication;
	
	RelativeLayout regist_topback;
	ImageView regist_xieyiImg;
	LinearLayout regist_xieyiLay;
	TextView regist_getcode,regist_confbtn;
	EditText regist_phoneEdit,regist_codeEdit,regist_pwdEdit,regist_confpwdEdit;
	LinearLayout regust_xieyi_url;
	
	/**
	 * Starts false, so the agreement row must be tapped once before a submission gets through;
	 * onClick flips it on each tap.
	 */
	boolean isAgreed=false;//是否同意协议
	/**
	 * Holds the last response from either request; both handlers overwrite it, and it is only read
	 * inside the handler that just set it.
	 */
	Z_MainObj z_MainObj=null;
	
	/**
	 * Passed as the type argument of the SMS code request.
	 */
	public static final String TYPE_REGIST="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		
		init();
		setContent();
	}
	
	public void init(){
		regist_topback=(RelativeLayout)findViewById(R.id.regist_topback);
		regist_xieyiImg=(ImageView)findViewById(R.id.regist_xieyiImg);
		regist_xieyiLay=(LinearLayout)findViewById(R.id.regist_xieyiLay);
		regist_getcode=(TextView)findViewById(R.id.regist_getcode);
		regist_confbtn=(TextView)findViewById(R.id.regist_confbtn);
		
		regist_phoneEdit=(EditText)findViewById(R.id.regist_phoneEdit);
		regist_codeEdit=(EditText)findViewById(R.id.regist_codeEdit);
		regist_pwdEdit=(EditText)findViewById(R.id.regist_pwdEdit);
		regist_confpwdEdit=(EditText)findViewById(R.id.regist_confpwdEdit);
		
		regust_xieyi_url=(LinearLayout)findViewById(R.id.regust_xieyi_url);
	}
	
	public void setContent(){
		regist_xieyiLay.setOnClickListener(this);
		regist_topback.setOnClickListener(this);
		
		// 密码输入框软键盘无法输入空格
		regist_pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any space anywhere in the field, typed or pasted, wipes the whole field rather
				// than just the space; setText("") fires this watcher again with empty text, which
				// holds no space, so it does not loop.
				String tmp = s.toString();
				if (tmp.contains(" ")) {
					Utils.show(RegistActivity.this, "不能用空格做密码！");
					regist_pwdEdit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// 确认密码输入框软键盘无法输入空格
		regist_confpwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the password field: a single space clears the whole confirmation
				// field.
				String tmp = s.toString();
				if (tmp.contains(" ")) {
					Utils.show(RegistActivity.this, "不能用空格做密码！");
					regist_confpwdEdit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		//注册按钮
		regist_confbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in this order: network first, then field validation (which reports
				// its own error), then the agreement; toRegist runs only when all three pass.
				if(AppUtil.checkNetWork(RegistActivity.this)){
					String phone=regist_phoneEdit.getText().toString();
					String code=regist_codeEdit.getText().toString();
					String pwd=regist_pwdEdit.getText().toString();
					String confpwd=regist_confpwdEdit.getText().toString();
					if(isAllowToRegist(phone, code, pwd, confpwd)){
						if(isAgreed){
							toRegist(phone, code, pwd, confpwd);
						}else{
							AppUtil.showMToast(RegistActivity.this, getString(R.string.regist_xieyi));
						}
					}
				}else{
					AppUtil.showMToast(RegistActivity.this, getString(R.string.net_work_no));
				}
			}
		});
		//获取验证码
		regist_getcode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only network and phone format are checked here; while a countdown runs,
				// TimeCount keeps this button disabled, which blocks repeat requests.
				if(AppUtil.checkNetWork(RegistActivity.this)){
					String  phone=regist_phoneEdit.getText().toString();
					if(AppUtil.checkPhone(phone)){
						toGetRegistCode(phone, TYPE_REGIST);
					}else{
						AppUtil.showMToast(RegistActivity.this, getString(R.string.phone_right));
					}
				}else{
					AppUtil.showMToast(RegistActivity.this, getString(R.string.net_work_no));
				}
			}
		});
		regust_xieyi_url.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegistActivity.this, XieYiWebActivity.class));
			}
		});
	}
	
	//判断是否可以提交注册
	public boolean isAllowToRegist(String phone,String code,String pwd,String confpwd){
		// Returns true only when every check passes; each failing branch shows one message, the
		// first that applies, and leaves flag false. For example, a valid phone, code "1234", pwd
		// "abc" and confpwd "abd" stops at the mismatch check. A field of only spaces counts as
		// empty because of trim.
		boolean flag=false;
		if(AppUtil.checkPhone(phone)){//判断手机号码
			if(code.trim().isEmpty()){
				AppUtil.showMToast(RegistActivity.this, getString(R.string.input_code));
			}else{//判断密码
				if(pwd.trim().isEmpty()||confpwd.trim().isEmpty()){
					AppUtil.showMToast(RegistActivity.this, getString(R.string.input_pwd));
				}else if(!pwd.equals(confpwd)){
					AppUtil.showMToast(RegistActivity.this, getString(R.string.two_pwd_same));
				}else if(pwd.contains(" ")){
					AppUtil.showMToast(RegistActivity.this, getString(R.string.not_kongge));
				}
				else{
					flag=true;
				}
			}
		}else{
			AppUtil.showMToast(RegistActivity.this, getString(R.string.input_right_phone));
		}
		return flag;
	}
	
	/**
	 * 请求注册网络
	 */
	public void toRegist(final String phone,final String code,final String pwd,final String confpwd){
		// Created here, on the UI thread that runs the click listener, so handleMessage runs there
		// and may touch views and finish the activity.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				loadDialog.closeDialog();
				if (msg.what == 0) {
					AppUtil.showMToast(RegistActivity.this, getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_MainObj = (Z_MainObj) msg.obj;
					// A null ret_code is treated like a failed request; "0" means the server
					// refused and its msg is shown; any other code counts as success and closes
					// the screen.
					if (z_MainObj.getRet_code() == null) {
						AppUtil.showMToast(RegistActivity.this, getString(R.string.data_error));
					} else if (z_MainObj.getRet_code().equals("0")) {
						AppUtil.showMToast(RegistActivity.this, "" + z_MainObj.getMsg());
					} else {
						AppUtil.showMToast(RegistActivity.this, getString(R.string.regist_ok));
						RegistActivity.this.finish();
					}
				}
			}
		};
		// Opened before the thread starts, so the handler always has this dialog to close.
		loadDialog =new LoadDialog(this, getString(R.string.loading));
		new Thread(new Runnable() {
			public void run() {
				// Runs the blocking request off the UI thread; this local z_MainObj shadows the
				// field, which is only set in handleMessage.
				Z_MainObj z_MainObj = JsonUtil.getRegistJsonObj(RegistActivity.this, phone, code, pwd, confpwd);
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
	
	/**
	 * 请求注册验证码网络
	 */
	public void toGetRegistCode(final String phone,final String type){
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				loadDialog2.closeDialog();
				if (msg.what == 0) {
					AppUtil.showMToast(RegistActivity.this, getString(R.string.data_error));
				} else if (msg.what == 1) {
					z_MainObj = (Z_MainObj) msg.obj;
					if (z_MainObj.getRet_code() == null) {
						AppUtil.showMToast(RegistActivity.this, getString(R.string.data_error));
					} else if (z_MainObj.getRet_code().equals("1")) {
						AppUtil.showMToast(RegistActivity.this, getString(R.string.note_sended));
						djs();
					} else {
						AppUtil.showMToast(RegistActivity.this, "" + z_MainObj.getMsg());
					}
				}
			}
		};
		loadDialog2 =new LoadDialog(this, getString(R.string.loading));
		new Thread(new Runnable() {
			public void run() {
				Z_MainObj z_MainObj = JsonUtil.getRegistCodeObj(phone, type);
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
	
	/**
	 * 验证码倒计时定时器
	 */
	class TimeCount extends MyTime {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the button's active color, label and enabled state once the countdown ends.
		 */
		@Override
		public void onFinish() {
			regist_getcode.setTextColor(new Color().parseColor("#AD8B4E"));
			regist_getcode.setText("获取验证码");
			regist_getcode.setEnabled(true);
		}

		/**
		 * Keeps the button disabled and grey; the label shows whole seconds, so with 45800 ms left
		 * it reads 剩余45秒 because the division truncates.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			regist_getcode.setEnabled(false);
			regist_getcode.setTextColor(new Color().parseColor("#ABABAC"));
			regist_getcode.setText("剩余"+millisUntilFinished / 1000+"秒");
		}
	}
	
	/**
	 * 开始倒计时
	 */
	public void djs() {
		// 60000 ms in total with a 1000 ms step.
		TimeCount time = new TimeCount(60000, 1000);
		time.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_topback:
			this.finish();
			break;
		case R.id.regist_xieyiLay:
			// Each tap flips isAgreed and swaps the icon: regis_03 when it becomes true, regis_02
			// when it becomes false.
			if(isAgreed){
				isAgreed=!isAgreed;
				regist_xieyiImg.setBackgroundResource(R.drawable.regis_02);
			}else{
				isAgreed=!isAgreed;
				regist_xieyiImg.setBackgroundResource(R.drawable.regis_03);
			}
			break;
		}
	}
	
	
	// 点击输入框以外区域时隐藏软键盘
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and the event is always passed on to super, so the tap
		// still reaches its target view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isHideInput(view, ev)) {
				HideSoftInput(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isHideInput(View v, MotionEvent ev) {
		// Only a focused EditText can trigger hiding; a null or non-text focus returns false.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// Bounds are exclusive: for a field at left 100 with width 200, a tap at x 300 counts
			// as outside and hides the keyboard; top and bottom work the same way.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// A view not attached to a window has a null token, and then nothing is hidden.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
}
