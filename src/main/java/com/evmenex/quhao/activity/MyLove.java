/*
 * Shows the user's liked items as a paged list of ten per request, sent as a form-encoded query
 * string held in content1. onResume reads the login token from shared preferences and fetches page
 * 1 each time the screen comes back. Replies arrive in handler, which appends products to l, the
 * list shared with MyLoveAdapter, and picks the list footer from page_no and page_total.
 * Pull-to-refresh and load-more wait two seconds, then rebuild content1 for page 1 or the next
 * page and send it through JsonConn.My_love. The handler also takes error messages (0 and 3) and
 * removal messages (4).
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.MyLoveAdapter;
import com.evmenex.quhao.entity.Product;
import com.evmenex.quhao.entity.Product_list;
import com.evmenex.quhao.util.JsonConn;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.evmenex.quhao.util.XListViewHJR;
import com.melrelio.app.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyLove extends Activity implements View.OnClickListener,XListViewHJR.IXListViewListHJR{
	RelativeLayout top_left_img,mylove_error,rel;
	TextView top_center_text,mylove_load_bnt;
	XListViewHJR mylove_list;
	MyLoveAdapter adapter;
	MyApplication app;
	/**
	 * Rows shown by the adapter; cleared when page 1 arrives and appended to for later pages.
	 */
	List<Product> l= new ArrayList<Product>();
	SharedPreferences shared;
	/**
	 * Last page reply received; it is null until the first reply, and while null, refresh and
	 * load-more only stop their indicators.
	 */
	Product_list pro_list;
	/**
	 * Query of the most recent request; the reload button resends it unchanged, so after a
	 * load-more it repeats that later page.
	 */
	String content1=null;
	String token;
	LoadDialog l1;
	boolean istrue;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("tag", "onCreate-->");
		setContentView(R.layout.activity_mylove);
		app=(MyApplication) this.getApplication() ;
		app.addActivity(this);
		init();
	}
	@Override
	protected void onResume() {
	    super.onResume();            
	    Log.i("tag", "onResume-->");
	    // Read on every resume, so a token from a new login is picked up.
	    shared = getSharedPreferences("Z_Login", 0);
		String json =shared.getString("Z_LoginJson", null);
		Log.d("tag", "json="+(json!=null));
		token=Utils.token(json);
		try {
			// If token is null, URLEncoder.encode throws, the exception is caught and printed, and
			// content1 keeps its earlier value.
			content1 = "action="+URLEncoder.encode("collect", "utf-8")+"&cur_page="+URLEncoder.encode("1", "utf-8")+"&page_size="+URLEncoder.encode("10", "utf-8")+"&user_token="+URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(Utils.isNetworkAvailable(MyLove.this)){
			JsonConn.My_love(content1,handler);
			l1=new LoadDialog(this, "正在加载");
		}else{
			mylove_error.setVisibility(View.VISIBLE);
			mylove_list.setVisibility(View.GONE);
		}
	}
	
	public void init(){
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView)findViewById(R.id.top_center_text2);
		top_center_text.setText("我的喜欢");
		mylove_list=(XListViewHJR) findViewById(R.id.mylove_list);
		adapter=new MyLoveAdapter(this, l,handler);
		mylove_list.setAdapter(adapter,102);
		mylove_list.setDividerHeight(0);
		mylove_load_bnt=(TextView) findViewById(R.id.mylove_load_bnt);
		mylove_load_bnt.setOnClickListener(this);
		mylove_error=(RelativeLayout) findViewById(R.id.mylove_error);
		
		mylove_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent=new Intent();
				// Position is offset by one from l; state "0" opens ZiXunInfoActivity with
				// productId, and any other state opens YangMaoInfoActivity with yangmaoId, both
				// taken from pro_num.
				if(l.get(arg2-1).getState().equals("0")){
					intent.setClass(MyLove.this, ZiXunInfoActivity.class);
					intent.putExtra("productId", l.get(arg2-1).getPro_num());
				}else{
					intent.setClass(MyLove.this, YangMaoInfoActivity.class);
					intent.putExtra("yangmaoId", l.get(arg2-1).getPro_num());
				}
				startActivity(intent);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_left_img2)
			finish();
		else if(R.id.mylove_load_bnt==v.getId()){
			if(Utils.isNetworkAvailable(MyLove.this)){
				JsonConn.My_love(content1,handler);
				mylove_list.setVisibility(View.VISIBLE);
				mylove_error.setVisibility(View.GONE);
			}else{
				mylove_error.setVisibility(View.VISIBLE);
				mylove_list.setVisibility(View.GONE);
			}
		}
		
	}
	Handler handler=new Handler(){
        public void handleMessage(Message msg) {
        	// Every message closes the dialog and stops both pull indicators before its own case
        	// runs.
        	if(l1!=null){
        	l1.closeDialog();
        	}	 
        	onLoad();
        	if(msg.what==0){
        		String messgae=(String)msg.obj;
        		Toast.makeText(MyLove.this, messgae,Toast.LENGTH_LONG).show();
        	}else if(msg.what==1){//网络获取
        			pro_list=(Product_list)msg.obj;
        			// Page 1 replaces the rows, so a resume or refresh does not duplicate them.
        			if(pro_list.getPage_no()==1){
        				l.clear();
        			}
        			try {
        				for(int i=0;i<pro_list.getPro().size();i++){
        					l.add(pro_list.getPro().get(i));
        				}
					
        			} catch (Exception e) {
        				e.printStackTrace();
        				Toast.makeText(MyLove.this, "数据异常，请重新加载", Toast.LENGTH_LONG).show();
        				// A failure while copying rows queues message 3 to show the error view;
        				// the rest of this case still runs first.
        				sendEmptyMessage(3);
        			}
        			mylove_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        			if(adapter==null) adapter=new MyLoveAdapter(MyLove.this, l, handler);
        			if(pro_list!=null&&pro_list.getPro()!=null&&pro_list.getPro().size()>0){
        				Log.i("bbbbb", "msg-------------123------------");
        				// Footer choice, for example: page 1 of 1 sets the adapter in last-page
        				// mode, page 1 of 3 sets it in more-pages mode, page 2 of 3 refreshes in
        				// more-pages mode, and page 3 of 3 refreshes in last-page mode. A
        				// page_total of 0 with rows counts as the last page.
        				if(pro_list.getPage_no()==pro_list.getPage_total()||pro_list.getPage_total()==0){
        					if(pro_list.getPage_no()==1&&pro_list.getPage_total()==1){
        						mylove_list.setAdapter(adapter,102);
        					}else{
        						adapter.notifyDataSetChanged();
        						mylove_list.removeFootViewHJR(102);
        					}
        				}else{
        					if(pro_list.getPage_no()==1&&pro_list.getPage_total()>1){
        						mylove_list.setAdapter(adapter,101);
        					}else{
        						adapter.notifyDataSetChanged();
        						mylove_list.removeFootViewHJR(101);
        					}
        				}
        			}
					else{
						adapter.notifyDataSetChanged();
						mylove_list.removeFootViewHJR(100);
					}
	        		// Pull actions and the listener are enabled here, not in init, so onRefresh
	        		// and onLoadMore are wired only once a page reply has arrived.
	        		mylove_list.setPullLoadEnable(true);
	        		mylove_list.setPullRefreshEnable(true);	
	        		mylove_list.setXListViewListener(MyLove.this);
	        		adapter.notifyDataSetChanged();
        	}else if(msg.what==3){
        		if(l1!=null){
        			l1.closeDialog();
        		}
        		mylove_error.setVisibility(View.VISIBLE);
        		mylove_list.setVisibility(View.GONE);
        	}else if(msg.what==4){//移除对应的商品
        			for(int i=0;i<l.size();i++){
        				String id=(String)msg.obj;
        				Product pro=l.get(i);
        				if(pro.getPro_num().equals(id)){
        					l.remove(i);
        				}
        			}
        			if(l.size()>0){
        				adapter.notifyDataSetChanged();
        			}else{
        				adapter.notifyDataSetChanged();
        				mylove_list.removeFootViewHJR(100);
        			}
        		}
        	}
        };
		//加载回调刷新
        private void onLoad() {
    	mylove_list.stopRefresh();
    	mylove_list.stopLoadMore();
    }
	@Override
	public void onLoadMore() {
		// Runs after a two-second delay. It stops on the last page, for example page_no 3 of 3;
		// otherwise it asks for page_no + 1, so page 2 of 5 requests page 3. A page_total of 0
		// never counts as last.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(pro_list!=null){
					if(pro_list.getPage_no()>=pro_list.getPage_total()&&pro_list.getPage_total()!=0){
						onLoad();
					}else{
						try {
							content1 = "action="+URLEncoder.encode("collect", "utf-8")+"&cur_page="+URLEncoder.encode(""+(pro_list.getPage_no()+1), "utf-8")+"&page_size="+URLEncoder.encode("10", "utf-8")+"&user_token="+URLEncoder.encode(token, "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(Utils.isNetworkAvailable(MyLove.this))
							JsonConn.My_love(content1,handler);
						else{
							mylove_error.setVisibility(View.VISIBLE);
							mylove_list.setVisibility(View.GONE);
						}
					}
				}else
					onLoad();
			}
		}, 2000);
	}
	@Override
	public void onRefresh() {
		// Refetches only when the last reply was past page 1; if it was page 1, the indicator is
		// just stopped without a new request.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(pro_list!=null){
					if(pro_list.getPage_no()>1){
						try {
							content1 = "action="+URLEncoder.encode("collect", "utf-8")+"&cur_page="+URLEncoder.encode("1", "utf-8")+"&page_size="+URLEncoder.encode("10", "utf-8")+"&user_token="+URLEncoder.encode(token, "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(Utils.isNetworkAvailable(MyLove.this))
							JsonConn.My_love(content1,handler);
						else{
							mylove_error.setVisibility(View.VISIBLE);
							mylove_list.setVisibility(View.GONE);
						}
					}else{
						onLoad();
					}
				}else
					onLoad();
			}
		}, 2000);
		
	}
}
