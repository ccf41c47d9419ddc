/*
 * Shows the withdrawal account and name and the amount passed in the "ketiqu" intent extra, and
 * submits an "achieve" withdrawal request. init reads account, name and token from the login JSON.
 * When the account is "0" or iswith is set, it takes account and name from the "with" preferences
 * written by WithEditActivity instead. init then wires three listeners. Back finishes the screen.
 * Submit builds content from the displayed account and name plus the typed amount and password,
 * and hands it with handler to JsonConn.bind_with. The error layout's retry view resends content.
 * The handler acts on code 0 with the text in msg.obj, on 1 with a toast and finish, and on 2 with
 * the error layout.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity_HJR extends Activity {
	private TextView alipay_user_number, // 账号
			alipay_user_naem,// 姓名
			alipay_ketixian;// 可提现
	private EditText alipay_money_number,// 提款金额
			alipay_password;// 验证密码
	private TextView subimt_bnt;// 提交按钮

	/** 退出界面按钮 **/
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	MyApplication myApplication;
	RelativeLayout hjr_error;// 错误界面
	LinearLayout hir_all;// 所有界面
	TextView hjr_load_bnt;
	// 提交数据
	String content, token,account,name;
	LoadDialog loadDialog;
	private Context context;
	SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_layout_hjr);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		init();

	}

	private void init() {
		// 退出界面
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);// title图片
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);// 中间的文本
		alipay_user_number = (TextView) findViewById(R.id.withdraw_alipay_user_number);
		alipay_user_naem = (TextView) findViewById(R.id.withdraw_alipay_username);
		alipay_money_number = (EditText) findViewById(R.id.withdraw_alipay_qukuan_edit);
		alipay_ketixian = (TextView) findViewById(R.id.withdraw_alipay_ketixian_text);
		alipay_password = (EditText) findViewById(R.id.withdraw_alipay_password);
		subimt_bnt = (TextView) findViewById(R.id.withdraw_alipay_subimt);
		
		/**网络错误界面**/
		hjr_load_bnt=(TextView) findViewById(R.id.hjr_load_bnt);
		hjr_error=(RelativeLayout) findViewById(R.id.hjr_error);
		hir_all=(LinearLayout) findViewById(R.id.hir_all);
		
	
		shared=getSharedPreferences("Z_Login", MODE_PRIVATE);
		String json=shared.getString("Z_LoginJson", null);
		try {
			// Any parse failure below jumps to the catch, keeping whichever of account, name and
			// token were set before it.
			JSONObject jsonObject=new JSONObject(json.toString());
			// The data value is read as a string and parsed again, which accepts either a real
			// array or a string holding one, because getString converts an array value to its JSON
			// text.
			JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
			// Each pass overwrites all three fields, so with several items the last one wins, and
			// an empty array leaves all three null.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem=jsonArray.getJSONObject(i);
			    account=jsonItem.getString("account");
				name=jsonItem.getString("account_name");
				token=jsonItem.getString("token");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When the account is "0", or was changed since the login (iswith), account and name come
		// from the "with" preferences instead, each defaulting to "".
		if("0".equals(account) || myApplication.isIswith()){
			shared=getSharedPreferences("with", MODE_PRIVATE);
			account=shared.getString("account", "");
			name=shared.getString("name", "");
		}
		
		// account is still null here when the login data gave no item and the "with" fallback was
		// not taken.
		if (account!=null) {
			alipay_user_number.setText(account);
		}
		alipay_user_naem.setText(name);
		hjr_center_text.setText("提现账户");

		/** 	 数据接收		**/
		String money = getIntent().getStringExtra("ketiqu");
		// A missing extra shows an amount of 0 instead of the text null.
		if (money == null) {
			alipay_ketixian.setText("可提现¥0");
		} else {
			alipay_ketixian.setText("可提现¥" + money);
		}

		/** 设置按钮点击事件的监听  **/
		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		subimt_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Account and name are read from the TextViews filled in init, so the request
				// carries exactly what the screen displays.
				String money = alipay_money_number.getText().toString();
				String pwd = alipay_password.getText().toString();
				try {
					content = "action="
							+ URLEncoder.encode("achieve", "utf-8")
							+ "&account_name="
							+ URLEncoder.encode(alipay_user_number.getText().toString(), "utf-8")
							+ "&account_username="
							+ URLEncoder.encode(alipay_user_naem.getText().toString(), "utf-8")
							+ "&password="
							+ URLEncoder.encode(pwd, "utf-8")
							+ "&account_money="
							+ URLEncoder.encode(money, "utf-8")
							+ "&user_token="
							+ URLEncoder.encode(token, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (Utils.isNetworkAvailable(WithdrawActivity_HJR.this)) {
					// The blank checks run only when the network is available; an offline tap
					// shows the error layout whatever was typed.
					if (money.toString().trim().length() > 0
							&& pwd.toString().trim().length() > 0) { 
						// The same JsonConn.bind_with call as in WithEditActivity is used; the
						// action value in the body, achieve here and bindingAccount there, is what
						// differs.
						JsonConn.bind_with(content, handler);
						loadDialog = new LoadDialog(WithdrawActivity_HJR.this,
								"正在提交");
					}else {
						Toast.makeText(WithdrawActivity_HJR.this,
								"请将信息填写完整", Toast.LENGTH_LONG).show();
					}
				} else {
					hjr_error.setVisibility(View.VISIBLE);
					hir_all.setVisibility(View.GONE);
				}
				
				
			}
		});
		hjr_load_bnt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Utils.isNetworkAvailable(WithdrawActivity_HJR.this)){
							JsonConn.bind_with(content, handler);
							loadDialog = new LoadDialog(WithdrawActivity_HJR.this,
									"正在提交");
							hir_all.setVisibility(View.VISIBLE);
							hjr_error.setVisibility(View.GONE);
						}else{
							hjr_error.setVisibility(View.VISIBLE);
							hir_all.setVisibility(View.GONE);
						}
					}
				});
		

	}
	// 处理子线程发送过来的数据;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Closing is skipped when no dialog has been created on this screen yet.
			if (loadDialog != null) {
				loadDialog.closeDialog();
			}
			if (msg.what == 0) {
				// 数据错误信息
				String message = (String) msg.obj;
				Toast.makeText(WithdrawActivity_HJR.this, message,
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				// 请求数据正常
				Toast.makeText(WithdrawActivity_HJR.this, "提现成功，请等待审核", Toast.LENGTH_LONG).show();
				finish();
			}else if(msg.what==2){
				hjr_error.setVisibility(View.VISIBLE);
				hir_all.setVisibility(View.GONE);
			}
		};
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, and the touch is always passed on afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View vi = getCurrentFocus();
			if (isHideInput(vi, ev)) {
				HideSoftInput(vi.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside its window
	 * rectangle. The bounds are strict, so a field at left 0 with width 300 treats x = 0 and x =
	 * 300 as outside.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && v instanceof EditText) {
			int[] leftop = { 0, 0 };
			v.getLocationInWindow(leftop);
			int left = leftop[0];
			int top = leftop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {

				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// A null token means the view has no window, so there is no keyboard to hide for it.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
