/*
 * Shows the About screen with the installed version name, a feedback entry and an update check. On
 * create it sends a version query through JsonConn with a Handler. The handler compares the
 * server's version number with the installed versionCode and shows an update marker when the
 * server's number is higher. Tapping update opens a confirm dialog, and confirming opens the
 * server's download link only in that same case. Without a network, an error layout replaces the
 * content.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.entity.Version;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.net.URLEncoder;

public class AboutWe extends Activity implements View.OnClickListener {
	LinearLayout feed_all;
	RelativeLayout feed_error;
	MyApplication myApplication;
	TextView top_center_text;
	RelativeLayout top_left_img,about_feed,about_update;
	ImageView about_update_right;
	TextView about_version;
	String content1;
	LoadDialog ld;
	Version v1;
	int version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication=(MyApplication)getApplication();
		// Registers with the application so that finishActivity can close this screen along with
		// the others.
		myApplication.addActivity(this);
		setContentView(R.layout.activity_about_we);
		init();
		version();
	}
	
	public void init(){
		top_left_img=(RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text=(TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("关于我们");
		about_feed=(RelativeLayout) findViewById(R.id.about_feed);
		about_feed.setOnClickListener(this);
		about_version=(TextView) findViewById(R.id.about_version);
		about_version.setText("版本\tV"+getVersion());
		about_update=(RelativeLayout) findViewById(R.id.about_update);
		about_update.setOnClickListener(this);
		about_update_right=(ImageView) findViewById(R.id.about_update_right);
		feed_error=(RelativeLayout) findViewById(R.id.feed_error);
		feed_all=(LinearLayout) findViewById(R.id.feed_all);
	}
	
	public void version(){
		try{
			content1="action="+URLEncoder.encode("version_num","utf-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		if(Utils.isNetworkAvailable(this)){
			// Messages to hand are queued on the main looper, so handleMessage cannot run before
			// ld is assigned on the next line, even though the request starts first.
			JsonConn.versoin_update(content1, hand);
			 ld=new LoadDialog(this, "正在提交");
		 }else{
			 feed_error.setVisibility(View.VISIBLE);
			 feed_all.setVisibility(View.GONE);
		 }
	}
	
	Handler hand=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed for every message code; codes other than 0, 1 and 3 do
			// nothing else.
			ld.closeDialog();
			if(msg.what==0){
				String mess=msg.obj.toString();
				Toast.makeText(AboutWe.this, mess, Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				 v1=(Version) msg.obj;
				 // The server number must parse as an int, or NumberFormatException is thrown
				 // here. Example: server "5" and installed versionCode 4 show the marker; server
				 // "4" hides it.
				 version=Integer.parseInt(v1.getVersion_num());
				 if(version>getVersion1()){
					 about_update_right.setVisibility(View.VISIBLE);
				 }else{
					 about_update_right.setVisibility(View.GONE);
				 }
			}else if(msg.what==3){
				feed_error.setVisibility(View.VISIBLE);
				feed_all.setVisibility(View.GONE);
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_left_img2){
			finish();
		}else if(v.getId()==R.id.about_feed){
			Intent intent=new Intent();
			intent.setClass(this, Feedback.class);
			startActivity(intent);
			// Finishing after the launch means that pressing Back in Feedback does not return
			// here.
			finish();
		}else if(v.getId()==R.id.about_update){
			View view = getLayoutInflater().inflate(R.layout.clear_cache, null);
			final Dialog alert = new Dialog(AboutWe.this, R.style.dialog1);
			TextView claer_true=(TextView) view.findViewById(R.id.claer_true);
			TextView claer_cancel=(TextView) view.findViewById(R.id.clear_cancel);;
			TextView chear_text=(TextView) view.findViewById(R.id.chear_text);
			// version stays 0 until a code-1 message arrives, so before the check answers, or if
			// it failed, the dialog shows the up-to-date text for any installed versionCode of 0
			// or more.
			if(version>getVersion1()){
				chear_text.setText("当前有最新版本可更新，是否更新?");
			}else{
				chear_text.setText("当前为最新版本\tV"+getVersion());
			}
			claer_true.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// v1 is read only when version exceeds the installed code, which requires a
					// code-1 message, and that message also set v1.
					if(version>getVersion1()){
						Intent intent=new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(v1.getVersion_url()));
						startActivity(intent);
					}
					alert.dismiss();
				}
			});
			claer_cancel.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
			alert.setContentView(view);
			alert.show();
		}
	}
	
	/**
	 * Falls back to a string resource when the package lookup throws.
	 */
	public String getVersion() { 
		String versionName;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        }catch (Exception e) {
            e.printStackTrace();
            versionName = getString(R.string.can_not_find_version_name);
        }
        return versionName;
    }
	
	/**
	 * Falls back to 1 when the package lookup throws, so the comparison still has a number to work
	 * with.
	 */
	public int getVersion1() { 
		int versionCode;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        }catch (Exception e) {
            e.printStackTrace();
            versionCode = 1;
        }
        return versionCode;
    }
}
