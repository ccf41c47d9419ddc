/*
 * Lets the user pick one of three do-not-disturb modes. The choice is saved as the "state" string
 * in the "push" preferences and applied through JPush silence times. onCreate reads that state and
 * marks the matching option. Clicking an option row or its image redraws the marks, commits the
 * new state, finishes the activity and sets the silence window. The selected option gets
 * message_03 and the other two get message_07. The "zhong" and "no" modes change the silence
 * window only when the "voice" and "vibration" flags in the same preferences are both true.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;

/**
 * 消息免打扰页面
 *
 * **/
public class InfomationSet  extends Activity implements View.OnClickListener {
	TextView top_center_text;
	RelativeLayout top_left_img;
	
	ImageView infomation_img1;
	ImageView infomation_img2;
	ImageView infomation_img3;
	
	/**
	 * Last state read in onCreate: "yes", "zhong" or "no", and "no" when nothing is stored.
	 */
	String state1;
	
	RelativeLayout infomation_zhong;//中
	RelativeLayout infomation_yes;//是
	RelativeLayout infomation_no;//否
	SharedPreferences shared;
	
	SharedPreferences.Editor editor;
	
	
	boolean voice;
	boolean vibration;
MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation_set);
		
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		
		init();
		
		shared = getSharedPreferences("push", MODE_PRIVATE);
		state1 = shared.getString("state", "no");
		Log.d("tag", "state1="+state1);
		// Any other stored value matches no branch and leaves all three images at their layout
		// defaults.
		if(state1.equals("yes")){
			infomation_img1.setBackgroundResource(R.drawable.message_03);
			infomation_img2.setBackgroundResource(R.drawable.message_07);
			infomation_img3.setBackgroundResource(R.drawable.message_07);
		}else if(state1.equals("no")){
			infomation_img1.setBackgroundResource(R.drawable.message_07);
			infomation_img2.setBackgroundResource(R.drawable.message_07);
			infomation_img3.setBackgroundResource(R.drawable.message_03);
		}else if(state1.equals("zhong")){
			infomation_img1.setBackgroundResource(R.drawable.message_07);
			infomation_img2.setBackgroundResource(R.drawable.message_03);
			infomation_img3.setBackgroundResource(R.drawable.message_07);
		}

		
	}
	
	public void init(){
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("消息免打扰");
		
		infomation_zhong = (RelativeLayout) findViewById(R.id.infomation_zhong);
		infomation_zhong.setOnClickListener(this);
		infomation_yes = (RelativeLayout) findViewById(R.id.infomation_yes);
		infomation_yes.setOnClickListener(this);
		infomation_no = (RelativeLayout) findViewById(R.id.infomation_no);
		infomation_no.setOnClickListener(this);
		

		infomation_img1 = (ImageView) findViewById(R.id.infomation_img1);
		infomation_img1.setOnClickListener(this);
		
		infomation_img2 = (ImageView) findViewById(R.id.infomation_img2);
		infomation_img2.setOnClickListener(this);
		
		infomation_img3 = (ImageView) findViewById(R.id.infomation_img3);
		infomation_img3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Reopened on every click, so each branch below edits the same "push" file that onCreate
		// read.
		shared = getSharedPreferences("push", MODE_PRIVATE);
		
		if(v.getId() == R.id.top_left_img2){
			 finish();
		}
		else if((v.getId() == R.id.infomation_yes)|(v.getId() == R.id.infomation_img1)){//是
			infomation_img1.setBackgroundResource(R.drawable.message_03);
			infomation_img2.setBackgroundResource(R.drawable.message_07);
			infomation_img3.setBackgroundResource(R.drawable.message_07);
			editor = shared.edit();
			editor.putString("state", "yes");
			// commit() writes synchronously, so the new state is stored before finish() runs.
			editor.commit();
			finish();
			
				// The arguments are start hour, start minute, end hour and end minute, so 0:00 to
				// 23:59 covers the whole day.
				JPushInterface.setSilenceTime(this, 0, 0, 23, 59);
			
		}
		else if((v.getId() == R.id.infomation_zhong)|(v.getId() == R.id.infomation_img2)){//中
			infomation_img1.setBackgroundResource(R.drawable.message_07);
			infomation_img2.setBackgroundResource(R.drawable.message_03);
			infomation_img3.setBackgroundResource(R.drawable.message_07);
			editor = shared.edit();
			editor.putString("state", "zhong");
			editor.commit();
			finish();
			
				// Defaults are voice and vibration true, as PushSet shows them; the window below
				// changes only while both are on.
				voice=shared.getBoolean("voice", true);
				vibration=shared.getBoolean("vibration", true);
				if (vibration&&voice) {
					// Silences from 22:00 to 8:00, a window that crosses midnight.
					JPushInterface.setSilenceTime(this, 22, 0, 8, 0);
				}
			
		}
		else if((v.getId() == R.id.infomation_no)|(v.getId() == R.id.infomation_img3)){//否
			infomation_img1.setBackgroundResource(R.drawable.message_07);
			infomation_img2.setBackgroundResource(R.drawable.message_07);
			infomation_img3.setBackgroundResource(R.drawable.message_03);
			editor = shared.edit();
			editor.putString("state", "no");
			editor.commit();
			finish();
			
				voice=shared.getBoolean("voice", true);
				vibration=shared.getBoolean("vibration", true);
				if (vibration&&voice) {
					// Start and end are both 0:00, an empty window.
					JPushInterface.setSilenceTime(this, 0, 0, 0, 0);
				}
			
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// editor stays null unless an option was clicked. clear() only stages removals and nothing
		// here commits them, so the saved "state" is kept.
		if (editor != null) {
			editor.clear();
		}
	}

}
