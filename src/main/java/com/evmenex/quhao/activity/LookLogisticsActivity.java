/*
 * Shows delivery details for one order: courier name and logo, tracking number, and the
 * recipient's name, phone and address. init reads the order id from the "productid" extra and the
 * user token. When the network is up and a token exists, it opens a LoadDialog and posts a
 * "view_logistics" request through Utils.subimtHttpPost, tagged with GET_CODE. The reply reaches
 * the handler, which closes the dialog and passes the body to parseJson to fill the views. Without
 * a network, Utils.netWorkError is called, and the reload button repeats the same checks and
 * request.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.LookLogisticAdapter;
import com.evmenex.quhao.entity.LookLogistics;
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
 * 查看物流界面
 */
public class LookLogisticsActivity extends Activity {

	private ImageView kuaidi_logo;

	private TextView kuaidi_name;

	private TextView kuaidi_order;

	private ListView listView;

	private String token;

	private String product_id;

	private LoadDialog ld;

	private List<LookLogistics> list;

	private LookLogisticAdapter adapter;

	/**
	 * Tag passed to subimtHttpPost and matched in handleMessage; messages with any other what are
	 * ignored.
	 */
	private static final int GET_CODE = 100;

	private TextView shr_name;

	private TextView shr_phone;

	private TextView shr_address;

	/**
	 * Set to this activity in onCreate before init, which uses it for the token, the network
	 * check, dialogs and toasts.
	 */
	private Context context;
	
	private LinearLayout look_error;
	
	private ScrollView look_main;
	
	private TextView re_load_bnt;
	
	TextView hjr_center_text;
	
	RelativeLayout hjr_left_back; //返回按钮
	
	ImageView hjr_left_img;
	
	MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.looklogistics_layout);
		myApplication=(MyApplication) getApplication();
		myApplication.addActivity(LookLogisticsActivity.this);
		context = this;
		init();
	}

	private void init() {
		// The extra holds the order id; getDate sends it as "order_id".
		product_id = getIntent().getStringExtra("productid");
		// May be null; both request paths check it and show a re-login toast instead of sending.
		token = Utils.jsonGetToken(context);
		//网络错误界面
		look_error=(LinearLayout) findViewById(R.id.look_error);
		look_main=(ScrollView) findViewById(R.id.look_main);
		re_load_bnt=(TextView) findViewById(R.id.re_load_bnt);
		
		hjr_left_back=(RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img=(ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text=(TextView) findViewById(R.id.hjrp_center_text);
		listView = (ListView) findViewById(R.id.looklogistics_listview);
		kuaidi_logo = (ImageView) findViewById(R.id.kuaidi_logo_iamg);
		kuaidi_name = (TextView) findViewById(R.id.looklogistics_kuaidi_name);
		kuaidi_order = (TextView) findViewById(R.id.looklogistics_order_number);
		shr_name = (TextView) findViewById(R.id.looklogistics_name);
		shr_phone = (TextView) findViewById(R.id.looklogistics_phome);
		shr_address = (TextView) findViewById(R.id.looklogistics_address);
		//判断网络获取数据
		if (Utils.checkNetworkState(context)) {
			if (token != null) {
				// Created before the request because the handler closes it when the reply arrives.
				ld = new LoadDialog(context, "正在加载");
				getDate();
			} else {
				Utils.show(context, "获取不到用户信息，请重新登录！");
			}
		} else {
			// Called with false here and with true in the reload handler just before it retries.
			Utils.netWorkError(false, look_main, look_error);;
		}
		hjr_center_text.setText("查看物流");
		listView.setDividerHeight(0);
		setListViewHeightBasedOnChildren(listView);
		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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

	private void getDate() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_token", token));
		params.add(new BasicNameValuePair("action", "view_logistics"));
		params.add(new BasicNameValuePair("order_id", product_id));
		Utils.subimtHttpPost(params, GET_CODE, handler, context, ld);
	}

	/**
	 * Created with no Looper argument on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				ld.closeDialog();
				parseJson(msg.obj.toString());
				break;
			}
		}
	};

	private void parseJson(String json) {
		try {
			JSONObject jb = new JSONObject(json);
			// getString returns the "data" value as text, which is then parsed into an array
			// whether the server sent it as a string or as an array.
			JSONArray ja = new JSONArray(jb.getString("data"));
			// Only the first element is shown; an empty array leaves the views as they are and
			// shows no message.
			if (ja.length() > 0) {
				String kuaidi = ja.getJSONObject(0).getString("kuaidi");
				kuaidi_name.setText(kuaidi);
				biPeiKd(kuaidi, kuaidi_logo);
				String order_no = ja.getJSONObject(0).getString("order_no");
				kuaidi_order.setText(order_no);
				String name = ja.getJSONObject(0).getString("name");
				shr_name.setText(name);
				String phone = ja.getJSONObject(0).getString("phone");
				shr_phone.setText(phone);
				String address = ja.getJSONObject(0).getString("address");
				shr_address.setText(address);
			}
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			Utils.show(context, "没有您的物流信息");
		}
	}

	/**
	 * @param listView
	 * 
	 *            方法描述：listview设置适配，此方法需要写在setadapter之后
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px; with this
		// screen's divider height of 0, the result is 120.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 通过配比物流名称来适配logo
	 * 
	 * @param kd
	 */
	private void biPeiKd(String kd, ImageView imageView) {
		// A null name, or one that matches no case below, leaves the logo background unchanged.
		if (kd != null) {
			// This case matches any name that contains the text; every later case needs an exact
			// match.
			if (kd.contains("申通快递")) {
				imageView.setBackgroundResource(R.drawable.shentong_kd);
			} else if (kd.equals("韵达快运")) {
				imageView.setBackgroundResource(R.drawable.yunda_kd);
			} else if (kd.equals("圆通速递")) {
				imageView.setBackgroundResource(R.drawable.shentong_kd);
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
