/*
 * Screen for changing the withdrawal password. On submit it checks that the old, new and confirm
 * fields are not blank and that new equals confirm. It then builds a URL-encoded form body with
 * the login token and hands it to JsonConn.edit_with, which reports back through handler. The body
 * is kept in content1 so the reload button can resend it unchanged after a network failure. The
 * handler closes the loading dialog and then shows the server text, finishes on success, or swaps
 * in the error layout. Touch dispatch hides the soft keyboard when a press lands outside the
 * focused EditText.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

import java.net.URLEncoder;

public class WithdrawalPwd extends Activity implements View.OnClickListener {

RelativeLayout top_left_img;// 头部返回按钮
MyApplication myApplication;
SharedPreferences shared;
TextView top_center_text,withdrawal_pwd;//头部组件
EditText new_pwd,old_pwd,qr_pwd;//输入框
LoadDialog loadDialog;//加载dialog
RelativeLayout with_error;//加载错误布局
LinearLayout with_all;//加载布局
TextView with_load_bnt;//重新加载按钮
/**
 * Set only on a valid submit; the reload button resends this exact body, so it holds the passwords
 * last entered.
 */
String content1;//post表单参数
/**
 * Read from the stored login JSON at each submit, not at startup.
 */
String token;//token

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_pwd);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		init();
	}

	public void init(){
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("修改提现密码");
		withdrawal_pwd=(TextView) findViewById(R.id.withdrawal_pwd);
		withdrawal_pwd.setOnClickListener(this);
		new_pwd=(EditText) findViewById(R.id.new_pwd);
		old_pwd=(EditText) findViewById(R.id.old_pwd);
		qr_pwd=(EditText) findViewById(R.id.qr_pwd);
		with_all=(LinearLayout) findViewById(R.id.with_all);
		with_error=(RelativeLayout) findViewById(R.id.with_error);
		with_load_bnt=(TextView) findViewById(R.id.with_load_bnt);
		with_load_bnt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			this.finish();
		}else if(v.getId()==R.id.withdrawal_pwd){
			String new_p=new_pwd.getText().toString();
			String old_p=old_pwd.getText().toString();
			String qr_p=qr_pwd.getText().toString();
			// Trimming means a field of only spaces counts as empty, yet the untrimmed text is
			// what gets compared and sent, so " abc" is submitted with its leading space.
			if(new_p.trim().length()<=0||old_p.trim().length()<=0||qr_p.trim().length()<=0){
				Toast.makeText(WithdrawalPwd.this, "数据不能为空", Toast.LENGTH_LONG).show();
			}else{
				// Exact, case-sensitive comparison of the raw text.
				if(new_p.equals(qr_p)){
					// Mode 0 is MODE_PRIVATE; the login JSON is stored here under Z_LoginJson.
					shared=getSharedPreferences("Z_Login", 0);
					String json=shared.getString("Z_LoginJson", null);
					token=Utils.token(json);
					try {
						// Each value is URL-encoded as UTF-8 so characters such as & or = in a
						// password cannot split or add form fields.
						content1 = "action=" + URLEncoder.encode("modify_extractPwd", "utf-8")+ "&old_password="+URLEncoder.encode(old_p,"utf-8")+ "&new_password="+URLEncoder.encode(new_p, "utf-8")+"&password_confirm="+URLEncoder.encode(qr_p, "utf-8")+"&user_token=" + URLEncoder.encode(token, "utf-8");
		   			} catch (Exception e) {
		   					e.printStackTrace();
		   			}
			   			if(Utils.isNetworkAvailable(WithdrawalPwd.this)){
							JsonConn.edit_with(content1, handler);
							// The dialog is created after the request is started; the handler
							// closes it when the reply arrives.
							loadDialog=new LoadDialog(WithdrawalPwd.this, "正在提交");
			      		}else{
			      			// Offline: hide the form and show the error layout, whose reload
			      			// button retries with content1.
			      			with_error.setVisibility(View.VISIBLE);
			   				with_all.setVisibility(View.GONE);
			      		}
				}else{
					Toast.makeText(WithdrawalPwd.this, "新密码与确认密码不符合", Toast.LENGTH_LONG).show();
				}
			}
		}else if(R.id.with_load_bnt==v.getId()){
			if(Utils.isNetworkAvailable(WithdrawalPwd.this)){
				JsonConn.edit_with(content1, handler);
				loadDialog=new LoadDialog(WithdrawalPwd.this, "正在提交");
				// Restore the form in case the error layout was showing.
				with_all.setVisibility(View.VISIBLE);
   				with_error.setVisibility(View.GONE);
  		}else{
  			with_error.setVisibility(View.VISIBLE);
   				with_all.setVisibility(View.GONE);
  		}
		}
	}
	/**
	 * Reply codes: 0 carries server text in obj, 1 means success and closes the screen, 3 shows
	 * the error layout; any other code only closes the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadDialog.closeDialog();
			if (msg.what == 0) {
				String mag = msg.obj.toString();
				Toast.makeText(WithdrawalPwd.this, mag, Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Toast.makeText(WithdrawalPwd.this, "修改密码成功", Toast.LENGTH_LONG).show();
				WithdrawalPwd.this.finish();
			}else if(msg.what==3){
					with_error.setVisibility(View.VISIBLE);
					with_all.setVisibility(View.GONE);
			}
		}
	};
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on the initial press, so drags and releases are not affected.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		// The event is always passed on, so the tapped view still receives it.
		return super.dispatchTouchEvent(ev);
	}
	// 点击位置在当前输入框之外时需要隐藏软键盘
	private boolean isHideInput(View v, MotionEvent ev) {
		// Edges count as outside because the bounds test is strict; with an EditText at left 40,
		// top 200, 300 wide and 60 high, a press at (100, 230) keeps the keyboard and one at (100,
		// 300) hides it. Non-EditText focus never hides it.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	private void HideSoftInput(IBinder token) {
		// A view not attached to a window has no token, so nothing is done.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
