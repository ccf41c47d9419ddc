/*
 * Shows a paged feed of Z_ZixunItemObj entries in an XListViewMain with pull-to-refresh, load-more
 * and a back-to-top button, and reloads when MyApplication calls it as a Watcher. Each fetch runs
 * on a background thread and posts its result to a main-thread Handler. A non-search load fetches
 * header images first and then always chains into the list fetch. A search clears the images and
 * fetches the list alone. The flag decides the merge: 3 replaces in place, 2 appends, and anything
 * else rebuilds the adapter.
 */
package com.evmenex.quhao.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.ZixunListAdapter;
import com.evmenex.quhao.entity.MyMessage;
import com.evmenex.quhao.entity.Z_ZixunItemObj;
import com.evmenex.quhao.entity.Z_ZixunListObj;
import com.evmenex.quhao.entity.Z_ZxHomeImage;
import com.evmenex.quhao.entity.Z_ZxHomeItemImage;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.JsonUtil;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Watcher;
import com.evmenex.quhao.util.XListViewMain;
import com.evmenex.quhao.util.Z_LoadDialog;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Frament1 extends MyFragment implements XListViewMain.IXListViewListener,Watcher{
	LoadDialog ld;
	MyApplication myApplication;
	String token;
	ZixunListAdapter adapter;
	LinearLayout no_network_lay,frag1_itemlay;
	XListViewMain mylistview;
	List<MyMessage> list=new ArrayList<MyMessage>();
	/**
	 * Page last requested, starting at 1; onLoadMore increments it before fetching, and the list
	 * handler decrements it when that append fails.
	 */
	int cur_page=1;
	TextView z_re_load_bnt;
	Timer timer;
	TimerTask task;
	Z_LoadDialog z_LoadDialog;
	/**
	 * Backing list given to ZixunListAdapter; it is cleared and refilled rather than replaced, so
	 * an existing adapter keeps seeing the same instance.
	 */
	ArrayList<Z_ZixunItemObj> z_ZixunItemObjs;
	ImageView fragment1_up;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * Last list page received; onLoadMore and the footer choice read its page_no and total_page.
	 */
	Z_ZixunListObj z_ZixunListObj=null;
	Z_ZxHomeImage z_ZxHomeImage=null;
	/**
	 * Header images for the next adapter rebuild. A search sets this to null, and a failed image
	 * fetch leaves the previous value.
	 */
	ArrayList<Z_ZxHomeItemImage> zxHomeItemImages=null;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		myApplication=(MyApplication) getActivity().getApplication();
		// Registers with the application so it can call startNotify with a category and keyword.
		myApplication.addWatcher(this);
		View view=inflater.inflate(R.layout.frament1,null);
		init(view);
		// Runs after init because both the first load and the listeners use the views init looks
		// up.
		setTopContent();
		return view;
	}
	public void init(View view){
		frag1_itemlay=(LinearLayout) view.findViewById(R.id.frag1_itemlay);
		no_network_lay=(LinearLayout) view.findViewById(R.id.frag1_no_network_lay);
		mylistview=(XListViewMain) view.findViewById(R.id.frag1_listview);
		mylistview.setMApplication(myApplication);
		z_re_load_bnt=(TextView) view.findViewById(R.id.z_re_load_bnt);
		z_LoadDialog=new Z_LoadDialog(getActivity());
		z_ZixunItemObjs=new ArrayList<Z_ZixunItemObj>();
		fragment1_up=(ImageView) view.findViewById(R.id.fragment1_up);
	}
	public void setTopContent(){
		getProContent();
		z_re_load_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getProContent();
			}
		});
		mylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The back-to-top button shows only while the first visible row is not row 0; this
				// is checked on scroll-state changes, not on every scroll frame.
				if(mylistview.getFirstVisiblePosition()==0){
					fragment1_up.setVisibility(View.GONE);
				}else{
					fragment1_up.setVisibility(View.VISIBLE);
				}
				mylistview.setFocusable(true);
				mylistview.setFocusableInTouchMode(true);
				mylistview.requestFocus();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		fragment1_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Jumps to the first row without animation and hides the button directly.
				mylistview.setSelection(0);
				fragment1_up.setVisibility(View.GONE);
			}
		});
		mylistview.setXListViewListener(this);
	}
	public Timer getMTimer() {
		// Created lazily; onDestroy cancels and clears it, so a later call makes a new one.
		if(timer==null)timer=new Timer();
		return timer; 
	}
	public TimerTask getMTimerTask() {
		// The lazily made task sends what 0 to the field handler; onDestroy cancels and clears it.
		if(task==null){
			task=new TimerTask(){
				@Override
				public void run() {
					// 需要做的事:发送消息
					handler.sendEmptyMessage(0);
				}
			};
		}
		return task;
	}
	public void getProContent() {
		if (AppUtil.checkNetWork(getActivity())) {
			isNetWorkOk(true);
			z_LoadDialog.loading(getString(R.string.loading));
			// The first load always uses category "0", no keyword and no search, so it goes
			// through the header images. Flag 0 makes the list handler build a new adapter.
			getZinXunList("0", cur_page+"", myApplication.getToken(), 0,"",false);
		} else {
			AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
			isNetWorkOk(false);
		}
	}
	public void isNetWorkOk(boolean isOK) {
		if (isOK) {
			no_network_lay.setVisibility( View.GONE);
			mylistview.setVisibility( View.VISIBLE);
		} else {
			no_network_lay.setVisibility( View.VISIBLE);
			mylistview.setVisibility( View.GONE);
		}
	}
	/**
	 * Routes a load. A search sets the application's search mode, drops the header images and
	 * fetches the list alone. Otherwise the images are fetched and the list follows, whatever the
	 * image result.
	 */
	public void getZinXunList(final String id,final String cur_page,final String user_token,final int flag,final String keyword,boolean isSearch){
		if(isSearch){
			myApplication.setIsserach(true);
			zxHomeItemImages=null;
			getZiXunList(id, cur_page, user_token, flag, keyword);
		}else{
			myApplication.setIsserach(false);
			getZXHomeImages(id, cur_page, user_token, flag, keyword);
		}
	}
	public void getZiXunList(final String id,final String cur_page,final String user_token,final int flag,final String keyword) {
		// Local handler created on the caller's thread; every caller here is on the main thread,
		// so handleMessage can touch views.
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The fragment may have been detached while the request ran, and without an
				// activity the toasts and getString calls below would fail.
				if(getActivity()==null){
					return;
				}
				if(z_LoadDialog!=null)z_LoadDialog.closeDialog();
				if(ld!=null)ld.closeDialog();
				// Ends any refresh or load-more animation whatever the outcome.
				onStopLoad();
				if(msg.what==0){
					AppUtil.showMToast(getActivity(), getString(R.string.data_error));
				}else if(msg.what==1){
					z_ZixunListObj=(Z_ZixunListObj)msg.obj;
					// A null return code counts as bad data, while "0" shows the server's own
					// message.
					if(z_ZixunListObj.getRet_code()==null){
						AppUtil.showMToast(getActivity(), getString(R.string.data_error));
					}else if(z_ZixunListObj.getRet_code().equals("0")){
						AppUtil.showMToast(getActivity(),""+z_ZixunListObj.getMsg());
					}else if(flag==3){
						z_ZixunItemObjs.removeAll(z_ZixunItemObjs);
						z_ZixunItemObjs.addAll(z_ZixunListObj.getZ_ZixunItemObjs());
						adapter.notifyDataSetChanged();
					}else if(flag==2){
						z_ZixunItemObjs.addAll(z_ZixunListObj.getZ_ZixunItemObjs());
						adapter.notifyDataSetChanged();
					}else{
						z_ZixunItemObjs.removeAll(z_ZixunItemObjs);
						if(z_ZixunListObj.getZ_ZixunItemObjs()!=null){
							z_ZixunItemObjs.addAll(z_ZixunListObj.getZ_ZixunItemObjs());
							adapter=new ZixunListAdapter(id, z_ZixunItemObjs, getActivity(),zxHomeItemImages);
							mylistview.setAdapter(adapter);
						}
					}
				}
				// A failed load-more undoes onLoadMore's increment so the next attempt asks for
				// the same page. For example, cur_page 3 goes back to 2.
				if(flag==2&&(msg.what!=1||z_ZixunListObj.getRet_code()==null||z_ZixunListObj.getRet_code().equals("0"))){
					Frament1.this.cur_page--;
				}
				// Footer code 100 is used when nothing is listed, and 101 when more pages remain,
				// as with page_no "2" of total_page 5. Code 102 is used on the last page.
				if(z_ZixunItemObjs.size()==0){
					mylistview.removeFoot(100);
				}else if(z_ZixunListObj.getTotal_page()>Integer.parseInt(z_ZixunListObj.getPage_no())){
					mylistview.removeFoot(101);
				}else{
					mylistview.removeFoot( 102);
				}
			}
		};
		// The JsonUtil fetch runs off the main thread. A null result is posted as what 0, and
		// anything else as what 1 with the object attached.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_ZixunListObj z_ZixunListObj=JsonUtil.getZixunJsonObj(id, cur_page, user_token,keyword);
				Message msg=new Message();
				if(z_ZixunListObj==null){
					msg.what=0;
					handler.sendMessage(msg);
				}else{
					msg.what=1;
					msg.obj=z_ZixunListObj;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	public void getZXHomeImages(final String id,final String cur_page,final String user_token,final int flag,final String keyword){
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// Failures and error codes are ignored here, leaving zxHomeItemImages unchanged.
				if(msg.what==0){
					
				}else if(msg.what==1){
					z_ZxHomeImage=(Z_ZxHomeImage)msg.obj;
					if(z_ZxHomeImage.getRet_code()==null){
						
					}else if(z_ZxHomeImage.getRet_code().equals("0")){
						
					}else{
						zxHomeItemImages=z_ZxHomeImage.getZxHomeItemImages();
					}
				}
				// Always continues to the list fetch, so the list loads even when the images do
				// not.
				getZiXunList(id, cur_page, user_token, flag, keyword);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Z_ZxHomeImage z_ZxHomeImage=JsonUtil.getZXHomeImages();
				Message msg=new Message();
				if(z_ZxHomeImage==null){
					msg.what=0;
					handler.sendMessage(msg);
				}else{
					msg.what=1;
					msg.obj=z_ZxHomeImage;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 103 with RESULT_OK resets to page 1, clears the keyword and reloads with flag 3.
		// A category other than "0" is fetched as a search, which skips the header images.
		if(requestCode==103&&resultCode==Activity.RESULT_OK){
			if(AppUtil.checkNetWork(getActivity())){
				cur_page=1;
				myApplication.setKeyword("");
				if(!myApplication.getCategoryId().equals("0")){
					getZinXunList(myApplication.getCategoryId(), cur_page+"", myApplication.getToken(), 3,myApplication.getKeyword(),true);
				}else{
					getZinXunList(myApplication.getCategoryId(), cur_page+"", myApplication.getToken(), 3,myApplication.getKeyword(),false);
				}
			}else{
				onStopLoad();
				AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
			}
		}
	}
	private void onStopLoad() {
		mylistview.stopRefresh();
		mylistview.stopLoadMore();
	}
	@Override
	public void startNotify(String id, String word) {
		myApplication.setKeyword(word);
		if (AppUtil.checkNetWork(getActivity())) {
			isNetWorkOk(true);
			z_LoadDialog.loading(getString(R.string.loading));
			cur_page = 1;
			// Only category "0" with a blank keyword fetches the header images; a non-blank
			// keyword or any other category runs as a search.
			if(!myApplication.getKeyword().equals("")&&!myApplication.getKeyword().trim().equals("")){
				getZinXunList(id,  cur_page+"", token, 0,myApplication.getKeyword(),true);
			}else{
				if(!id.equals("0")){
					getZinXunList(id, cur_page+"", token, 0,myApplication.getKeyword(),true);
				}else{
					getZinXunList(id,  cur_page+"", token, 0,myApplication.getKeyword(),false);
				}
			}
		} else {
			isNetWorkOk(false);
			AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
		}
	}
	@Override
	public void onRefresh() {
		if(AppUtil.checkNetWork(getActivity())){
			cur_page=1;
			// Unlike notify and load-more, only a non-blank keyword selects search mode here, so a
			// category other than "0" still fetches the header images.
			if(!myApplication.getKeyword().equals("")&&!myApplication.getKeyword().trim().equals("")){
				getZinXunList(myApplication.getCategoryId(), cur_page+"", myApplication.getToken(), 1,myApplication.getKeyword(),true);
			}else{
				getZinXunList(myApplication.getCategoryId(), cur_page+"", myApplication.getToken(), 1,myApplication.getKeyword(),false);
			}
		}else{
			onStopLoad();
			AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
		}
	}
	@Override
	public void onLoadMore() {
		// Loads only while the last page received is not the final one. For example, page_no "4"
		// of total_page 4 just stops the footer animation.
		if(z_ZixunListObj!=null&&Integer.parseInt(z_ZixunListObj.getPage_no())<z_ZixunListObj.getTotal_page()){
			if(AppUtil.checkNetWork(getActivity())){
				if(z_ZixunListObj!=null){
					if(z_ZixunListObj.getTotal_page()>cur_page){
						cur_page++;
						if(!myApplication.getCategoryId().equals("0")){
							getZinXunList(myApplication.getCategoryId(), cur_page+"", myApplication.getToken(), 2,myApplication.getKeyword(),true);
						}else{
							getZinXunList(myApplication.getCategoryId(), cur_page+"", myApplication.getToken(), 2,myApplication.getKeyword(),false);
						}
					}else{
						onStopLoad();
					}
				}
			}else{
				AppUtil.showMToast(getActivity(), getString(R.string.net_work_no));
			}
		}else{
			onStopLoad();
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the loading dialog so it is not left showing once the fragment pauses.
		if(z_LoadDialog!=null)z_LoadDialog.closeDialog();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels and clears the timer and task, so getMTimer and getMTimerTask would create new
		// ones.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(task!=null){
			task.cancel();
			task=null;
		}
	}
	
	
	
	
}
