/*
 * Lets the user switch push messages, sound and vibration on or off, storing each switch as a
 * boolean in the "push" SharedPreferences and applying it through JPushInterface. onCreate reads
 * the stored flags, each defaulting to true, to pick each row's icon. Each click reads the current
 * value again, flips it, updates the icon and calls the push library. Sound and vibration share
 * the silence period: turning either off sets whole-day silence, and turning one back on restores
 * the period named by the stored "state" string only when the other is also on.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;

/**
 * 推送设置页面
 */

public class PushSet extends Activity implements View.OnClickListener {
	RelativeLayout top_left_img;
	TextView top_center_text;
	MyApplication myApplication;

	RelativeLayout push_infomation;// 消息推送
	RelativeLayout push_voice;// 声音
	RelativeLayout push_vibration;// 震动
	RelativeLayout push_no;// 免打扰时间
	/**
	 * push_img1 to push_img3 show the sound, vibration and message switches; push_img4 is looked
	 * up but never given an image here.
	 */
	ImageView push_img1, push_img2, push_img3, push_img4;

	SharedPreferences shared;
	SharedPreferences.Editor e;
	/**
	 * These starting values are replaced by preference reads before use, and those reads default
	 * to true for all three.
	 */
	boolean voice = false, vibration = true, infomation = true;
	String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_set);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		shared = this.getSharedPreferences("push", MODE_APPEND);
		init();

		// 判断震动
		vibration = shared.getBoolean("vibration", true);
		if (vibration) {
			// push_07 marks a switch that is on and push_03 one that is off, the same pairing the
			// click handlers use.
			push_img2.setBackgroundResource(R.drawable.push_07);
		} else {
			push_img2.setBackgroundResource(R.drawable.push_03);
		
		}

		// 判断声音
		voice = shared.getBoolean("voice", true);
		if (voice) {
			push_img1.setBackgroundResource(R.drawable.push_07);
		} else {
			push_img1.setBackgroundResource(R.drawable.push_03);
	
		}

		infomation = shared.getBoolean("infomation", true);
		if (infomation) {
			push_img3.setBackgroundResource(R.drawable.push_07);
		} else {
			push_img3.setBackgroundResource(R.drawable.push_03);
		
		}
	}

	public void init() {
		// 标题栏
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("推送设置");

		push_voice = (RelativeLayout) findViewById(R.id.push_voice);// 声音
		push_voice.setOnClickListener(this);

		push_infomation = (RelativeLayout) findViewById(R.id.push_infomation);// 消息推送
		push_infomation.setOnClickListener(this);

		push_vibration = (RelativeLayout) findViewById(R.id.push_vibration);// 震动
		push_vibration.setOnClickListener(this);

		push_no = (RelativeLayout) findViewById(R.id.push_no);// 免打扰时间
		push_no.setOnClickListener(this);

		push_img1 = (ImageView) findViewById(R.id.push_img1);
		push_img2 = (ImageView) findViewById(R.id.push_img2);
		push_img3 = (ImageView) findViewById(R.id.push_img3);
		push_img4 = (ImageView) findViewById(R.id.push_img4);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (v.getId() == R.id.push_no) {// 设置免打扰时间
			// The do-not-disturb row opens InfomationSet and toggles nothing on this page.
			Intent intent = new Intent();
			intent.setClass(PushSet.this, InfomationSet.class);
			startActivity(intent);
		} else if (v.getId() == R.id.push_voice) {// 声音
			e = shared.edit();
			voice = shared.getBoolean("voice", true);
			if (voice) {
				push_img1.setBackgroundResource(R.drawable.push_03);
				e.putBoolean("voice", false);
				// Turning sound off sets silence from 00:00 to 23:59, the same call used for the
				// whole-day "yes" state.
				JPushInterface.setSilenceTime(PushSet.this, 0, 0, 23, 59);
			} else {
				push_img1.setBackgroundResource(R.drawable.push_07);
				e.putBoolean("voice", true);
				// 检测震动
				vibration = shared.getBoolean("vibration", true);
				// The silence period changes only when both sound and vibration end up on; which
				// period applies depends on state, which is "no" when unset.
				if (vibration) {
					// 震动开声音开读取状态，存免扰时间
					state = shared.getString("state", "no");
					if (state.equals("yes")) {
						// 全天免打扰
						JPushInterface.setSilenceTime(PushSet.this, 0, 0, 23, 59);
					} else if (state.equals("no")) {
						// 不免打扰
						JPushInterface.setSilenceTime(PushSet.this, 0, 0, 0, 0);
					} else if (state.equals("zhong")) {
						// The "zhong" state applies silence from 22:00 to 08:00, spanning
						// midnight.
						JPushInterface.setSilenceTime(PushSet.this, 22, 00, 8, 0);
					}
				}
			}
			// commit writes synchronously, so the next click reads the value just stored.
			e.commit();
		}

		else if (v.getId() == R.id.push_infomation) {
			e = shared.edit();
			infomation = shared.getBoolean("infomation", true);
			if (infomation) {
				push_img3.setBackgroundResource(R.drawable.push_03);
				e.putBoolean("infomation", false);
				// The message switch stops or resumes the whole push service instead of changing
				// the silence time.
				JPushInterface.stopPush(this);
			} else {
				push_img3.setBackgroundResource(R.drawable.push_07);
				e.putBoolean("infomation", true);
				JPushInterface.resumePush(this);
			}
			e.commit();
		} else if (v.getId() == R.id.push_vibration) {// 震动
			// Mirrors the sound branch with the roles swapped: off forces whole-day silence, and
			// on restores the stored period only if sound is also on.
			vibration = shared.getBoolean("vibration", true);
			e = shared.edit();
			if (vibration) {
				push_img2.setBackgroundResource(R.drawable.push_03);
				e.putBoolean("vibration", false);
				JPushInterface.setSilenceTime(PushSet.this, 0, 0, 23, 59);
			} else {
				push_img2.setBackgroundResource(R.drawable.push_07);
				e.putBoolean("vibration", true);

				voice = shared.getBoolean("voice", true);
				if (voice) {
					state = shared.getString("state", "no");
					if (state.equals("yes")) {
						// 全天免打扰
						JPushInterface.setSilenceTime(PushSet.this, 0, 0, 23, 59);
					} else if (state.equals("no")) {
						// 不免打扰
						JPushInterface.setSilenceTime(PushSet.this, 0, 0, 0, 0);
					} else if (state.equals("zhong")) {
						JPushInterface.setSilenceTime(PushSet.this, 22, 00, 8, 0);
					}
				}
			}
			e.commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(e!=null){
			// Clearing the editor takes effect only if it is committed afterwards, and no commit
			// follows, so the stored switches are kept.
			e.clear();
		}
	}
}
