/*
 * Lets the user change their nickname, prefilled from the "nick" extra. Save trims the input and
 * rejects it if empty; finishes without a request if it equals the old nickname; otherwise it
 * POSTs action "modify_name" with the token and new name. The handler closes the loading dialog,
 * shows a success toast and finishes. Without network the error view replaces the form, and the
 * reload button restores the form and resubmits. Touches outside the focused EditText hide the
 * soft keyboard.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateNick extends Activity {
	MyApplication myApplication;
	RelativeLayout hjr_left_back;//返回按钮
	ImageView hjr_left_img;//返回
	TextView hjr_center_text;//标题
	private Context context;
	private EditText nick;
	private TextView nick_save_bnt,re_load_bnt;
	/**
	 * Null when the caller passed no "nick" extra; then the field starts blank and any non-empty
	 * input counts as a change.
	 */
	private String old_nick;
	private LinearLayout update_error,update_main;
	private LoadDialog ld;

	/**
	 * Passed to the POST helper and matched in handleMessage, where it marks the reply to the
	 * rename request.
	 */
	private static final int LOGOUT_GET_CODE=1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatenicke_layout);
		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		context = this;
		old_nick=getIntent().getStringExtra("nick");

		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		nick = (EditText) findViewById(R.id.nick_edit);
		nick_save_bnt=(TextView) findViewById(R.id.nick_save_bnt);
		update_error=(LinearLayout)findViewById(R.id.update_error);
		update_main=(LinearLayout)findViewById(R.id.update_main);
		re_load_bnt=(TextView)findViewById(R.id.re_load_bnt);
		if(old_nick!=null){
			nick.setText(old_nick);
		}
		hjr_center_text.setText(R.string.update_title);

		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateNick.this.finish();
			}
		});
		nick_save_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitDate();
			}
		});
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Utils.checkNetworkState(context)){
					// Shows the form again before resubmitting, so a fresh failure can swap it
					// back to the error view.
					Utils.netWorkError(true, update_main, update_error);
					submitDate();
				}else{
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});
	}

	private void submitDate() {
		String token = null;
		Utils.hinKeyBoard(context, nick_save_bnt);//键盘消失
		String nick_=nick.getText().toString().trim();//获取输入框的值
		// trim() never returns null, so this rejects only blank input: "   " trims to "" and
		// triggers the prompt.
		if(nick_==null||""==nick_||nick_.equals("")){
			Utils.show(context, getString(R.string.update_nick_input_nick));
			return;
		}else{
			// Comparing against the prefilled value skips a request that would change nothing.
			if(!nick_.equals(old_nick)){
				token= Utils.jsonGetToken(context);//获取usertoken
				if(Utils.checkNetworkState(context)){
					if(token!=null){
						ld=new LoadDialog(context,getString(R.string.update_nick_submit_loading));
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("action", "modify_name"));
						params.add(new BasicNameValuePair("user_token", token));
						params.add(new BasicNameValuePair("new_name", nick_));
						Utils.subimtHttpPost(params, LOGOUT_GET_CODE, handler, context,ld);
					}else{
						Utils.show(context, getString(R.string.no_user_info_tologin));
					}
				}else{
					Utils.netWorkError(false, update_main, update_error);
				}
			}else{
				finish();
			}
		}

	}
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOGOUT_GET_CODE:
					// ld was created in submitDate just before the request that produces this
					// message.
					ld.closeDialog();
					Utils.show(context, getString(R.string.update_nick_success));
					finish();
					break;
			}

		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, so the keyboard decision is made once per touch, before the
		// views receive the event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				// isHideInput returns true only for a non-null EditText, so v is safe to use here.
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 判断键盘是否需要隐藏
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Bounds are computed in window coordinates to line up with the event's x and y.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside: with
			// left 20 and width 300, right is 320, and a tap at x = 320 hides the keyboard.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户点击触摸屏的不同判断。
		return false;
	}
	/**
	 * 隐藏软键盘
	 */
	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it had been shown with SHOW_FORCED.
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
