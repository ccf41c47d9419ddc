package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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

/**
 * 修改未交易的商品. Opened by LogisticsAdapter with request 2000 and the listing's "order_id",
 * "title", "price" and "content"; saves with the action m_ym_modify and returns result 3000, on
 * which LogisticsActicvity reloads its unsold list.
 */
public class AddProduct extends Activity implements View.OnClickListener {
	private static final int MODIFY_CODE = 1000;
	MyApplication myApplication;
	private Context context;
	private LoadDialog ld;
	RelativeLayout hjr_left_back;// 标题返回图片
	TextView hjr_center_text; // 标题文字
	private EditText add_name, add_edit_value, add_miaosu;
	private TextView addproduct_subimt_bnt_text, re_load_bnt;
	private LinearLayout addproduct_main, addproduct_error;
	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addproduct_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		order_id = getIntent().getStringExtra("order_id");
		init();
	}

	private void init() {
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		hjr_center_text.setText("修改商品");
		hjr_left_back.setOnClickListener(this);
		add_name = (EditText) findViewById(R.id.add_name);
		add_edit_value = (EditText) findViewById(R.id.add_edit_value);
		add_miaosu = (EditText) findViewById(R.id.add_miaosu);
		addproduct_subimt_bnt_text = (TextView) findViewById(R.id.addproduct_subimt_bnt_text);
		addproduct_subimt_bnt_text.setOnClickListener(this);
		addproduct_main = (LinearLayout) findViewById(R.id.addproduct_main);
		addproduct_error = (LinearLayout) findViewById(R.id.addproduct_error);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		re_load_bnt.setOnClickListener(this);

		add_name.setText(getIntent().getStringExtra("title"));
		add_edit_value.setText(getIntent().getStringExtra("price"));
		add_miaosu.setText(getIntent().getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hjr_topback) {
			finish();
		} else if (v.getId() == R.id.addproduct_subimt_bnt_text) {
			submitDate();
		} else if (v.getId() == R.id.re_load_bnt) {
			if (Utils.checkNetworkState(context)) {
				Utils.netWorkError(true, addproduct_main, addproduct_error);
				submitDate();
			} else {
				Utils.show(context, getString(R.string.net_work_no));
			}
		}
	}

	/** 保存修改 */
	private void submitDate() {
		Utils.hinKeyBoard(context, addproduct_subimt_bnt_text);
		String name = add_name.getText().toString().trim();
		String value = add_edit_value.getText().toString().trim();
		if (name.equals("")) {
			Utils.show(context, "商品名称不能为空");
		} else if (value.equals("")) {
			Utils.show(context, "商品价格不能为空");
		} else {
			String token = Utils.jsonGetToken(context);
			if (Utils.checkNetworkState(context)) {
				if (token != null) {
					ld = new LoadDialog(context, "正在保存");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "m_ym_modify"));
					params.add(new BasicNameValuePair("user_token", token));
					params.add(new BasicNameValuePair("product_id", order_id));
					params.add(new BasicNameValuePair("title", name));
					params.add(new BasicNameValuePair("price", value));
					params.add(new BasicNameValuePair("content", add_miaosu
							.getText().toString().trim()));
					Utils.subimtHttpPost(params, MODIFY_CODE, handler, context, ld);
				} else {
					Utils.show(context, getString(R.string.no_user_info_tologin));
				}
			} else {
				Utils.netWorkError(false, addproduct_main, addproduct_error);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only a success reply reaches here.
			case MODIFY_CODE:
				ld.closeDialog();
				Utils.show(context, "修改成功");
				setResult(3000);
				finish();
				break;
			default:
				break;
			}
		}
	};
}
