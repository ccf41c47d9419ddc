/*
 * Shows an about screen that has a back button, a feedback entry and the installed app version.
 * The version label comes from the package manager, with a fallback string if the lookup fails.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.melrelio.app.R;

public class AboutWe extends Activity implements OnClickListener {
	MyApplication myApplication;
	RelativeLayout top_left_img;
	TextView top_center_text;

	RelativeLayout about_feed;
	TextView about_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getApplication();
		// Registering here lets MyApplication.finishActivity close this screen together with the
		// rest.
		myApplication.addActivity(this);
		setContentView(R.layout.activity_about_we);
		init();
	}

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("关于我们");

		about_feed = (RelativeLayout) findViewById(R.id.about_feed);
		about_feed.setOnClickListener(this);

		about_version = (TextView) findViewById(R.id.about_version);
		about_version.setText(getVersion());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (v.getId() == R.id.about_feed) {
			Intent intent = new Intent();
			intent.setClass(this, Feedback.class);
			startActivity(intent);
			// The about screen finishes after launching Feedback, so returning from feedback skips
			// back past it.
			finish();
		}
	}

	/**
	 * Builds the label as the version_name resource followed by PackageInfo.versionName, so a
	 * prefix "v" and versionName "1.2" give "v1.2". Any exception, such as NameNotFoundException,
	 * returns the can_not_find_version_name string instead.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return getString(R.string.version_name) + version;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.can_not_find_version_name);
		}
	}
}
