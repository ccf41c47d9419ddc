/*
 * Shows the signed-in user's shipping addresses and hands one back to the calling screen. A POST
 * with the user token and action "addresslist" answers through the handler with GET_CODE;
 * parseJson turns the reply into ShouHuoAddress objects and posts them back as JSON_CODE, and the
 * handler then swaps the field list and rebinds the ListView. Tapping a row returns that address
 * with result 1000, while leaving returns the first address, or 2000 with no data when the list is
 * empty. Results from the screens started here reload the list or drop one entry.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.ShippingAddressAdapter;
import com.evmenex.quhao.entity.ShouHuoAddress;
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

public class ShippingAddressActivity extends Activity {

	MyApplication myApplication;
	RelativeLayout hjr_left_back;//返回按钮
	ImageView hjr_left_img;//返回
	TextView hjr_center_text;//标题
	private Context context;
	private LoadDialog ld;
	private TextView shipping_address_add,re_load_bnt;
	private ShippingAddressAdapter adapter;
	/**
	 * Starts empty rather than null, so the back handlers can call size() before any reply has
	 * arrived.
	 */
	private List<ShouHuoAddress> list=new ArrayList<ShouHuoAddress>();
	private ListView listView;
	private String token;
	
	private LinearLayout shipping_error,shipping_main;
	/**
	 * Handler "what" codes: GET_CODE carries the raw server reply, JSON_CODE carries the parsed
	 * list.
	 */
	private static final int GET_CODE=100;
	private static final int JSON_CODE=101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_address_layout);
		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		context=this;
		init();
	}
	
	

	private void init() {
		shipping_error=(LinearLayout)findViewById(R.id.shipping_error);
		shipping_main=(LinearLayout)findViewById(R.id.shipping_main);
		re_load_bnt=(TextView)findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		listView=(ListView) findViewById(R.id.shipping_address_listview);
		shipping_address_add=(TextView) findViewById(R.id.shipping_address_add);

		hjr_center_text.setText(R.string.shippingaddress_title);
		// Read once here; getDate sends nothing while it is null, so the list stays empty and back
		// returns 2000.
		token=Utils.jsonGetToken(context);
		if(Utils.checkNetworkState(context)){//网络判断
			ld = new LoadDialog(context, getString(R.string.loading_text));
			getDate();
		}else{
			// With no network the main view is swapped for the error view, and re_load_bnt is the
			// way to retry.
			Utils.netWorkError(false, shipping_main, shipping_error);
		}
		hjr_left_back.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// An empty list means there is nothing to hand back, so the caller gets 2000 and a
				// null intent; otherwise the first address goes back under "addr" with 1000.
				if(list.size()==0){
					setResult(2000,null);
					ShippingAddressActivity.this.finish();
				}else{
					Intent intent =new Intent();
					Bundle bundle=new Bundle();
					if(list.size()>0){
						bundle.putSerializable("addr", list.get(0));
						setResult(1000, intent.putExtras(bundle));
						ShippingAddressActivity.this.finish();
					}
					ShippingAddressActivity.this.finish();
				}
			}
		});

		shipping_address_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(context,NewCreateAddressActivity.class).putExtra("newcreate", "newcreate");
				startActivityForResult(intent,120);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent =new Intent();
				Bundle bundle=new Bundle();
				if(list.size()>0){
					// arg2 is the tapped position, and it indexes the field list because the
					// adapter was built from that same list.
					bundle.putSerializable("addr", list.get(arg2));
					setResult(1000, intent.putExtras(bundle));
					ShippingAddressActivity.this.finish();
				}
			}
		});
		re_load_bnt.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if(Utils.checkNetworkState(context)){
					ld = new LoadDialog(context, getString(R.string.loading_text));
					getDate();
					}else{
						Utils.show(context, getString(R.string.net_work_no));
					}
			}
		});
	}

	/**
	 * Runs on the main thread, so the list and views are only touched here or in callbacks, never
	 * from the request thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_CODE:
					parseJson(msg.obj.toString(),JSON_CODE);
					break;
				case JSON_CODE:
					ld.closeDialog();
					// Replaces the field, so later row taps and back presses use this reply's
					// addresses.
					list=(List<ShouHuoAddress>) msg.obj;
				adapter=new ShippingAddressAdapter(ShippingAddressActivity.this,list);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
			// onActivityResult sends arg1 = 1 with what left at 0, which matches neither code
			// above, so only this rebuild runs after a local delete.
			switch (msg.arg1) {
				case 1:
					adapter=new ShippingAddressAdapter(ShippingAddressActivity.this,list);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
			}


		}
	};

	private void getDate() {
		if(token!=null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "addresslist"));
			// ld is passed along with the request; the JSON_CODE branch or the JSON error path
			// closes it.
			Utils.subimtHttpPost(params, GET_CODE, handler, context,ld);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super.onKeyDown, so it is already in place when the default
		// back handling finishes the activity.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			if(list.size()==0){
				setResult(2000,null);
				ShippingAddressActivity.this.finish();
			}else{
				Intent intent =new Intent();
				Bundle bundle=new Bundle();
				if(list.size()>0){
					bundle.putSerializable("addr", list.get(0));
					setResult(1000, intent.putExtras(bundle));
					ShippingAddressActivity.this.finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Turns the reply's "data" array into addresses. An empty array still posts an empty list. A
	 * missing field or a malformed reply throws JSONException, which is logged, closes the loading
	 * dialog and shows the error view.
	 */
	public void parseJson(String json,int JSON_CODE){
		try {
			// This local list shadows the field; the field changes only when the handler receives
			// JSON_CODE.
			List<ShouHuoAddress> list=new ArrayList<ShouHuoAddress>();
			JSONObject jb=new JSONObject(json);
			// "data" is read as a string and parsed again, so it must hold the JSON text of an
			// array.
			JSONArray ja=new JSONArray(jb.getString("data"));
			Message msg=handler.obtainMessage();

			// With zero entries the loop is skipped and an empty list is still posted, which
			// clears the ListView.
			if(ja.length() > 0){
				for(int i=0;i<ja.length();i++){
					String id = ja.getJSONObject(i).getString("id");
					String name=ja.getJSONObject(i).getString("name");
					String phone=ja.getJSONObject(i).getString("phone");
					String province=ja.getJSONObject(i).getString("province");
					String city=ja.getJSONObject(i).getString("city");
					String area=ja.getJSONObject(i).getString("area");
					String detail=ja.getJSONObject(i).getString("detail_address");
					// The argument order differs from the read order: phone is passed after area.
					list.add(new ShouHuoAddress(id, name, province, city, area,phone, detail));
				}
			}
			msg.what=JSON_CODE;
			msg.obj=list;
			handler.sendMessage(msg);


		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			if(ld!=null){
				ld.closeDialog();
			}
			Utils.netWorkError(false, shipping_main, shipping_error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==110){
			if(resultCode==112){
				// The returned extra "id" is compared with each address id; only the first match
				// is removed.
				String name=data.getStringExtra("id");
				if(name!=null){
					for(int i=0;i<list.size();i++){
						if(name.equals(list.get(i).getId())){
							list.remove(i);
							Message msg=new Message();
							msg.arg1=1;
							handler.sendMessage(msg);
							// Stopping here also avoids walking indices that shifted after remove.
							break;
						}
					}
				}
			}else if(resultCode==113){//刷新操作
					getDate();
				}

		}
		// 120 is the request code used by the add button, and 113 means a new address was saved,
		// so the whole list is fetched again.
		if(requestCode==120){
			if(resultCode==113){//刷新操作
				ld = new LoadDialog(context, getString(R.string.loading_text));
				getDate();
			}
		}


	}
}
