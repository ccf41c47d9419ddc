/*
 * Shows the signed-in user's shipping addresses loaded from the server and returns the chosen one
 * to the calling screen. getDate posts the token and the action addresslist through
 * Utils.subimtHttpPost, tagged GET_CODE and sent to the handler, which passes the reply text to
 * parseJson. parseJson builds ShouHuoAddress objects and posts them back as JSON_CODE, where they
 * replace the list field and get a new adapter. The list field is shared by the click listeners,
 * the back key and onActivityResult. Picking an item or going back returns result 1000 with an
 * "addr" extra, an empty list returns 2000, and results from child screens remove an entry or
 * trigger a reload.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.ShippingAddressAdapter;
import com.melrelio.app.entity.ShouHuoAddress;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressActivity extends Activity {
// 收货地址的Activity

	private List<ShouHuoAddress> list = new ArrayList<ShouHuoAddress>();
	private ShippingAddressAdapter adapter;
	private ListView listView; // 适配的listView
	private Context context;
	private String token; // 用户的验证信息
	private TextView shipping_address_add; // 添加 TextView
	private LoadDialog ld;
	/**
	 * Message what-codes: GET_CODE tags the raw HTTP reply, JSON_CODE the parsed address list
	 * posted by parseJson.
	 */
	private static final int GET_CODE = 100;
	private static final int JSON_CODE = 101;
	MyApplication myApplication;
	private LinearLayout shipping_error; // 无内容信息
	private LinearLayout shipping_main; // 主布局
	private TextView re_load_bnt;// 无数据时刷新
	RelativeLayout hjr_left_back;// 标题返回图片
	ImageView hjr_left_img; // 标题图片
	TextView hjr_center_text; // 标题文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shipping_address_layout);

		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		init();
	}

	/** 控件的初始化 */
	private void init() {
		shipping_error = (LinearLayout) findViewById(R.id.shipping_error);
		shipping_main = (LinearLayout) findViewById(R.id.shipping_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		listView = (ListView) findViewById(R.id.shipping_address_listview);
		shipping_address_add = (TextView) findViewById(R.id.shipping_address_add);
		hjr_center_text.setText(R.string.shippingaddress_title);

		// A null token makes getDate send nothing, so the list stays empty and leaving returns
		// 2000.
		token = Utils.jsonGetToken(context);
		if (Utils.checkNetworkState(context)) {// 如果网络没有错误前去获得数据。
			ld = new LoadDialog(context, getString(R.string.loading_text));
			getDate();
		} else {
			Utils.netWorkError(false, shipping_main, shipping_error);
		}

		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back with no addresses returns 2000 and no data; otherwise the first
				// address is returned under "addr" with 1000.
				if (list.size() == 0) {
					setResult(2000, null);
					finish();
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					if (list.size() > 0) {
						bundle.putSerializable("addr", list.get(0));
						setResult(1000, intent.putExtras(bundle));
						finish();
					}
					finish();
				}
			}
		});

		// 添加新的收货地址
		shipping_address_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 120 is matched in onActivityResult, where result 113 reloads the
				// list from the server.
				startActivityForResult(
						new Intent(context, NewCreateAddressActivity.class)
								.putExtra("newcreate", "newcreate"),
						120);
			}
		});

		// listview的点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// arg2 is the tapped row's position, which indexes list because the adapter is
				// built from that same list.
				if (list.size() > 0) {
					bundle.putSerializable("addr", list.get(arg2));
					setResult(1000, intent.putExtras(bundle));
					finish();
				}
			}
		});

		// 网络刷新加载
		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					ld = new LoadDialog(context,
							getString(R.string.loading_text));
					getDate();
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});

	}

	/** 获得数据 */
	private void getDate() {
		// Without a token no request is made and no handler message arrives.
		if (token != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "addresslist"));
			Utils.subimtHttpPost(params, GET_CODE, handler, context, ld);
		}
	}

	/**
	 * 复写的返回键的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same return rule as the title back button: 2000 when the list is empty, else the first
		// address with 1000.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (list.size() == 0) {
				setResult(2000, null);
				finish();
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (list.size() > 0) {
					bundle.putSerializable("addr", list.get(0));
					setResult(1000, intent.putExtras(bundle));
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 接收子页面返回的结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 接受更新地址后返回的 删除地址的ID
		if (requestCode == 110) {
			// Result 112 carries an "id" extra; the first address with that id is removed locally
			// with no server call.
			if (resultCode == 112) {
				// 调用的is 是 更新地址后 页面返回的 要删除的地址id
				String is = data.getStringExtra("id");
				if (is != null) {
					for (int i = 0; i < list.size(); i++) {
						if (is.equals(list.get(i).getId())) {
							list.remove(i);
							// A new Message has what 0, so the handler's first switch falls to
							// default and only the arg1 == 1 branch rebuilds the adapter from the
							// shortened list.
							Message msg = new Message();
							msg.arg1 = 1;
							handler.sendMessage(msg);
							break;
						}
					}
				} else {
					return;
				}

			}
			// 接受更新地址后返回的 更新地址成功信息
			else if (resultCode == 113) {
				// 调用的数据更新 页面数据
				getDate();
			}
			// 接受新添加的收获地址 后返回的更新地址
		} else if (requestCode == 120) {
			if (resultCode == 113) {
				getDate();
			}
		}

	}

	/**
	 * 地址列表 解析
	 */
	public void parseJson(String json, int JSON_CODE) {
		try {
			// Local list shadows the field; the field only changes when the handler gets the
			// JSON_CODE message, so a parse failure leaves the shown list as it was.
			List<ShouHuoAddress> list = new ArrayList<ShouHuoAddress>();
			JSONObject jb = new JSONObject(json);
			// The "data" value is read as a string and parsed again as an array; a missing key, or
			// an element missing any of the seven fields, throws JSONException and nothing is
			// posted.
			JSONArray ja = new JSONArray(jb.getString("data"));
			Message msg = handler.obtainMessage();
			// An empty array still posts an empty list, so the screen shows no rows and leaving
			// returns 2000.
			if (ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					String id = ja.getJSONObject(i).getString("id");
					String name = ja.getJSONObject(i).getString("name");
					String phone = ja.getJSONObject(i).getString("phone");
					String province = ja.getJSONObject(i).getString("province");
					String city = ja.getJSONObject(i).getString("city");
					String area = ja.getJSONObject(i).getString("area");
					String detail = ja.getJSONObject(i)
							.getString("detail_address");
					list.add(new ShouHuoAddress(id, name, province, city, area,
							phone, detail));
				}
			}
			msg.what = JSON_CODE;
			msg.obj = list;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			// The loading dialog is closed here because the JSON_CODE branch, which normally
			// closes it, will not run.
			if (ld != null) {
				ld.closeDialog();
			}
			Utils.netWorkError(false, shipping_main, shipping_error);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				// 地址的获取
				parseJson(msg.obj.toString(), JSON_CODE);
				break;
			case JSON_CODE:
				if (ld != null) {
					ld.closeDialog();
				}
				// The field now points to the parsed list, which the click listeners and the back
				// key read.
				list = (List<ShouHuoAddress>) msg.obj;
				adapter = new ShippingAddressAdapter(
						ShippingAddressActivity.this, list);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Read after the what switch, so a message could act in both; the removal message from
			// onActivityResult uses only arg1.
			switch (msg.arg1) {
			case 1:
				adapter = new ShippingAddressAdapter(
						ShippingAddressActivity.this, list);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};
}
