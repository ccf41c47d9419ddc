/*
 * Collects a feedback text and posts it to the server, switching between the form and an error
 * layout depending on network state. Pressing the submit text reads the saved login JSON from the
 * "Z_Login" preferences, takes a token from it through Utils.token, and builds a URL-encoded body
 * in content1. If a network is available, JsonConn.feed_back sends that body with the Handler hand
 * and a LoadDialog is opened. Otherwise the error layout replaces the form, and its reload button
 * resends the same body. The handler closes the dialog and reacts to result codes 0, 1 and 3, and
 * touches outside a focused EditText hide the keyboard.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.net.URLEncoder;

public class Feedback extends Activity implements View.OnClickListener {

	RelativeLayout top_left_img, feed_error;
	TextView top_center_text, feed_input, feed_load_bnt;
	EditText feed_content;
	LoadDialog ld;
	SharedPreferences shared;
	String token;
	/**
	 * Request body shared by the submit and reload buttons; it is rebuilt only on a submit press,
	 * so a reload sends the text as it was at the last submit, not the current field content.
	 */
	String content1;
	LinearLayout feed_all;
		MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// 获取实例
		myApplication = (MyApplication) getApplication();
		// 添加Activity
		myApplication.addActivity(this);
		init();
	}

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);

		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("意见反馈");
		feed_input = (TextView) findViewById(R.id.feed_input);
		feed_input.setOnClickListener(this);
		feed_content = (EditText) findViewById(R.id.feed_content);
		// Returning true for Enter key events consumes them, so Enter does not trigger the default
		// editor action; actions with a null event fall through to the default handling.
		feed_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		
		feed_all = (LinearLayout) findViewById(R.id.feed_all);
		feed_error = (RelativeLayout) findViewById(R.id.feed_error);
		feed_load_bnt = (TextView) findViewById(R.id.feed_load_bnt);
		feed_load_bnt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			this.finish();
		} else if (v.getId() == R.id.feed_input) {
			// The token comes from the login JSON stored in "Z_Login"; the value is null when no
			// login has been saved, and it is passed to Utils.token as it stands.
			shared = getSharedPreferences("Z_Login", MODE_PRIVATE);
			String json = shared.getString("Z_LoginJson", null);
			Log.d("tag", "json="+json);
			token = Utils.token(json);
			try {
				content1 = "action=" + URLEncoder.encode("advice", "utf-8")
						+ "&content="
						+ URLEncoder.encode(feed_content.getText().toString(), "utf-8")
						+ "&user_token=" + URLEncoder.encode(token, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With no network the request is not sent; the form is hidden and the error layout
			// shown instead, so the user retries through feed_load_bnt.
			if(Utils.isNetworkAvailable(this)) {
				JsonConn.feed_back(content1, hand);
				ld = new LoadDialog(this, "正在提交");
			}else {
				feed_error.setVisibility(View.VISIBLE);
				feed_all.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.feed_load_bnt) {
			// Retry resends content1 and restores the form before the reply arrives; if the
			// network is still down, the error layout stays.
			if(Utils.isNetworkAvailable(this)) {
				JsonConn.feed_back(content1, hand);
				ld = new LoadDialog(this, "正在提交");
				feed_all.setVisibility(View.VISIBLE);
				feed_error.setVisibility(View.GONE);
			}else {
				feed_error.setVisibility(View.VISIBLE);
				feed_all.setVisibility(View.GONE);
			}
			
		}

	}

	/**
	 * Result codes: 0 shows msg.obj as a toast and keeps the page open, 1 reports success and
	 * closes the page, 3 swaps in the error layout; other codes only close the dialog.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			ld.closeDialog();
			if (msg.what == 0) {
				String mess = msg.obj.toString();
				Toast.makeText(Feedback.this, mess, Toast.LENGTH_LONG).show();

			} else if (msg.what == 1) {
				Toast.makeText(Feedback.this, "提交成功", Toast.LENGTH_LONG).show();
				Feedback.this.finish();
			}else if(msg.what == 3){
				feed_error.setVisibility(View.VISIBLE);
				feed_all.setVisibility(View.GONE);
			}
		};
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so the keyboard hides when a press starts, and the event is
		// still passed on to super so normal touch handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	private boolean isHideInput(View v, MotionEvent ev) {

		// Bounds use window coordinates; an EditText at (100,200) sized 300x50 covers x 100..400
		// and y 200..250, so a tap at (150,220) keeps the keyboard and (150,300) hides it. Edges
		// count as outside because the comparisons are strict.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;

	}

	// 隐藏键盘的方法
	private void HideSoftInput(IBinder token) {
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; a null token,
		// such as a view not attached to a window, skips the call.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
