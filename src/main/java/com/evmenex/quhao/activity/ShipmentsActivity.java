/*
 * Ships an order. The receiver details arrive as Intent extras and are shown on one line. The user
 * picks a courier from the fixed kd_gs list through a dialog and enters a tracking number by
 * typing or scanning. submitData then posts everything with the user token through
 * Utils.subimtHttpPost, handing it GET_CODE, the handler and the LoadDialog. When the handler sees
 * GET_CODE, it closes the dialog, shows success, waits one second on a worker thread and finishes
 * with result code 1000. Without network, the submit button calls Utils.netWorkError with the main
 * and error panels, and the reload button calls submitData directly.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发货界面
 */
public class ShipmentsActivity extends Activity implements OnClickListener {
	
	MyApplication myApplication;
	
	ImageView hjr_left_img,saoma_iamge;
	TextView hjr_center_text;
	RelativeLayout hjr_left_back;
	
	private LinearLayout shipments_error,shipments_main;
	private TextView re_load_bnt,shipments_subimt_bnt,shipments_kuaidi_text,shipments_address_text;
	private RelativeLayout shipments_relat_kuaidi;
	EditText input_saoma;
	
	/**
	 * Request code for the scanner activity, matched in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Message what value handed to subimtHttpPost, and the only value handleMessage acts on.
	 */
	private static final int GET_CODE = 100;
	private Context context;
	/**
	 * Created anew on each submission and closed by the handler, which relies on submitData having
	 * set it first.
	 */
	private LoadDialog ld;
	
	/**
	 * This and the receiver fields below are filled once from Intent extras in init and sent
	 * unchanged; an absent extra leaves its field null.
	 */
	private String order_id;
	private String area;//地区
	private String province;//省份
	private String city;//城市
	private String name;
	private String phone;
	private String detail_address;
	
	/**
	 * Courier names shown in the picker; index 0 is preselected, and the chosen name's text is
	 * what gets submitted as kuaidi.
	 */
	private String[] kd_gs={"申通快递", "韵达快运", "圆通速递", "中通快递","EMS","顺丰速运","百世汇通","天天快递","宅急送","全峰快递"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipments_layout);

		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		
		context = this;
		init();
	}

	private void init() {
		
		//接收收货人信息
		order_id=getIntent().getStringExtra("id");
		province = getIntent().getStringExtra("province");
		city=getIntent().getStringExtra("city");
		area = getIntent().getStringExtra("area");
		detail_address=getIntent().getStringExtra("detail_address");
		name=getIntent().getStringExtra("name");
		phone=getIntent().getStringExtra("phone");
		//详细地址\t\t姓名\t\t电话
		String datail=detail_address+" \t\t"+name+" \t\t"+phone;

		shipments_error = (LinearLayout) findViewById(R.id.shipments_error);
		shipments_main = (LinearLayout) findViewById(R.id.shipments_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back=(RelativeLayout)findViewById(R.id.hjr_topback);
		hjr_left_img=(ImageView)findViewById(R.id.hjr_left_img);
		hjr_center_text=(TextView)findViewById(R.id.hjrp_center_text);
		
		saoma_iamge=(ImageView)findViewById(R.id.shipments_saoma_kuaididan);
		input_saoma = (EditText)findViewById(R.id.shipments_input_kuaididanhao);
		shipments_relat_kuaidi=(RelativeLayout)findViewById(R.id.shipments_relat_kuaidi);
		shipments_kuaidi_text=(TextView)findViewById(R.id.shipments_kuaidi_text);
		shipments_address_text=(TextView)findViewById(R.id.shipments_address_text);
		shipments_subimt_bnt=(TextView)findViewById(R.id.shipments_subimt_bnt);
		
		// Detail address, name and phone joined by spaces and tabs; a missing extra appears as the
		// text null.
		shipments_address_text.setText(datail);
		// Preselects the first courier so kuaidi is never empty, even if the picker is never
		// opened.
		shipments_kuaidi_text.setText(kd_gs[0]);
		
		shipments_relat_kuaidi.setOnClickListener(this);
		shipments_subimt_bnt.setOnClickListener(this);
		
		hjr_center_text.setText(R.string.shipping_title);
		
		hjr_left_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShipmentsActivity.this.finish();
			}
		});
		
		saoma_iamge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MipcaActivityCapture.class);
				// The scanned text comes back through onActivityResult under the result key.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
			
		});
		
		// Reload skips the network check that the submit button makes.
		re_load_bnt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitData();
			}
		});
	}
	
	private void submitData(){
		// The courier is read back from the label, so it is whichever name the dialog last set, or
		// kd_gs[0].
		String kuaidi = shipments_kuaidi_text.getText().toString().trim();
		String order = input_saoma.getText().toString().trim();
		// Because trim runs first, an all-space tracking number is rejected like an empty one.
		if ("" == order || order == null || order.equals("")) {
			Utils.show(context, getString(R.string.shipping_ddhbnwk));
		}else{
			// A null token means no logged-in user; nothing is sent and the user is told to log
			// in.
			String token=Utils.jsonGetToken(context);
			if(token!=null){
				ld = new LoadDialog(context, getString(R.string.shipping_zztjsj));
				// Form fields for the deliver_goods action: order_id and the receiver fields come
				// from the Intent extras, while kuaidi and order come from the screen.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_token", token));
				params.add(new BasicNameValuePair("action", "deliver_goods"));
				params.add(new BasicNameValuePair("order_id", order_id));
				params.add(new BasicNameValuePair("kuaidi", kuaidi));
				params.add(new BasicNameValuePair("order", order));
				params.add(new BasicNameValuePair("receive_name", name));
				params.add(new BasicNameValuePair("receive_phone", phone));
				params.add(new BasicNameValuePair("province", province));
				params.add(new BasicNameValuePair("city", city));
				params.add(new BasicNameValuePair("area", area));
				params.add(new BasicNameValuePair("detail_address", detail_address));
				Utils.subimtHttpPost(params, GET_CODE, handler, context, ld);
			}else{
				Utils.show(context, getString(R.string.no_user_info_tologin));
			}
		}
	}

	/**
	 * Built during field initialization on the UI thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CODE:
				ld.closeDialog();
				Utils.show(context, getString(R.string.shipping_success));
				// The one-second wait runs on a worker thread so the UI thread stays free while
				// the success message shows; setResult(1000) lets the caller tell a finished
				// shipment from a plain back press, which keeps the default result.
				new Thread() {
					public void run() {
						try {
							sleep(1000);
							ShipmentsActivity.this.setResult(1000);
							ShipmentsActivity.this.finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled scan leaves the field unchanged; a successful one replaces whatever was
			// typed.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				input_saoma.setText(bundle.getString("result"));
			}
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.shipments_relat_kuaidi:
			exitDialog(context);
			break;
		case R.id.shipments_subimt_bnt:
			if (Utils.checkNetworkState(context)) {
				submitData();
			} else {
				Utils.netWorkError(false, shipments_main, shipments_error);
			}
			break;
		}
	}
	
	/**
	 * 选择快递公司Dialog
	 * @param context
	 */
	private void exitDialog(Context context) {
		// Builds the picker on each call: a vertical layout holding a ListView backed by MyAdapter
		// over kd_gs, shown in a Dialog with the dialog style.
		LinearLayout layout2 = new LinearLayout(this);
		layout2.setOrientation(LinearLayout.VERTICAL);
		ListView listView = new ListView(context);
		layout2.setBackgroundResource(R.drawable.text_bg);
		layout2.addView(listView);
		listView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
		listView.setDividerHeight(1);//设置分割线的宽度
		listView.setAdapter(new MyAdapter(kd_gs,context));

		final Dialog dialog =new Dialog(context,R.style.dialog);
		dialog.setContentView(layout2);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The position indexes kd_gs directly, since MyAdapter.getItem returns null.
				shipments_kuaidi_text.setText(kd_gs[position]);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	class Holder {
		TextView text_item;
		LinearLayout linear_item;
	}

	/**
	 * Adapter over a String array; getItem and getItemId return fixed values, so callers index the
	 * array themselves.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;
		String[] date;
		
		public MyAdapter(String[] items, Context context) {
			date = items;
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
			// Reuses recycled rows: the first inflation stores a Holder in the tag, and later
			// calls fetch it back and only rebind the text.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.shipnebt_list_item, null);
				holder.text_item = (TextView) convertView.findViewById(R.id.text_item);
				holder.linear_item = (LinearLayout) convertView.findViewById(R.id.linear_item);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.text_item.setText(date[position]);
			return convertView;
		}
	}

	
	
	/**
	 * Hides the soft keyboard when an ACTION_DOWN lands outside the focused EditText; the event is
	 * always passed on to super.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isHideInput(view, ev)) {
				HideSoftInput(view.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// Exclusive bounds: a tap exactly on the field's edge counts as outside and hides the
			// keyboard.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// Nothing is hidden when the view has no window token.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
