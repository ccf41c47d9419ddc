/*
 * Lets the user choose one of three push quiet modes, saved as "yes", "zhong" or "no" under the
 * key "state" in the "push" preferences, and applies the choice as a JPush silence time. onCreate
 * reads the saved mode and highlights its row. onClick saves the new mode, closes the screen and
 * sets the matching silence window. The chosen option's image gets message_03 and the other two
 * get message_07. The "yes" mode always changes the window, while "zhong" and "no" change it only
 * when the "voice" and "vibration" flags in the same preferences are both true.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evmenex.quhao.MyApplication;
import com.melrelio.app.R;

public class InfomationSet extends Activity implements View.OnClickListener {
	TextView top_center_text;  //标题
	RelativeLayout top_left_img; //返回按钮
	RelativeLayout infomation_zhong;
	RelativeLayout infomation_yes;
	RelativeLayout infomation_no;
	ImageView infomation_img1;
	ImageView infomation_img2;
	ImageView infomation_img3;
	/**
	 * Read from the "push" preferences only inside onClick, and only for the "zhong" and "no"
	 * choices.
	 */
	boolean voice;
	boolean vibration;
	/**
	 * Saved mode read in onCreate; a first visit with nothing saved yields "no".
	 */
	String state1;
	/**
	 * Editor from the latest click; it stays null when no option was picked, which onDestroy
	 * checks.
	 */
	SharedPreferences.Editor e;
	SharedPreferences shared;
	MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation_set);
		myApplication=(MyApplication) getApplication();
		myApplication.addActivity(InfomationSet.this);
		// init must run first, because the branches below set backgrounds on the images it looks
		// up.
		init();
		shared=this.getSharedPreferences("push", Context.MODE_PRIVATE);
		state1=shared.getString("state", "no");
		Log.d("tag", "state1="+state1);
		// A saved value other than the three known ones leaves the images as the layout defines
		// them.
		if (state1.equals("yes")) {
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

	// 初始化视图
	public void init() {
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
		shared=this.getSharedPreferences("push", Context.MODE_PRIVATE);
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (v.getId() == R.id.infomation_yes
				|| v.getId() == R.id.infomation_img1) {
			infomation_img1.setBackgroundResource(R.drawable.message_03);
			infomation_img2.setBackgroundResource(R.drawable.message_07);
			infomation_img3.setBackgroundResource(R.drawable.message_07);
			e=shared.edit();
			e.putString("state", "yes");
			e.commit();
			// finish only schedules the close, so the silence call below still runs during this
			// click.
			finish();
			 // Quiet from 0:00 to 23:59, almost the whole day, set whatever the voice and
			 // vibration flags hold.
			 JPushInterface.setSilenceTime(InfomationSet.this,0, 0, 23, 59);
		} else if (v.getId() == R.id.infomation_zhong
				|| v.getId() == R.id.infomation_img2) {
			infomation_img1.setBackgroundResource(R.drawable.message_07);
			infomation_img2.setBackgroundResource(R.drawable.message_03);
			infomation_img3.setBackgroundResource(R.drawable.message_07);
			e=shared.edit();
			e.putString("state", "zhong");
			e.commit();
			finish();
			// The defaults are voice and vibration true, as PushSet shows them. The 22:00–08:00
			// window is set only while both are on.
			voice=shared.getBoolean("voice", true);
			vibration=shared.getBoolean("vibration", true);
			if (vibration) {
				if (voice) {
					 // The window starts at 22:00 and ends at 08:00, so it spans midnight.
					 JPushInterface.setSilenceTime(InfomationSet.this,22, 0, 8, 0);
				}
			}
		} else if (v.getId() == R.id.infomation_no
				|| v.getId() == R.id.infomation_img3) {
			infomation_img1.setBackgroundResource(R.drawable.message_07);
			infomation_img2.setBackgroundResource(R.drawable.message_07);
			infomation_img3.setBackgroundResource(R.drawable.message_03);
			e=shared.edit();
			e.putString("state", "no");
			e.commit();
			finish();
			voice=shared.getBoolean("voice", true);
			vibration=shared.getBoolean("vibration", true);
			if (vibration) {
				if (voice) {
					// Start and end are both 0:00, so this window has zero length.
					JPushInterface.setSilenceTime(InfomationSet.this,0, 0, 0, 0);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// e is null when the screen closes without a choice, for example through the back row.
		if (e!=null) {
			e.clear();
		}
	}

}
