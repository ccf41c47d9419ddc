/*
 * Shows the signed-in user's received and sent comments in one paged list with two tabs. At start,
 * both first pages are requested through Utils.subimtHttpPost, which reports back to the handler
 * with a request code. The handler parses the JSON into a page object and sends it back to itself
 * under a second code. Only then is the matching list rebuilt or extended. Only the tab whose
 * underline is visible gets its adapter replaced, and a tab click re-renders from the stored list
 * without a new request. The page counters, the retry mode in type and the active tab in index are
 * shared by the click listeners, the handler and the refresh and load-more callbacks.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.CommentAdapter;
import com.melrelio.app.entity.FaChuComment;
import com.melrelio.app.entity.H_MyFaChuplPage;
import com.melrelio.app.entity.H_MyShouDaoplPage;
import com.melrelio.app.entity.ShouDaoComment;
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
 * As the list's listener, pulling down restarts the active tab at page 1, and scrolling past the
 * end asks for that tab's next page.
 */
public class MyCommentActivity extends Activity implements XListViewHJR.IXListViewListHJR {
	private XListViewHJR listView;
	private CommentAdapter adapter;
	
	MyApplication myApplication;
	private TextView sdpl_text;
	private TextView fcpl_text;
	private View sdpl_line;
	private View fcpl_line;
	
	/**
	 * Latest parsed page for each tab; its page number and total page count drive the load-more
	 * and footer decisions.
	 */
	private H_MyShouDaoplPage sdpllist;
	private H_MyFaChuplPage fcpllist;
	private LoadDialog ld;
	private Context context;
	
	private TextView re_load_bnt;
	private LinearLayout mycomment_error;
	private LinearLayout mycomment_main;
	RelativeLayout hjr_left_back;
	TextView hjr_center_text;
	ImageView hjr_left_img;
	/**
	 * Remembers which request could not run for lack of network, so the retry button can repeat
	 * it: 1 and 2 reload page 1 of received or sent, 3 and 4 fetch the next page, and 5 repeats
	 * the initial double load.
	 */
	private int type;
	
	private int fc_page = 1;
	private int sd_page = 1;
	/**
	 * GET codes tag the raw HTTP reply and JSON codes tag the parsed page; the LOAD variants
	 * append to the list instead of replacing it.
	 */
	private static final int SD_GET_CODE=2001;
	private static final int FC_GET_CODE=2002;
	private static final int SD_JSON_CODE=2003;
	private static final int FC_JSON_CODE=2004;
	private static final int LOAD_SD_GET_CODE=2005;
	private static final int LOAD_FC_GET_CODE=2006;
	private static final int LOAD_SD_JSON_CODE=2007;
	private static final int LOAD_FC_JSON_CODE=2008;
	/**
	 * list backs the received tab and list2 the sent tab; the adapter holds whichever one is
	 * shown.
	 */
	List<ShouDaoComment> list=new ArrayList<ShouDaoComment>();
	List<FaChuComment> list2=new ArrayList<FaChuComment>();
	/**
	 * Active tab, 1 for received and 2 for sent; it decides which list is used by item clicks,
	 * refresh and load-more.
	 */
	private int index=1;
	private String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment_layout);
		myApplication=(MyApplication) getApplication();
		myApplication.addActivity(this);
		context=this;
		init();
	}
	private void init() {
		mycomment_error=(LinearLayout) this.findViewById(R.id.mycomment_error);
		mycomment_main=(LinearLayout) this.findViewById(R.id.mycomment_main);
		re_load_bnt=(TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back=(RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img=(ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text=(TextView) findViewById(R.id.hjrp_center_text);
		sdpl_text=(TextView) findViewById(R.id.mycomment_sdpl_text);
		fcpl_text=(TextView) findViewById(R.id.mycomment_fcpl_text);
		sdpl_line=findViewById(R.id.mycomment_sdpl_line);
		fcpl_line=findViewById(R.id.mycomment_fcpl_line);
		listView=(XListViewHJR) findViewById(R.id.mycomment_listview);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		// The token is read once; if it is null, none of the four fetch methods sends anything.
		token=Utils.jsonGetToken(context);
		if(Utils.checkNetworkState(context)){
			// One dialog is shared by both initial requests; each JSON case in the handler closes
			// it.
			ld=new LoadDialog(context,this.getString(R.string.loading_text));
			getShouDaopl(sd_page);
			getFaChupl(fc_page);
		}else{
			// Offline at start: the error view is shown and type 5 makes the retry button repeat
			// both first-page loads.
			Utils.netWorkError(false, mycomment_main, mycomment_error);
			type=5;
		}
		hjr_center_text.setText(R.string.mycomment_title);
		hjr_left_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.checkNetworkState(context)){
					Utils.netWorkError(true, mycomment_main, mycomment_error);
					switch (type) {
					case 1:
						sd_page=1;
						getShouDaopl(sd_page);
						break;
					case 2:
						fc_page=1;
						getFaChupl(fc_page);
						break;
					case 3:
						// Advances only when the last parsed page reports more pages; for example,
						// with total 3 and sd_page 2 it requests page 3, while with total 2 it
						// just stops the footer.
						if(sdpllist!=null&&sdpllist.getTotal_page()>sd_page){
							sd_page++;
							loadShouDaopl(sd_page);
						}else{
							listView.stopLoadMore();
						}
						break;
					case 4:
						if(fcpllist!=null&&fcpllist.getTotal_page()>fc_page){
							fc_page++;
							loadFaChupl(fc_page);
						}else{
							listView.stopLoadMore();
						}
						break;
					case 5:
						// A new dialog is created here because the offline start path never made
						// one.
						ld=new LoadDialog(context,getString(R.string.loading_text));
						getShouDaopl(sd_page);
						getFaChupl(fc_page);
						break;
					default:
						break;
					}
				}else{
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(index==1){
					if(list.size()>0){
						// position - 1 maps the clicked row to a list index. The item's type
						// decides the detail screen: 0 opens ZiXunInfoActivity with productId, 1
						// opens YangMaoInfoActivity with yangmaoId, and any other value does
						// nothing.
						int type=Integer.parseInt(list.get(position-1).getType());
						if(type==0){
							startActivity(new Intent(context,ZiXunInfoActivity.class).putExtra("productId",list.get(position-1).getProduct_id()));
						}else if(type==1){
							startActivity(new Intent(context,YangMaoInfoActivity.class).putExtra("yangmaoId", list.get(position-1).getProduct_id()));
						}
					}
				}else if(index==2){
					if(list2.size()>0){
						int type=Integer.parseInt(list2.get(position-1).getType());
						if(type==0){
							startActivity(new Intent(context,ZiXunInfoActivity.class).putExtra("productId",list2.get(position-1).getProduct_id()));
						}else if(type==1){
							startActivity(new Intent(context,YangMaoInfoActivity.class).putExtra("yangmaoId", list2.get(position-1).getProduct_id()));
						}
					}
				}
			}
		});
	}
	/**
	 * 获取收到的评论
	 * */
	private void getShouDaopl(int page){
		// Without a token the request is skipped, and neither the dialog nor the refresh state is
		// touched.
		if(token!=null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "comment_get"));
			params.add(new BasicNameValuePair("cur_page", page+""));
			// The reply is delivered to the handler under SD_GET_CODE and then goes through
			// parseJson.
			Utils.subimtHttpPost(params, SD_GET_CODE, handler,context,ld);
		}
	}
	/**
	 * 获取发出的评论
	 * */
	private void getFaChupl(int page){
		if(token!=null){
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("user_token", token));
			params2.add(new BasicNameValuePair("action", "comment_my"));
			params2.add(new BasicNameValuePair("cur_page", page+""));
			// The sent-comments request differs from the received one only in its action value and
			// its reply code.
			Utils.subimtHttpPost(params2, FC_GET_CODE, handler,context,ld);
		}
	}
	/**
	 * 加载获取收到的评论
	 * */
	private void loadShouDaopl(int page){
		if(token!=null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "comment_get"));
			params.add(new BasicNameValuePair("cur_page", page+""));
			// Same request as getShouDaopl, but tagged with the LOAD code so the handler appends
			// the reply to the existing list.
			Utils.subimtHttpPost(params, LOAD_SD_GET_CODE, handler,context,ld);
		}
	}
	/**
	 * 加载获取发出的评论
	 * */
	private void loadFaChupl(int page){
		if(token!=null){
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("user_token", token));
			params2.add(new BasicNameValuePair("action", "comment_my"));
			params2.add(new BasicNameValuePair("cur_page", page+""));
			Utils.subimtHttpPost(params2, LOAD_FC_GET_CODE, handler,context,ld);
		}
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy both lists are null, so replies arriving later are ignored.
			if(list==null||list2==null){
				return;
			}
			switch (msg.what) {
			case SD_GET_CODE:
				// The third argument selects the received-comments format in parseJson, which
				// posts the result back as SD_JSON_CODE.
				parseJson(msg.obj.toString(),SD_JSON_CODE,1);
				break;
			case FC_GET_CODE:
				parseJson(msg.obj.toString(),FC_JSON_CODE,2);
				break;
			case SD_JSON_CODE:
				ld.closeDialog();
				listView.stopLoadMore();
				listView.stopRefresh();
				sdpllist=(H_MyShouDaoplPage) msg.obj;
				// The old list is emptied and the field then points at the new page's list, so a
				// full load shows only that page.
				list.clear();
				list=sdpllist.getMyShouDaoplList();
				// The adapter is swapped only when the received tab is showing; otherwise the data
				// waits in list until case 1 draws it.
				if(sdpl_line.getVisibility()==View.VISIBLE){
					if(list.size()>0){
						// Footer code: 101 while more pages remain beyond sd_page, 102 on the last
						// page, and 100 for an empty list. For example, total 4 with sd_page 1
						// gives 101.
						if(sdpllist.getTotal_page()>sd_page){
							listView.setAdapter(null);
							// The received tab uses mode 1 with an extra empty-string argument;
							// the sent tab uses the three-argument constructor with mode 2.
							adapter=new CommentAdapter(context,list,1,"");
							listView.setAdapter(adapter,101);
							adapter.notifyDataSetChanged();
						}else{
							listView.setAdapter(null);
							adapter=new CommentAdapter(context,list,1,"");
							listView.setAdapter(adapter,102);
							adapter.notifyDataSetChanged();
						}
					}else{
						adapter=new CommentAdapter(context,list,1,"");
						listView.setAdapter(adapter,100);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case FC_JSON_CODE:
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				fcpllist=(H_MyFaChuplPage) msg.obj;
				list2.clear();
				list2=fcpllist.getMyFaChuplList();
				// Mirrors the received case for list2, fcpllist and fc_page.
				if(fcpl_line.getVisibility()==View.VISIBLE){
					if(list2.size()>0){
						if(fcpllist.getTotal_page()>fc_page){
							listView.setAdapter(null);
							adapter=new CommentAdapter(context,list2,2);
							listView.setAdapter(adapter,101);
							adapter.notifyDataSetChanged();
						}else{
							listView.setAdapter(null);
							adapter=new CommentAdapter(context,list2,2);
							listView.setAdapter(adapter,102);
							adapter.notifyDataSetChanged();
						}
					}else{
						listView.setAdapter(null);
						adapter=new CommentAdapter(context,list2,2);
						listView.setAdapter(adapter,100);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case LOAD_SD_GET_CODE:
				parseJson(msg.obj.toString(),LOAD_SD_JSON_CODE,1);
				break;
			case LOAD_FC_GET_CODE:
				parseJson(msg.obj.toString(),LOAD_FC_JSON_CODE,2);
				break;
			case LOAD_SD_JSON_CODE:
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				sdpllist=(H_MyShouDaoplPage) msg.obj;
				// The adapter built in SD_JSON_CODE holds this same list object, so notifying it
				// is enough to show the appended rows.
				list.addAll(sdpllist.getMyShouDaoplList());
				if(sdpl_line.getVisibility()==View.VISIBLE){
					// After appending, the footer is updated through removeFootViewHJR with 101 if
					// more pages remain, or 102 on the last page.
					if(sdpllist.getTotal_page()>sd_page){
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					}else{
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				}
				break;
			case LOAD_FC_JSON_CODE:
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				fcpllist=(H_MyFaChuplPage) msg.obj;
				list2.addAll(fcpllist.getMyFaChuplList());
				if(fcpl_line.getVisibility()==View.VISIBLE){
					if(fcpllist.getTotal_page()>fc_page){
						listView.removeFootViewHJR(101);
						adapter.notifyDataSetChanged();
					}else{
						listView.removeFootViewHJR(102);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Tab switch from mycommentOnclick: redraws from the stored list with no network
			// request, using sdpllist from the last parsed page for the footer choice.
			case 1:
				if(list.size()>0){
					if(sdpllist.getTotal_page()>sd_page){
						listView.setAdapter(null);
						adapter=new CommentAdapter(context,list,1,"");
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					}else{
						listView.setAdapter(null);
						adapter=new CommentAdapter(context,list,1,"");
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				}else{
					adapter=new CommentAdapter(context,list,1,"");
					listView.setAdapter(adapter,100);
					adapter.notifyDataSetChanged();
				}
				break;
			// Same redraw for the sent tab, reading fcpllist for the page count.
			case 2:
				if(list2.size()>0){
					if(fcpllist.getTotal_page()>fc_page){
						listView.setAdapter(null);
						adapter=new CommentAdapter(context,list2,2);
						listView.setAdapter(adapter,101);
						adapter.notifyDataSetChanged();
					}else{
						listView.setAdapter(null);
						adapter=new CommentAdapter(context,list2,2);
						listView.setAdapter(adapter,102);
						adapter.notifyDataSetChanged();
					}
				}else{
					listView.setAdapter(null);
					adapter=new CommentAdapter(context,list2,2);
					listView.setAdapter(adapter,100);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Has the public void (View) form that a layout onClick handler needs; it switches the
	 * underline, the text colours and index.
	 */
	public void mycommentOnclick(View v){
		Message msg=handler.obtainMessage();
		switch (v.getId()) {
		case R.id.mycomment_sdpl_lin:
			fcpl_line.setVisibility(View.GONE);
			sdpl_line.setVisibility(View.VISIBLE);
			sdpl_text.setTextColor(Color.parseColor("#B1955F"));
			fcpl_text.setTextColor(Color.BLACK);
			// The redraw message runs later on the main loop, after this method has already set
			// index.
			msg.what=1;
			handler.sendMessage(msg);
			index=1;
			break;
		case R.id.mycomment_fcpl_lin:
			sdpl_line.setVisibility(View.GONE);
			fcpl_line.setVisibility(View.VISIBLE);
			sdpl_text.setTextColor(Color.BLACK);
			fcpl_text.setTextColor(Color.parseColor("#B1955F"));
			msg.what=2;
			handler.sendMessage(msg);
			index=2;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns a reply into a page object and posts it back to the handler under JSON_CODE. type 1
	 * builds received comments and type 2 builds sent comments; any other type sends nothing.
	 */
	public void parseJson(String json, int JSON_CODE, int type) {
		Log.i("comment------", json);
		try {
			if (type == 1) {
				JSONObject jb = new JSONObject(json);
				// 得到data数据对象
				JSONObject jbdata = jb.getJSONObject("data");
				// page_no is kept as text and later parsed by onLoadMore; total_page must be
				// numeric text.
				String page_no = jbdata.getString("page_no");
				String total_page = jbdata.getString("total_page");
				JSONArray jsonArray=jbdata.getJSONArray("msg");
				H_MyShouDaoplPage wml = new H_MyShouDaoplPage();
				wml.setPage_no(page_no);
				wml.setTotal_page(Integer.parseInt(total_page));
				// A new list per page, shadowing the field; the handler later either replaces the
				// field with it or appends it.
				List<ShouDaoComment> list=new ArrayList<ShouDaoComment>();
				Message msg = handler.obtainMessage();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Every item must carry all seven keys; one missing key throws
						// JSONException, and the whole page is dropped.
						String type_=jsonArray.getJSONObject(i).getString("type");
						String product_id = jsonArray.getJSONObject(i).getString("product_id");
						String product_name=jsonArray.getJSONObject(i).getString("product_name");
						String image=jsonArray.getJSONObject(i).getString("image");
						String name=jsonArray.getJSONObject(i).getString("name");
						String date=jsonArray.getJSONObject(i).getString("date");
						String content=jsonArray.getJSONObject(i).getString("content");
						list.add(new ShouDaoComment(type_,product_id,product_name,image,name,date,content));
					}
				}
				wml.setMyShouDaoplList(list);
				msg.what = JSON_CODE;
				msg.obj = wml;
				handler.sendMessage(msg);
			}else if(type==2){
				JSONObject jb = new JSONObject(json);
				// 得到data数据对象
				JSONObject jbdata = jb.getJSONObject("data");
				String page_no = jbdata.getString("page_no");
				String total_page = jbdata.getString("total_page");
				JSONArray jsonArray=jbdata.getJSONArray("msg");
				H_MyFaChuplPage wml = new H_MyFaChuplPage();
				wml.setPage_no(page_no);
				wml.setTotal_page(Integer.parseInt(total_page));
				List<FaChuComment> fclist=new ArrayList<FaChuComment>();
				Message msg = handler.obtainMessage();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						String type_=jsonArray.getJSONObject(i).getString("type");
						String product_id=jsonArray.getJSONObject(i).getString("product_id");
						String date=jsonArray.getJSONObject(i).getString("date");
						String product=jsonArray.getJSONObject(i).getString("product_name");
						String content=jsonArray.getJSONObject(i).getString("content");
						String status=jsonArray.getJSONObject(i).getString("status");
						// An empty status becomes 0 and a numeric one is parsed; a non-numeric
						// status throws inside the inner try, so only that item is left out.
						if(status!=null&&!"".equals(status)&&status.equals(status)){
							try {
								fclist.add(new FaChuComment(type_,product_id,date, product, content,Integer.valueOf(Integer.parseInt(status))));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							fclist.add(new FaChuComment(type_,product_id,date, product, content,0));
						}
					}
				}
				wml.setMyFaChuplList(fclist);
				msg.what = JSON_CODE;
				msg.obj = wml;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// On malformed JSON the dialog is closed and no message is sent, so the list keeps its
			// previous content.
			ld.closeDialog();
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	public void onRefresh() {
		// Refresh always goes back to page 1 of the active tab.
		switch (index) {
		case 1:
			if(Utils.checkNetworkState(context)){
				sd_page=1;
				getShouDaopl(sd_page);
			}else{
				listView.stopRefresh();
				// type 1 makes the retry button reload page 1 of the received comments.
				type=1;
				Utils.netWorkError(false, mycomment_main, mycomment_error);
			}
			break;
		case 2:
			if(Utils.checkNetworkState(context)){
				fc_page=1;
				getFaChupl(fc_page);
			}else{
				listView.stopRefresh();
				type=2;
				Utils.netWorkError(false, mycomment_main, mycomment_error);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onLoadMore() {
		switch (index) {
		case 1:
			// Load-more runs only when the last parsed page held at least 10 items; a shorter page
			// is treated as the end.
			if(sdpllist!=null&&sdpllist.getMyShouDaoplList().size()>=10){
				if(Utils.checkNetworkState(context)){
					// sd_page is resynced from the server's page_no. For example, page_no 2 with
					// total 5 requests page 3, while total 2 stops.
					sd_page=Integer.parseInt(sdpllist.getPage_no());
					if(sdpllist!=null&&sdpllist.getTotal_page()>sd_page){
						sd_page+=1;
						loadShouDaopl(sd_page);
					}else{
						listView.stopLoadMore();
					}
				}else{
					listView.stopLoadMore();
					// type 3 lets the retry button fetch the next received page once the network
					// is back.
					type=3;
					Utils.netWorkError(false, mycomment_main, mycomment_error);
				}
			}else{
				listView.stopLoadMore();
			}
			break;
		case 2:
			if(fcpllist!=null&&fcpllist.getMyFaChuplList().size()>=10){
				if(Utils.checkNetworkState(context)){
					// Same resync for the sent tab; a total of 4 with page_no 4 stops without a
					// request.
					fc_page=Integer.parseInt(fcpllist.getPage_no());
					if(fcpllist!=null&&fcpllist.getTotal_page()>fc_page){
						fc_page+=1;
						loadFaChupl(fc_page);
					}else{
						listView.stopLoadMore();
					}
				}else{
					listView.stopLoadMore();
					// type 4 lets the retry button fetch the next sent page.
					type=4;
					Utils.netWorkError(false, mycomment_main, mycomment_error);
				}
			}else{
				listView.stopLoadMore();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter!=null){
			adapter=null;
		}
		sdpllist=null;
		fcpllist=null;
		// Nulling both lists makes the guard at the top of handleMessage drop any reply that
		// arrives after the activity is gone.
		list.clear();
		list=null;
		list2.clear();
		list2=null;
	}
}
