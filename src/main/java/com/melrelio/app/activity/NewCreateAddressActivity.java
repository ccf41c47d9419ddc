/*
 * Lets the user add a new delivery address or edit and delete an existing one. The intent chooses
 * the mode: add mode builds an empty form, and edit mode loads the saved address from the server.
 * Province, city and district are picked level by level from a local district table, where each
 * row's upper_id points to its parent. Server replies and picker choices all arrive at one Handler
 * as "name,code,level" strings, which update the labels and the remembered codes. Saving sends the
 * label texts, not the codes, as form parameters and finishes with a result code for the caller.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.AddressApdater;
import com.melrelio.app.dbsqliet.DBManager;
import com.melrelio.app.entity.ShouHuoAddress;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.util.LoadDialog;
import com.melrelio.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货地址
 */
public class NewCreateAddressActivity extends Activity {

	private LinearLayout addr_provicne_lin, addr_city_lin, addr_district_lin;
	private TextView addr_provicne_text, addr_city_text, addr_district_text;
	private EditText addr_name, addr_mobile, addr_addr_detail;
	private TextView submit;
	/**
	 * Codes of the chosen province, city and district. pcode1 is the parent id for the city query
	 * and pcode2 for the district query, so a city list always follows the last province chosen or
	 * matched.
	 */
	private String pcode1, pcode2, pcode3;

	/**
	 * Handler message kinds: load reply, parsed load result, delete reply, modify reply (103) and
	 * add reply (104).
	 */
	private static final int GET_CODE = 100;
	private static final int JSON_CODE = 101;
	private static final int DELETE_GET_CODE = 102;
	private static final int SUBMIT_GET_CODE = 103;
	private static final int SUBMIT_GET_CODE1 = 104;
	private SQLiteDatabase db;
	private DBManager dbm;
	private Context context;
	private PopupWindow pw;
	String pcdtt;
	private LoadDialog ld;
	// 刷新按钮
	private TextView re_load_bnt;
	/**
	 * Remembers which edit-mode request was stopped by a lost network (1 = load, 2 = save), so the
	 * reload button can retry that same request.
	 */
	private int type;
	private LinearLayout newcreate_error, newcreate_main;
	/**
	 * Set only in edit mode. uaddr_id comes from the "addr_id" extra and the token is read once in
	 * init2, and the delete and modify requests both reuse them.
	 */
	private String uaddr_id;
	private String token;
	MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcreateaddress_layout);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		context = this;
		// Only the exact extra "newcreate" selects add mode; a missing or different value opens
		// edit mode.
		String str = getIntent().getStringExtra("newcreate");
		if (str != null && str.equals("newcreate")) {
			init();
		} else {
			init2();
		}
	}

	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text, hjr_right_text;

	/**
	 * Add mode: binds the views, fills default picker values and wires submit and reload to an add
	 * request.
	 */
	private void init() {
		newcreate_error = (LinearLayout) findViewById(R.id.newcreated_error);
		newcreate_main = (LinearLayout) findViewById(R.id.newcreate_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		addr_provicne_lin = (LinearLayout) findViewById(R.id.newcreate_addr_province_lin);
		addr_city_lin = (LinearLayout) findViewById(R.id.newcreate_addr_city_lin);
		addr_district_lin = (LinearLayout) findViewById(R.id.newcreate_addr_district_lin);
		addr_provicne_text = (TextView) findViewById(R.id.newcreate_addr_province_text);
		addr_city_text = (TextView) findViewById(R.id.newcreate_addr_city_text);
		addr_district_text = (TextView) findViewById(R.id.newcreate_addr_district_text);
		addr_name = (EditText) findViewById(R.id.shouhuo_addr_name);
		addr_mobile = (EditText) findViewById(R.id.shouhuo_addr_mobile);
		addr_addr_detail = (EditText) findViewById(R.id.shouhuo_addr_detail);
		submit = (TextView) findViewById(R.id.shipping_address_add);
		hjr_center_text.setText("新建收货地址");
		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Queues the first province, its first city and that city's first district as defaults, so
		// the form never starts with blank picker labels.
		province();
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					submitData(1);
				} else {
					Utils.netWorkError(false, newcreate_main, newcreate_error);
				}
			}
		});

		// 刷新点击按钮
		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In add mode a reload always retries the add request, because no load request
				// exists here.
				if (Utils.checkNetworkState(context)) {
					Utils.netWorkError(true, newcreate_main, newcreate_error);
					submitData(1);
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});

	}

	/**
	 * Edit mode: same views plus a delete action in the title bar. The saved address is requested
	 * before the defaults are queued, and whenever the reply is handled it overwrites the labels.
	 */
	private void init2() {
		uaddr_id = getIntent().getStringExtra("addr_id");
		newcreate_error = (LinearLayout) findViewById(R.id.newcreated_error);
		newcreate_main = (LinearLayout) findViewById(R.id.newcreate_main);
		re_load_bnt = (TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back = (RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img = (ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text = (TextView) findViewById(R.id.hjrp_center_text);
		hjr_right_text = (TextView) findViewById(R.id.hjr_right_text);
		addr_provicne_lin = (LinearLayout) findViewById(R.id.newcreate_addr_province_lin);
		addr_city_lin = (LinearLayout) findViewById(R.id.newcreate_addr_city_lin);
		addr_district_lin = (LinearLayout) findViewById(R.id.newcreate_addr_district_lin);
		addr_provicne_text = (TextView) findViewById(R.id.newcreate_addr_province_text);
		addr_city_text = (TextView) findViewById(R.id.newcreate_addr_city_text);
		addr_district_text = (TextView) findViewById(R.id.newcreate_addr_district_text);
		submit = (TextView) findViewById(R.id.shipping_address_add);
		// Read once here and used by load, delete and modify; the add path reads a fresh token
		// instead.
		token = Utils.jsonGetToken(context);
		if (Utils.checkNetworkState(context)) {
			getupdate();
		} else {
			type = 1;
			Utils.netWorkError(false, newcreate_main, newcreate_error);
		}
		province();
		addr_name = (EditText) findViewById(R.id.shouhuo_addr_name);
		addr_mobile = (EditText) findViewById(R.id.shouhuo_addr_mobile);
		addr_addr_detail = (EditText) findViewById(R.id.shouhuo_addr_detail);
		hjr_right_text.setText("删除");
		hjr_center_text.setText("编辑收货地址");
		hjr_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hjr_right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog(context, "确定删除地址吗？", uaddr_id);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					submitData(2);
				} else {
					type = 2;
					Utils.netWorkError(false, newcreate_main, newcreate_error);
				}
			}
		});

		// 刷新点击按钮
		re_load_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					Utils.netWorkError(true, newcreate_main, newcreate_error);
					// Retries the request recorded in type; with type still 0, the panels are
					// switched back but nothing is sent.
					switch (type) {
					case 1:
						getupdate();
						break;
					case 2:
						submitData(2);
					default:
						break;
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});

	}

	/**
	 * 获取收货地址的修改信息
	 */
	private void getupdate() {
		// Needs both a token and a non-empty address id. With no id the screen closes, because
		// there is nothing to edit; with no token it only shows a message.
		if (token != null) {
			if (uaddr_id != null && "" != uaddr_id && !uaddr_id.equals("")) {
				ld = new LoadDialog(context, "正在获取修改信息");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_token", token));
				params.add(new BasicNameValuePair("action", "modify_address"));
				params.add(new BasicNameValuePair("address_id", uaddr_id));
				Utils.subimtHttpPost(params, GET_CODE, handler, context, ld);
			} else {
				Utils.show(context, "选择有误，请重新选择！");
				finish();
			}

		} else {
			Utils.show(context, "获取用户信息失败，请重新登录！");
		}

	}

	/**
	 * Has the View-argument form of a layout click handler and maps each picker row to its level
	 * (1 province, 2 city, 3 district).
	 */
	public void newCreateClick(View v) {
		switch (v.getId()) {
		case R.id.newcreate_addr_province_lin:
			addressDialog(1);
			break;
		case R.id.newcreate_addr_city_lin:
			addressDialog(2);
			break;
		case R.id.newcreate_addr_district_lin:
			addressDialog(3);
			break;
		}
	}

	/**
	 * Every reply and picker choice ends up here. The first switch handles replies by what. The
	 * second switch handles messages built in this class with arg1 = 1, carrying "name,code,level"
	 * strings.
	 */
	public Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				// The raw reply text is parsed and sent back as a JSON_CODE message holding a
				// list.
				parseJson(msg.obj.toString(), JSON_CODE);
				break;
			case JSON_CODE:
				ld.closeDialog();
				List<ShouHuoAddress> list = (List<ShouHuoAddress>) msg.obj;
				// An empty list (no address in the reply) leaves the form and the codes unchanged.
				if (list.size() > 0) {
					String id = list.get(0).getId();
					String name = list.get(0).getName();
					String phone = list.get(0).getMobile();
					String province = list.get(0).getProvince().trim();
					String city = list.get(0).getCity().trim();
					String area = list.get(0).getArea().trim();
					String detail = list.get(0).getDetail();
					addr_name.setText(name);
					addr_mobile.setText(phone);
					addr_addr_detail.setText(detail);
					addr_city_text.setText(city);
					addr_district_text.setText(area);
					addr_provicne_text.setText(province);
					// Joins the trimmed names, for example "P,C,D", so province(String[]) can look
					// up their codes. Without that lookup, the next city or district list would
					// use the default codes instead of the loaded address.
					String addr_addr_ = province + "," + city + "," + area;
					if (addr_addr_ != null && "" != addr_addr_
							&& addr_addr_.contains(",")) {
						String[] pcd = addr_addr_.split(",");
						province(pcd);
					}
				}
				break;
			case DELETE_GET_CODE:
				ld.closeDialog();
				Utils.show(context, "删除地址成功。。。");
				// Result 112 carries the deleted id so the caller can remove it; both save paths
				// return 113 without data.
				setResult(112, new Intent().putExtra("id", uaddr_id));
				finish();
				break;
			case SUBMIT_GET_CODE:
				ld.closeDialog();
				Utils.show(context, "修改地址成功");
				setResult(113);
				finish();
				break;
			case SUBMIT_GET_CODE1:
				ld.closeDialog();
				Utils.show(context, "添加地址成功");
				setResult(113);
				finish();
				break;
			}
			// Messages from obtainMessage or new Message carry arg1 0 unless it is set, so only
			// picker messages reach case 1.
			int type = msg.arg1;
			switch (type) {
			case 1:
				// "Name,12,2", for example, sets pcode2 to 12 and the city label to Name; the
				// third field selects which label and code change.
				String[] date = ((String) msg.obj).split(",");
				if (date[2].equals("1")) {
					pcode1 = date[1];
					addr_provicne_text.setText(date[0]);
				} else if (date[2].equals("2")) {
					pcode2 = date[1];
					addr_city_text.setText(date[0]);
				} else if (date[2].equals("3")) {
					pcode3 = date[1];
					addr_district_text.setText(date[0]);
				}
				break;
			case 2:
				// Splits pcdtt into province, city and district names for the three labels.
				String[] pcd = pcdtt.split(",");
				addr_provicne_text.setText(pcd[0]);
				addr_city_text.setText(pcd[1]);
				addr_district_text.setText(pcd[2]);
				break;
			}
		}
	};

	/**
	 * Expects an object whose "data" holds an array, and reads only its first element. The message
	 * kind comes from the parameter, which shadows the constant of the same name; the one call
	 * passes that constant.
	 */
	public void parseJson(String json, int JSON_CODE) {
		try {
			List<ShouHuoAddress> list = new ArrayList<ShouHuoAddress>();
			JSONObject jb = new JSONObject(json);
			JSONArray ja = new JSONArray(jb.getString("data"));
			Message msg = handler.obtainMessage();
			// An empty array still sends a message with an empty list, so the handler runs and
			// closes the loading dialog.
			if (ja.length() > 0) {
				String id = ja.getJSONObject(0).getString("id");
				String name = ja.getJSONObject(0).getString("name");
				String phone = ja.getJSONObject(0).getString("phone");
				String province = ja.getJSONObject(0).getString("province");
				String city = ja.getJSONObject(0).getString("city");
				String area = ja.getJSONObject(0).getString("area");
				String detail = ja.getJSONObject(0).getString("detail_address");
				list.add(new ShouHuoAddress(id, name, province, city, area,
						phone, detail));
			}
			msg.what = JSON_CODE;
			msg.obj = list;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			ld.closeDialog();
		}
	}

	/**
	 * 删除地址确认对话框
	 * 
	 * @param context
	 * @param titel
	 */
	private void exitDialog(Context context, String titel, final String name) {
		// Inflates a two-button confirmation layout into a Dialog. The confirm button sends the
		// delete request for uaddr_id, and the reply arrives as DELETE_GET_CODE.
		View view = LayoutInflater.from(context).inflate(
				R.layout.exit_login_dialog, null);
		TextView center = (TextView) view.findViewById(R.id.dialog_center);
		TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queren = (TextView) view.findViewById(R.id.dialog_queren);
		center.setText(titel);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no token, nothing is sent, and the dialog still closes below.
				if (token != null) {
					if (uaddr_id != null && "" != uaddr_id
							&& !uaddr_id.equals("")) {
						ld = new LoadDialog(NewCreateAddressActivity.this,
								"正在删除地址");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("user_token", token));
						params.add(new BasicNameValuePair("action",
								"delete_address"));
						params.add(new BasicNameValuePair("address_id",
								uaddr_id));
						Utils.subimtHttpPost(params, DELETE_GET_CODE, handler,
								context, ld);
					} else {
						Utils.show(NewCreateAddressActivity.this, "选择有误，请重新选择！");
						finish();
					}

				}
				// Closes the confirmation as soon as the request is issued; the result is shown
				// when DELETE_GET_CODE arrives.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 选择地址对话框
	 */
	public void addressDialog(int type) {
		// Shows a 300dp-high popup list under the tapped row and fills it with the children of the
		// current parent: upper_id 0 for provinces, pcode1 for cities, pcode2 for districts.
		View myview = getLayoutInflater().inflate(
				R.layout.activity_address_list, null);
		pw = new PopupWindow(myview, LinearLayout.LayoutParams.WRAP_CONTENT,
				AppUtil.dip2px(context, 300), true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		final ListView listview = (ListView) myview
				.findViewById(R.id.shouhuo_address);
		pw.setOutsideTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		if (type == 1) {
			pw.showAsDropDown(addr_provicne_lin, 0, 1);
		} else if (type == 2) {
			pw.showAsDropDown(addr_city_lin, 0, 1);
		} else if (type == 3) {
			pw.showAsDropDown(addr_district_lin, 0, 1);
		}
		// The list takes the width of the province row, so the popup matches the form column
		// whichever row opened it.
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.width = addr_provicne_lin.getWidth();
		listview.setLayoutParams(params);
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		final List<String> list = new ArrayList<String>();
		String sql = null;
		// Each item is stored as "name,code,level", the format the handler and the click listener
		// split on.
		if (type == 1) {
			try {
				sql = "select * from www_district where upper_id=" + "0";
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String code = cursor
							.getString(cursor.getColumnIndex("id"));
					String upper_id = cursor.getString(cursor
							.getColumnIndex("upper_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					Log.i("----->", code + "===" + upper_id + "---" + name);
					list.add(name + "," + code + ",1");
				}
			} catch (Exception e) {

			}
			dbm.closeDatabase();
			db.close();
		} else if (type == 2) {
			try {
				sql = "select * from www_district where upper_id=" + pcode1;
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String code = cursor
							.getString(cursor.getColumnIndex("id"));
					String upper_id = cursor.getString(cursor
							.getColumnIndex("upper_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					Log.i("----->", code + "===" + upper_id + "---" + name);
					list.add(name + "," + code + ",2");
				}
			} catch (Exception e) {

			}
			dbm.closeDatabase();
			db.close();
		} else if (type == 3) {
			try {
				sql = "select * from www_district where upper_id=" + pcode2;
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String code = cursor
							.getString(cursor.getColumnIndex("id"));
					String upper_id = cursor.getString(cursor
							.getColumnIndex("upper_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					Log.i("----->", code + "===" + upper_id + "---" + name);
					list.add(name + "," + code + ",3");
				}
			} catch (Exception e) {

			}
			dbm.closeDatabase();
			db.close();
		}

		listview.setDividerHeight(0);
		AddressApdater myAdapter = new AddressApdater(list, context);
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Sends the chosen item to the handler, then refreshes the lower levels. Choosing
				// a province resets city and district to that province's first entries, and
				// choosing a city resets the district; a district changes nothing else.
				String str = list.get(arg2);
				String str2 = str.split(",")[2];
				Log.i("bbbbbbbbbb", str + "---" + str2);
				Message msg = new Message();
				msg.obj = str;
				msg.arg1 = 1;
				handler.sendMessage(msg);
				pw.dismiss();
				if (str2.equals("1")) {
					city(str.split(",")[1]);// 根据省获取城市
				} else if (str2.equals("2")) {
					district(str.split(",")[1]);// 根据市获取区
				}
			}
		});
	}

	/*******************
	 * 查询城市 ******************
	 */
	public void city(String pcode) {
		// Loads the cities under pcode and queues the first as the selection, then cascades to its
		// districts. Messages go to the handler in send order, so the labels update top-down.
		List<String> list = new ArrayList<String>();
		DBManager dbm = new DBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		try {
			String sql = "select * from www_district where upper_id=" + pcode;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor
						.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				Log.i("----->", code + "===" + upper_id + "---" + name);
				list.add(name + "," + code + ",2");
			}
		} catch (Exception e) {
		}
		if (list.size() > 0) {
			Message msg = new Message();
			msg.obj = list.get(0);
			msg.arg1 = 1;
			handler.sendMessage(msg);
			district(list.get(0).split(",")[1]);
		} else {
			// With no child cities, the province's own name and code fill the city slot: province
			// "P" with code 12 gives "P,12,2". The district lookup then starts from 12.
			Message msg = new Message();
			msg.obj = addr_provicne_text.getText().toString() + "," + pcode
					+ ",2";
			msg.arg1 = 1;
			handler.sendMessage(msg);
			district(pcode);
		}
		dbm.closeDatabase();
		db.close();
	}

	/*******************
	 * 查询区 ******************
	 */
	public void district(String pcode) {
		// Loads the districts under pcode and queues the first as the selection. With none found,
		// the district label and pcode3 keep their previous values.
		DBManager dbm = new DBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		List<String> list = new ArrayList<String>();
		try {
			String sql = "select * from www_district where upper_id=" + pcode;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor
						.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				Log.i("----->", code + "===" + upper_id + "---" + name);
				list.add(name + "," + code + ",3");
			}
		} catch (Exception e) {

		}
		if (list.size() > 0) {
			Message msg = new Message();
			msg.obj = list.get(0);
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
		dbm.closeDatabase();
		db.close();
	}

	/*******************
	 * 查询省 ******************
	 */
	public void province() {
		// Lists top-level rows (upper_id 0) and queues the first as the default province before
		// cascading to its cities. An exception inside the try is swallowed, so the list keeps the
		// rows collected before it.
		DBManager dbm = new DBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		List<String> list = new ArrayList<String>();
		String sql = null;
		try {
			sql = "select * from www_district where upper_id=" + "0";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor
						.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				Log.i("----->", code + "===" + upper_id + "---" + name);
				list.add(name + "," + code + ",1");
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "gbk");
			list.add(name + "," + code + ",1");
		} catch (Exception e) {

		}
		if (list.size() > 0) {
			Message msg = new Message();
			msg.obj = list.get(0);
			msg.arg1 = 1;
			handler.sendMessage(msg);
			city(list.get(0).split(",")[1]);
		} else {
			// With no province rows, the current province label and pcode1 are sent with level 2,
			// so they fill the city slot, and the city lookup starts from pcode1.
			Message msg = new Message();
			msg.obj = addr_provicne_text.getText().toString() + "," + pcode1
					+ ",2";
			msg.arg1 = 1;
			handler.sendMessage(msg);
			city(pcode1);
		}
		dbm.closeDatabase();
		db.close();
	}

	/*******************
	 * 查询省 ******************
	 */
	public void province(String[] str) {

		// Turns the names of a loaded address into codes. It walks the provinces and stops at the
		// first name that contains str[0], then continues with that province's cities. If nothing
		// matches, the codes keep their earlier values.
		DBManager dbm = new DBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		try {
			String sql = "select * from www_district where upper_id=" + "0";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor
						.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// Matching by containment, not equality, lets a stored name match a table name
				// that adds to it.
				if (name.contains(str[0])) {
					pcode1 = code;
					city(code, str);
					dbm.closeDatabase();
					db.close();
					return;
				}
			}
		} catch (Exception e) {

		}
		dbm.closeDatabase();
		db.close();
	}

	/**
	 * 查询城市
	 * 
	 * @param pcode
	 */

	public void city(String pcode, String[] city) {
		DBManager dbm = new DBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		try {
			// Second step of the lookup: the first city under pcode whose name contains city[1]
			// sets pcode2 and continues to the districts.
			String sql = "select * from www_district where upper_id=" + pcode;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor
						.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				if (name.contains(city[1])) {
					pcode2 = code;
					district(code, city);
					dbm.closeDatabase();
					db.close();
					return;
				}
			}
		} catch (Exception e) {

		}
		dbm.closeDatabase();
		db.close();
	}

	/*******************
	 * 查询区 ******************
	 */

	public void district(String pcode, String[] district) {
		DBManager dbm = new DBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		try {
			String sql = "select * from www_district where upper_id=" + pcode;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor
						.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// Last step: the first district whose name contains district[2] sets pcode3.
				// Labels are not touched, because the handler already set them from the reply.
				if (name.contains(district[2])) {
					pcode3 = code;
					dbm.closeDatabase();
					db.close();
					return;
				}
			}
		} catch (Exception e) {

		}
		dbm.closeDatabase();
		db.close();
	}

	public void submitData(int type) {
		// Checks fields in order (name, phone, detail, then a phone of exactly 11 characters) and
		// shows the first failure only. Type 1 sends an add request and type 2 a modify request
		// for uaddr_id; the labels are sent as shown on screen.
		String n_name = addr_name.getText().toString().trim();
		String n_phone = addr_mobile.getText().toString().trim();
		String n_detail = addr_addr_detail.getText().toString().trim();
		String n_proicne = addr_provicne_text.getText().toString().trim();
		String n_city = addr_city_text.getText().toString().trim();
		String n_district = addr_district_text.getText().toString().trim();
		if ("" != n_name && n_name != null && !n_name.equals("")) {
			if ("" != n_phone && n_phone != null && !n_phone.equals("")) {
				if ("" != n_detail && n_detail != null && !n_detail.equals("")) {
					// Only the length is checked: "1380013800" (10 digits) is rejected, and any 11
					// characters pass.
					if (n_phone.length() == 11) {
						if (type == 1) {
							String token = Utils.jsonGetToken(context);
							if (token != null) {
								ld = new LoadDialog(context, "正在提交添加信息");
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("user_token",
										token));
								params.add(new BasicNameValuePair("action",
										"addAddress"));
								params.add(new BasicNameValuePair(
										"receive_name", n_name));
								params.add(new BasicNameValuePair(
										"receive_phone", n_phone));
								params.add(new BasicNameValuePair("province",
										n_proicne));
								params.add(new BasicNameValuePair("city", n_city));
								params.add(new BasicNameValuePair("area",
										n_district));
								params.add(new BasicNameValuePair(
										"detail_address", n_detail));
								Utils.subimtHttpPost(params, SUBMIT_GET_CODE1,
										handler, context, ld);
							} else {
								Utils.show(context, "获取用户信息失败，请重新登录！");
							}
						} else if (type == 2) {
							// Uses the token read in init2, so a modify needs edit mode to have
							// started with a token.
							if (token != null) {
								if (uaddr_id != null && "" != uaddr_id
										&& !uaddr_id.equals("")) {
									ld = new LoadDialog(context, "正在提交修改信息");
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"user_token", token));
									params.add(new BasicNameValuePair("action",
											"add_mdfAddress"));
									params.add(new BasicNameValuePair(
											"address_id", uaddr_id));
									params.add(new BasicNameValuePair(
											"receive_name", n_name));
									params.add(new BasicNameValuePair(
											"receive_phone", n_phone));
									params.add(new BasicNameValuePair(
											"province", n_proicne));
									params.add(new BasicNameValuePair("city",
											n_city));
									params.add(new BasicNameValuePair("area",
											n_district));
									params.add(new BasicNameValuePair(
											"detail_address", n_detail));
									Utils.subimtHttpPost(params,
											SUBMIT_GET_CODE, handler, context,
											ld);
								} else {
									Utils.show(context, "选择有误，请重新选择！");
									finish();
								}
							} else {
								Utils.show(context, "获取用户信息失败，请重新登录！");
							}
						}
					} else {
						Utils.show(context, "请输入正确的手机号码！");
					}
				} else {
					Utils.show(context, "收货人地址详情不能为空！");
				}
			} else {
				Utils.show(context, "收货人联系方式不能为空！");
			}
		} else {
			Utils.show(context, "收货人不能为空！");
		}
	}

	/**
	 * 该重写方法是使点击空位置隐藏虚拟软件盘
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 如果是按下时必须判断光标是否在EditText中，如果不是就隐藏软件盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件等等）
			View view = getCurrentFocus();
			// Runs on each press before normal dispatch, so a tap outside the focused input hides
			// the keyboard and is still delivered.
			if (isHideInput(view, ev)) {
				HideSoftInput(view.getWindowToken());
			}
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText是没必要隐藏
	 * 
	 * @param v
	 * @param ev
	 * @return
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		// Compares the touch with the focused EditText's window bounds. A field at left 20, top
		// 100, width 200, height 40 spans x 20–220 and y 100–140, so a tap at (230,120) hides the
		// keyboard. The comparisons are strict, so a tap exactly on the edge also counts as
		// outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void HideSoftInput(IBinder token) {
		// A view without a window token is skipped, since the keyboard cannot be hidden without
		// one.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
