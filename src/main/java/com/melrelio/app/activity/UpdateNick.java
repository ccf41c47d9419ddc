/*
 * Lets the user change their nickname: the current one arrives in the "nick" extra and fills the
 * edit field, and saving posts action modify_name with the token and the new name through
 * Utils.subimtHttpPost. The handler takes the reply under LOGOUT_GET_CODE, closes the loading
 * dialog, shows a success message and closes the screen. Without a network the main layout is
 * swapped for an error layout, whose reload button checks the network again and resubmits. A touch
 * outside the focused EditText hides the soft keyboard.
 */
package com.melrelio.app.activity;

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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateNick extends Activity {
	/**
	 * Tags the reply to the modify_name request in the handler.
	 */
	private static final int LOGOUT_GET_CODE = 1000;
	MyApplication myApplication;
	private EditText nick;
	private TextView nick_save_bnt;
	private Context context;
	private String old_nick;
	private LoadDialog ld;
	private LinearLayout update_error;
	private LinearLayout update_main;
	private TextView re_load_bnt;
	RelativeLayout hjr_left_back;// 标题返回图片
	ImageView hjr_left_img; // 标题图片
	TextView hjr_center_text; // 标题文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.updatenicke_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		old_nick = getIntent().getStringExtra("nick");
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		nick = (EditText) findViewById(R.id.nick_edit);
		nick_save_bnt = (TextView) findViewById(R.id.nick_save_bnt);
		update_error = (LinearLayout) findViewById(R.id.update_error);
		update_main = (LinearLayout) findViewById(R.id.update_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);

		if (old_nick != null) {
			nick.setText(old_nick);
		}
		hjr_center_text.setText(R.string.update_title);

		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});

		nick_save_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitDate();
			}
		});

		// 提交数据 网络错误重新加载
		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					// Passing true undoes the false call made when offline, before the nickname is
					// submitted again.
					Utils.netWorkError(true, update_main, update_error);
					submitDate();
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}

			}
		});
	}

	/** 数据提交 */
	private void submitDate() {
		// 隐藏键盘
		Utils.hinKeyBoard(context, nick_save_bnt);
		String nick_ = nick.getText().toString().trim();
		// After trim a name of only spaces becomes "" and is refused with a prompt; the equals
		// check carries the test, since != compares references.
		if (null != nick_ && "" != nick_ && !nick_.equals("")) {
			// An unchanged name, such as the same text with extra spaces, closes the screen
			// without a request.
			if (!nick_.equals(old_nick)) {
				String token = Utils.jsonGetToken(context);
				if (Utils.checkNetworkState(context)) {
					if (token != null) {
						// The dialog is created only just before a request, so it exists whenever
						// the handler's LOGOUT_GET_CODE branch closes it.
						ld = new LoadDialog(context,
								getString(R.string.update_nick_submit_loading));
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("action",
								"modify_name"));
						params.add(new BasicNameValuePair("user_token", token));
						params.add(new BasicNameValuePair("new_name", nick_));
						Utils.subimtHttpPost(params, LOGOUT_GET_CODE, handler,
								context, ld);
					} else {
						Utils.show(context, getString(R.string.no_user_info_tologin));
					}
				} else {
					// 无网络状态
					Utils.netWorkError(false, update_main, update_error);
				}

			} else {
				// 昵称未做修改
				finish();
			}
		} else {
			Utils.show(context, getString(R.string.update_nick_input_nick));
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGOUT_GET_CODE:
				// Any message with this code is taken as success: the reply body is not read.
				ld.closeDialog();
				Utils.show(context, getString(R.string.update_nick_success));
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 触摸事件 隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked, and the event is always passed on to super so
		// other views still get it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 按下任意一处隐藏键盘 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Bounds come from getLocationInWindow, e.g. a field at left 20, top 100, 300 wide and
			// 50 high spans x 20..320 and y 100..150; a touch at (50, 120) keeps the keyboard,
			// (50, 200) hides it.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// Touches on the edges count as outside, because the comparisons are strict.
				return false;
			} else {
				return true;
			}
		}
		// A null focus or focus on a view that is not an EditText never hides the keyboard.
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

}
