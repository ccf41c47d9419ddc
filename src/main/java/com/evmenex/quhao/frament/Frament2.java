/*
 * Shows a paged list fetched from the network, with pull-to-refresh, load-more, a no-network panel
 * with a retry button, a scroll-to-top button, and images that load only after scrolling stops.
 * Each fetch runs JsonUtil on a worker thread and posts the result to a Handler on the calling
 * thread, which updates the shared item list and adapter according to a flag saying why the fetch
 * ran. When the network check fails, a thread waits one second and then tells the field handler to
 * show the no-network panel. Several refresh, first and add flags live in MyApplication, where
 * other code can read them.
 */
package com.evmenex.quhao.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.activity.Product_edit;
import com.evmenex.quhao.adapter.YangMaoListAdapter;
import com.evmenex.quhao.entity.Z_YangMaoItemObj;
import com.evmenex.quhao.entity.Z_YangMaoObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.ImageDownLoader;
import com.evmenex.quhao.util.JsonUtil;
import com.evmenex.quhao.util.XListViewMain;
import com.melrelio.app.R;

import java.util.ArrayList;

//养猫界面
public class Frament2 extends MyFragment implements XListViewMain.IXListViewListener{
   
    XListViewMain frag2_listview;
    /**
     * Last page merged into the list. It starts at 1, is reset to 1 by the refresh paths, and is
     * advanced only when a load-more response arrives.
     */
    int cur_page=1;
    
    LinearLayout frag2_no_network_lay;
    TextView z_re_load_bnt;
    
    /**
     * This same list object is passed to each new adapter, and later changed in place and followed
     * by notifyDataSetChanged, so it must not be reassigned.
     */
    ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs;
    YangMaoListAdapter adapter;
    ImageDownLoader imageDownLoader;
    
    ImageView top_right_img;
    RelativeLayout yangmao_topright;
    boolean isDD=false;
    ImageView fragment2_up;
    MyApplication myApplication;
    /**
     * Main-thread handler used only to clear the first flag 500 ms after a scroll to the top.
     */
    Handler handler2=new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	myApplication=(MyApplication) getActivity().getApplication();
        View view = inflater.inflate(R.layout.frament2, null);
        // init must run first, because setTopContent uses the views it looks up.
        init(view);
        setTopContent();
        return view;
    }
    public void init(View view){
        frag2_listview=(XListViewMain) view.findViewById(R.id.frag2_listview);
        frag2_no_network_lay=(LinearLayout) view.findViewById(R.id.frag2_no_network_lay);
        z_re_load_bnt=(TextView) view.findViewById(R.id.z_re_load_bnt);
        top_right_img=(ImageView) view.findViewById(R.id.top_right_img);
        yangmao_topright=(RelativeLayout) view.findViewById(R.id.yangmao_topright);
        z_YangMaoItemObjs=new ArrayList<Z_YangMaoItemObj>();
        imageDownLoader=new ImageDownLoader(getActivity());
        fragment2_up=(ImageView) view.findViewById(R.id.fragment2_up);
    }
    public void setTopContent(){
    	frag2_listview.setXListViewListener(this);
    	frag2_listview.setFocusable(true);
    	frag2_listview.setFocusableInTouchMode(true);
    	frag2_listview.requestFocus();
    	// The first load uses flag 0, which builds a new adapter. Without a network, the panel
    	// appears about one second later through the field handler.
    	if(AppUtil.checkNetWork(getActivity())){
    		isNetWorkOk(true);
        	getYangMaoList(cur_page, "", myApplication.getToken(),0);
        }else{
        	new Thread(new Runnable(){
  			   public void run(){   
  			     try{   
  			        Thread.sleep(1000);   
  			        handler.sendMessage(new Message());
  			     } catch (InterruptedException e){   
  			        e.printStackTrace();  
  			     }   
  			   }   
  			}).start();  
        }
        z_re_load_bnt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				getFrag2Content();
			}
        });
        yangmao_topright.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Opening the editor needs a non-empty token; request code 104 is matched in
				// onActivityResult.
				if(myApplication.getToken()!=null&&!myApplication.getToken().equals("")){
					Intent intent2 = new Intent(getActivity(), Product_edit.class);
			    	intent2.putExtra("num", 2);
					startActivityForResult(intent2, 104);
				}else{
					AppUtil.showMToast(getActivity(), getActivity().getString(R.string.login_first));
				}
			}
        });
        frag2_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            //计算可见项
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            	// Clamps the range to the rows on screen: first 0, count 6, total 4 gives start
            	// -1, raised to 0, and end 5, lowered to 3.
            	_start_index=firstVisibleItem-1;
            	if(_start_index==-1){_start_index=0;}
            	_end_index=firstVisibleItem+visibleItemCount-1;
            	if(_end_index>=totalItemCount){_end_index=totalItemCount-1;}
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	
            	// The first flag is cleared on any scroll state change unless a refresh is
            	// running.
            	if(!myApplication.isFrag2Refresh()){
            		myApplication.setFrag2First(false);
            	}
            	
            	//点击滚到顶部
            	if(frag2_listview.getFirstVisiblePosition()==0){
            		fragment2_up.setVisibility(View.GONE);
            	}else{
            		fragment2_up.setVisibility(View.VISIBLE);
            	}
            	
            	Log.i("onScrollStateChanged", "onScrollStateChanged---------");
                	// Images are fetched only when scrolling stops, for the range worked out in
                	// onScroll.
                	if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                	pageImgLoad(_start_index,_end_index);
                }
            }
        });
        fragment2_up.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The first flag is held true while the jump to position 0 settles, then cleared
				// after 500 ms.
				myApplication.setFrag2First(true);
				frag2_listview.setSelection(0);
				handler2.postDelayed(new Runnable(){public void run(){Log.i("设置加载状态","false");myApplication.setFrag2First(false);}}, 500);
				fragment2_up.setVisibility(View.GONE);
			}
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when the editor opened with code 104 returns RESULT_OK, then reloads page 1
        // with flag 3, which keeps the current adapter.
        if(requestCode==104&&resultCode==Activity.RESULT_OK){
        	if(AppUtil.checkNetWork(getActivity())){
        		cur_page=1;
        		myApplication.setFrag2Refresh(true);
        		myApplication.setFrag2First(true);
            	getYangMaoList(cur_page, "", myApplication.getToken(),3);
            }else{
            	onStopLoad();
            	AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
            }
        }
    }
    
    int _start_index,_end_index;
	//异步加载图片
    private void pageImgLoad(int start_index,int end_index){
    	// Both indices count the list's header, so row i sits at position i+1. This walks rows
    	// start to end-1, so start 2 and end 7 loads rows 2 to 6, and stops before the footer.
    	for(int i=start_index;i<end_index&&i<z_YangMaoItemObjs.size();i++){
    		// findViewWithTag returns null for rows that are not laid out; toLoad skips those.
    		ImageView img1=(ImageView) frag2_listview.findViewWithTag(i+"_1");
    		ImageView img2=(ImageView) frag2_listview.findViewWithTag(i+"_2");
    		ImageView img3=(ImageView) frag2_listview.findViewWithTag(i+"_3");
    		Z_YangMaoItemObj z_YangMaoItemObj=z_YangMaoItemObjs.get(i);
    		toLoad(z_YangMaoItemObj,img1,1);
    		toLoad(z_YangMaoItemObj,img2,2);
    		toLoad(z_YangMaoItemObj,img3,3);
    	}
    }
    public void toLoad(Z_YangMaoItemObj z_YangMaoItemObj,ImageView imgView,int num){
    	String url = null;
    	// num selects one of three image URLs. Any other value leaves url null, so nothing loads.
    	switch(num){
    	case 1:
    		url=z_YangMaoItemObj.getImages1();
    		break;
    	case 2:
    		url=z_YangMaoItemObj.getImages2();
    		break;
    	case 3:
    		url=z_YangMaoItemObj.getImages3();
    		break;
    	}
        // Empty or missing URLs and views that were not found are skipped.
        if(url!=null&&!url.isEmpty()&&imgView!=null){
        	imageDownLoader.downloadImage(imgView,url,new ImageDownLoader.onImageLoaderListener(){
        		@SuppressWarnings("deprecation")
				@Override
                public void onImageLoader(Bitmap bitmap, String url,ImageView imageView){
                    // A failed download gives a null bitmap and leaves the view unchanged.
                    if(bitmap != null){
                    	imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
        	});
        }
    }
    public void toLoad(){
    	
    }
    /**
     * Retry from the no-network panel: same logic as the first load, keeping cur_page.
     */
    public void getFrag2Content(){
    	if(AppUtil.checkNetWork(getActivity())){
    		isNetWorkOk(true);
        	getYangMaoList(cur_page, "", myApplication.getToken(),0);
        }else{
        	new Thread(new Runnable(){
  			   public void run(){   
  			     try{   
  			        Thread.sleep(1000);   
  			        handler.sendMessage(new Message());
  			     } catch (InterruptedException e){   
  			        e.printStackTrace();  
  			     }   
  			   }   
  			}).start();  
        }
    }
    /**
     * Shows either the list or the no-network panel, never both.
     */
    public void isNetWorkOk(boolean isOK){
    	if(isOK){
    		frag2_no_network_lay.setVisibility(View.GONE);
    		frag2_listview.setVisibility(View.VISIBLE);
    	}else{
    		frag2_no_network_lay.setVisibility(View.VISIBLE);
    		frag2_listview.setVisibility(View.GONE);
    	}
    }
    //获取养猫列表
    Z_YangMaoObj z_YangMaoObj=null;
    /**
     * flag 0 is the first load or a retry, 1 is pull-to-refresh, 2 is load-more and 3 is a reload
     * after editing. page_size is passed in, but the request below always asks for 10 items.
     */
    public void getYangMaoList(final int cur_page,final String page_size,final String user_token,final int flag){
        // new Handler() binds to the Looper of the calling thread, so when called from the UI
        // thread the results are handled there.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) 
            {
            	// Returns once the fragment is detached, since getString and the views need an
            	// attached activity.
            	if(getActivity()==null){
            		return;
            	}
            	onStopLoad();
            	 if(msg.what==0){
            		 AppUtil.showMToast(getActivity(), getString(R.string.data_error));//网络链接异常
                 }else if(msg.what==1){
                	 z_YangMaoObj = (Z_YangMaoObj) msg.obj;
                	 // A null ret_code is a data error, and "0" shows the server message. Any
                	 // other code is taken as success and merged.
                	 if(z_YangMaoObj.getRet_code()==null){
                		 AppUtil.showMToast(getActivity(), getString(R.string.data_error));//网络链接异常
                	 }else if(z_YangMaoObj.getRet_code().equals("0")){
                		 AppUtil.showMToast(getActivity(), ""+z_YangMaoObj.getMsg());//正常情况下飘字提示
                	 }else{
                		 if(flag==3){//刷新
                			 // Clears the list in place and refills it, reusing the adapter that
                			 // already exists.
                			 z_YangMaoItemObjs.removeAll(z_YangMaoItemObjs);
                			 z_YangMaoItemObjs.addAll(z_YangMaoObj.getZ_YangMaoItemObjs());
                     		adapter.notifyDataSetChanged();
                		 }else if(flag==2){//加载更多
                			 // cur_page is committed only now, so a failed load-more can be
                			 // retried for the same page.
                			 Frament2.this.cur_page=cur_page;
                			 Log.i("加载更多1", "加载更多-->"+myApplication.isFrag2Add());
                     		z_YangMaoItemObjs.addAll(z_YangMaoObj.getZ_YangMaoItemObjs());
                     		adapter.notifyDataSetChanged();
                		 }else{
                			// Flags 0 and 1 replace the contents and attach a new adapter built
                			// with the token.
                			z_YangMaoItemObjs.removeAll(z_YangMaoItemObjs);
                			z_YangMaoItemObjs.addAll(z_YangMaoObj.getZ_YangMaoItemObjs());
                            adapter=new YangMaoListAdapter(user_token,z_YangMaoItemObjs,getActivity());
                            frag2_listview.setAdapter(adapter);
                		 }
                		
                	 }
                 }
            	 // The footer gets one of three codes: empty list, more pages left, or last page.
            	 // On a failed fetch, the last successful response decides.
            	 if(z_YangMaoItemObjs.size()==0){//没有一条数据
            		 frag2_listview.removeFoot(100);
            	 }else{//有数据
            		 // Example: total_page 5 and page_no "2" give 5 > 2, so code 101.
            		 if(z_YangMaoObj.getTotal_page()>Integer.parseInt(z_YangMaoObj.getPage_no())){//有更多
            			 frag2_listview.removeFoot(101);
            		 }else{//没有更多
            			 frag2_listview.removeFoot(102);
            		 }
            	 }
            	 Log.i("加载更多2", "加载更多-->"+myApplication.isFrag2Add());
            	// Only pull-to-refresh clears the refresh flag here; flag 3 leaves it set.
            	if(flag==1)
            		myApplication.setFrag2Refresh(false);
            	// The add flag set in onLoadMore is cleared 500 ms after any response, success or
            	// failure.
            	postDelayed(new Runnable(){public void run(){if(myApplication.isFrag2Add()){Log.i("设置加载状态","false");myApplication.setFrag2Add(false);}}}, 500);
            }
        };
        new Thread(new Runnable()
        {
            public void run() 
            {
            	// Network call off the UI thread; a null result becomes what 0 and any object
            	// becomes what 1.
            	Z_YangMaoObj z_YangMaoObj=JsonUtil.getYnagMaoJsonObj(cur_page+"", 10+"", user_token);
            	Message msg=new Message();
            	if(z_YangMaoObj==null){
            		msg.what=0;
            		handler.sendMessage(msg);
            	}else{
            		msg.what=1;
            		msg.obj=z_YangMaoObj;
            		handler.sendMessage(msg);
            	}
            }
        }).start();
    }
    public void startNotify(String id){
    	
    }
    /**
     * Ends both the refresh and load-more indicators, whichever is running.
     */
    private void onStopLoad() {
    	frag2_listview.stopRefresh();
		frag2_listview.stopLoadMore();
	}
    /**
     * Created with the fragment; it handles the delayed no-network message sent from the threads
     * in setTopContent and getFrag2Content.
     */
    Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(getActivity()==null){
				return;
			}
			//设置不存在网络
    		isNetWorkOk(false);
    		AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
		}
    };
	@Override
	public void onRefresh() {
		// Resets to page 1 and sets both flags before fetching with flag 1.
		if(AppUtil.checkNetWork(getActivity())){
			cur_page=1;
        	myApplication.setFrag2Refresh(true);
        	myApplication.setFrag2First(true);
        	getYangMaoList(cur_page, "", myApplication.getToken(),1);
		}else{
			onStopLoad();
        	AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
		}
	}
	@Override
	public void onLoadMore() {
		// Example: page_no "1", total_page 3 and cur_page 1 pass both checks and request page 2.
		// On the last page the spinner is just stopped.
		if(z_YangMaoObj!=null&&Integer.parseInt(z_YangMaoObj.getPage_no())<z_YangMaoObj.getTotal_page()){
			if(AppUtil.checkNetWork(getActivity())){
				if(z_YangMaoObj!=null&&z_YangMaoObj.getTotal_page()>cur_page){
					myApplication.setFrag2Add(true);
					Log.i("加载更多3", "加载更多-->"+myApplication.isFrag2Add());
					// cur_page advances once the next page has arrived.
					getYangMaoList(cur_page+1, "", myApplication.getToken(),2);
				}
			}else{onStopLoad();
			// Without a network, the spinner stops and a message is shown, but the list is kept.
			AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));}
		}else{
			onStopLoad();
		}
		
	}
    
}
