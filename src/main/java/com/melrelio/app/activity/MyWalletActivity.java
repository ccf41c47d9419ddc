/*
 * Shows the user's wallet amounts and routes the withdraw button to the right screen. When a
 * network is present, getDate posts the token and action "mywallet" through Utils.subimtHttpPost,
 * which reports back to handler with the GET_CODE message code. The handler hands the reply to
 * parseJson, which fills the three amount views and keeps use_money, and then closes the loading
 * dialog. The withdraw button reads stored login and binding flags to choose a screen and passes
 * use_money along. The reload button repeats the request once the network is back.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends Activity {
	/**
	 * Message code given to the posting helper; handler ignores any message whose what differs
	 * from it.
	 */
	private static final int GET_CODE = 2000;
	private LinearLayout mywallet_error;
	private LinearLayout mywallet_main;
	private TextView re_load_bnt;
	private TextView zonghaoqu;
	private TextView daitiqu;
	private TextView ketiqu;
	private TextView tixian_bnt;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	MyApplication myApplication;
	private Context context;
	private LoadDialog ld;
	/**
	 * Filled by parseJson from the first data entry and sent as the "ketiqu" extra; it stays null
	 * until a reply has been parsed.
	 */
	String use_money;
	SharedPreferences shared;
	boolean input;
	String account;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet_layout);		
		 myApplication = (MyApplication)getApplication();
		 myApplication.addActivity(this);
	        context = this;
		init();
	}

	private void init() {
		mywallet_error = (LinearLayout) findViewById(R.id.mywallet_error);
		mywallet_main = (LinearLayout) findViewById(R.id.mywallet_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);

		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);

		zonghaoqu = (TextView) findViewById(R.id.mywellet_zonghaoqu_text);
		daitiqu = (TextView) findViewById(R.id.mywellet_diahaoqu_text);
		ketiqu = (TextView) findViewById(R.id.mywellet_ketiqu_text);
		tixian_bnt = (TextView) findViewById(R.id.mywellet_tixian_bnt);
		
		
        // The wallet is requested only when a network is present; otherwise Utils.netWorkError is
        // called with false and the two layouts, and the reload button later calls it with true
        // before retrying.
        if(Utils.checkNetworkState(context)){
        	getDate();
        }else{
       	 Utils.netWorkError(false,mywallet_main,mywallet_error);	        	
       }
		
		hjr_center_text.setText(getString(R.string.mywallet_title));
		
		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		tixian_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login JSON saved under "Z_Login"/"Z_LoginJson" supplies the account value
				// that decides the route below.
				shared = getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
				String json=shared.getString("Z_LoginJson", null);
				try {
					JSONObject jo;
					JSONArray js;	
					jo = new JSONObject(json.toString());
					js = new JSONArray(jo.getString("data"));
					// If data holds several entries, each overwrites account, so the last entry's
					// value wins.
					for(int i=0;i<js.length();i++){
						JSONObject j=js.getJSONObject(i);
						account=j.getString("account");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// For account "0", the "bind" flag in the "with" preferences decides: false, which
				// is also the default when unset, opens BindWithdrawal, and true opens the
				// withdrawal screen. Any other account value opens the withdrawal screen directly.
				if(account.equals("0")){
					shared=getSharedPreferences("with", Context.MODE_PRIVATE);
					input=shared.getBoolean("bind", false);
					if(input==false){
						Intent intent = new Intent(context, BindWithdrawal.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context, WithdrawActivity_HJR.class);
						intent.putExtra("ketiqu", use_money);
						startActivity(intent);
					}
				}else{
				Intent intent = new Intent(context, WithdrawActivity_HJR.class);
				intent.putExtra("ketiqu", use_money);
				startActivity(intent);
				}
			}
		});
		
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  if(Utils.checkNetworkState(context)){
	                	// The layouts are switched back with true before the new request is sent.
	                	Utils.netWorkError(true,mywallet_main,mywallet_error);
	                	getDate();
	                  }else{
	                	  Utils.show(context,getString(R.string.net_work_no));
	              }
			}
		});
	}

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread and
	 * parseJson may update views.
	 */
	private Handler handler = new Handler(){ 
		public void handleMessage(Message msg) { 
	    	switch(msg.what){
	    	      case GET_CODE:
	    	    	  // Parsing comes first; ld was created in getDate before the request, so it
	    	    	  // exists when the reply arrives.
	    	    	  parseJson(msg.obj.toString());
	    	    	  ld.closeDialog();
	    	      break;
	    	}
		}
	};

	/**
	 * Reads the "data" field as a JSON array and uses only its first element; an empty array
	 * leaves the views unchanged. For example,
	 * {"data":[{"total_money":"10","Wait_money":"3","use_money":"7"}]} shows the two labels
	 * followed by 10 and 3, and ketiqu shows 7 with no label. JSON errors are logged and leave the
	 * remaining views as they were.
	 */
	public void parseJson(String json) {
		try {
			JSONObject jb;
			JSONArray ja;
			jb = new JSONObject(json);
			ja = new JSONArray(jb.getString("data"));
			if(ja.length()>0){
				String zonghaoqu_ = ja.getJSONObject(0).getString("total_money");
				zonghaoqu.setText(getString(R.string.mywallet_zhq)+zonghaoqu_);
				String Wait_money_ = ja.getJSONObject(0).getString("Wait_money");
				daitiqu.setText(getString(R.string.mywallet_dtq)+Wait_money_);
				use_money = ja.getJSONObject(0).getString("use_money");
				ketiqu.setText(use_money);
			}
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * A null token from Utils.jsonGetToken shows a login prompt and sends nothing. Otherwise the
	 * dialog is created before the post and handed to the helper together with the handler.
	 */
	private void getDate() {
		String token = Utils.jsonGetToken(context);
		if (token != null){
			 ld = new LoadDialog(context, getString(R.string.loading_text));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "mywallet"));
			Utils.subimtHttpPost(params, GET_CODE, handler,context,ld);
		}else{
			Utils.show(context, getString(R.string.no_user_info_tologin));
		} 
	}
}
