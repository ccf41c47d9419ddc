/*
 * Shows the user's wallet balances fetched from the server and decides where the withdraw button
 * leads. On creation it checks connectivity and either posts a "mywallet" request through
 * Utils.subimtHttpPost, tagged GET_CODE and answered on the handler, or switches to the error
 * panel, from which the reload button retries. The handler parses the reply on the main thread,
 * fills the three balance views, keeps the withdrawable amount in use_money and closes the loading
 * dialog. The withdraw click reads the saved login JSON to choose between a bind screen and the
 * withdraw screen, passing use_money along.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends Activity {
	/**
	 * What-code of replies to the wallet request; handleMessage only acts on messages carrying it.
	 */
	private static final int GET_CODE = 2000;
	private Context context;
	private LoadDialog ld;
	TextView hjr_center_text;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	private TextView zonghaoqu;
	private TextView daitiqu;
	private TextView ketiqu;
	private TextView tixian_bnt;
	private TextView re_load_bnt;
	private LinearLayout mywallet_error;
	private LinearLayout mywallet_main;
	/**
	 * Withdrawable amount from the last parsed reply; it stays null until parseJson succeeds, and
	 * the withdraw screen receives it as the "ketiqu" extra.
	 */
	String use_money;
	MyApplication myApplication;
	SharedPreferences shared;
	String account;
	boolean input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet_layout);
		myApplication = (MyApplication) getApplication();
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
		if (Utils.checkNetworkState(context)) {
			// 数据
			getDate();
		} else {
			// Offline, no request is sent; the reload button later makes this call with true
			// before fetching again.
			Utils.netWorkError(false, mywallet_main, mywallet_error);
		}

		hjr_center_text.setText(getString(R.string.mywallet_title));

		// 返回键
		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyWalletActivity.this.finish();
			}
		});

		// 提现
		tixian_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shared = getSharedPreferences("Z_Login", MODE_PRIVATE);
				String json = shared.getString("Z_LoginJson", null);
				// Without a saved login the click does nothing.
				if (json == null) {
					return;
				}
				try {
					// The login JSON holds a "data" array; the loop keeps the account of the last
					// entry, so with several entries only the last one counts.
					JSONObject jo = new JSONObject(json.toString());
					JSONArray js = new JSONArray(jo.getString("data"));
					for (int i = 0; i < js.length(); i++) {
						JSONObject j = js.getJSONObject(i);
						account = j.getString("account");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Account "0" consults the "bind" flag in the "with" preferences, which defaults
				// to false: unbound opens BindWithdrawal, bound goes to withdrawal; any other
				// account goes to withdrawal directly.
				if (account.equals("0")) {
					shared = getSharedPreferences("with", MODE_PRIVATE);
					input = shared.getBoolean("bind", false);

					if (!input) {
						Intent intent = new Intent(context, BindWithdrawal.class);
						startActivity(intent);
					} else {
						Intent intent1 = new Intent(context, WithdrawActivity_HJR.class);
						intent1.putExtra("ketiqu", use_money);
						startActivity(intent1);
					}

				} else {
					Intent intent = new Intent(context, WithdrawActivity_HJR.class);
					intent.putExtra("ketiqu", use_money);
					startActivity(intent);
				}

			}

		});

		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry shows the main panel again before requesting; offline it only shows a
				// toast and leaves the error panel up.
				if (Utils.checkNetworkState(context)) {
					// 数据
					Utils.netWorkError(true, mywallet_main, mywallet_error);
					getDate();

				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:

				// msg.obj holds the response body; it is parsed before the dialog created in
				// getDate is closed.
				parseJson(msg.obj.toString());
				ld.closeDialog();
				break;

			}
		}
	};

	// 定义一个方法负责将指定的字符转成json数据(数组)
	public void parseJson(String json) {
		try {
			JSONObject jb = new JSONObject(json);
			JSONArray ja = new JSONArray(jb.getString("data"));

			// Only the first element of "data" is read; an empty array leaves the views and
			// use_money unchanged.
			if (ja.length() > 0) {
				// 总财富
				String zonghaoqu_ = ja.getJSONObject(0).getString("total_money");
				zonghaoqu.setText(getString(R.string.mywallet_zhq) + zonghaoqu_);
				// 待提现
				String Wait_money_ = ja.getJSONObject(0).getString("Wait_money");
				daitiqu.setText(getString(R.string.mywallet_dtq) + Wait_money_);
				// 可提现
				use_money = ja.getJSONObject(0).getString("use_money");
				ketiqu.setText(use_money);

			}
		} catch (JSONException e) {
			// A missing key or malformed body is logged, and any views set before the failing key
			// keep their new text.
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	// 网络请求数据
	private void getDate() {
		String token = Utils.jsonGetToken(context);
		// Without a token no dialog or request is made and the user is told to log in.
		if (token != null) {

			// The dialog is created before posting and handed to subimtHttpPost with the handler
			// and GET_CODE; the handler closes it when the reply arrives.
			ld = new LoadDialog(context, getString(R.string.loading_text));

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "mywallet"));

			Utils.subimtHttpPost(params, GET_CODE, handler, context, ld);
		} else {
			Utils.show(context, getString(R.string.no_user_info_tologin));
		}

	}
}
