/*
 * Fetches tracking details for one order and shows the courier, tracking number, recipient and a
 * list of tracking events. init reads the order id from the intent and the user token. When both
 * the network and the token are available, it opens a loading dialog and posts a "view_logistics"
 * request through Utils. The handler receives the reply under GET_CODE, closes the dialog and
 * calls parseJson. parseJson fills the header views from the first data entry, builds list, and
 * posts LOGIS_GET_CODE or 102 back to the same handler, which then shows the list or a "no
 * logistics" notice.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.LookLogisticAdapter;
import com.melrelio.app.entity.LookLogistics;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看物流
 * 
 * */
public class LookLogisticsActivity extends Activity {

	private TextView shr_name, shr_phone, shr_address, kuaidi_name,
			kuaidi_order;

	//返回键
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;

	private ImageView kuaidi_logo;
	private ListView listView;
	private List<LookLogistics> list;
	private LookLogisticAdapter adapter;

	//网络请求返回码
	private static final int GET_CODE = 100;
	private static final int LOGIS_GET_CODE = 101;

	private String token;
	// 开启加载圈组件对象
	private LoadDialog ld;
	private Context context;

	private String product_id, order_id;

    MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.looklogistics_layout);
		
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		
		context = this;
		init();

	}

	private void init() {
		product_id = getIntent().getStringExtra("productid");
		order_id = getIntent().getStringExtra("order_id");
		token = Utils.jsonGetToken(context);
		
		look_error = (LinearLayout) findViewById(R.id.look_error);
		look_main = (ScrollView) findViewById(R.id.look_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);

		// 初始化组件对象
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);

		listView = (ListView) findViewById(R.id.looklogistics_listview);

		//物流logo
		kuaidi_logo = (ImageView) findViewById(R.id.kuaidi_logo_iamg);

		kuaidi_name = (TextView) findViewById(R.id.looklogistics_kuaidi_name);
		kuaidi_order = (TextView) findViewById(R.id.looklogistics_order_number);

		shr_name = (TextView) findViewById(R.id.looklogistics_name);
		shr_phone = (TextView) findViewById(R.id.looklogistics_phome);
		shr_address = (TextView) findViewById(R.id.looklogistics_address);
		

		/** 判断网络状态 **/
		if (Utils.checkNetworkState(context)) {
			// Without a token no request is made and no dialog is created, so only the toast
			// appears.
			if (token != null) {
				ld = new LoadDialog(context, "正在加载");
				getDate();
			} else {
				Utils.show(context, "获取不到用户信息，请重新登录！");
			}
		} else {
			// When offline at start, the request is skipped and netWorkError gets false. The
			// reload button calls it with true before trying again.
			Utils.netWorkError(false, look_main, look_error);
		}

		hjr_center_text.setText("查看物流");
		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				/** 判断网络状态 **/
				if (Utils.checkNetworkState(context)) {
					if (token != null) {
						Utils.netWorkError(true, look_main, look_error);
						ld = new LoadDialog(context, "正在加载");
						getDate();
					} else {
						Utils.show(context, "获取不到用户信息，请重新登录！");
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}

			}
		});
	}
	
	/**
	 * The no-argument Handler binds to the thread that creates the activity, so parseJson and the
	 * view updates it triggers run on that thread too.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CODE:
				if (ld != null) {
					ld.closeDialog();
				}
				// msg.obj is expected to hold the response body, and its toString() is what gets
				// parsed.
				parseJson(msg.obj.toString());
				break;
			
			case LOGIS_GET_CODE:
				if (ld != null) {
					ld.closeDialog();
				}
				//显示获得的物流信息
				if(list != null && list.size() > 0){
					adapter = new LookLogisticAdapter(context, list);
					listView.setAdapter(adapter);
				}else{
					Utils.show(context, "没有您的物流信息");
				}
				break;
				
			// Sent by parseJson when an event time fails Utils.isNotNull or the JSON cannot be
			// parsed. The dialog was already closed under GET_CODE.
			case 102:
				Utils.show(context, "没有您的物流信息");
				break;

			default:
				break;
			}
		};
	};
	
	/***
	 * 获取数据
	 * 
	 */
	private void getDate() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_token", token));
		params.add(new BasicNameValuePair("action", "view_logistics"));
		params.add(new BasicNameValuePair("order_id", order_id));
		
		Utils.subimtHttpPost(params, GET_CODE, handler, context, ld);
	}
	
	/**
	 * 解析json数据
	 * **/
	private void parseJson(String json) {
		try {
			JSONObject jb = new JSONObject(json);
			JSONArray ja = new JSONArray(jb.getString("data"));
			// An empty data array sends no message at all, so the fields stay blank and no notice
			// is shown.
			if (ja.length() > 0) {

				//快递名
				String kuaidi = ja.getJSONObject(0).getString(
						"kuaidi");
				kuaidi_name.setText(kuaidi);
				
				//快递logo
				biPeiKd(kuaidi, kuaidi_logo);
				
				//快递单号
				String order_no = ja.getJSONObject(0).getString(
						"order_no");
				kuaidi_order.setText(order_no);
				
				//收货人
				String name = ja.getJSONObject(0).getString("name");
				shr_name.setText(name);
				
				//电话
				String phone = ja.getJSONObject(0).getString("phone");
				shr_phone.setText(phone);
				
				//收货地址
				String address = ja.getJSONObject(0).getString("address");
				shr_address.setText(address);
				
				//物流信息
				String wuliu = ja.getJSONObject(0).getString("wuliu_msg");
				// wuliu_msg holds a JSON array encoded as a string, so it is parsed a second time
				// here.
				JSONArray jsona = new JSONArray(wuliu);
				list = new ArrayList<LookLogistics>();
				if(jsona.length() > 0){
					for(int i = 0; i < jsona.length(); i++){
						//获取json数组中的各个值
						String st =jsona.getJSONObject(i).getString("content");
						String stt =jsona.getJSONObject(i).getString("time");
						// One event without a valid time stops the loop and sends 102, so
						// LOGIS_GET_CODE is never sent even if earlier events were fine.
						if(!Utils.isNotNull(stt)){
							Message msg = handler.obtainMessage();
							msg.what = 102;
							handler.sendMessage(msg);
							return;
						}
						// The first LookLogistics argument is always an empty string; content and
						// time fill the other two.
						list.add(new LookLogistics("", st, stt));
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = LOGIS_GET_CODE;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			// Any parse error, including a missing key in data or in an event, ends in the "no
			// logistics" notice.
			handler.sendEmptyMessage(102);
		}
		
	}
	private LinearLayout look_error;
	private ScrollView look_main;
	private TextView re_load_bnt;
	
	/**
	 * The first courier name is matched by substring, so longer names containing it also match.
	 * The rest need exact equality. A null or unmatched name leaves the logo as the layout set it.
	 */
	private void biPeiKd(String kd, ImageView imageView) {
		//快递匹配对应的logo
		if (kd != null) {
			if (kd.contains("申通快递")) {
				imageView.setBackgroundResource(R.drawable.shentong_kd);
			} else if (kd.equals("韵达快运")) {
				imageView.setBackgroundResource(R.drawable.yunda_kd);
			} else if (kd.equals("圆通速递")) {
				imageView.setBackgroundResource(R.drawable.yuantong_kd);
			} else if (kd.equals("中通快递")) {
				imageView.setBackgroundResource(R.drawable.zhongtong_kd);
			} else if (kd.equals("EMS")) {
				imageView.setBackgroundResource(R.drawable.ems_kd);
			} else if (kd.equals("顺丰速运")) {
				imageView.setBackgroundResource(R.drawable.shunfeng_kd);
			} else if (kd.equals("百世汇通")) {
				imageView.setBackgroundResource(R.drawable.baishihuitong_kd);
			} else if (kd.equals("天天快递")) {
				imageView.setBackgroundResource(R.drawable.tiantian_kd);
			} else if (kd.equals("宅急送")) {
				imageView.setBackgroundResource(R.drawable.zhaijisong_kd);
			} else if (kd.equals("全峰快递")) {
				imageView.setBackgroundResource(R.drawable.quanfeng_kd);
			}
		}

	}
}
