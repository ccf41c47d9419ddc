/*
 * Registration screen that collects a phone number, an SMS code and a password typed twice, checks
 * them locally, and registers only after the agreement row has been toggled on. The code request
 * and the registration request each run on a worker thread and post a Message to a Handler created
 * on the UI thread, which closes that request's LoadDialog and reads the parsed Z_MainObj. The two
 * flows share the z_MainObj field and the isAgreed flag. A successful code request starts a
 * 60-second countdown that disables the code button, and a tap outside the focused EditText hides
 * the soft keyboard.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.entity.Z_MainObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.MyTime;
import com.melrelio.app.util.Utils;

public class RegistActivity extends Activity implements OnClickListener {
	RelativeLayout regist_topback;
	ImageView regist_xieyiImg;
	LinearLayout regist_xieyiLay;
	TextView regist_getcode, regist_confbtn;
	EditText regist_phoneEdit, regist_codeEdit, regist_pwdEdit, regist_confpwdEdit;
	/**
	 * Passed as the type argument of every code request made from this screen.
	 */
	public static final String TYPE_REGIST = "1";
	/**
	 * Starts false, so registration is refused until the agreement row has been tapped once.
	 */
	boolean isAgreed = false;
	LinearLayout regust_xieyi_url;
	/**
	 * Holds the last parsed response, overwritten by whichever handler ran most recently.
	 */
	Z_MainObj z_MainObj = null;
	MyApplication myApplication;
	/**
	 * Each handler closes its own dialog, so loadDialog serves registration and loadDialog2 serves
	 * the code request, and each is assigned before its worker thread starts.
	 */
	LoadDialog loadDialog;
	LoadDialog loadDialog2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		// init must run before setContent, because setContent attaches listeners to the views that
		// init looks up.
		init();
		setContent();
	}

	public void init() {
		regist_topback = (RelativeLayout) findViewById(R.id.regist_topback);
		regist_xieyiImg = (ImageView) findViewById(R.id.regist_xieyiImg);
		regist_xieyiLay = (LinearLayout) findViewById(R.id.regist_xieyiLay);
		regist_getcode = (TextView) findViewById(R.id.regist_getcode);
		regist_confbtn = (TextView) findViewById(R.id.regist_confbtn);
		regist_phoneEdit = (EditText) findViewById(R.id.regist_phoneEdit);
		regist_codeEdit = (EditText) findViewById(R.id.regist_codeEdit);
		regist_pwdEdit = (EditText) findViewById(R.id.regist_pwdEdit);
		regist_confpwdEdit = (EditText) findViewById(R.id.regist_confpwdEdit);
		regust_xieyi_url = (LinearLayout) findViewById(R.id.regust_xieyi_url);
	}

	public void setContent() {
		regist_xieyiLay.setOnClickListener(this);
		regist_topback.setOnClickListener(this);
		// The whole field is cleared as soon as a space appears anywhere in it, not just the
		// space; typing "ab c" leaves it empty and shows a toast.
		regist_pwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String cc = s.toString();
				if (cc.contains(" ")) {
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
		regist_confpwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String cc = s.toString();
				if (cc.contains(" ")) {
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

		// 点击注册按钮
		regist_confbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: network, then field validation (which shows its own
				// toast), then agreement.
				if (AppUtil.checkNetWork(RegistActivity.this)) {
					String phone = regist_phoneEdit.getText().toString();
					String code = regist_codeEdit.getText().toString();
					String pwd = regist_pwdEdit.getText().toString();
					String confpwd = regist_confpwdEdit.getText().toString();
					if (isAllowToRegist(phone, code, pwd, confpwd)) {
						if (isAgreed) {
							toRegist(phone, code, pwd, confpwd);
						} else {
							AppUtil.showMToast(RegistActivity.this, getString(R.string.regist_xieyi));
						}
					}
				} else {
					AppUtil.showMToast(RegistActivity.this, getString(R.string.net_work_no));
				}
			}
		});

		// 点击获取验证码
		regist_getcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtil.checkNetWork(RegistActivity.this)) {
					String phone = regist_phoneEdit.getText().toString();
					// Only the phone number is validated before asking for a code.
					if (AppUtil.checkPhone(phone)) {
						toGetRegistCode(phone, TYPE_REGIST);
					} else {
						AppUtil.showMToast(RegistActivity.this, getString(R.string.phone_right));
					}
				} else {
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

	/**
	 * Checks stop at the first failure and show exactly one toast; true is returned only when all
	 * pass. Example: a valid phone with code "  " shows input_code and returns false, because trim
	 * makes a whitespace-only code empty.
	 */
	public boolean isAllowToRegist(String phone, String code, String pwd, String confpwd) {
		boolean flag = false;
		if (AppUtil.checkPhone(phone)) {
			if (code.trim().isEmpty()) {
				AppUtil.showMToast(RegistActivity.this, getString(R.string.input_code));
			} else if (pwd.trim().isEmpty() || confpwd.trim().isEmpty()) {
				AppUtil.showMToast(RegistActivity.this, getString(R.string.input_pwd));
			} else if (!pwd.equals(confpwd)) {
				AppUtil.showMToast(RegistActivity.this, getString(R.string.two_pwd_same));
			} else if (pwd.contains(" ")) {
				AppUtil.showMToast(RegistActivity.this, getString(R.string.not_kongge));
			} else {
				flag = true;
			}
		} else {
			AppUtil.showMToast(RegistActivity.this, getString(R.string.input_right_phone));
		}
		return flag;
	}

	/**
	 * JsonUtil.getRegistJsonObj runs off the main thread. The handler receives what 0 for a null
	 * result, or what 1 with the parsed object, and only then touches the UI.
	 */
	public void toRegist(final String phone, final String code, final String pwd, final String confpwd) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				loadDialog.closeDialog();
				if(msg.what == 0){  //请求数据出错
					AppUtil.showMToast(RegistActivity.this, getString(R.string.data_error));
				}else if(msg.what == 1){
					z_MainObj = (Z_MainObj) msg.obj;
					if (z_MainObj.getRet_code() == null) {
						AppUtil.showMToast(RegistActivity.this, getString(R.string.data_error));
					} else if (z_MainObj.getRet_code().equals("0")) {
						AppUtil.showMToast(RegistActivity.this, "" + z_MainObj.getMsg());
					} else {
						AppUtil.showMToast(RegistActivity.this, getString(R.string.regist_ok));
						finish();
					}
			  }
		};
		};
		loadDialog = new LoadDialog(RegistActivity.this, getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This local shadows the field, so the field is written only by the handler on the
				// UI thread.
				Z_MainObj z_MainObj = JsonUtil.getRegistJsonObj(
						RegistActivity.this, phone, code, pwd, confpwd);
				Message msg = new Message();
				if(z_MainObj == null){
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					msg.what = 1;
					msg.obj = z_MainObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Same worker/handler pattern as toRegist, but success here is a ret_code of "1", and only
	 * success starts the countdown through djs.
	 */
	public void toGetRegistCode(final String phone, final String type) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				loadDialog2.closeDialog();
				if(msg.what == 0){  //请求网络出错
					AppUtil.showMToast(RegistActivity.this, getString(R.string.data_error)); 
				}else if(msg.what == 1){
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
			};
		};
		
		// 访问网络
		loadDialog2 = new LoadDialog(RegistActivity.this, getString(R.string.loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				 Z_MainObj z_MainObj1 = JsonUtil.getRegistCodeObj(phone, type);
				Message msg = new Message();
				if(z_MainObj1 == null){
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					msg.what = 1;
					msg.obj = z_MainObj1;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void djs() {
		// 60000 ms in total with a 1000 ms interval. Each tick shows millisUntilFinished / 1000,
		// so 59500 ms left displays 59 because integer division drops the fraction.
		TimeCount time = new TimeCount(60000, 1000);
		time.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_topback:
			finish();
			break;
		// Each tap flips isAgreed and swaps the image: regis_03 when it becomes true, regis_02
		// when it becomes false.
		case R.id.regist_xieyiLay:
			if (isAgreed) {
				isAgreed = !isAgreed ? true : false;
				regist_xieyiImg.setBackgroundResource(R.drawable.regis_02);
			} else {
				isAgreed = !isAgreed ? true : false;
				regist_xieyiImg.setBackgroundResource(R.drawable.regis_03);
			}
			break;
		}
	}

	/**
	 * Drives regist_getcode during the countdown: ticks disable and grey it, and finish restores
	 * its colour, its label and clicks. Each djs call creates a new instance.
	 */
	class TimeCount extends MyTime {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			regist_getcode.setTextColor(new Color().parseColor("#AD8B4E"));
			regist_getcode.setText("获取验证码");	
			regist_getcode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabling on every tick keeps the button from sending another code request while the
			// countdown runs.
			regist_getcode.setEnabled(false);
			regist_getcode.setTextColor(new Color().parseColor("#ABABAC"));
			regist_getcode.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}
	}
	
	//点击输入框以外的区域时隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, and the event is still passed to super so the touched
		// view receives it.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if(isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch lies strictly outside
	 * its on-screen rectangle. Example: a field at left 40 with width 600 gives right 640, so a
	 * touch at x 700 returns true.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if(v != null && (v instanceof EditText) ) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0],
				top = l[1],
				bottom = top + v.getHeight(),
				right = left + v.getWidth();
				if(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
					return false;
				}else {
					return true;
				}
			}
			return false;
	}
	private void HideSoftInput(IBinder token) {
		// A null token, for a view no longer attached to a window, skips the hide call.
		if(token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
