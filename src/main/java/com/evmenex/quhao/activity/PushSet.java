/*
 * Lets the user toggle sound, vibration and push delivery, storing each as a boolean in the "push"
 * SharedPreferences (default true) and applying it through JPushInterface. onCreate reads the
 * three flags and sets each row's image, push_07 for on and push_03 for off. Each click re-reads
 * the stored flag rather than the fields, flips it, updates the image, calls JPush and commits.
 * Sound and vibration share the silence time: turning either off silences 00:00–23:59, and turning
 * one on restores the schedule named by the "state" preference only if the other is also on.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evmenex.quhao.MyApplication;
import com.melrelio.app.R;

public class PushSet extends Activity implements View.OnClickListener {
	TextView top_center_text;
	MyApplication myApplication;

	RelativeLayout top_left_img;
	RelativeLayout push_voice, push_infomation, push_vibration, push_no;
	ImageView push_img1, push_img2, push_img3, push_img4;
	SharedPreferences shared;
	SharedPreferences.Editor e;
	/**
	 * Last value read from the "state" preference; it is only read here, with "yes" as the
	 * default.
	 */
	String state;
	/**
	 * These initial values are overwritten from preferences in onCreate.
	 */
	boolean voice = false;
	boolean vibration = true;
	boolean infomation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_set);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		shared = getSharedPreferences("push", Context.MODE_APPEND);
		 vibration = shared.getBoolean("vibration", true);
		init();
		if (vibration) {
			push_img2.setBackgroundResource(R.drawable.push_07);
		} else {
			push_img2.setBackgroundResource(R.drawable.push_03);
		}

		voice = shared.getBoolean("voice", true);

		if (voice) {
			push_img1.setBackgroundResource(R.drawable.push_07);
		} else {
			push_img1.setBackgroundResource(R.drawable.push_03);
		}
		infomation = shared.getBoolean("infomation", true);

		if (infomation == true) {

			push_img3.setBackgroundResource(R.drawable.push_07);
		} else {
			push_img3.setBackgroundResource(R.drawable.push_03);

		}

	}

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("推送设置");

		push_voice = (RelativeLayout) findViewById(R.id.push_voice);
		push_voice.setOnClickListener(this);
		push_infomation = (RelativeLayout) findViewById(R.id.push_infomation);
		push_infomation.setOnClickListener(this);
		push_vibration = (RelativeLayout) findViewById(R.id.push_vibration);
		push_vibration.setOnClickListener(this);
		push_no = (RelativeLayout) findViewById(R.id.push_no);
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
		} else if (v.getId() == R.id.push_no) {

			// The push_no row opens InfomationSet instead of toggling a flag here.
			Intent intent = new Intent();
			intent.setClass(PushSet.this, InfomationSet.class);
			startActivity(intent);

		} else if (v.getId() == R.id.push_voice) {

			e = shared.edit();

			voice = shared.getBoolean("voice", true);

			if (voice) {
				push_img1.setBackgroundResource(R.drawable.push_03);
				e.putBoolean("voice", false);
				// Silence spans 0:00 to 23:59, covering the whole day.
				JPushInterface.setSilenceTime(PushSet.this, 0, 0, 23, 59);
			} else {
				push_img1.setBackgroundResource(R.drawable.push_07);
				e.putBoolean("voice", true);
				vibration = shared.getBoolean("vibration", true);

				// Turning sound on only reapplies the schedule when vibration is also on;
				// otherwise the full-day silence set earlier stays.
				if (vibration) {
					// Maps the state: "yes" gives 0:00–23:59, "no" gives 0:00–0:00, and "zhong"
					// gives 22:00–8:00; any other value leaves the silence time as it was.
					state = shared.getString("state", "yes");
					if (state.equals("yes")) {
						JPushInterface.setSilenceTime(PushSet.this, 0, 0, 23,
								59);
					} else if (state.equals("no")) {
						JPushInterface.setSilenceTime(PushSet.this, 0, 0, 0, 0);
					} else if (state.equals("zhong")) {
						JPushInterface
								.setSilenceTime(PushSet.this, 22, 0, 8, 0);
					}
				}

			}

			// commit writes synchronously, so the next click's getBoolean sees the flipped value.
			e.commit();

		} else if (v.getId() == R.id.push_infomation) {

			e = shared.edit();
			infomation = shared.getBoolean("infomation", true);
			
			if (infomation) {
				push_img3.setBackgroundResource(R.drawable.push_03);
				e.putBoolean("infomation", false);
				// Turning the information flag off stops JPush delivery entirely and turning it on
				// resumes it; the silence time is not touched.
				JPushInterface.stopPush(PushSet.this);
			} else {
				push_img3.setBackgroundResource(R.drawable.push_07);
				e.putBoolean("infomation", true);
				JPushInterface.resumePush(PushSet.this);
			}

			e.commit();

		} else if (v.getId() == R.id.push_vibration) {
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

				// Mirrors the sound branch, except that "zhong" here sets 22:30–8:00.
				if (voice) {
					state = shared.getString("state", "yes");
					if (state.equals("yes")) {
						JPushInterface.setSilenceTime(PushSet.this, 0, 0, 23,
								59);
					} else if (state.equals("no")) {
						JPushInterface.setSilenceTime(PushSet.this, 0, 0, 0, 0);
					} else if (state.equals("zhong")) {
						JPushInterface.setSilenceTime(PushSet.this, 22, 30, 8,
								0);
					}
				}

			}

			e.commit();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// e stays null until a toggle row is clicked, hence the check.
		if (e != null) {
			e.clear();
		}
	}

}
