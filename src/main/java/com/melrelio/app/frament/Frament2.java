/*
 * Shows a paged list of items fetched from the network, with pull-to-refresh, load-more and
 * loading of each row's images once scrolling stops. `onCreateView` calls `init` before
 * `setTopContent`, because `setTopContent` uses the views that `init` assigns. Every load goes
 * through `getYangMaoList`: a worker thread fetches one page, and a per-call `Handler` then
 * updates the shared list `z_YangMaoItemObjs` and the adapter according to `flag`. Scrolling,
 * refresh and load-more state is also kept in flags on `MyApplication`, which this fragment sets
 * and clears around each load.
 */
package com.melrelio.app.frament;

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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.activity.Product_edit;
import com.melrelio.app.adapter.YangMaoListAdapter;
import com.melrelio.app.entity.Z_YangMaoItemObj;
import com.melrelio.app.entity.Z_YangMaoObj;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.ImageDownLoader;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.XListViewMain;

import java.util.ArrayList;

/**
 * The list calls back into `onRefresh` and `onLoadMore` through
 * `XListViewMain.IXListViewListener`.
 */
public class Frament2 extends MyFragment implements XListViewMain.IXListViewListener{
	
	/**
	 * The last page whose rows are shown. It starts at 1, is reset to 1 by a refresh or a 104
	 * result, and only advances when a flag-2 load succeeds.
	 */
	int cur_page=1;
	boolean isDD=false;
	
	/**
	 * Set by `onScroll` and read by `pageImgLoad` when scrolling comes to rest.
	 */
	int _start_index;
	int _end_index;
	
	YangMaoListAdapter adapter;
	XListViewMain frag2_listview;
	LinearLayout frag2_no_network_lay;
	TextView z_re_load_bnt;
	ImageView top_right_img;
	RelativeLayout yangmao_topright;
	
	/**
	 * The adapter is given this same list, so rows are changed in place and `notifyDataSetChanged`
	 * sees them.
	 */
	ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs;
	ImageDownLoader imageDownLoader;
	
	ImageView fragment2_up;
	/**
	 * Used only for the 500 ms delayed reset of `Frag2First` after jumping to the top.
	 */
	Handler handler2=new Handler();
	
	MyApplication myApplication;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// `MyApplication` holds the user token and the frag2 refresh, first and add flags.
		myApplication=(MyApplication)getActivity().getApplication();
		View view = inflater.inflate(R.layout.frament2,null);
		init(view);
		setTopContent();
		return view;
	}
	
	public void init(View view) {
		frag2_listview=(XListViewMain)view.findViewById(R.id.frag2_listview);
		frag2_no_network_lay=(LinearLayout)view.findViewById(R.id.frag2_no_network_lay);
		z_re_load_bnt=(TextView)view.findViewById(R.id.z_re_load_bnt);
		top_right_img=(ImageView)view.findViewById(R.id.top_right_img);
		yangmao_topright=(RelativeLayout)view.findViewById(R.id.yangmao_topright);
		z_YangMaoItemObjs=new ArrayList<Z_YangMaoItemObj>();
		imageDownLoader=new ImageDownLoader(getActivity());
		fragment2_up=(ImageView)view.findViewById(R.id.fragment2_up);
	}
	
	public void setTopContent() {
		frag2_listview.setXListViewListener(this);
		frag2_listview.setFocusable(true);
		frag2_listview.setFocusableInTouchMode(true);
		frag2_listview.requestFocus();
		
		// When offline, a worker thread waits 1 s and then messages `handler`, which swaps the
		// list for the no-network layout.
		if(AppUtil.checkNetWork(getActivity())){
			isNetWorkOk(true);
			// Flag 0 replaces the rows and builds a new adapter.
			getYangMaoList(cur_page, "", myApplication.getToken(),0);
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						handler.sendMessage(new Message());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		z_re_load_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getFrag2Content();
			}
		});
		
		
		yangmao_topright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With a null or empty token only a toast is shown. Otherwise `Product_edit` opens
				// with request code 104, and a `RESULT_OK` for that code reloads the list in
				// `onActivityResult`.
				if(myApplication.getToken()!=null&&!myApplication.getToken().equals("")){
					Intent intent=new Intent(getActivity(), Product_edit.class);
					intent.putExtra("num", 2);
					startActivityForResult(intent, 104);	
				}else{
					AppUtil.showMToast(getActivity(), getActivity().getString(R.string.login_first));
				}
				
			}
		});
		
		frag2_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 // `Frag2First` is cleared on any scroll state change unless a refresh is in
				 // progress.
				 if(!myApplication.isFrag2Refresh()){
					 myApplication.setFrag2First(false);
				 }
				if (frag2_listview.getFirstVisiblePosition() == 0) {// 滑动到顶部时
					fragment2_up.setVisibility(View.GONE);
				} else {
					fragment2_up.setVisibility(View.VISIBLE);
				}
				Log.i("onScrollStateChanged", "onScrollStateChanged---------");
				// Images are fetched only once scrolling settles, for the range recorded by
				// `onScroll`.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					pageImgLoad(_start_index, _end_index);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Position 0 is the header, so start is one less than `firstVisibleItem`, but
				// never below 0. For example, first 5, count 4, total 20 gives start 4 and end 8;
				// first 18, count 4, total 20 gives end 21, clamped to 19.
				_start_index=firstVisibleItem-1;
				if(_start_index==-1){
					_start_index=0;
				}
				_end_index=firstVisibleItem+visibleItemCount-1;
				if(_end_index>=totalItemCount){
					_end_index=totalItemCount-1;
				}
			}
		});
		
		fragment2_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// `Frag2First` stays true while the list jumps to the top, and `handler2` clears
				// it 500 ms later.
				myApplication.setFrag2First(true);
				frag2_listview.setSelection(0);
				handler2.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.i("设置加载状态","false");
						myApplication.setFrag2First(false);
					}
				}, 500);
				fragment2_up.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 104 with `RESULT_OK` reloads, from page 1 with flag 3, which replaces the
		// rows but keeps the current adapter.
		if (requestCode==104&&resultCode==Activity.RESULT_OK) {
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
	};
	
	/**
	 * Drops the message if the fragment is no longer attached, since `getString` and the toast
	 * need an activity.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			isNetWorkOk(false);
			AppUtil.showMToast(getActivity(),
					getString(R.string.net_work_no));
		};
	};
	
	private void pageImgLoad(int start_index,int end_index) {
		// Both indexes count the list's header, so row m is at list position m+1: m runs from
		// start_index up to end_index-1, the last visible row, and stops before the footer.
		// Views are found by tags like "4_1", and a tag with no matching view gives null, which
		// toLoad skips.
		for(int m=start_index;m<end_index&&m<z_YangMaoItemObjs.size();m++){
			ImageView  img1 =(ImageView) frag2_listview.findViewWithTag(m+"_1");
			ImageView  img2 =(ImageView) frag2_listview.findViewWithTag(m+"_2");
			ImageView  img3 =(ImageView) frag2_listview.findViewWithTag(m+"_3");
			Z_YangMaoItemObj z_YangMaoItemObj=z_YangMaoItemObjs.get(m);
			toLoad(z_YangMaoItemObj,img1,1);
			toLoad(z_YangMaoItemObj,img2,2);
			toLoad(z_YangMaoItemObj,img3,3);
		}
	}

	public void toLoad() {
	}
	
	/**
	 * `num` chooses one of the item's three image URLs; any other value leaves `url` null, so
	 * nothing loads. A downloaded bitmap is set as the view's background, and a null bitmap leaves
	 * the view unchanged.
	 */
	public void toLoad(Z_YangMaoItemObj z_YangMaoItemObj,ImageView imgView,int num){
		String url=null;
		switch (num) {
		case 1:
			url=z_YangMaoItemObj.getImages1();
			break;
		case 2:
			url=z_YangMaoItemObj.getImages2();
			break;
		case 3:
			url=z_YangMaoItemObj.getImages3();
			break;
		default:
			break;
		}
		if(url!=null&&(!url.isEmpty())&&imgView!=null){
			imageDownLoader.downloadImage(imgView,url,new ImageDownLoader.onImageLoaderListener() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
					if (bitmap!=null) {
						imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
			});
		}
	}

	/**
	 * Run by the reload button. It requests `cur_page` with flag 0, so the rows are replaced by
	 * that page alone.
	 */
	public void getFrag2Content(){
		if(AppUtil.checkNetWork(getActivity())){
			isNetWorkOk(true);
			getYangMaoList(cur_page, "", myApplication.getToken(),0);
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						handler.sendMessage(new Message());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Shows exactly one of the list and the no-network layout.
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
	
	/**
	 * The last successful response. Its `page_no` and `total_page` decide the footer state and
	 * whether `onLoadMore` fetches.
	 */
	Z_YangMaoObj z_YangMaoObj=null;
	public void getYangMaoList(final int cur_page, final String page_size,
			final String user_token,final int flag) {
		// Created on the calling thread, so the result is handled there rather than on the worker.
		// `flag` and `cur_page` are captured per call.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (getActivity() == null) {
					return;
				}
				onStopLoad();
				// `what` 0 means the fetch or parse returned null.
				if (msg.what == 0) {
					AppUtil.showMToast(getActivity(),getString(R.string.data_error));
				} else if(msg.what==1){
					//所有数据
					z_YangMaoObj=(Z_YangMaoObj)msg.obj;
					if(z_YangMaoObj.getRet_code()==null){
						AppUtil.showMToast(getActivity(), getString(R.string.data_error));
					}else if(z_YangMaoObj.getRet_code().equals("0")){//返回码错误
						AppUtil.showMToast(getActivity(),""+z_YangMaoObj.getMsg());
					}else{//返回正确
						// Flag 3 replaces the rows and keeps the adapter; flag 2 appends and moves
						// `cur_page` to the page just loaded; any other flag replaces the rows and
						// sets a new adapter.
						if(flag==3){
							z_YangMaoItemObjs.removeAll(z_YangMaoItemObjs);
							z_YangMaoItemObjs.addAll(z_YangMaoObj.getZ_YangMaoItemObjs());
							adapter.notifyDataSetChanged();
						}else if(flag==2){
							Frament2.this.cur_page = cur_page;
							Log.i("加载更多1","加载更多-->"+myApplication.isFrag2Add());
							z_YangMaoItemObjs.addAll(z_YangMaoObj.getZ_YangMaoItemObjs());
							adapter.notifyDataSetChanged();
						}else{
							z_YangMaoItemObjs.removeAll(z_YangMaoItemObjs);
							z_YangMaoItemObjs.addAll(z_YangMaoObj.getZ_YangMaoItemObjs());
							adapter = new YangMaoListAdapter(user_token,
									z_YangMaoItemObjs, getActivity());
							frag2_listview.setAdapter(adapter);
						}
					}
				}
				
				// Footer state 100 is used when there are no rows, 101 when more pages remain, and
				// 102 otherwise. For example, `total_page` 3 with `page_no` "2" gives 101.
				if(z_YangMaoItemObjs.size()==0){
					frag2_listview.removeFoot(100);
				}else if(z_YangMaoObj.getTotal_page()>Integer.parseInt(z_YangMaoObj.getPage_no())){
					frag2_listview.removeFoot(101);
				}else{
					frag2_listview.removeFoot(102);
				}
				
				Log.i("加载更多2","加载更多-->"+myApplication.isFrag2Add());
				
				// Only a pull-to-refresh (flag 1) clears `Frag2Refresh` here.
				if(flag==1){
					myApplication.setFrag2Refresh(false);
				}
				
				// `Frag2Add`, set by `onLoadMore`, is cleared 500 ms after any response.
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(myApplication.isFrag2Add()){
							Log.i("设置加载状态","false");
							myApplication.setFrag2Add(false);
						}
					}
				}, 500);
				
			}
		};

		new Thread(new Runnable() {
			public void run() {
				// A blocking fetch on the worker thread, always asking for 10 rows of `cur_page`;
				// `page_size` is not sent.
				Z_YangMaoObj z_YangMaoObj = JsonUtil.getYnagMaoJsonObj(cur_page+"","10" , user_token);
				Message msg=new Message();
				if (z_YangMaoObj==null) {
					msg.what=0;
					handler.sendMessage(msg);
				}else {
					msg.what=1;
					msg.obj=z_YangMaoObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	public void startNotify(String id) {
	}

	/**
	 * Ends both the refresh and the load-more indicators, after every response and on every
	 * offline bail-out.
	 */
	private void onStopLoad() {
		frag2_listview.stopRefresh();
		frag2_listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads from page 1 with flag 1.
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
		// Fetches more only while the last response's `page_no` is below `total_page`; otherwise
		// it just stops the indicators. For example, `page_no` "2", `total_page` 3 and `cur_page`
		// 2 request page 3 with flag 2.
		if(z_YangMaoObj!=null&&Integer.parseInt(z_YangMaoObj.getPage_no())<z_YangMaoObj.getTotal_page()){
			if(AppUtil.checkNetWork(getActivity())){
				if (z_YangMaoObj!=null&&z_YangMaoObj.getTotal_page()>cur_page) {
					myApplication.setFrag2Add(true);
					Log.i("加载更多3","加载更多-->"+myApplication.isFrag2Add());
					// cur_page is advanced once the next page has arrived.
					getYangMaoList(cur_page + 1, "", myApplication.getToken(),2);
				}
			}else{
				onStopLoad();
				AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
			}
		}else{
			onStopLoad();
		}
	}
}
