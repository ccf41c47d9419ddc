/*
 * Shows an order confirmation screen for one product, then lets the user pick a shipping address
 * and submit the order. onCreate binds the views, reads the product and seller ids and the login
 * token, and product() requests the product details. All network replies arrive on one Handler,
 * keyed by message code. A product reply fills the product views and then posts an address-list
 * request. The address reply is parsed by parseJson and fed back to the same Handler to show the
 * first address. Tapping the submit view sends a confirm_order request, and a success reply opens
 * OrderSubmit.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.entity.Product;
import com.melrelio.app.entity.ShouHuoAddress;
import com.melrelio.app.util.ImageDownLoader;
import com.melrelio.app.util.JsonConn;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrder extends Activity implements View.OnClickListener {
	MyApplication app;
	SharedPreferences shared;
	/**
	 * content1 holds the last form-encoded request body; both product() and the submit click
	 * overwrite it, and the retry button resends it.
	 */
	String content1, id, sell_id, token, name,value,img;
	ShouHuoAddress shou;
	private final static int GET_CODE = 100;
	private static final int JSON_CODE = 101;
	LoadDialog ld;
	ImageDownLoader imageDownLoader;
	Bitmap bit;
	LinearLayout confirm_all, confirm_add, confrim_zhifu, confrim_lin;
	RelativeLayout top_left_img, address_all, confirm_error;
	TextView top_center_text, confirm_input, confirm_name, confirm_phone,
			confirm_address, confirm_pro_value2, confirm_pro_value,
			confirm_pro_name, confirm_load_bnt, confrim_success;
	ImageView confirm_img;

	private List<ShouHuoAddress> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		init();
		Intent intent = getIntent();
		id = intent.getStringExtra("yangmaoId");
		sell_id = intent.getStringExtra("sell_id");
		token = app.getToken();
		product();
	}

	/**
	 * Every message first closes the loading dialog, so any reply or error ends the spinner before
	 * its own case runs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (ld != null) {
				ld.closeDialog();
			}
			switch (msg.what) {
			case GET_CODE:
				// The raw address-list JSON is parsed here and comes back to this Handler as a
				// JSON_CODE message carrying a List of ShouHuoAddress.
				parseJson(msg.obj.toString(), JSON_CODE);
				break;
			case JSON_CODE:
				ld.closeDialog();
				list = (List<ShouHuoAddress>) msg.obj;
				// Only the first saved address is shown and kept in shou for submission; an empty
				// list shows the add-address prompt instead.
				if (list.size() > 0) {
					shou = list.get(0);
					Log.d("tag", "name=" + shou.getName());
					confirm_name.setText(shou.getName());
					confirm_phone.setText(shou.getMobile());
					// The parts are joined with no separator, so province "A", city "B", area "C"
					// and detail "D" display as "ABCD".
					String address = shou.getProvince() + shou.getCity()
							+ shou.getArea() + shou.getDetail();
					confirm_address.setText(address);
					address_all.setVisibility(View.VISIBLE);
					confirm_add.setVisibility(View.GONE);
				} else {
					confirm_add.setVisibility(View.VISIBLE);
					address_all.setVisibility(View.GONE);
				}
				break;
			case 0:
				String obj = (String) msg.obj;
				String str;
				// A whitespace-only message such as "  " trims to length 0, so the toast falls
				// back to a fixed text instead of showing a blank.
				if (obj.trim().length() == 0) {
					str = "无法获取";
				} else {
					str = obj;
				}
				Toast.makeText(ConfirmOrder.this, str, Toast.LENGTH_LONG).show();
				break;
			case 1:
				try {
					Toast.makeText(ConfirmOrder.this,"提交成功", Toast.LENGTH_LONG).show();
					String getId = (String) msg.obj;
					Log.d("id--->", ""+getId);
					// The product name, price and image from the earlier product reply go to
					// OrderSubmit along with the returned order id. This activity finishes
					// afterwards, so pressing back does not return to it.
					Intent intent = new Intent();
					intent.setClass(ConfirmOrder.this, OrderSubmit.class);
					intent.putExtra("name", name);
					intent.putExtra("value", value);
					intent.putExtra("img", img);
					intent.putExtra("id",getId);
					intent.putExtra("product_id",id);
					ConfirmOrder.this.startActivity(intent);
					ConfirmOrder.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			case 2:
				if (ld != null) {
					ld.closeDialog();
				}
				// A code 2 message carries the product; name, value and img are stored in fields
				// because case 1 needs them later.
				Product pro = (Product) msg.obj;
				name = pro.getPro_name();
				value = pro.getPro_value();
				img = pro.getPro_img();
				imageDownLoader = new ImageDownLoader(ConfirmOrder.this);
				if (img!=null) {
					// 加载前显示占位图
					confirm_img.setBackgroundResource(R.drawable.quhao_load_min);
					imageDownLoader.downloadImage(confirm_img, img,
							new ImageDownLoader.onImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
									if (bitmap != null) {
										BitmapDrawable db = new BitmapDrawable(
												bitmap);
										imageView.setBackgroundDrawable(db);
									}
								}
							});
				}
				confirm_pro_name.setText(name);
				// Both price views show the same value with a yen prefix.
				confirm_pro_value2.setText("￥"+value);
				confirm_pro_value.setText("￥"+value);
				// A null token in the application ends this screen with a login prompt. The
				// address list is only requested when the token read in onCreate is also non-null.
				if (app.getToken() != null) {
					if (token != null) {
						ld = new LoadDialog(ConfirmOrder.this, "正在加载");
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						param.add(new BasicNameValuePair("user_token", token));
						param.add(new BasicNameValuePair("action", "addresslist"));
						// The reply is expected under GET_CODE, which routes it into parseJson
						// above.
						Utils.subimtHttpPost(param, GET_CODE, handler,
								ConfirmOrder.this, ld);
					}

				} else {
					Toast.makeText(ConfirmOrder.this, "请先登录", Toast.LENGTH_LONG).show();
					ConfirmOrder.this.finish();
				}
				break;
			case 3:
				// Shows the error layout in place of the content; its retry button is
				// confirm_load_bnt.
				confirm_error.setVisibility(View.VISIBLE);
				confirm_all.setVisibility(View.GONE);
				break;
			}
		}
	};

	public void init() {
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);

		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("确认订单");
		address_all = (RelativeLayout) findViewById(R.id.address_all);
		address_all.setOnClickListener(this);
		confirm_input = (TextView) findViewById(R.id.confirm_input);
		confirm_input.setOnClickListener(this);
		confirm_add = (LinearLayout) findViewById(R.id.confirm_add);
		confirm_add.setOnClickListener(this);
		confirm_address = (TextView) findViewById(R.id.confirm_address);
		confirm_name = (TextView) findViewById(R.id.confirm_name);
		confirm_phone = (TextView) findViewById(R.id.confirm_phone);
		confirm_pro_value2 = (TextView) findViewById(R.id.confirm_pro_value2);
		confirm_pro_value = (TextView) findViewById(R.id.confirm_pro_value);
		confirm_pro_name = (TextView) findViewById(R.id.confirm_pro_name);
		confirm_img = (ImageView) findViewById(R.id.confirm_img);
		confirm_all = (LinearLayout) findViewById(R.id.confirm_all);
		confirm_error = (RelativeLayout) findViewById(R.id.confirm_error);
		confirm_load_bnt = (TextView) findViewById(R.id.confirm_load_bnt);
		confirm_load_bnt.setOnClickListener(this);
		confrim_success = (TextView) findViewById(R.id.confrim_success);
		confrim_zhifu = (LinearLayout) findViewById(R.id.confrim_zhifu);
		confrim_lin = (LinearLayout) findViewById(R.id.confrim_lin);
	}

	public void product() {
		try {
			// Each value is URL-encoded as UTF-8 into an action/user_token/product_id form body;
			// if encoding throws, content1 keeps its previous value.
			content1 = "action=" + URLEncoder.encode("m_ym_xx", "utf-8")
					+ "&user_token=" + URLEncoder.encode(token, "utf-8")
					+ "&product_id="  +URLEncoder.encode(id, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no network, no request is sent and the error layout replaces the content until the
		// user retries.
		if (Utils.isNetworkAvailable(this)) {
			JsonConn.order(content1, handler);
			ld = new LoadDialog(ConfirmOrder.this, "正在加载");
		} else {
			confirm_error.setVisibility(View.VISIBLE);
			confirm_all.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			ConfirmOrder.this.finish();
		} else if (v.getId() == R.id.address_all) {
			Intent intent = new Intent();
			intent.setClass(ConfirmOrder.this, ShippingAddressActivity.class);
			// Request code 1 is the one onActivityResult checks for.
			ConfirmOrder.this.startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.confirm_input) {
			String token = app.getToken();
			try {
				content1 = "action=" + URLEncoder.encode("confirm_order", "utf-8")
						+ "&product_id=" + URLEncoder.encode(id, "utf-8")
						+ "&receive_name=" + URLEncoder.encode(confirm_name.getText().toString(), "utf-8")
						+ "&receive_phone=" + URLEncoder.encode(confirm_phone.getText().toString(), "utf-8")
						+ "&province=" + URLEncoder.encode(shou.getProvince(), "utf-8")
						+ "&seller_id="   +URLEncoder.encode(sell_id, "utf-8")
						+ "&city=" + URLEncoder.encode(shou.getCity(), "utf-8")
						+ "&area=" + URLEncoder.encode(shou.getArea(), "utf-8")
						+ "&detail_address="+URLEncoder.encode(shou.getDetail(), "utf-8")
						+ "&user_token=" +URLEncoder.encode(token, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Utils.isNetworkAvailable(this)) {
				// confirm_add is GONE only after an address has been shown from the list or from
				// onActivityResult, which is also when shou is set.
				if (confirm_add.getVisibility()==View.GONE) {
					JsonConn.Qr_order(content1, handler);
					ld = new LoadDialog(ConfirmOrder.this, "正在加载");
				}else {
					Toast.makeText(ConfirmOrder.this, "请填写地址", Toast.LENGTH_LONG).show();
				}				
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				confirm_all.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.confirm_add) {
			Intent intent = new Intent();
			intent.setClass(ConfirmOrder.this, ShippingAddressActivity.class);
			ConfirmOrder.this.startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.confirm_load_bnt) {
			if (Utils.isNetworkAvailable(this)) {
				// Resends whatever content1 last held, to the endpoint it was built for.
				if (content1 != null && content1.startsWith("action=m_ym_xx")) {
					JsonConn.order(content1, handler);
				} else {
					JsonConn.Qr_order(content1, handler);
				}
				ld = new LoadDialog(ConfirmOrder.this, "正在加载");
				// The content is restored right away, so the error layout does not stay visible
				// while the resent request is pending.
				confirm_all.setVisibility(View.VISIBLE);
				confirm_error.setVisibility(View.GONE);
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				confirm_all.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("tag", "" + resultCode);
		// Result 1000 carries the chosen address as the serializable extra "addr" and replaces
		// shou. Result 2000 switches back to the add-address prompt, so submission stays blocked
		// until an address is shown again.
		if (requestCode == 1 && resultCode == 1000) {
			shou = (ShouHuoAddress) data.getSerializableExtra("addr");
			confirm_name.setText(shou.getName());
			confirm_phone.setText(shou.getMobile());
			String address = shou.getProvince() + shou.getCity()
					+ shou.getArea() + shou.getDetail();
			confirm_address.setText(address);
			address_all.setVisibility(View.VISIBLE);
			confirm_add.setVisibility(View.GONE);
		} else if (requestCode == 1 && resultCode == 2000) {
			confirm_add.setVisibility(View.VISIBLE);
			address_all.setVisibility(View.GONE);
		}
	}

	/**
	 * The JSON_CODE parameter hides the class constant, so the message code sent is whatever the
	 * caller passes. The handler passes the constant itself.
	 */
	public void parseJson(String json, int JSON_CODE) {
		Log.i("获取地址json", json+"");
		try {
			List<ShouHuoAddress> list = new ArrayList<ShouHuoAddress>();
			JSONObject jb = new JSONObject(json);
			// The "data" member is read as a string and re-parsed as an array of address objects.
			JSONArray ja = new JSONArray(jb.getString("data"));
			Message msg = handler.obtainMessage();
			String id, name, phone, province, city, area, detail;
			if (ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					// Each entry must have all seven keys; a missing one throws JSONException,
					// which drops the whole list and sends no message.
					id = ja.getJSONObject(i).getString("id");
					name = ja.getJSONObject(i).getString("name");
					phone = ja.getJSONObject(i).getString("phone");
					province = ja.getJSONObject(i).getString("province");
					city = ja.getJSONObject(i).getString("city");
					area = ja.getJSONObject(i).getString("area");
					detail = ja.getJSONObject(i).getString("detail_address");
					// The constructor takes phone after area, not right after name.
					ShouHuoAddress add = new ShouHuoAddress(id, name, province,
							city, area, phone, detail);
					list.add(add);
				}
			}
			msg.what = JSON_CODE;
			msg.obj = list;
			handler.sendMessage(msg);

		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the bitmap's pixel memory. Nulling the field keeps a second call from
		// touching a recycled bitmap.
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
	}
}
