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
import com.melrelio.app.entity.Product;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布商品页面. Extra "num" 2 opens an empty form; 0 fills it from the Product "pro" of an order;
 * without "num" (a resell) it fills it from the "name" and "value" extras. Every path publishes a
 * new listing with the action m_ym_add.
 */
public class Product_edit extends Activity implements View.OnClickListener {
	private static final int ADD_CODE = 1000;
	MyApplication myApplication;
	private Context context;
	private LoadDialog ld;
	RelativeLayout top_left_img;
	TextView top_center_text;
	private EditText edit_name, edit_value, edit_content;
	private TextView pro_input, product_load_bnt;
	private LinearLayout prodect_all, product_error;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_edit);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		num = getIntent().getIntExtra("num", 1);
		init();
	}

	private void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_value = (EditText) findViewById(R.id.edit_value);
		edit_content = (EditText) findViewById(R.id.edit_content);
		pro_input = (TextView) findViewById(R.id.pro_input);
		pro_input.setOnClickListener(this);
		prodect_all = (LinearLayout) findViewById(R.id.prodect_all);
		product_error = (LinearLayout) findViewById(R.id.product_error);
		product_load_bnt = (TextView) findViewById(R.id.product_load_bnt);
		product_load_bnt.setOnClickListener(this);

		if (num == 2) {
			top_center_text.setText(R.string.product_edit1);
		} else {
			top_center_text.setText(R.string.product_edit2);
			if (num == 0) {
				Product pro = (Product) getIntent().getSerializableExtra("pro");
				edit_name.setText(pro.getPro_name());
				edit_value.setText(pro.getPro_value());
			} else {
				edit_name.setText(getIntent().getStringExtra("name"));
				edit_value.setText(getIntent().getStringExtra("value"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			finish();
		} else if (v.getId() == R.id.pro_input) {
			submitDate();
		} else if (v.getId() == R.id.product_load_bnt) {
			if (Utils.checkNetworkState(context)) {
				Utils.netWorkError(true, prodect_all, product_error);
				submitDate();
			} else {
				Utils.show(context, getString(R.string.net_work_no));
			}
		}
	}

	/** 发布商品 */
	private void submitDate() {
		Utils.hinKeyBoard(context, pro_input);
		String name = edit_name.getText().toString().trim();
		String value = edit_value.getText().toString().trim();
		if (name.equals("")) {
			Utils.show(context, "商品名称不能为空");
		} else if (value.equals("")) {
			Utils.show(context, "商品价格不能为空");
		} else {
			String token = Utils.jsonGetToken(context);
			if (Utils.checkNetworkState(context)) {
				if (token != null) {
					ld = new LoadDialog(context, "正在发布");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "m_ym_add"));
					params.add(new BasicNameValuePair("user_token", token));
					params.add(new BasicNameValuePair("title", name));
					params.add(new BasicNameValuePair("price", value));
					params.add(new BasicNameValuePair("content", edit_content
							.getText().toString().trim()));
					Utils.subimtHttpPost(params, ADD_CODE, handler, context, ld);
				} else {
					Utils.show(context, getString(R.string.no_user_info_tologin));
				}
			} else {
				Utils.netWorkError(false, prodect_all, product_error);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only a success reply reaches here; LogisticsActicvity reloads its list on any result.
			case ADD_CODE:
				ld.closeDialog();
				Utils.show(context, "发布成功");
				finish();
				break;
			default:
				break;
			}
		}
	};
}
