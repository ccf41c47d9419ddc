/*
 * Shows the user's exchange records as a paged, pull-to-refresh list. It posts an "exchange_info"
 * request with the stored token and a page number through Utils.subimtHttpPost, and the raw reply
 * reaches the handler as GET_CODE (first load or refresh) or LOAD_GET_CODE (next page). The
 * handler passes the reply to parseJson, which builds an H_WoolJiLuPage and posts it back as
 * JSON_GET_CODE to replace the list, or as LOAD_JSON_GET_CODE to append to it. The fields page,
 * list, adapter and woollist are shared across these steps. When the network is missing, type
 * records which action failed so the reload button can repeat it.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.DuiHuanJiLuAdapter;
import com.evmenex.quhao.entity.DuiHuanJiLu;
import com.evmenex.quhao.entity.H_WoolJiLuPage;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.util.XListViewHJR;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanJiluActivity extends Activity implements XListViewHJR.IXListViewListHJR{

	private List<DuiHuanJiLu> list;
	private DuiHuanJiLuAdapter adapter;
	/**
	 * Page number sent with the next request. Refresh resets it to 1, and before loading more it
	 * is taken from the last reply's page_no.
	 */
	private int page = 1;
	private String token;
	/**
	 * The most recently parsed page. Its total_page and page_no decide whether loading more
	 * requests another page.
	 */
	private H_WoolJiLuPage woollist;
	private LoadDialog ld;
	private XListViewHJR listView;
	private LinearLayout wool_main,wool_error;
	private TextView re_load_bnt;
	
	private int type; // 1：首次加载 2：刷新  3：加载更多
	
	/**Json获取编码*/
    private static final int GET_CODE = 100;
	/**
	 * The *_GET_CODE values carry the raw reply. The JSON_ values carry the parsed page back,
	 * split into replace (first load or refresh) and append (next page).
	 */
	private static final int JSON_GET_CODE = 102;
	private static final int LOAD_GET_CODE = 103;
	private static final int LOAD_JSON_GET_CODE = 104;
	
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	
	private Context context;
	
	MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuanjilu_layout);
		myApplication=(MyApplication)getApplication();
		myApplication.addActivity(this);
		context = DuiHuanJiluActivity.this;
		init();
	}

	private void init() {
		wool_main = (LinearLayout)findViewById(R.id.wooljl_main);
		wool_error = (LinearLayout)findViewById(R.id.wooljl_error);
		re_load_bnt = (TextView)findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout)findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView)findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView)findViewById(R.id.hjrp_center_text);
		listView = (XListViewHJR)findViewById(R.id.duihuanjilu_listview);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		token = Utils.jsonGetToken(context);
		// Without a network the form panel is swapped for the error panel, and type 1 makes the
		// reload button repeat this first load with a new loading dialog.
		if(Utils.checkNetworkState(context)){
			if(token!=null){
				// The dialog is passed into the request, and the handler or parseJson closes it
				// once a reply is handled.
				ld = new LoadDialog(context, getString(R.string.loading_text));
				getHttp(GET_CODE, page);
			}else{
				Utils.show(context, getString(R.string.no_user_info_tologin));
			}
		}else{
			type = 1;
			Utils.netWorkError(false,wool_main,wool_error);
		}
		
		hjr_center_text.setText(R.string.dhjl_title);
		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.checkNetworkState(context)){
					if(token!=null){
						
						// Restores the main panel, then replays the action that type recorded when
						// the network was found missing.
						Utils.netWorkError(true, wool_main,wool_error);
						
						switch (type) {
						case 1:
							ld = new LoadDialog(context, getString(R.string.loading_text));
							getHttp(GET_CODE, page);
							break;

						case 2:
							// A failed refresh restarts from page 1 and creates no new loading
							// dialog.
							page = 1;
							getHttp(GET_CODE, page);
							break;
							
						case 3:
							// Example: with total_page 3 and page 2, page becomes 3 and that page
							// is appended. With page already 3, only the load-more indicator is
							// stopped.
							if(woollist!=null&&woollist.getTotal_page()>page){
								page++;
								getHttp(LOAD_GET_CODE, page);
							}else{
								listView.stopLoadMore();
							}
							break;

						default:
							break;
						}
						
					}else{
						Utils.show(context, getString(R.string.no_user_info_tologin));
					}
				}else{
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});
	}
	
	/**
	 * A Handler created without a Looper uses the creating thread's Looper, so list and adapter
	 * changes here run on the activity's UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case GET_CODE:
				// The raw reply is parsed as a string, and parseJson posts the result back under
				// JSON_GET_CODE.
				parseJson(msg.obj.toString(),JSON_GET_CODE);
				break;
			case JSON_GET_CODE:
				if(ld!=null) ld.closeDialog();
				listView.stopLoadMore();
				listView.stopRefresh();
				woollist = (H_WoolJiLuPage)msg.obj;
				// A first load or refresh replaces list and builds a new adapter, so rows from
				// earlier pages are dropped.
				list = woollist.getWooljllist();
				if(list.size()>0){
					// setAdapter gets 101 when more pages remain, 102 on the last page and 100 for
					// an empty page. For example, total_page 5 at page 1 gives 101.
					if(woollist.getTotal_page()>page){
						adapter = new DuiHuanJiLuAdapter(context, list);
						listView.setAdapter(adapter,101);
					}else{
						adapter = new DuiHuanJiLuAdapter(context, list);
						listView.setAdapter(adapter,102);
					}
				}else{
					// An empty first page gets a new adapter on the empty list.
					adapter = new DuiHuanJiLuAdapter(context, list);
					listView.setAdapter(adapter,100);
				}
				break;
			case LOAD_GET_CODE:
				parseJson(msg.obj.toString(), LOAD_JSON_GET_CODE);
				break;
			
			case LOAD_JSON_GET_CODE:
				if(ld!=null) ld.closeDialog();
				listView.stopLoadMore();
				listView.stopRefresh();
				woollist = (H_WoolJiLuPage)msg.obj;
				// Appending needs a list from an earlier first load. Without one, the parsed page
				// is discarded.
				if(list==null) break;
				// New rows are added to the list the current adapter was built from, then
				// notifyDataSetChanged redraws the list.
				list.addAll(woollist.getWooljllist());
				if(list.size()>0){
					// removeFootViewHJR gets 101 while more pages remain, 102 on the last page and
					// 100 if the combined list is still empty.
					if(woollist.getTotal_page()>page){
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					}else{
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				}else{
					listView.removeFootViewHJR(100);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	/**
	 * The parameter page shadows the field, so the value sent is the argument. jsonCode picks
	 * which handler case receives the reply.
	 */
	private void getHttp(int jsonCode,int page){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action","exchange_info"));
		params.add(new BasicNameValuePair("user_token",token));
		params.add(new BasicNameValuePair("cur_page",page+""));
		Utils.subimtHttpPost(params,jsonCode,handler, context, ld);
	}
	
	/**
	 * Expects a data object holding page_no, total_page and a msg array whose records have title,
	 * wool, time, images and status. The result is posted under JSON_CODE.
	 */
	public void parseJson(String json,int JSON_CODE){
		try {
			JSONObject jb = new JSONObject(json);
			JSONObject jbdata = jb.getJSONObject("data");
			

			String page_no = jbdata.getString("page_no");
			String total_page = jbdata.getString("total_page");
			JSONArray jsonArray = jbdata.getJSONArray("msg");
			
			H_WoolJiLuPage wml = new H_WoolJiLuPage();
			wml.setPage_no(page_no);
			// total_page goes through Integer.parseInt, so it must be a decimal integer string.
			wml.setTotal_page(Integer.parseInt(total_page));
			List<DuiHuanJiLu> lists = new ArrayList<DuiHuanJiLu>();
			Message msg = handler.obtainMessage();
			
			if(jsonArray.length() > 0){
				for(int i=0;i<jsonArray.length();i++){
					String title = jsonArray.getJSONObject(i).getString("title");
					String wool = jsonArray.getJSONObject(i).getString("wool");
					String time = jsonArray.getJSONObject(i).getString("time");
					String images = jsonArray.getJSONObject(i).getString("images");
					String status = jsonArray.getJSONObject(i).getString("status");
					// An empty status is stored as 0. A status that Integer.parseInt rejects is
					// logged, and that record is left out of the page.
					if(status == null || "".equals(status) || !status.equals(status)){
						lists.add(new DuiHuanJiLu(title, images, wool, time, 0));
					}else{
						try {
							lists.add(new DuiHuanJiLu(title, images, wool, time, Integer.parseInt(status)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}	
			}
			
			// An empty msg array still posts a page, with an empty record list.
			wml.setWooljllist(lists);
			msg.what = JSON_CODE;
			msg.obj = wml;
			handler.sendMessage(msg);
			
		} catch (JSONException e) {
			// A missing key or malformed reply posts nothing to the handler; the loading
			// dialog and list indicators are closed here instead.
			if(ld!=null) ld.closeDialog();
			listView.stopLoadMore();
			listView.stopRefresh();
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1. When offline, type 2 lets the reload button repeat
		// it.
		if(Utils.checkNetworkState(context)){
			page = 1;
			getHttp(GET_CODE, page);
		}else{
			listView.stopRefresh();
			type = 2;
			Utils.netWorkError(false, wool_main, wool_error);
		}
	}

	@Override
	public void onLoadMore() {
		// With no page yet, or fewer than 10 records in the last page, paging stops without a
		// request. For example, a 7-record page ends paging even when total_page is larger.
		if(woollist==null || woollist.getWooljllist().size() < 10){
			listView.stopLoadMore();
			return;
		}
		if(Utils.checkNetworkState(context)){
			// Paging continues from the server's page_no, not from the local counter.
			page = Integer.parseInt(woollist.getPage_no());
			if(woollist!=null&&woollist.getTotal_page()>page){
				page++;
				getHttp(LOAD_GET_CODE, page);
			}else{
				listView.stopLoadMore();
			}
		}else{
			listView.stopLoadMore();
			type = 3;
			Utils.netWorkError(false, wool_main, wool_error);
		}
	}

	@Override
	protected void onDestroy() {
		// After this, a late appended-page reply finds list null and returns early.
		super.onDestroy();
		if(adapter!=null)
			adapter = null;
		
		if(woollist!=null)
			woollist = null;
	
		if(list!=null){
			list.clear();
			list = null;
		}
	}


	
}
