/*
 * Shipping screen for one order. It reads the order id and the recipient's address from Intent
 * extras, shows the address, lets the user pick a courier from a fixed list and type or scan a
 * tracking number, then posts a deliver_goods form through Utils.subimtHttpPost. That call reports
 * back to the handler with GET_CODE; the handler closes the dialog, shows success, and after one
 * second sets result 1000 and finishes. Without network the error layout is shown, and its reload
 * button resubmits.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class ShipmentsActivity extends Activity implements OnClickListener {
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img,saoma_iamge;	
	TextView hjr_center_text;
	EditText input_saoma;
	private RelativeLayout shipments_relat_kuaidi;
	private TextView shipments_kuaidi_text;
	private TextView shipments_address_text;
	private LinearLayout shipments_error;
	private LinearLayout shipments_main;
	private TextView re_load_bnt;
	private TextView shipments_subimt_bnt;
    //本地数据
	private String[] kd_gs = { "申通快递", "韵达快运", "圆通速递", "中通快递", "EMS","顺丰速运","百世汇通","天天快递","宅急送","全峰快递" };
	//订单ID
	private String order_id;
	private String name;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String detail_address;
	MyApplication myApplication;
	//二维码扫描请求码
	private static final int SCANNIN_GREQUEST_CODE = 1;
	//提交数据的返回码
	private static final int GET_CODE = 100;
	private Context context;
	/**
	 * Created on each submission after validation and closed by the handler.
	 */
	private LoadDialog ld;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipments_layout);
		
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		init();
	}

	private void init() {
		//得到订单的ID
		order_id = getIntent().getStringExtra("id");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		area = getIntent().getStringExtra("area");
		detail_address = getIntent().getStringExtra("detail_address");
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		//详细的收货地址如下
		String datail =  detail_address + " \t\t"+name+" \t\t"+phone ;
		
		shipments_error = (LinearLayout) findViewById(R.id.shipments_error);
		shipments_main= (LinearLayout) findViewById(R.id.shipments_main);
		re_load_bnt= (TextView) findViewById(R.id.re_load_bnt);
		
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		saoma_iamge = (ImageView) findViewById(R.id.shipments_saoma_kuaididan);
		
		input_saoma = (EditText) findViewById(R.id.shipments_input_kuaididanhao);
		shipments_relat_kuaidi = (RelativeLayout) findViewById(R.id.shipments_relat_kuaidi);
		shipments_kuaidi_text = (TextView) findViewById(R.id.shipments_kuaidi_text);
		shipments_address_text = (TextView) findViewById(R.id.shipments_address_text);
		shipments_subimt_bnt = (TextView) findViewById(R.id.shipments_subimt_bnt);
		shipments_address_text.setText(datail);
		shipments_kuaidi_text.setText(kd_gs[0]);
		shipments_relat_kuaidi.setOnClickListener(this);
		shipments_subimt_bnt.setOnClickListener(this);
		hjr_center_text.setText(R.string.shipping_title);
		hjr_left_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 启动二维码扫描
		saoma_iamge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MipcaActivityCapture.class);
				// Starts the scanner for a result; the scanned text arrives in onActivityResult
				// under the "result" key.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);			
			}
		});
		
		// Calls submitData directly, with no network check, unlike the submit button.
		re_load_bnt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
	}

	//提交数据到服务器
	private void submitData() {
		// The courier sent is whatever name the text view shows, and both values are trimmed
		// before checking.
		String kuaidi = shipments_kuaidi_text.getText().toString().trim();
		String order = input_saoma.getText().toString().trim();
		// An empty tracking number stops submission with a toast, before any dialog or request is
		// created.
		if(""==order||order==null||order.equals("")){
			Utils.show(context, getString(R.string.shipping_ddhbnwk));
			return;
		}
		String token = Utils.jsonGetToken(context);
		// Without a stored user token the user is told to log in and nothing is sent.
		if(token==null){
			Utils.show(context, getString(R.string.no_user_info_tologin));
			return;
		}
		// Created only after both checks pass, so an early return never leaves a dialog open.
		ld = new LoadDialog(context, getString(R.string.shipping_zztjsj));
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("user_token",token));
		listParams.add(new BasicNameValuePair("action","deliver_goods"));
		listParams.add(new BasicNameValuePair("order_id",order_id));
		listParams.add(new BasicNameValuePair("kuaidi",kuaidi));
		listParams.add(new BasicNameValuePair("order",order));
		listParams.add(new BasicNameValuePair("receive_name",name));
		listParams.add(new BasicNameValuePair("receive_phone",phone));
		listParams.add(new BasicNameValuePair("province",province));
		listParams.add(new BasicNameValuePair("city",city));
		listParams.add(new BasicNameValuePair("area",area));
		listParams.add(new BasicNameValuePair("detail_address",detail_address));
		Utils.subimtHttpPost(listParams, GET_CODE, handler, context, ld);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				ld.closeDialog();
				Utils.show(context, getString(R.string.shipping_success));
				//延迟一秒后返回
				new Thread(){
					// Sleeps one second so the success toast stays visible, then returns result
					// code 1000 to the caller and closes the screen.
					public void run() {
						try {
							sleep(1000);
							ShipmentsActivity.this.setResult(1000);
							ShipmentsActivity.this.finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					};
				}.start();
				break;
			default:
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:// 扫码界面
			// Only RESULT_OK fills the tracking field; a cancelled scan leaves it as it was.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String str = bundle.getString("result");
				input_saoma.setText(str);
				}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择快递公司
		case R.id.shipments_relat_kuaidi:
			exitDialog(context);
			break;
		case R.id.shipments_subimt_bnt:
			if(Utils.checkNetworkState(context)){
				submitData();
			}else{
				// 网络出错，显示网络错误界面
				Utils.netWorkError(false, shipments_main, shipments_error);
			}
			break;
		}
	}

	/**
	 * Builds the courier picker: a vertical layout (orientation 1) holding a ListView backed by
	 * MyAdapter. Tapping a row writes kd_gs[position] into the courier text and dismisses the
	 * dialog.
	 */
	private void exitDialog(Context context) {
		LinearLayout layout2 = new LinearLayout(ShipmentsActivity.this);
		layout2.setOrientation(1);
		ListView listView = new ListView(context);
		layout2.setBackgroundResource(R.drawable.text_bg);
		layout2.addView(listView);
		// listView分割线颜色
		listView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
		// listView分割线高度
		listView.setDividerHeight(1);
		listView.setAdapter(new MyAdapter(kd_gs, context));

		final Dialog dialog = new Dialog(context, R.style.dialog);

		dialog.setContentView(layout2);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				shipments_kuaidi_text.setText(kd_gs[position]);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The row count is the array length, and getView reuses rows through the Holder kept in the
	 * view tag. The click listener reads kd_gs by position, so getItem and getItemId are not
	 * consulted there.
	 */
	class MyAdapter extends BaseAdapter {
		String[] date;
		Context context;

		public MyAdapter(String[] items, Context context) {
			this.date = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return date.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;

			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.shipnebt_list_item, null);
				holder.text_item = (TextView) convertView.findViewById(R.id.text_item);
				holder.linear_item = (LinearLayout) convertView.findViewById(R.id.linear_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Rebinds the text on every call, because a recycled row still shows its previous
			// courier name.
			holder.text_item.setText(date[position]);
			return convertView;
		}
	}

	class Holder {
		LinearLayout linear_item;
		TextView text_item;
	}
	
	//点击输入框以外的区域时隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if(isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch falls strictly outside
	 * its on-screen rectangle, which tells dispatchTouchEvent to hide the keyboard.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if(v != null && (v instanceof EditText) ) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0],
				top = l[1],
				bottom = top + v.getHeight(),
				right = left + v.getWidth();
				if(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
					return false;
				}else {
					return true;
				}
			}
			return false;
	}
	private void HideSoftInput(IBinder token) {
		// A null token, for a view no longer attached to a window, skips the hide call.
		if(token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
