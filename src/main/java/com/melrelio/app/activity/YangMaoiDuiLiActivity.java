/*
 * Shows a paged list of items that can be exchanged for wool, with a link to the exchange history
 * screen. Requests go through Utils.subimtHttpPost with GET_CODE for a fresh first page or
 * LOAD_GET_CODE for a following page. The handler passes the raw reply to parseJson, which builds
 * an H_WoolDuiLiPage and posts it back with JSON_CODE or LOAD_JSON_CODE. JSON_CODE replaces the
 * adapter and list, while LOAD_JSON_CODE appends to the existing list. The field type records
 * which request was skipped while offline so the reload button can repeat it.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.YangMaoAdapter;
import com.melrelio.app.entity.H_WoolDuiLiPage;
import com.melrelio.app.entity.YangMaoDuiLi;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;
import com.melrelio.app.util.XListViewHJR;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 羊毛兑换列表
 * */
public class YangMaoiDuiLiActivity extends Activity implements XListViewHJR.IXListViewListHJR {
	
	private XListViewHJR listView;
	private YangMaoAdapter adapter;
	private List<YangMaoDuiLi> list;
	/**
	 * Page number last requested; starts at 1, and refresh resets it to 1.
	 */
	private int page=1;
	private LinearLayout wool_main,wool_error;
	private TextView re_load_bnt;
	
	LoadDialog ld;
	private Context context;
	/**
	 * Last parsed page; after a load-more it holds only that page's items and totals, not the
	 * whole list.
	 */
	private H_WoolDuiLiPage woollist;
	
	/**
	 * Set only when a request is skipped for lack of network; the reload button switches on it.
	 */
	private int type;//1 首次加载 2 刷新 3 加载更多
	private String token; 

	/**
	 * The GET codes carry a raw reply and the JSON codes carry a parsed page. DUIHUAN_CODE is
	 * handed to the adapter together with the handler.
	 */
	private static final int GET_CODE = 2000;
	private static final int JSON_CODE = 2001;
	private static final int LOAD_GET_CODE = 2002;
	private static final int LOAD_JSON_CODE = 2003;
	private static final int DUIHUAN_CODE = 101;
	
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text,hjr_right_text;
	MyApplication myApplication;
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yangyaoiduili_layout);
        
        myApplication = (MyApplication)getApplication();
    	myApplication.addActivity(this);
 
        context = this;
        
        init();
	}
	 //初始化
   	private void init() {
   		
    	wool_main = (LinearLayout) findViewById(R.id.wooldl_main);
    	wool_error = (LinearLayout) findViewById(R.id.wooldl_error);
    	re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
    	hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
   		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
   		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
   		hjr_right_text = (TextView) findViewById(R.id.hjr_right_text);
    	listView = (XListViewHJR) findViewById(R.id.yangmao_listview);
    	listView.setXListViewListener(this);
    	listView.setDividerHeight(0);
    	
    	hjr_center_text.setText(R.string.wool_title);
    	hjr_right_text.setText(R.string.wool_dhjl);
    	hjr_right_text.setTextColor(Color.parseColor("#B1955F"));
    	
    	// The token is read once here; getDate sends nothing while it is null.
    	token = Utils.jsonGetToken(context);
    	if(Utils.checkNetworkState(context)){
			ld = new LoadDialog(context, getString(R.string.loading_text));
			// Only this first fetch and the type 1 retry create a loading dialog; refresh and
			// load-more reuse whatever ld already holds.
			getDate(GET_CODE,page);
		}else{
			type = 1;
			Utils.netWorkError(false, wool_main, wool_error);
		}
    
    hjr_left_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			YangMaoiDuiLiActivity.this.finish();
		}
	});
   //兑换记录按钮
     hjr_right_text.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,DuiHuanJiluActivity.class);
			startActivity(intent);
		}
	});
   //再次获取数据
    re_load_bnt.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(Utils.checkNetworkState(context)){
				Utils.netWorkError(true, wool_main, wool_error);
				// Repeats the skipped action. Case 1 is the first load and case 2 a refresh from
				// page 1. Case 3 asks for the next page if woollist reports more, and otherwise
				// just ends the load-more state.
				switch(type){
					case 1:
						ld = new LoadDialog(context, getString(R.string.loading_text));
						getDate(GET_CODE, page);
						break;
					case 2:
						page = 1;
						getDate(GET_CODE, page);
						break;
					case 3:
						if(woollist!=null && woollist.getTotal_page()>page){
							page++;
							getDate(LOAD_GET_CODE, page);
						}else{
							listView.stopLoadMore();
						}
						
						break;
				}
				
				
			}else{
				Utils.show(context, getString(R.string.net_work_no));
			}
		}
	});
	}
   //-------------发送请求-----------------------------------
   	private void getDate(int jsoncode,int page) {
		// Without a token no request goes out, so no reply reaches the handler.
		if(token!=null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "exchange_list"));
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("cur_page", page+""));
			
			// The helper is given jsoncode as the message code, which decides whether the reply
			// becomes a fresh list or an appended page.
			Utils.subimtHttpPost(params, jsoncode, handler, context, ld);
		}
	}
  //--------解析数据-----------------
   	public void parseJson(String json,int JSON_CODE) {
   		Log.i("yangmao------",json);
   		try {
			JSONObject joall = new JSONObject(json);
			JSONObject jbdata = joall.getJSONObject("data");
			
			String page_no = jbdata.getString("page_no");
			String total_page = jbdata.getString("total_page");
			
			JSONArray jsonArray = jbdata.getJSONArray("msg");
			H_WoolDuiLiPage wml = new H_WoolDuiLiPage(); //实例化页面 对象
			
			wml.setPage_no(page_no);
			wml.setTotal_page( Integer.parseInt(total_page));
			
			List<YangMaoDuiLi> list = new ArrayList<YangMaoDuiLi>();
			Message msg = handler.obtainMessage();
			if(jsonArray.length()>0){
				  for (int i = 0; i < jsonArray.length(); i++) {
					String id = jsonArray.getJSONObject(i).getString("id");
					String title = jsonArray.getJSONObject(i).getString("title");
					String wool = jsonArray.getJSONObject(i).getString("wool");
					String price = jsonArray.getJSONObject(i).getString("price");
					String images = jsonArray.getJSONObject(i).getString("images");
					
					list.add(new YangMaoDuiLi(id, title, wool, price, images));
				  }
			} 
			
			wml.setWoollist(list);
			msg.what = JSON_CODE;
			msg.obj =wml;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			if(ld!=null){
				ld.closeDialog();
			}
			listView.stopRefresh();
			listView.stopLoadMore();
		}
   		
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case GET_CODE: //获取信息------>JSON解析
					parseJson(msg.obj.toString(), JSON_CODE);
	                break;
				case LOAD_GET_CODE: //获取信息------>JSON解析
					parseJson(msg.obj.toString(), LOAD_JSON_CODE);
	                break;
				case JSON_CODE: //显示到listview
					// A fresh page builds a new adapter, and list now refers to this page's items,
					// which later pages are appended to. setAdapter gets 101 when there is more
					// than one page, 102 for a single page and 100 when the page is empty.
					ld.closeDialog();
					listView.stopRefresh();
					listView.stopLoadMore();
					
					woollist = (H_WoolDuiLiPage) msg.obj;
					list = woollist.getWoollist();	
					
					if(list.size()>0){
						if(woollist.getTotal_page()>1){
							adapter = new YangMaoAdapter(YangMaoiDuiLiActivity.this,list,handler,DUIHUAN_CODE,token);
							listView.setAdapter(adapter, 101);
						}else{
							adapter = new YangMaoAdapter(YangMaoiDuiLiActivity.this,list,handler,DUIHUAN_CODE,token);
							listView.setAdapter(adapter, 102);
						}
						
					}else{
						adapter = new YangMaoAdapter(YangMaoiDuiLiActivity.this,list,handler,DUIHUAN_CODE,token);
						listView.setAdapter(adapter, 100);
					}
	                break;
				case LOAD_JSON_CODE:  //显示到listview
					ld.closeDialog();
					listView.stopLoadMore();
					listView.stopRefresh();
					woollist = (H_WoolDuiLiPage) msg.obj;
					// A following page can only be appended after a first page has built the list
					// and adapter; otherwise it is dropped.
					if(list==null || adapter==null){
						break;
					}
					list.addAll(woollist.getWoollist());
					if(list.size()>0){
						// Compares the total with page, the number just requested: page 2 of 3
						// passes 101, and page 3 of 3 passes 102.
						if(woollist.getTotal_page()>page){
							adapter.notifyDataSetChanged();
							listView.removeFootViewHJR(101); 
						}else{
							adapter.notifyDataSetChanged();
							listView.removeFootViewHJR(102); 
						}
					}else{
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(100); 
					}
	                break;
				case DUIHUAN_CODE:
					// A message with the code given to the adapter only shows the success toast.
					Utils.show(context, getString(R.string.wool_dhcg));
					break;
			}
		};
	};
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1 with GET_CODE, so the reply rebuilds the adapter
		// instead of appending.
		if(Utils.checkNetworkState(context)){
			page = 1;
			getDate(GET_CODE,page);
		}else{
			listView.stopRefresh();
			type = 2;
			Utils.netWorkError(false, wool_main, wool_error);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more is tried only when the latest page had at least 10 items; a shorter page ends
		// the load-more state at once.
		if(woollist!=null && woollist.getWoollist().size()>=10){
			if(Utils.checkNetworkState(context)){
				// The page number comes from the server's page_no: page_no "2" with total_page 3
				// requests page 3, while page_no "3" stops.
				page = Integer.parseInt(woollist.getPage_no());
				if(woollist!=null && woollist.getTotal_page()>page){
					page++;
					getDate(LOAD_GET_CODE, page);
				}else{
					listView.stopLoadMore();
				}
				
			}else{
				listView.stopLoadMore();
				type = 3;
				Utils.netWorkError(false, wool_main, wool_error);
			}
		}else{
			listView.stopLoadMore();
		}
	}
	@Override
	protected void onDestroy() {
		// Drops the adapter, empties the list and clears the parsed page when the screen is
		// destroyed.
		super.onDestroy();
		if(adapter!=null){
			adapter = null;
		}
		if(list!=null){
			list.clear();
		}
		list = null;
		woollist = null;
	}
}
