/*
 * Shows the user's exchange records as a paged list loaded from the server with the stored user
 * token. getHttp posts a request through Utils.subimtHttpPost, and the raw reply comes back on
 * handler as GET_CODE or LOAD_GET_CODE. The handler passes the text to parseJson, which builds an
 * H_WoolJiLuPage and posts it back as JSON_GET_CODE, replacing the list, or LOAD_JSON_GET_CODE,
 * appending to it. The fields page, list, woollist and adapter are shared by these steps, and type
 * records which request hit a network failure so the reload button can repeat it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.DuiHuanJiLuAdapter;
import com.melrelio.app.entity.DuiHuanJiLu;
import com.melrelio.app.entity.H_WoolJiLuPage;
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

/**
 * 兑换记录
 */
public class DuiHuanJiluActivity extends Activity implements XListViewHJR.IXListViewListHJR {
	
	/**
	 * Message code for the raw reply to a first-page request. Each raw code has a parsed code that
	 * parseJson posts back, so the list is only touched on the second pass.
	 */
	private final static int GET_CODE = 100;
	//下拉刷新
	private final static int JSON_GET_CODE = 102;
	//上拉加载更多
	private final static int LOAD_GET_CODE = 103;
	/**
	 * Parsed load-more result. Its rows are appended to list instead of replacing it.
	 */
	private final static int LOAD_JSON_GET_CODE = 104;
	
	/**
	 * Page last requested. It starts at 1, is reset to 1 on refresh, and on load more it is
	 * re-read from the server's page_no before being advanced.
	 */
	private int page = 1;
	/**
	 * Request the reload button repeats after a network failure: 1 is the initial load, 2 a
	 * refresh, 3 a load more. It stays 0 until a failure sets it.
	 */
	private int type;
	
	private LoadDialog ld;
	
	private Context context;
	
	private String token;

	private XListViewHJR listView;
	private DuiHuanJiLuAdapter adapter;
	
	private LinearLayout wool_main;
	private LinearLayout wool_error;
	private TextView re_load_bnt;
	
	/**
	 * Rows given to the adapter. Each first-page result replaces it, and each load-more result is
	 * appended to it.
	 */
	private List<DuiHuanJiLu> list;
	/**
	 * Last parsed page. Its total_page and page_no decide whether another page may be requested.
	 */
	private H_WoolJiLuPage woollist;
	
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuanjilu_layout);
		
		myApplication = (MyApplication)getApplication();
		myApplication.addActivity(this);
		
		context = this;
		
		init();
	}

	private void init(){
		
		wool_main = (LinearLayout) findViewById(R.id.wooljl_main);
		wool_error = (LinearLayout) findViewById(R.id.wooljl_error);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		listView = (XListViewHJR) findViewById(R.id.duihuanjilu_listview);

		listView.setXListViewListener(DuiHuanJiluActivity.this);
		listView.setDividerHeight(0);
		
		// With no token no request is sent and only a message is shown.
		token = Utils.jsonGetToken(context);
		if(Utils.checkNetworkState(context)){
			if(token != null){
				// The loading dialog is created only here and in the reload path for type 1, and
				// it is passed along with the request. Refresh and load more reuse whatever ld
				// already holds.
				ld = new LoadDialog(context, getString(R.string.loading_text));
				getHttp(GET_CODE, page);
				
			} else {
				Utils.show(context, getString(R.string.no_user_info_tologin));
			}
		} else {
			type = 1; //初始化请求失败
			Utils.netWorkError(false, wool_main, wool_error);
		}
		
		
		/** 处理头部 */
		hjr_center_text.setText(R.string.dhjl_title); // 页标题
		
		
		hjr_left_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		re_load_bnt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(Utils.checkNetworkState(context)){
					if(token != null){
						Utils.netWorkError(true, wool_main, wool_error);
						// Repeats the request recorded in type after the view is switched back.
						switch (type) {
						case 1:
							ld = new LoadDialog(context, getString(R.string.loading_text));
							getHttp(GET_CODE, page);
							break;
						case 2:
							page = 1;
							getHttp(GET_CODE, page);
							break;
						case 3:
							// A failed load more never advanced page, so it is advanced here only
							// while the last parsed page reports more. For example, page 2 of
							// total_page 3 fetches page 3.
							if(woollist != null && woollist.getTotal_page() > page){
								page++;
								getHttp(LOAD_GET_CODE, page);
							} else {
								listView.stopLoadMore();
							}
							break;
						default:
							break;
						}
						
					} else {
						Utils.show(context, getString(R.string.no_user_info_tologin));
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});
	}
	
	/**
	 * Sends action exchange_info with the token and cur_page. jsoncode becomes the what of the
	 * reply, which tells the handler whether to replace or append. The parameter shadows the
	 * field, so callers set the field first.
	 */
	private void getHttp(int jsoncode, int page){
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("action", "exchange_info"));
    	params.add(new BasicNameValuePair("user_token", token));
    	params.add(new BasicNameValuePair("cur_page", "" + page));
		Utils.subimtHttpPost(params, jsoncode, handler, context, ld);
	}
	
	/**
	 * Created on the main thread, so raw replies and parsed pages are handled there in the order
	 * they are posted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CODE:
				parseJson(msg.obj.toString(), JSON_GET_CODE);
				break;
			case JSON_GET_CODE:
				if (ld != null) ld.closeDialog();
				listView.stopLoadMore();
				listView.stopRefresh();
				woollist = (H_WoolJiLuPage)msg.obj;
				list = woollist.getWooljllist();
				// The second setAdapter argument picks the footer case. It is 101 when total_page
				// exceeds page, 102 on the last page and 100 for an empty page. For example, page
				// 1 with total_page 3 gives 101.
				if(list.size() > 0){
					if(woollist.getTotal_page() > page){     //是否有更多的数据
						adapter = new DuiHuanJiLuAdapter(context,list);
						listView.setAdapter(adapter,101);
					}else{
						adapter = new DuiHuanJiLuAdapter(context,list);
						listView.setAdapter(adapter,102);
					}
				} else {
					adapter = new DuiHuanJiLuAdapter(context,list);
					listView.setAdapter(adapter,100);
				}
				break;
			case LOAD_GET_CODE:
				parseJson(msg.obj.toString(), LOAD_JSON_GET_CODE);
				break;
			case LOAD_JSON_GET_CODE:
				if (ld != null) ld.closeDialog();
				listView.stopLoadMore();
				listView.stopRefresh();
				woollist = (H_WoolJiLuPage)msg.obj;
				// A load-more result that arrives before any first page has been shown is dropped,
				// since there is no list to add to.
				if (list == null) break;
				list.addAll(woollist.getWooljllist());
				// The footer follows the same 101, 102 and 100 rule as a first page, using the
				// merged list size and the new total_page.
				if(list.size() > 0){
					if(woollist.getTotal_page() > page){     	//是否有更多的数据
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					}else{
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				} else {
					listView.removeFootViewHJR(100);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reads data.page_no, data.total_page and the data.msg array. A missing key or non-JSON text
	 * throws JSONException, which closes the dialog and stops both list animations without posting
	 * anything.
	 */
	public void parseJson(String json, int JSON_CODE){
		
    	try {
    		JSONObject jsonObject = new JSONObject(json);
    		
    		JSONObject jbdata = jsonObject.getJSONObject("data");
    		
    		String page_no = jbdata.getString("page_no");
            String total_page = jbdata.getString("total_page");
            
            JSONArray jsonArray = jbdata.getJSONArray("msg");
            H_WoolJiLuPage wml = new H_WoolJiLuPage();
            wml.setPage_no(page_no);
            wml.setTotal_page(Integer.parseInt(total_page));
            
            List<DuiHuanJiLu> list = new ArrayList<DuiHuanJiLu>();
            Message msg = handler.obtainMessage();
            if(jsonArray.length()>0){
                for(int i = 0; i < jsonArray.length(); i++){
                	
                	String title = jsonArray.getJSONObject(i).getString("title");
                    String wool = jsonArray.getJSONObject(i).getString("wool");
                    String time = jsonArray.getJSONObject(i).getString("time");
                    String images = jsonArray.getJSONObject(i).getString("images");
                    //判断服务器返回的数据有没有status这个数据;
                    String status = jsonArray.getJSONObject(i).getString("status");
                    
                    // An empty status is stored as 0. A non-numeric status makes parseInt throw,
                    // which is caught here, so only that row is skipped and the others still load.
                    if (status != null && !"".equals(status)
                    		&& status.equals(status)) {
                    	try {
                    		list.add(new DuiHuanJiLu(title, images, wool, time,
            						Integer.valueOf(Integer.parseInt(status))));
                    	} catch (Exception e) {
            				e.printStackTrace();
            			}
                	} else {
                		list.add(new DuiHuanJiLu(title, images, wool, time,
        						Integer.valueOf(0)));
                	}
                }
            }
            wml.setWooljllist(list);
            // JSON_CODE decides whether the handler replaces the list or appends to it.
            msg.what=JSON_CODE;
            msg.obj=wml;
            handler.sendMessage(msg);
    	} catch (JSONException e){
    		if (ld != null) ld.closeDialog();
    		listView.stopRefresh();
    		listView.stopLoadMore();
    		Log.i("json写入失败！", e.getMessage());
    		e.printStackTrace();
    	}
	}

	@Override
	public void onRefresh() {
		if(Utils.checkNetworkState(context)){
			// Refresh always restarts at page 1 with GET_CODE, so its result replaces the whole
			// list.
			page = 1;
			getHttp(GET_CODE, page);
		} else {
			listView.stopRefresh();
			type = 2;
			Utils.netWorkError(false, wool_main, wool_error);
		}
	}

	@Override
	public void onLoadMore() {
		// Load more goes ahead only when the last parsed page held at least 10 rows. With fewer
		// rows, or no page parsed yet, it only stops the footer.
		if (woollist != null && woollist.getWooljllist().size() >= 10) {
			if(Utils.checkNetworkState(context)){
				// page is re-read from the server's page_no and advanced only while it is below
				// total_page. For example, page_no 2 with total_page 2 stops without a request.
				page = Integer.parseInt(woollist.getPage_no());
				if(woollist != null && woollist.getTotal_page() > page ){
					page++;
					getHttp(LOAD_GET_CODE, page);
				} else {
					listView.stopLoadMore();
				}
			} else {
				listView.stopLoadMore();
				type = 3;
				Utils.netWorkError(false, wool_main, wool_error);
			}
			
		} else {
			listView.stopLoadMore();
		}
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references and empties list once the activity is destroyed.
		if (adapter != null) {
			adapter = null;
		}
		
		if (woollist != null) {
			woollist = null;
		}
		
		if (list != null) {
			list.clear();
		}
		list = null;
	}
}
