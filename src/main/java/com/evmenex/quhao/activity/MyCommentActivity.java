/*
 * Shows the signed-in user's received comments and sent comments as two tabs over one
 * pull-to-refresh list. Each fetch posts user_token, an action (comment_get for received,
 * comment_my for sent) and cur_page through Utils.subimtHttpPost, tagged with a request code. The
 * handler passes the raw reply to parseJson, which builds a page object and posts it back under a
 * result code; the handler then fills list or list2 and rebuilds or refreshes the adapter. Tab
 * state lives in index and the underline visibility, paging state in sd_page, fc_page and the last
 * page objects, and type records which step failed so the retry button can repeat it.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.CommentAdapter;
import com.evmenex.quhao.entity.FaChuComment;
import com.evmenex.quhao.entity.H_MyFaChuplPage;
import com.evmenex.quhao.entity.H_MyShouDaoplPage;
import com.evmenex.quhao.entity.ShouDaoComment;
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

/**
 * 我的评论
 *
 */
public class MyCommentActivity extends Activity implements XListViewHJR.IXListViewListHJR {

	private Context context;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;

	private TextView sdpl_text, fcpl_text;
	private View sdpl_line, fcpl_line;

	private XListViewHJR listView;

	private CommentAdapter adapter;

	/**
	 * Read once in init; when it is null none of the four request methods sends anything, so the
	 * list stays empty.
	 */
	private String token;// token

	/**
	 * Both start at 1; onRefresh resets the current tab's counter to 1, and onLoadMore sets it
	 * from the server's page_no and then adds one.
	 */
	private int fc_page = 1, sd_page = 1;// 收到评论和发出评论的页数;
	/**
	 * After a load-more reply this holds only that reply's rows, not the whole list, and
	 * onLoadMore's 10-row check reads it.
	 */
	private H_MyShouDaoplPage sdpllist;// 收到评论对象
	private H_MyFaChuplPage fcpllist;// 发出评论对象
	
	/**
	 * list and list2 are replaced by the rows of a first-page result and appended to by a
	 * load-more result; onDestroy sets both to null, which makes the handler drop any reply that
	 * arrives later.
	 */
	List<ShouDaoComment> list = new ArrayList<ShouDaoComment>();
	List<FaChuComment> list2 = new ArrayList<FaChuComment>();

	private LoadDialog ld;
	private LinearLayout mycomment_error, mycomment_main;
	private TextView re_load_bnt;// 加载失败重新加载按钮
	/**
	 * 1 and 2 are failed refreshes of the received and sent tabs, 3 and 4 failed load-mores, 5 the
	 * failed first load; the retry button switches on it.
	 */
	private int type;// 哪一步骤失败的

	/**
	 * Each *_GET_CODE tags a raw HTTP reply, and the matching *_JSON_CODE tags the page that
	 * parseJson posts back for it; the plain codes replace a tab's rows, the LOAD_ codes append a
	 * later page to them.
	 */
	private static final int SD_GET_CODE = 2001;
	private static final int SD_JSON_CODE = 2003;

	private static final int FC_GET_CODE = 2002;
	private static final int FC_JSON_CODE = 2004;

	private static final int LOAD_SD_GET_CODE = 2005;
	private static final int LOAD_SD_JSON_CODE = 2007;

	private static final int LOAD_FC_GET_CODE = 2006;
	private static final int LOAD_FC_JSON_CODE = 2008;

	/**
	 * The handler checks the underline views' visibility instead of this value when deciding
	 * whether to redraw the list.
	 */
	private int index = 1;// 记录是收到评论还是发出评论。1收到评论、2发出评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		init();
	}

	private void init() {
		mycomment_error = (LinearLayout) findViewById(R.id.mycomment_error);
		mycomment_main = (LinearLayout) findViewById(R.id.mycomment_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);

		sdpl_text = (TextView) findViewById(R.id.mycomment_sdpl_text);
		fcpl_text = (TextView) findViewById(R.id.mycomment_fcpl_text);

		sdpl_line = findViewById(R.id.mycomment_sdpl_line);
		fcpl_line = findViewById(R.id.mycomment_fcpl_line);
		listView = (XListViewHJR) findViewById(R.id.mycomment_listview);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);

		token = Utils.jsonGetToken(context);

		// Both first-page requests share one LoadDialog; each parsed result closes it.
		if (Utils.checkNetworkState(context)) {
			ld = new LoadDialog(context, getString(R.string.loading_text));
			// 获取收到评论值
			getShouDaopl(sd_page);
			// 获取发出评论值
			getFaChupl(fc_page);
		} else {
			Utils.netWorkError(false, mycomment_main, mycomment_error);
			// Makes the retry button send both first-page requests again.
			type = 5;
		}

		hjr_center_text.setText(R.string.mycomment_title);

		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					Utils.netWorkError(true, mycomment_main, mycomment_error);
					// Repeats the step recorded in type; the rows already in list and list2 are
					// kept.
					switch (type) {
					case 1:
						// 获取收到评论值
						fc_page = 1;
						getShouDaopl(sd_page);
						break;
					case 2:
						// 获取发出评论值
						sd_page = 1;
						getFaChupl(fc_page);
						break;
					case 3:
						// A failed load-more is retried with the current page counter, and only
						// while the last page object reports more pages.
						if (sdpllist != null
								&& sdpllist.getTotal_page() > sd_page) {
							sd_page++;
							loadShouDaopl(sd_page);
						} else {
							listView.stopLoadMore();
						}
						break;
					case 4:
						if (fcpllist != null
								&& fcpllist.getTotal_page() > fc_page) {
							fc_page++;
							loadFaChupl(fc_page);
						} else {
							listView.stopLoadMore();
						}
						break;
					case 5://加载失败  重新加载
						ld = new LoadDialog(context, getString(R.string.loading_text));
						// 获取收到评论值
						getShouDaopl(sd_page);
						// 获取发出评论值
						getFaChupl(fc_page);
						break;
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});

		// 项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one above the row's list index, so position 1 maps to
				// list.get(0).
				if (index == 1) {
					if (list.size() > 0) {
						int type = Integer.parseInt(list.get(position - 1)
								.getType());
						// The row's type string decides the screen: "0" opens ZiXunInfoActivity
						// with a productId extra, "1" opens YangMaoInfoActivity with a yangmaoId
						// extra, and any other value does nothing.
						if (type == 0) {
							startActivity(new Intent(context,
									ZiXunInfoActivity.class).putExtra(
									"productId",
									list.get(position - 1).getProduct_id()));
						} else if (type == 1) {
							startActivity(new Intent(context,
									YangMaoInfoActivity.class).putExtra(
									"yangmaoId",
									list.get(position - 1).getProduct_id()));
						}
					}
				} else if (index == 2) {
					if (list2.size() > 0) {
						int type = Integer.parseInt(list2.get(position - 1)
								.getType());
						if (type == 0) {
							startActivity(new Intent(context,
									ZiXunInfoActivity.class).putExtra(
									"productId",
									list2.get(position - 1).getProduct_id()));
						} else if (type == 1) {
							startActivity(new Intent(context,
									YangMaoInfoActivity.class).putExtra(
									"yangmaoId",
									list2.get(position - 1).getProduct_id()));
						}
					}
				}
			}
		});
	}

	/**
	 * 获取收到评论
	 */
	private void getShouDaopl(int page) {
		// The reply comes back under SD_GET_CODE, is parsed as received comments and then replaces
		// list.
		if (token != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "comment_get"));
			params.add(new BasicNameValuePair("cur_page", page + ""));
			Utils.subimtHttpPost(params, SD_GET_CODE, handler, context, ld);
		}
	}

	/**
	 * 获取发出评论
	 */
	private void getFaChupl(int page) {
		// The reply comes back under FC_GET_CODE and replaces list2 with sent comments.
		if (token != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "comment_my"));
			params.add(new BasicNameValuePair("cur_page", page + ""));
			Utils.subimtHttpPost(params, FC_GET_CODE, handler, context, ld);
		}
	}

	/**
	 * 加载收到评论
	 */
	private void loadShouDaopl(int page) {
		// Same request as getShouDaopl, but the LOAD_ code makes the parsed page be appended to
		// list instead of replacing it.
		if (token != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "comment_get"));
			params.add(new BasicNameValuePair("cur_page", page + ""));
			Utils.subimtHttpPost(params, LOAD_SD_GET_CODE, handler, context, ld);
		}
	}

	/**
	 * 加载发出评论
	 */
	private void loadFaChupl(int page) {
		// The LOAD_ code makes the sent-comment page be appended to list2.
		if (token != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_token", token));
			params.add(new BasicNameValuePair("action", "comment_my"));
			params.add(new BasicNameValuePair("cur_page", page + ""));
			Utils.subimtHttpPost(params, LOAD_FC_GET_CODE, handler, context, ld);
		}
	}

	/**
	 * 收到评论和发出评论按钮点击事件
	 * 
	 * @param v
	 */
	public void mycommentOnclick(View v) {
		// Message 1 or 2 makes the handler rebuild the adapter from the rows already cached for
		// that tab, with no network call.
		Message msg = handler.obtainMessage();
		switch (v.getId()) {
		case R.id.mycomment_sdpl_lin:
			fcpl_line.setVisibility(View.GONE);
			sdpl_line.setVisibility(View.VISIBLE);
			sdpl_text.setTextColor(Color.parseColor("#B1955F"));
			fcpl_text.setTextColor(Color.BLACK);
			msg.what = 1;
			handler.sendMessage(msg);
			// index changes after sendMessage, but the handler runs the message later on the main
			// thread, and its cases 1 and 2 do not read index.
			index = 1;
			break;
		case R.id.mycomment_fcpl_lin:
			sdpl_line.setVisibility(View.GONE);
			fcpl_line.setVisibility(View.VISIBLE);
			sdpl_text.setTextColor(Color.BLACK);
			fcpl_text.setTextColor(Color.parseColor("#B1955F"));
			msg.what = 2;
			handler.sendMessage(msg);
			index = 2;
			break;
		}
	}

	/**
	 * Runs on the main thread and handles both stages of a request: a raw reply (2001, 2002, 2005,
	 * 2006) goes to parseJson, and the parsed page it posts back (2003, 2004, 2007, 2008) updates
	 * the lists and adapter; 1 and 2 come from tab clicks.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// list and list2 are null only after onDestroy, so replies that arrive after the
			// screen closes are ignored.
			if (list == null || list2 == null) {
				return;
			}
			switch (msg.what) {
			case 2001:
				// The third argument picks the received-comment parser (1) or the sent-comment
				// parser (2).
				parseJson(msg.obj.toString(), SD_JSON_CODE,1);
				break;
			case 2002:
				parseJson(msg.obj.toString(), FC_JSON_CODE,2);
				break;
			case 2003:
				ld.closeDialog();
				// 停止刷新
				listView.stopLoadMore();
				listView.stopRefresh();
				sdpllist = (H_MyShouDaoplPage) msg.obj;
				// After the reassignment list is the parsed page's own list object, so a later
				// load-more appends into it.
				list.clear();
				list = sdpllist.getMyShouDaoplList();
				// Only the visible tab is redrawn; a reply for the hidden tab just updates its
				// cached rows, which message 1 or 2 shows when the user switches.
				if (sdpl_line.getVisibility() == View.VISIBLE) {

					if (list.size() > 0) {
						// 如果总页数大于页数
						if (sdpllist.getTotal_page() > sd_page) {
							listView.setAdapter(null);
							adapter = new CommentAdapter(context, list, 1, "");
							listView.setAdapter(adapter, 101);
							adapter.notifyDataSetChanged();
						}
						// 如果总页数不大于页数
						else {
							listView.setAdapter(null);
							adapter = new CommentAdapter(context, list, 1, "");
							listView.setAdapter(adapter, 102);
							adapter.notifyDataSetChanged();
						}
					} else {
						adapter = new CommentAdapter(context, list, 1, "");
						listView.setAdapter(adapter, 100);
						adapter.notifyDataSetChanged();

					}
				}
				break;
			case 2004:
				// 停止刷新
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				fcpllist = (H_MyFaChuplPage) msg.obj;
				list2.clear();
				list2 = fcpllist.getMyFaChuplList();
				if (fcpl_line.getVisibility() == View.VISIBLE) {
					if (list2.size() > 0) {
						// 如果总页数大于页数
						if (fcpllist.getTotal_page() > fc_page) {
							listView.setAdapter(null);
							adapter = new CommentAdapter(context, list2, 2);
							listView.setAdapter(adapter, 101);
							adapter.notifyDataSetChanged();
						}
						// 如果总页数不大于页数
						else {
							listView.setAdapter(null);
							adapter = new CommentAdapter(context, list2, 2);
							listView.setAdapter(adapter, 102);
							adapter.notifyDataSetChanged();
						}
					} else {
						listView.setAdapter(null);
						adapter = new CommentAdapter(context, list2, 2);
						listView.setAdapter(adapter, 100);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 2005:
				parseJson(msg.obj.toString(), LOAD_SD_JSON_CODE,1);
				break;
			case 2006:
				parseJson(msg.obj.toString(), LOAD_FC_JSON_CODE,2);
				break;
			case 2007:
				// 停止刷新
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				sdpllist = (H_MyShouDaoplPage) msg.obj;
				// Appends the new page to the rows the adapter already holds, so a notify is
				// enough and no new adapter is built.
				list.addAll(sdpllist.getMyShouDaoplList());
				if (sdpl_line.getVisibility() == View.VISIBLE) {
					// The footer removed is 101 while more pages remain and 102 once sd_page has
					// reached total_page.
					if (sdpllist.getTotal_page() > sd_page) {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(101);
					} else {
						adapter.notifyDataSetChanged();
						listView.removeFootViewHJR(102);
					}
				}
				break;
			case 2008:
				// 停止刷新
				listView.stopLoadMore();
				listView.stopRefresh();
				ld.closeDialog();
				fcpllist = (H_MyFaChuplPage) msg.obj;
				list2.addAll(fcpllist.getMyFaChuplList());
				if (fcpl_line.getVisibility() == View.VISIBLE) {
					if (fcpllist.getTotal_page() > fc_page) {
						listView.removeFootViewHJR(101);
						adapter.notifyDataSetChanged();
					} else {
						listView.removeFootViewHJR(102);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Rebuilds the received tab from cached rows; sdpllist is non-null whenever list has
			// rows, because a non-empty list came from a parsed page.
			case 1:
				if (list.size() > 0) {
					// 如果总页数大于页数
					if (sdpllist.getTotal_page() > sd_page) {
						listView.setAdapter(null);
						adapter = new CommentAdapter(context, list, 1, "");
						listView.setAdapter(adapter, 101);
						adapter.notifyDataSetChanged();
					}
					// 如果总页数不大于页数
					else {
						listView.setAdapter(null);
						adapter = new CommentAdapter(context, list, 1, "");
						listView.setAdapter(adapter, 102);
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter = new CommentAdapter(context, list, 1, "");
					listView.setAdapter(adapter, 100);
					adapter.notifyDataSetChanged();

				}
				break;
			case 2:
				// Same footer choice as case 1, using fcpllist and fc_page for the sent tab.
				if (list2.size() > 0) {
					// 如果总页数大于页数
					if (fcpllist.getTotal_page() > fc_page) {
						listView.setAdapter(null);
						adapter = new CommentAdapter(context, list2, 2);
						listView.setAdapter(adapter, 101);
						adapter.notifyDataSetChanged();
					}
					// 如果总页数不大于页数
					else {
						listView.setAdapter(null);
						adapter = new CommentAdapter(context, list2, 2);
						listView.setAdapter(adapter, 102);
						adapter.notifyDataSetChanged();
					}
				} else {
					listView.setAdapter(null);
					adapter = new CommentAdapter(context, list2, 2);
					listView.setAdapter(adapter, 100);
					adapter.notifyDataSetChanged();

				}
				break;
			}

		};
	};

	/**
	 * json解析
	 * 
	 * @param json
	 * @param JSON_CODE
	 */
	public void parseJson(String json, int JSON_CODE,int type) {
		// Expects {"data":{"page_no", "total_page", "msg":[...]}}, with every listed field present
		// on every msg entry; a missing key throws JSONException.
		Log.i("comment------", json);
		try {
			if(type == 1){
				JSONObject jb = new JSONObject(json);
				JSONObject jbdata = jb.getJSONObject("data");
				// 页码
				String page_no = jbdata.getString("page_no");
				// 总页数
				String total_page = jbdata.getString("total_page");
				JSONArray jsonArray = jbdata.getJSONArray("msg");

				H_MyShouDaoplPage sdPage = new H_MyShouDaoplPage();
				sdPage.setPage_no(page_no);
				// total_page is stored as an int for the handler's comparisons, while page_no
				// stays a string that onLoadMore parses.
				sdPage.setTotal_page(Integer.parseInt(total_page));
				List<ShouDaoComment> list = new ArrayList<ShouDaoComment>();
				Message msg = handler.obtainMessage();
				// An empty msg array still yields a page with an empty list, which the handler
				// shows with footer code 100.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// 类型
						String type_ = jsonArray.getJSONObject(i)
								.getString("type");
						// 产品id
						String product_id = jsonArray.getJSONObject(i)
								.getString("product_id");
						// 产品名称
						String product_name = jsonArray.getJSONObject(i)
								.getString("product_name");
						// 产品头像
						String image = jsonArray.getJSONObject(i).getString(
								"image");
						// 产品名字
						String name = jsonArray.getJSONObject(i).getString(
								"name");
						// 日期
						String date = jsonArray.getJSONObject(i)
								.getString("date");
						// 评论内容
						String content = jsonArray.getJSONObject(i).getString(
								"content");
						list.add(new ShouDaoComment(type_, product_id,
								product_name, image, name, date, content));
					}
				}
				sdPage.setMyShouDaoplList(list);
				msg.what = JSON_CODE;
				msg.obj = sdPage;
				handler.sendMessage(msg);
			}
			else if(type == 2){
				JSONObject jb = new JSONObject(json);
				JSONObject jbdata = jb.getJSONObject("data");
				// 页码
				String page_no = jbdata.getString("page_no");
				// 总页数
				String total_page = jbdata.getString("total_page");
				JSONArray jsonArray = jbdata.getJSONArray("msg");

				H_MyFaChuplPage fcPage = new H_MyFaChuplPage();
				fcPage.setPage_no(page_no);
				fcPage.setTotal_page(Integer.parseInt(total_page));
				List<FaChuComment> fclist = new ArrayList<FaChuComment>();
				Message msg = handler.obtainMessage();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// 类型
						String type_ = jsonArray.getJSONObject(i)
								.getString("type");
						// 产品id
						String product_id = jsonArray.getJSONObject(i)
								.getString("product_id");
						// 日期
						String date = jsonArray.getJSONObject(i)
								.getString("date");
						// 产品
						String product = jsonArray.getJSONObject(i).getString(
								"product_name");
						// 评论内容
						String content = jsonArray.getJSONObject(i).getString(
								"content");
						
						String status = jsonArray.getJSONObject(i).getString(
								"status");
						// An empty status becomes 0; otherwise it is parsed as an integer.
						if(status!=null&&!"".equals(status)&&status.equals(status)){
							// If status is not a number the exception is caught here and that row
							// is left out of the page.
							try {
								fclist.add(new FaChuComment(type_, product_id,
										date, product, content,Integer.parseInt(status)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							fclist.add(new FaChuComment(type_, product_id,
									date, product, content,0));
						}
						
					}
				}
				fcPage.setMyFaChuplList(fclist);
				msg.what = JSON_CODE;
				msg.obj = fcPage;
				handler.sendMessage(msg);
			}
			
		} catch (JSONException e) {
			// No result message is posted, so the lists keep their previous rows.
			ld.closeDialog();
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts the current tab at page 1 and replaces its rows; without
		// network it records type 1 or 2 for the retry button.
		switch (index) {
		case 1:// 获取收到评论

			if (Utils.checkNetworkState(context)) {
				sd_page = 1;
				// 获取收到评论值
				getShouDaopl(sd_page);
			} else {
				listView.stopRefresh();
				type = 1;
				Utils.netWorkError(false, mycomment_main, mycomment_error);
			}
			break;
		case 2:// 获取发出评论

			if (Utils.checkNetworkState(context)) {
				fc_page = 1;
				// 获取发出评论值
				getFaChupl(fc_page);
			} else {
				listView.stopRefresh();
				type = 2;
				Utils.netWorkError(false, mycomment_main, mycomment_error);
			}
			break;
		}
	}

	@Override
	public void onLoadMore() {
		switch (index) {
		case 1:// 获取收到评论
			// A last page with fewer than 10 rows is taken as the end, so no request is sent; for
			// example, a page that returned 7 rows stops here.
			if (sdpllist == null || sdpllist.getMyShouDaoplList().size() < 10) {
				listView.stopLoadMore();
				break;
			}

			if (Utils.checkNetworkState(context)) {
				// The next page is based on the server's page_no: page_no "2" with total_page 5
				// requests page 3, while page_no "5" stops loading.
				sd_page = Integer.parseInt(sdpllist.getPage_no());
				if (sdpllist != null && sdpllist.getTotal_page() > sd_page) {
					// 获取收到评论值
					sd_page++;
					loadShouDaopl(sd_page);
				} else {
					listView.stopLoadMore();
				}
			} else {
				listView.stopLoadMore();
				type = 3;
				Utils.netWorkError(false, mycomment_main, mycomment_error);
			}
		
			break;
		case 2:// 获取发出评论
			if (fcpllist == null || fcpllist.getMyFaChuplList().size() < 10) {
				listView.stopLoadMore();
				break;
			}
			// For the sent tab, page_no is parsed before the network check, so fc_page changes
			// even when no request follows.
			fc_page = Integer.parseInt(fcpllist.getPage_no());
			
			if (Utils.checkNetworkState(context)) {
				
				if (fcpllist != null
						&& fcpllist.getTotal_page() > fc_page) {
					// 获取发出评论值
					fc_page++;
					loadFaChupl(fc_page);
				} else {
					listView.stopLoadMore();
				}
			} else {
				listView.stopLoadMore();
				type = 4;
				Utils.netWorkError(false, mycomment_main, mycomment_error);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter!=null) {
			adapter=null;
		}
		// Clearing and nulling the lists makes handleMessage return early for any reply still in
		// flight.
		sdpllist = null;
		fcpllist = null;
		list.clear();
		list=null;
		list2.clear();
		list2=null;
	}
	MyApplication myApplication;
}
