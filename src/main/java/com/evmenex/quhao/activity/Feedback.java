/*
 * Lets a logged-in user send a feedback text to the server. init wires up the back button, the
 * submit text, the retry button and an Enter-key filter on the text box. onClick builds a
 * URL-encoded form body from the typed text and the token read from the login preferences, then
 * hands it to JsonConn.feed_back together with the hand handler. Replies come back through hand,
 * which closes the loading dialog and then shows a message, finishes the page or swaps to the
 * error panel. The body is kept in content1 so the retry button can resend it. Touches outside a
 * focused EditText hide the soft keyboard.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.JsonConn;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

public class Feedback extends Activity implements View.OnClickListener {
	RelativeLayout top_left_img;
	TextView top_center_text, feed_load_bnt;
	TextView feed_input;
	EditText feed_content;
	MyApplication myApplication;
	/**
	 * content1 holds the last built request body and is reused by the retry button; token is read
	 * again on every submit.
	 */
	String content1, token;
	/**
	 * Loading dialog of the current submit; it stays null until the first online submit, which is
	 * why the handler checks it before closing.
	 */
	LoadDialog ld;
	LinearLayout feed_all;
	RelativeLayout feed_error;
	SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback);
		myApplication = (MyApplication) getApplication();
		// init must run after setContentView so that findViewById can find the views.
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
		feed_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Reports an Enter key event as handled, so the box's default action for it is
			// skipped; editor actions that arrive without a key event return false and keep their
			// default handling.
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if (arg2 != null && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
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

	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			this.finish();
		} else if (v.getId() == R.id.feed_input) {

			// The stored login JSON is read on every submit and passed to Utils.token to get the
			// user token.
			shared = getSharedPreferences("Z_Login",
					Context.MODE_PRIVATE);
			String json = shared.getString("Z_LoginJson",null);
			token=Utils.token(json);
			
			try {
					// Each value is URL-encoded as UTF-8 so characters such as & or = in the typed
					// text cannot split the form body; for example "a&b" is sent as a%26b.
					content1 = "action="
							+ java.net.URLEncoder.encode("advice", "utf-8")
							+ "&content="
							+ java.net.URLEncoder.encode((feed_content
									.getText().toString()), "utf-8")
							+ "&user_token="
							+ java.net.URLEncoder.encode(token, "utf-8")
							;

			
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Utils.isNetworkAvailable(this)) {
				// The request starts before the dialog is created; the reply arrives through hand,
				// which closes ld.
				JsonConn.feed_back(content1, hand);
				ld = new LoadDialog(this, "正在提交");
			} else {
				// When offline, the form is hidden and the error panel with its retry button is
				// shown instead.
				feed_error.setVisibility(View.VISIBLE);
				feed_all.setVisibility(View.GONE);
			}
		}else if (v.getId() == R.id.feed_load_bnt) {
			if (Utils.isNetworkAvailable(this)) {
				// Resends content1 as built by the last submit and switches back from the error
				// panel to the form; no new loading dialog is created here.
				JsonConn.feed_back(content1, hand);
				feed_all.setVisibility(View.VISIBLE);
				feed_error.setVisibility(View.GONE);
			} else {
				feed_error.setVisibility(View.VISIBLE);
				feed_all.setVisibility(View.GONE);
			}
		} 
	}
	

	/**
	 * The dialog, if one was shown, is closed first for every code. Code 0 shows the text in msg.obj, code 1 reports
	 * success and closes the page, and code 3 shows the error panel.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			if (ld != null) {
				ld.closeDialog();
			}
			if (msg.what == 0) {
				String mess = msg.obj.toString();
				Toast.makeText(Feedback.this, mess, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Toast.makeText(Feedback.this, "提交成功", Toast.LENGTH_LONG).show();
				
				finish();
			}else if(msg.what==3){
				feed_error.setVisibility(View.VISIBLE);
				feed_all.setVisibility(View.GONE);
			}
		};
	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only finger-down events are checked, and the event is always passed on to super so
		// normal touch handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its box.
	 * For example, a box at (40,200) sized 300x80 spans x 40–340 and y 200–280, so a touch at
	 * (100,300) is below it and the result is true. Points exactly on an edge count as outside
	 * because the comparisons are strict.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		boolean isInEt = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				isInEt = false;
			} else {
				isInEt = true;
			}
		}
		return isInEt;

	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 * 
	 * @param token
	 */
	private void HideSoftInput(IBinder token) {
		// With a null window token there is no window to hide the keyboard from, so nothing is
		// done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
}
