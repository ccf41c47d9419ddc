/*
 * Shows an order-confirmation screen for one product and submits the order. On creation it reads
 * the product and seller ids from the intent and requests product details through JsonConn.order.
 * Every reply arrives on one Handler, keyed by msg.what. The product reply fills the views and,
 * when a token exists, starts an address-list request; that raw reply is parsed and posted back to
 * the same handler, which shows the first address. The address area opens ShippingAddressActivity
 * for a result that replaces the shown address. Submitting url-encodes the shown name and phone
 * plus the fields of shou, and on success opens OrderSubmit.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.entity.Product;
import com.evmenex.quhao.entity.ShouHuoAddress;
import com.evmenex.quhao.util.ImageDownLoader;
import com.evmenex.quhao.util.JsonConn;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrder extends Activity implements View.OnClickListener {
	LoadDialog ld;
	RelativeLayout top_left_img, address_all, confirm_error;
	TextView top_center_text, confirm_input, confirm_address, confirm_name,
			confirm_phone, confirm_pro_value2, confirm_pro_value,
			confirm_pro_name, confirm_load_bnt;
	LinearLayout confirm_add, confirm_all, confrim_lin, confrim_zhifu;
	String sell_id;
	/**
	 * Product id read from the "yangmaoId" extra; sent as product_id on both requests and passed
	 * to OrderSubmit as "product_id".
	 */
	String id;
	/** 地址 **/
	private List<ShouHuoAddress> list;
	/**
	 * Address used for province, city, area and detail on submit; set from the first listed
	 * address or from the picker's result.
	 */
	ShouHuoAddress shou;
	ImageView confirm_img;
	String name;
	String value;
	String img;
	ImageDownLoader imageDownLoader;
	Bitmap bit;
	/**
	 * Shared request body, overwritten by product() and by the submit click before each send.
	 */
	String content1;
	String token;
	SharedPreferences shared;
	/**
	 * Request code for the raw address-list reply; 100 matches the handler branch that calls
	 * parseJson.
	 */
	private static final int GET_CODE = 100;
	/**
	 * Code under which parseJson posts the parsed list back; 101 matches the branch that displays
	 * it.
	 */
	private static final int JSON_CODE = 101;
	MyApplication app;
	TextView confrim_success;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		init();
		// Extras are read after init() but before product(), because product() encodes id and
		// token into the body.
		id = getIntent().getStringExtra("yangmaoId");
		sell_id = getIntent().getStringExtra("sell_id");
		token = app.getToken();
		product();

	}

	/**
	 * Dispatches all replies: 0 error text, 1 order created, 2 product details, 3 no network, 100
	 * raw address JSON, 101 parsed address list. The loading dialog is closed first for any of
	 * them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ld != null) {
				ld.closeDialog();
			}
			switch (msg.what) {
			case 0:
				String message = (String) msg.obj;
				// Blank or whitespace-only error text is replaced by a fixed fallback message.
				if (message.trim().length() == 0) {
					message = "无法获取";
				}
				Toast.makeText(ConfirmOrder.this, message, Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				try {
					Toast.makeText(ConfirmOrder.this, "提交成功", Toast.LENGTH_LONG)
							.show();
					// The message object is the new order id; it is forwarded with the product's
					// name, value and image, then finish() drops this screen from the back stack.
					String id = (String) msg.obj;
					Log.d("id--->", id + "");
					Intent intent1 = new Intent();
					intent1.setClass(ConfirmOrder.this, OrderSubmit.class);
					intent1.putExtra("name", name);
					intent1.putExtra("value", value);
					intent1.putExtra("img", img);
					intent1.putExtra("id", id);
					intent1.putExtra("product_id", ConfirmOrder.this.id);
					startActivity(intent1);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (ld != null) {
					ld.closeDialog();
				}
				Product pro = (Product) msg.obj;
				// Kept in fields so the order-created branch can pass them on to OrderSubmit.
				name = pro.getPro_name();
				value = pro.getPro_value();
				img = pro.getPro_img();
				imageDownLoader = new ImageDownLoader(ConfirmOrder.this);
				if (img != null) {
					// The placeholder stays if the download listener reports a null bitmap.
					confirm_img.setBackgroundResource(R.drawable.quhao_load_min);
					imageDownLoader.downloadImage(confirm_img, img,
							new ImageDownLoader.onImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap,
										String url, ImageView imageView) {
									if (bitmap != null) {
										imageView
												.setBackgroundDrawable(new BitmapDrawable(
														bitmap));
									}
								}
							});
				}
				confirm_pro_name.setText(name);
				confirm_pro_value2.setText("￥" + value);
				confirm_pro_value.setText("￥" + value);
				// Without an application token the user is told to log in and the screen closes;
				// the address request also needs the token copied in onCreate.
				if (app.getToken() != null) {
					if (token != null) {
						ld = new LoadDialog(ConfirmOrder.this, "正在加载");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("user_token", token));
						params.add(new BasicNameValuePair("action", "addresslist"));
						Utils.subimtHttpPost(params, GET_CODE, handler,
								ConfirmOrder.this, ld);
					}
				} else {
					Toast.makeText(ConfirmOrder.this, "请先登录",
							Toast.LENGTH_LONG).show();
					ConfirmOrder.this.finish();
				}
				break;
			case 3:
				// 没网络
				confirm_error.setVisibility(View.VISIBLE);
				confirm_all.setVisibility(View.GONE);
				break;
			case 100:
				// Parsing posts its result as message 101, so the address list passes through this
				// handler twice: raw, then parsed.
				parseJson(msg.obj.toString(), JSON_CODE);
				break;
			case 101:
				ld.closeDialog();
				list = (List<ShouHuoAddress>) msg.obj;
				// The first address is shown by default; an empty list shows the add-address
				// prompt instead.
				if (list.size() > 0) {
					shou = list.get(0);
					Log.d("tag", "name=" + shou.getName());
					confirm_name.setText(shou.getName());
					confirm_phone.setText(shou.getMobile());
					// Parts are joined with no separator, e.g. province "A" and city "B" show as
					// "AB".
					String add = shou.getProvince() + shou.getCity()
							+ shou.getArea() + shou.getDetail();
					confirm_address.setText(add);
					address_all.setVisibility(View.VISIBLE);
					confirm_add.setVisibility(View.GONE);
				} else {
					confirm_add.setVisibility(View.VISIBLE);
					address_all.setVisibility(View.GONE);
				}
				break;

			}
		}
	};

	/**
	 * Binds the views and registers this activity as the click listener for back, address area,
	 * submit, add-address and reload.
	 */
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

	/**
	 * Builds the product-details body (action m_ym_xx, token, product id), each value UTF-8
	 * url-encoded. It sends it only when a network is available, otherwise it swaps in the error
	 * panel.
	 */
	public void product() {
		try {
			content1 = "action=" + URLEncoder.encode("m_ym_xx", "utf-8")
					+ "&user_token=" + URLEncoder.encode(token, "utf-8")
					+ "&product_id=" + URLEncoder.encode(id, "utf-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		boolean isNetWork = Utils.isNetworkAvailable(ConfirmOrder.this);
		if (isNetWork) {
			JsonConn.order(content1, handler);
			// The dialog is created after the request starts; the handler closes whichever dialog
			// ld holds when a reply arrives.
			ld = new LoadDialog(this, "正在加载");
		} else {
			confirm_error.setVisibility(View.VISIBLE);
			confirm_all.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_left_img2) {
			this.finish();
		} else if (v.getId() == R.id.address_all) {
			Intent intent1 = new Intent();
			intent1.setClass(this, ShippingAddressActivity.class);
			startActivityForResult(intent1, 1);
		} else if (v.getId() == R.id.confirm_input) {
			String u_token = app.getToken();
			try {
				// Name and phone come from the displayed text views, the remaining address parts
				// from shou.
				content1 = "action=" + URLEncoder.encode("confirm_order", "utf-8")
						+ "&product_id=" + URLEncoder.encode(id, "utf-8")
						+ "&receive_name="
						+ URLEncoder.encode(confirm_name.getText().toString(), "utf-8")
						+ "&receive_phone="
						+ URLEncoder.encode(confirm_phone.getText().toString(), "utf-8")
						+ "&province="
						+ URLEncoder.encode(shou.getProvince(), "utf-8")
						+ "&seller_id="
						+ URLEncoder.encode(sell_id, "utf-8")
						+ "&city="
						+ URLEncoder.encode(shou.getCity(), "utf-8")
						+ "&area="
						+ URLEncoder.encode(shou.getArea(), "utf-8")
						+ "&detail_address="
						+ URLEncoder.encode(shou.getDetail(), "utf-8") + "&user_token="
						+ URLEncoder.encode(u_token, "utf-8");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			boolean isNetWork = Utils.isNetworkAvailable(ConfirmOrder.this);
			if (isNetWork) {
				// The add prompt is hidden only after an address has been shown, either by branch
				// 101 or by onActivityResult, so its visibility serves as the "address chosen"
				// check.
				if (confirm_add.getVisibility() == View.GONE) {
					JsonConn.Qr_order(content1, handler);
					ld = new LoadDialog(this, "正在加载");
				} else {
					Toast.makeText(this, "请填写地址", Toast.LENGTH_LONG).show();
				}
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				confirm_all.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.confirm_add) {
			Intent intent2 = new Intent();
			intent2.setClass(this, ShippingAddressActivity.class);
			startActivityForResult(intent2, 1);
		} else if (v.getId() == R.id.confirm_load_bnt) {
			// 重新加载
			boolean isNetWork = Utils.isNetworkAvailable(ConfirmOrder.this);
			if (isNetWork) {
				// Reload refetches the product details and restores the main content; the address
				// list follows again from the product reply.
				product();
				confirm_all.setVisibility(View.VISIBLE);
				confirm_error.setVisibility(View.GONE);
			} else {
				confirm_error.setVisibility(View.VISIBLE);
				confirm_all.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Result 1000 carries the chosen ShouHuoAddress under "addr" and replaces the shown address;
	 * result 2000 shows the add-address prompt again. Other results change nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("tag", resultCode + "");
		if (requestCode == 1 && resultCode == 1000) {
			shou = (ShouHuoAddress) data.getSerializableExtra("addr");
			confirm_name.setText(shou.getName());
			confirm_phone.setText(shou.getMobile());
			String add = shou.getProvince() + shou.getCity() + shou.getArea()
					+ shou.getDetail();
			confirm_address.setText(add);
			address_all.setVisibility(View.VISIBLE);
			confirm_add.setVisibility(View.GONE);
		} else if (requestCode == 1 && resultCode == 2000) {
			confirm_add.setVisibility(View.VISIBLE);
			address_all.setVisibility(View.GONE);
		}
	}

	/**
	 * The JSON_CODE parameter shadows the constant and sets the reply's message code. The "data"
	 * field is read as a string and reparsed as an array.
	 */
	public void parseJson(String json, int JSON_CODE) {
		Log.i("获取地址json", json + "");
		try {
			List<ShouHuoAddress> list = new ArrayList<ShouHuoAddress>();
			JSONObject jb = new JSONObject(json);
			JSONArray ja = new JSONArray(jb.getString("data"));
			Message msg = handler.obtainMessage();
			if (ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					String id = ja.getJSONObject(i).getString("id");
					String name = ja.getJSONObject(i).getString("name");
					String phone = ja.getJSONObject(i).getString("phone");
					String province = ja.getJSONObject(i).getString("province");
					String city = ja.getJSONObject(i).getString("city");
					String area = ja.getJSONObject(i).getString("area");
					String area_detail = ja.getJSONObject(i).getString(
							"detail_address");
					// The constructor takes phone after area, which differs from the order the
					// fields are read.
					list.add(new ShouHuoAddress(id, name, province, city, area,
							phone, area_detail));
				}
			}
			msg.what = JSON_CODE;
			msg.obj = list;
			// An empty array still sends an empty list, so the handler shows the add-address
			// prompt.
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// On a parse error no message is sent, so the address views keep their previous state.
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap held in bit, if any, and clears the reference.
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
	}
}
