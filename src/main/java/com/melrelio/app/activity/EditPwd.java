/*
 * First step of changing the login password: the current password is checked with the server. On
 * the confirm click the token is taken from the login JSON stored in the Z_Login preferences. A
 * form-encoded body is built into content, and JsonConn.edit_pwd sends it with handler as the
 * callback. The handler shows the server message for what 0, opens EditPwd_two for what 1 and
 * shows the error view for what 3. The reload button resends the same content. A touch outside a
 * focused EditText hides the soft keyboard.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.net.URLEncoder;

public class EditPwd extends Activity implements View.OnClickListener{

	RelativeLayout top_left_img;
	TextView top_center_text;
	
	TextView edit_input;
	
	EditText edit_pwd;
	
	RelativeLayout edit_error;
	LinearLayout edit_all;
	TextView edit_load_bnt;
	
	String token;
	/**
	 * Last request body built. It is kept so the reload button can resend it, and it is null until
	 * the confirm button has been pressed once.
	 */
	String content;
	
	LoadDialog loadDialog;
	
	SharedPreferences shared;
	
	MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
		// 将页面引入app层进行管理
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(EditPwd.this);
		
		init();
	}
	
	// 控件初始化
		public void init() {
			top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
			top_left_img.setOnClickListener(this);

			top_center_text = (TextView) findViewById(R.id.top_center_text2);
			top_center_text.setText("修改登录密码");
			
			edit_input = (TextView) findViewById(R.id.edit_input);
			edit_input.setOnClickListener(this);
			
			edit_pwd = (EditText) findViewById(R.id.edit_pwd);
			
			edit_error = (RelativeLayout) findViewById(R.id.edit_error);
			edit_load_bnt = (TextView) findViewById(R.id.edit_load_bnt);
			edit_load_bnt.setOnClickListener(this);
			
			edit_all = (LinearLayout) findViewById(R.id.edit_all);
		}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_left_img2){
			this.finish();
		}else if(v.getId()==R.id.edit_input){
			shared = EditPwd.this.getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
			String json = shared.getString("Z_LoginJson", null);
			// The token is derived on every click from the stored login JSON, which is null when
			// nothing has been stored.
			token = Utils.token(json);
			
			
			try {
				// Each value is URL-encoded as UTF-8, so an & or = typed in the password cannot
				// split the form body. If encoding throws, content keeps its previous value.
				content = "action=" + URLEncoder.encode("modify_password","utf-8")
			            + "&old_password=" + URLEncoder.encode(edit_pwd.getText().toString(),"utf-8")
			            + "&user_token=" + URLEncoder.encode(token,"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
	        if(Utils.isNetworkAvailable(EditPwd.this)){
	        	// handler closes loadDialog on every reply, so each request here is paired with a
	        	// new dialog.
	        	JsonConn.edit_pwd(content,handler);
	        	loadDialog = new LoadDialog(EditPwd.this,"正在提交");
	        }else{
	        	
	        	edit_error.setVisibility(View.VISIBLE);
	        	edit_all.setVisibility(View.GONE);
	        }
		}else if(v.getId()==R.id.edit_load_bnt){
			if(Utils.isNetworkAvailable(EditPwd.this)){
				// Resends the body built on the last confirm click and brings the form back in
				// place of the error view.
				JsonConn.edit_pwd(content,handler);
				loadDialog = new LoadDialog(EditPwd.this,"正在提交");
				
				edit_all.setVisibility(View.VISIBLE);
				edit_error.setVisibility(View.GONE);
			}else{
				edit_error.setVisibility(View.VISIBLE);
				edit_all.setVisibility(View.GONE);
			}
		}
	}
	
	//随意点击其他地方收起键盘
		@Override
	  public boolean dispatchTouchEvent(MotionEvent ev) {
	    	if(ev.getAction() == MotionEvent.ACTION_DOWN) {
	    		View v = getCurrentFocus();
	    		if(isHideInput(v, ev)) {
	    			HideSoftInput(v.getWindowToken());
	    		}
	    	}
	    	return super.dispatchTouchEvent(ev);
	    }

	    /**
	     * Returns true only when the focused view is an EditText and the touch lies outside its
	     * window bounds. For an EditText at (40,200) sized 600x80, a touch at (300,250) keeps the
	     * keyboard and one at (300,300) hides it. Edges count as outside.
	     */
	    private boolean isHideInput(View v, MotionEvent ev) {
	    	if (v != null && (v instanceof EditText)) {
	    		int[] leftTop = { 0, 0 };
	    		// 获取输入框当前的location位置
	    		v.getLocationInWindow(leftTop);
	    		int left = leftTop[0];
	    		int top = leftTop[1];
	    		int bottom = top + v.getHeight();
	    		int right = left + v.getWidth();
	    		if (ev.getX() > left && ev.getX() < right
	    				&& ev.getY() > top && ev.getY() < bottom) {
	    			// 点击的是输入框区域，保留点击EditText的事件
	    			return false;
	    		} else {
	    			return true;
	    		}
	    	}
	    	return false;
	    	
	    }

	    // 获取InputMethodManager，隐藏软键盘
	    private void HideSoftInput(IBinder token) {
	    	// With a null window token there is no window to hide the keyboard from, so nothing is
	    	// done.
	    	if (token != null) {
	    		InputMethodManager im = (InputMethodManager) getSystemService(
	    				INPUT_METHOD_SERVICE);
	    		im.hideSoftInputFromWindow(token,
	    				InputMethodManager.HIDE_NOT_ALWAYS);
	    	}
	    }



		/**
		 * Any what other than 0, 1 or 3 only closes the dialog.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				loadDialog.closeDialog();
				if(msg.what==0){
					String mess = (String) msg.obj;
					Toast.makeText(EditPwd.this, mess, Toast.LENGTH_LONG).show();
				}else if(msg.what==1){
					
					// After a successful check the new-password screen opens and this one
					// finishes, so Back does not return to the old-password step.
					Intent intent = new Intent();
					intent.setClass(EditPwd.this, EditPwd_two.class);
    				startActivity(intent);
					Toast.makeText(EditPwd.this, "验证密码成功", Toast.LENGTH_LONG).show();
					EditPwd.this.finish();
					
				}else if(msg.what==3){
					edit_error.setVisibility(View.VISIBLE);
		        	edit_all.setVisibility(View.GONE);
				}
			}
		};
}
