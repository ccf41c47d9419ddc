/*
 * Shows the comment list for one product, whose id arrives in the launching intent under
 * "product_id". Every fetch goes through getProCommList, which runs the network call on a worker
 * thread and hands the parsed result to a main-thread Handler. That handler fills the shared
 * z_ProComItemObjs list, replaces or refreshes the adapter and sets the list footer. Initial load,
 * pull-to-refresh and load-more differ only in the flag they pass. Load-more reads the page number
 * kept in z_ProComObj from the previous response, so a successful response must arrive before
 * further pages can be requested.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.ProCommAdapter;
import com.melrelio.app.entity.Z_ProComItemObj;
import com.melrelio.app.entity.Z_ProComObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.XListViewMain;
import com.melrelio.app.util.Z_LoadDialog;

import java.util.ArrayList;

public class ProductCommActivity extends Activity implements XListViewMain.IXListViewListener {
              
	
	    ///////////////////////上下文实例化//////////////////////////
	    MyApplication myApplication;
	  
	    /////////////////////申明加载框变量////////////////////////
	   	Z_LoadDialog z_LoadDialog;
	   	
	   	////////////UI变量/////////////////////////////////////
        RelativeLayout procomm_topback;
	    XListViewMain  procomm_listview;
	    TextView procomm_num;
	    
	    /////////////Data变量//////////////////////////////////
	    ArrayList<Z_ProComItemObj> z_ProComItemObjs;
	    ProCommAdapter proCommAdapter;
	    int cur_page = 1;
	    /**
	     * Last response received, kept so load-more can compare its page number with its total
	     * page count; it stays null until the first response arrives.
	     */
	    Z_ProComObj z_ProComObj = null;
	    String product_id;
	
	   
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_procomm);
	    
	    myApplication = (MyApplication) getApplication();
 		myApplication.addActivity(this);
 		
 		product_id = getIntent().getStringExtra("product_id");
		
	    // init must run before setContent, because setContent uses the list view and back bar that
	    // init looks up.
	    init();
	    setContent();
		}


	   
	    private void init() {
	    	procomm_listview = (XListViewMain)findViewById(R.id.procomm_listview);
	    	procomm_topback = (RelativeLayout) findViewById(R.id.procomm_topback);
	    	procomm_num = (TextView)findViewById(R.id.procomm_num);
	    	//////////////加载框///////////////
	    	z_LoadDialog = new Z_LoadDialog(this);
	    	
	    	z_ProComItemObjs = new ArrayList<Z_ProComItemObj>();
	    
		}
	    
        
       private void setContent(){
    	   // The first page is requested with flag 0, so the loading dialog is shown for it.
    	   getProCommList(product_id,"1", "10", myApplication.getToken(),0);
           procomm_listview.setXListViewListener(this);
           procomm_topback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    finish();
			}
		});
    	   
       }
       
       
       
     
       
      /*****
       * 请求发布评论
       * @param product_id：宝贝id
       * @param cur_page：内容索引
       * @param page_size:查询条数
       * flag=2：加载更多      flag=1：下拉刷新    flag=0：初始化加载
       * flag=1 不加载菊花
       */
      public void getProCommList(final String product_id, final String cur_page, final String page_size,final String user_token, final int flag) {
     		// The Handler is created on the main thread, so handleMessage runs there and may
     		// update views; what 0 means the request returned nothing, and what 1 carries the
     		// parsed object.
     		final Handler handler = new Handler() {
     			@Override
     			public void handleMessage(Message msg) {
     				if (z_LoadDialog != null) {
     					z_LoadDialog.closeDialog();
     				}
     				
     				// Both list indicators are stopped on every reply, success or failure, so the
     				// list never stays stuck in a loading state.
     				onStopLoad();
     				if (msg.what == 0) {
     					AppUtil.showMToast(ProductCommActivity.this, getString(R.string.data_error));
     				} else if (msg.what == 1) {
     					z_ProComObj = (Z_ProComObj) msg.obj;
     					// A null ret_code is treated as a server data error, "0" as a failure
     					// whose message is shown, and any other code as success.
     					if (z_ProComObj.getRet_code() == null) {
     						// 服务器数据出错
     					    AppUtil.showMToast(ProductCommActivity.this, getString(R.string.data_error));
     					} else if (z_ProComObj.getRet_code().equals("0")) {
     						// 返回提交失败的原因
     						AppUtil.showMToast(ProductCommActivity.this, z_ProComObj.getRet_msg()+ "");
     					} else {
     						// 请求成功
     						
     						
     						if (flag == 2) {
     							// 加载更多
                                 z_ProComItemObjs.addAll(z_ProComObj.getZ_ProComItemObjs());
                                 proCommAdapter.notifyDataSetChanged();
     						} else {
     								// For the initial load and refresh the list is emptied and
     								// refilled in place, then a new adapter is set over it, so the
     								// first page replaces whatever was shown.
     								z_ProComItemObjs.removeAll(z_ProComItemObjs);
     								z_ProComItemObjs.addAll(z_ProComObj.getZ_ProComItemObjs());
     							
     							   proCommAdapter = new ProCommAdapter(z_ProComItemObjs, ProductCommActivity.this);
     							   procomm_listview.setAdapter(proCommAdapter, false);
     							}
     						// The count is the number of items loaded so far, not a server total;
     						// after two pages of 10 it reads 20.
     						procomm_num.setText(z_ProComItemObjs.size()+" "+"条评论");
     						}

     					}
     				// The footer code is chosen from the shared list and the last stored response,
     				// even after an error. An empty list gives 100, a page_no below total_page
     				// gives 101, and anything else gives 102; for example, page_no "2" of 3 pages
     				// gives 101.
     				if (z_ProComItemObjs == null || z_ProComItemObjs.size() == 0) {
     					// 没有数据
     					procomm_listview.removeFoot(100);
     				}else{
     					/*
     					 * 有数据 z_ProComObj.getTotal_page()>Integer.parseInt(z_ProComObj.getPage_no() 大于当前页面
     					*/
     					if (z_ProComObj!=null && z_ProComObj.getTotal_page()>Integer.parseInt(z_ProComObj.getPage_no())) {
     						// 还有下一页
     						procomm_listview.removeFoot(101);
 						}else{
 							// 已是最后一页
 							procomm_listview.removeFoot(102);
 						}
     				}
     			}
     		};
     		// Only flag 0 shows the dialog; refresh and load-more rely on the list's own
     		// indicators.
     		if (flag == 0) {
     			z_LoadDialog.loading(getString(R.string.loading));
     		}
     		new Thread(new Runnable() {
     			@Override
     			public void run() {
     				// Runs off the main thread and always sends the literal page size "10"; this
     				// local object shadows the field, which is set only when the handler receives
     				// the message.
     				Z_ProComObj z_ProComObj = JsonUtil.getProCommJsonObj(product_id, cur_page,"10",user_token);
     				Message msg = new Message();
     				if (z_ProComObj == null) {
     					msg.what = 0;
     					handler.sendMessage(msg);
     				} else {
     					msg.what = 1;
     					msg.obj = z_ProComObj;
     					handler.sendMessage(msg);
     				}
     			}
     		}).start();
     	}   
       
       
       /***************
        * 下拉刷新
        */
    	@Override
   		public void onRefresh() {
   			// Refresh restarts from page 1 with flag 1, which replaces the list without showing
   			// the dialog; without a network connection only the indicator is stopped and a toast
   			// is shown.
   			if (AppUtil.checkNetWork(this)) {
   				cur_page = 1;
   					getProCommList(product_id,"1", "10", myApplication.getToken(),1);
   			} else {
   				onStopLoad();
   				AppUtil.showMToast(this, this.getString(R.string.net_work_no));
   			}
   		}
    	
    	
    	
    	 /*************
         * 上拉加载
         */
		@Override
		public void onLoadMore() {
			
			// Load-more proceeds only after a response whose page_no is below total_page;
			// otherwise only the indicator is stopped. page_no is parsed as an integer, so a
			// non-numeric value throws NumberFormatException.
			if (z_ProComObj!=null && Integer.parseInt(z_ProComObj.getPage_no()) < z_ProComObj.getTotal_page()) {
				
			if (AppUtil.checkNetWork(this)) {
				cur_page = Integer.parseInt(z_ProComObj.getPage_no());
				if (z_ProComObj != null&& z_ProComObj.getTotal_page()>cur_page) {
					// The counter is taken from the last stored page and then incremented, so it
					// points at the page being fetched.
					cur_page++;
					// Flag 2 appends the fetched page to the existing list; for example, page_no
					// "1" of 3 pages requests page "2".
					getProCommList(product_id,String.valueOf(cur_page), "10",myApplication.getToken(), 2);
					}
				} else {
					onStopLoad();
					AppUtil.showMToast(this, this.getString(R.string.net_work_no));
					}
			}else{
				onStopLoad();
			}
		}
		
		private void onStopLoad() {
			procomm_listview.stopRefresh();
			procomm_listview.stopLoadMore();
		}

}
