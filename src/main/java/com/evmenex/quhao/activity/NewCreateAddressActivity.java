/*
 * Creates or edits a shipping address. If the intent's "newcreate" extra equals "newcreate", the
 * screen opens in create mode; otherwise it is edit mode, and the address named by the "addr_id"
 * extra is loaded from the server. Province, city and district are chosen from a local
 * www_district table, where each row points to its parent through upper_id. Every pick travels
 * through the handler as a "name,code,level" string, which sets the matching text view and stores
 * the code in pcode1, pcode2 or pcode3. Server replies arrive through the same handler under the
 * request codes below, and add, edit and delete all finish the activity with a result code for the
 * caller.
 */
package com.evmenex.quhao.activity;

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

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.AddressApdater;
import com.evmenex.quhao.dbsqliet.DBManager;
import com.evmenex.quhao.entity.ShouHuoAddress;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.LoadDialog;
import com.evmenex.quhao.util.Utils;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCreateAddressActivity extends Activity {
	/**
	 * These codes share the handler's what field. GET_CODE carries the raw edit-load reply,
	 * JSON_CODE the parsed address list, DELETE_GET_CODE the delete reply, SUBMIT_GET_CODE the
	 * edit reply and SUBMIT_GET_CODE1 the add reply.
	 */
	private static final int GET_CODE=100;
	private static final int JSON_CODE=101;
	private static final int DELETE_GET_CODE=102;
	private static final int SUBMIT_GET_CODE=103;
	private static final int SUBMIT_GET_CODE1=104;
	private LinearLayout addr_provicne_lin;
	private LinearLayout addr_city_lin;
	private LinearLayout addr_district_lin;
	private TextView addr_provicne_text;
	private TextView addr_city_text;
	private TextView addr_district_text;
	private EditText addr_addr_detail;
	private SQLiteDatabase db;
	private DBManager dbm;
	private PopupWindow pw;
	private Context context;
	private LinearLayout newcreate_error;
	private LinearLayout newcreate_main;
	private TextView re_load_bnt;
	RelativeLayout hjr_left_back;
	ImageView hjr_left_img;
	TextView hjr_center_text;
	MyApplication myApplication;
	private EditText addr_name;
	private EditText addr_mobile;
	private TextView submit;
	/**
	 * Token read once in init2 for edit mode. In create mode submitData reads a fresh local token
	 * instead, so this field stays unset there.
	 */
	private String token;
	/**
	 * Loading dialog of the request in flight. Each handler branch that handles a reply closes it.
	 */
	private LoadDialog ld;
	/**
	 * Address id from the "addr_id" extra, set only in edit mode. It is sent with the load, edit
	 * and delete requests.
	 */
	private String uaddr_id;
	TextView hjr_right_text;
	/**
	 * Records which edit-mode request failed for lack of network, so the reload button can repeat
	 * it. 1 reloads the address, 2 resubmits the edit, and any other value repeats nothing.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcreateaddress_layout);
		myApplication=(MyApplication) getApplication();
		myApplication.addActivity(this);
		context=this;
		// Any other value, including a missing extra, opens edit mode.
		String newCreate=getIntent().getStringExtra("newcreate");
		if (newCreate!=null&&newCreate.equals("newcreate")) {
			init();
		}else {
			init2();
		}
	}
	
	/**
	 * Create mode: binds the form, fills default region values and sends an add request on submit.
	 */
	private void init() {
		newcreate_error=(LinearLayout) findViewById(R.id.newcreated_error);
		newcreate_main=(LinearLayout) findViewById(R.id.newcreate_main);
		re_load_bnt=(TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back=(RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img=(ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text=(TextView) findViewById(R.id.hjrp_center_text);
		addr_provicne_lin=(LinearLayout) findViewById(R.id.newcreate_addr_province_lin);
		addr_city_lin=(LinearLayout) findViewById(R.id.newcreate_addr_city_lin);
		addr_district_lin=(LinearLayout) findViewById(R.id.newcreate_addr_district_lin);
		addr_provicne_text=(TextView) findViewById(R.id.newcreate_addr_province_text);
		addr_city_text=(TextView) findViewById(R.id.newcreate_addr_city_text);
		addr_district_text=(TextView) findViewById(R.id.newcreate_addr_district_text);
		addr_name = (EditText) findViewById(R.id.shouhuo_addr_name);
		addr_mobile = (EditText) findViewById(R.id.shouhuo_addr_mobile);
		addr_addr_detail = (EditText) findViewById(R.id.shouhuo_addr_detail);
		submit=(TextView) findViewById(R.id.shipping_address_add);
		hjr_center_text.setText("新建收货地址");
		hjr_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fills the three pickers with the first province and its first city and district, so a
		// new address starts with a complete region.
		province();
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					// Type 1 sends an addAddress request with a freshly read token.
					submitData(1);
				} else {
					Utils.netWorkError(false, newcreate_main, newcreate_error);
				}
			}
		});
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reload hides the error layout through Utils.netWorkError(true, ...) and retries
				// the add only when the network is back.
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
	 * Edit mode: reads the address id, starts loading the stored address and wires delete and
	 * edit-submit.
	 */
	private void init2() {
		uaddr_id=getIntent().getStringExtra("addr_id");
		newcreate_error=(LinearLayout) findViewById(R.id.newcreated_error);
		newcreate_main=(LinearLayout) findViewById(R.id.newcreate_main);
		re_load_bnt=(TextView) findViewById(R.id.re_load_bnt);
		hjr_left_back=(RelativeLayout) findViewById(R.id.hjr_topback);
		hjr_left_img=(ImageView) findViewById(R.id.hjr_left_img);
		hjr_center_text=(TextView) findViewById(R.id.hjrp_center_text);
		hjr_right_text=(TextView) findViewById(R.id.hjr_right_text);
		addr_provicne_lin=(LinearLayout) findViewById(R.id.newcreate_addr_province_lin);
		addr_city_lin=(LinearLayout) findViewById(R.id.newcreate_addr_city_lin);
		addr_district_lin=(LinearLayout) findViewById(R.id.newcreate_addr_district_lin);
		addr_provicne_text=(TextView) findViewById(R.id.newcreate_addr_province_text);
		addr_city_text=(TextView) findViewById(R.id.newcreate_addr_city_text);
		addr_district_text=(TextView) findViewById(R.id.newcreate_addr_district_text);
		submit=(TextView) findViewById(R.id.shipping_address_add);
		// The token must be read before getupdate, which refuses to send a request without it.
		token=Utils.jsonGetToken(context);
		if (Utils.checkNetworkState(context)) {
			getupdate();
		} else {
			// Without network the load is recorded as type 1, so the reload button can repeat it.
			type=1;
			Utils.netWorkError(false, newcreate_main, newcreate_error);
		}
		// Default regions are filled first. The JSON_CODE branch later sets the three texts from
		// the loaded address and looks up their codes.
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
				// Delete asks for confirmation first. Only the dialog's confirm button sends the
				// request.
				exitDialog(context, "确定删除地址吗？", uaddr_id);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					submitData(2);
				} else {
					type=2;
					Utils.netWorkError(false, newcreate_main, newcreate_error);
				}
			}
		});
		re_load_bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.checkNetworkState(context)) {
					Utils.netWorkError(true, newcreate_main, newcreate_error);
					// Repeats whichever request was recorded as failed: the address load or the
					// edit submit.
					switch (type) {
					case 1:
						getupdate();
						break;
					case 2:
						submitData(2);
						break;
					}
				} else {
					Utils.show(context, getString(R.string.net_work_no));
				}
			}
		});
		
	}
	/**
	 * Asks the server for the stored address with action modify_address. The handler parses
	 * GET_CODE replies into a JSON_CODE message. An empty id shows an error and closes the screen;
	 * a missing token only shows a message and leaves the screen open.
	 */
	private void getupdate() {
		if (token!=null) {
			if (uaddr_id!=null&&""!=uaddr_id&&!uaddr_id.equals("")) {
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
	 * Maps a tapped region row to a popup level: 1 for province, 2 for city and 3 for district.
	 * Other ids do nothing.
	 */
	public void newCreateClick(View v){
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
	
	/** 解析josn数据 */
	public void parseJson(String json,int jsonCode) {

		try {
			// Only the first element of the data array is read, so the list holds zero or one
			// address. An empty array still sends an empty list; the handler then closes the
			// dialog and fills nothing.
			List<ShouHuoAddress> list = new ArrayList<ShouHuoAddress>();
			JSONObject jb = new JSONObject(json);
				JSONArray ja = new JSONArray(jb.getString("data"));
				Message msg=handler.obtainMessage();
				if (ja.length()>0) {
							String id=ja.getJSONObject(0).getString("id");  //地址ID
							String name=ja.getJSONObject(0).getString("name");  //收货人姓名
							String phone=ja.getJSONObject(0).getString("phone");  // 电话
							String province=ja.getJSONObject(0).getString("province");  //省
							String city=ja.getJSONObject(0).getString("city");    //市
							String area=ja.getJSONObject(0).getString("area");    //区
							String detail=ja.getJSONObject(0).getString("detail_address");   // 详细地址
							list.add(new ShouHuoAddress(id,name, province ,city,area, phone, detail));
				}
				// The caller picks the message code. The edit load passes JSON_CODE.
				msg.what=jsonCode;
				msg.obj=list;
				handler.sendMessage(msg);
		} catch (JSONException e) {
			Log.i("json写入失败！", e.getMessage());
			e.printStackTrace();
			// After a parse error no message follows, so the loading dialog is closed here rather
			// than in the handler.
			ld.closeDialog();
		}
	}
	/**
	 * Shows a confirm/cancel dialog with the given title. Confirm sends delete_address for
	 * uaddr_id, and the reply returns as DELETE_GET_CODE.
	 */
	private void exitDialog(Context context,String titel,final String name){
		View view=LayoutInflater.from(context).inflate(R.layout.exit_login_dialog, null);
		TextView center=(TextView) view.findViewById(R.id.dialog_center);
		TextView quxiao=(TextView) view.findViewById(R.id.dialog_quxiao);
		TextView queren=(TextView) view.findViewById(R.id.dialog_queren);
		center.setText(titel);
		final Dialog dialog=new Dialog(context, R.style.dialog);
		dialog.setContentView(view);		
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		queren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (token!=null) {
					// An empty id shows an error and closes the screen without sending anything.
					if (uaddr_id!=null&&""!=uaddr_id&&!uaddr_id.equals("")) {
						ld = new LoadDialog(NewCreateAddressActivity.this, "正在删除地址");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("user_token", token));
						params.add(new BasicNameValuePair("action", "delete_address"));
						params.add(new BasicNameValuePair("address_id", uaddr_id));
						Utils.subimtHttpPost(params, DELETE_GET_CODE, handler, context, ld);
					} else {
						Utils.show(NewCreateAddressActivity.this, "选择有误，请重新选择！");
						finish();
					}
					
				}
				// The dialog closes after confirm whether or not a request was sent. Without a
				// token, confirm does nothing else.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Created without a looper argument, so it is bound to the thread that creates the activity.
	 * All view updates and pcode changes therefore run there. Each message passes through two
	 * switches: the first on what for server replies, the second on arg1 for region picks.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CODE:
				// The raw reply text is parsed and re-sent as JSON_CODE, so the form is filled in
				// a later message.
				parseJson(msg.obj.toString(), JSON_CODE);
				break;
			case JSON_CODE:
				ld.closeDialog();
				List<ShouHuoAddress> list = (List<ShouHuoAddress>) msg.obj;
				if (list.size() > 0) {
					String id=list.get(0).getId();
					String name=list.get(0).getName();
					String phone=list.get(0).getMobile();
					String province=list.get(0).getProvince().trim();
					String city=list.get(0).getCity().trim();
					String area=list.get(0).getArea().trim();
					String detail=list.get(0).getDetail();
					addr_name.setText(name);
					addr_mobile.setText(phone);
					addr_addr_detail.setText(detail);
					addr_city_text.setText(city);
					addr_district_text.setText(area);
					addr_provicne_text.setText(province);
					// Joins the three names and splits them again into an array, so province(pcd)
					// can look up their codes by name.
					String pcdtt=province+","+city+","+area;
					if (pcdtt!=null&&""!=pcdtt&&pcdtt.contains(",")) {
						final String pcd[] = pcdtt.split(",");
						province(pcd);
					}
				}
				break;
			case DELETE_GET_CODE:
				ld.closeDialog();
				Utils.show(context, "删除地址成功。。。");
				// Result 112 carries the deleted id, so the caller can remove that entry.
				setResult(112, new Intent().putExtra("id", uaddr_id));
				finish();
				break;
			case SUBMIT_GET_CODE:
				ld.closeDialog();
				Utils.show(context, "修改地址成功");
				// Both edit and add return result 113.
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
			// Region picks arrive with arg1 set to 1 and obj as "name,code,level". For example,
			// "A,12,2" sets the city text to A and pcode2 to 12. Level 1 targets the province and
			// level 3 the district.
			int type = msg.arg1;
			switch(type){
			case 1:
				String [] date=((String)msg.obj).split(",");
				if (date[2].equals("1")) {
					pcode1=date[1];
					addr_provicne_text.setText(date[0]);
				}else if (date[2].equals("2")) {
					pcode2=date[1];
					addr_city_text.setText(date[0]);
				}else if (date[2].equals("3")) {
					pcode3=date[1];
					addr_district_text.setText(date[0]);
				}
				break;
			case 2:
				String pcd[] = pcdtt.split(",");
				addr_provicne_text.setText(pcd[0]);
				addr_city_text.setText(pcd[1]);
				addr_district_text.setText(pcd[2]);
				break;
			}
		}
	};
	/**
	 * Opens a dropdown of region choices below the tapped row. Level 1 lists top-level rows
	 * (upper_id 0), level 2 the children of pcode1, and level 3 the children of pcode2. So a lower
	 * level lists the children of the parent chosen last.
	 */
	public void addressDialog( int type) {
		View myview = getLayoutInflater().inflate(R.layout.activity_address_list, null);
		pw = new PopupWindow(myview, ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(context, 300), true);
		// A background drawable together with outside-touchable lets a tap outside the popup close
		// it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		final ListView listview = (ListView) myview.findViewById(R.id.shouhuo_address);
		pw.setOutsideTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);

		if (type == 1) {
			pw.showAsDropDown(addr_provicne_lin, 0, 1);
		} else if (type == 2) {
			pw.showAsDropDown(addr_city_lin, 0, 1);
		} else if (type == 3) {
			pw.showAsDropDown(addr_district_lin, 0, 1);//显示的位置 即点击事件的组件
		}
		
		// ListView设置宽度
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// The list width is copied from the province row for all three levels.
		params.width = addr_provicne_lin.getWidth();
		listview.setLayoutParams(params);

		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		final List<String> list = new ArrayList<String>();
		if (type == 1) {
			try {
				String sql = "select * from www_district where upper_id=" + 0 + "";
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String code = cursor.getString(cursor.getColumnIndex("id"));
					String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					Log.i("----->", code + "===" + upper_id + "---" + name);
					// Each entry is stored as "name,code,level". For example, a row with id 12 and
					// name A becomes "A,12,1". The adapter receives these strings, and the click
					// handler splits them again.
					list.add(name + "," + code+",1");
				}
			} catch (Exception e) {
			}
			// Each query opens its own DBManager and closes it once the rows are read.
			dbm.closeDatabase();
			db.close();
		} else if (type == 2) {
			try {
				String sql = "select * from www_district where upper_id=" + pcode1 + "";
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String code = cursor.getString(cursor.getColumnIndex("id"));
					String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					Log.i("----->", code + "===" + upper_id + "---" + name);
					list.add(name + "," + code+",2");
				}
			} catch (Exception e) {
			}
			dbm.closeDatabase();
			db.close();
		} else if (type == 3) {
			try {
				String sql = "select * from www_district where upper_id=" + pcode2 + "";
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String code = cursor.getString(cursor.getColumnIndex("id"));
					String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					Log.i("----->", code + "===" + upper_id + "---" + name);
					list.add(name + "," + code+",3");
				}

			} catch (Exception e) {
			}
			dbm.closeDatabase();
			db.close();
		}

		listview.setDividerHeight(0);
		AddressApdater addr = new AddressApdater(list, context);
		
		listview.setAdapter(addr); 
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped position, which indexes this same list because the adapter
				// was built from it.
				String str=list.get(arg2);
				String str2=str.split(",")[2];
				Log.i("bbbbbbbbbb", str+"---"+str2);
				
				Message msg = new Message();
				msg.obj = str;
				msg.arg1 = 1;
				// The selection is posted before the lower levels are refilled. Posted messages
				// are handled in order, so the new lower-level defaults overwrite any older ones
				// after this pick lands.
				handler.sendMessage(msg);
				pw.dismiss();
				
				// A province pick refills city and district with their first entries, and a city
				// pick refills the district. A district pick changes nothing else.
				if(str2 .equals("1") ){
					city(str.split(",")[1]);
				}else if (str2.equals("2")) {
					district(str.split(",")[1]);
				}
			}
		});
	}
	/**
	 * Codes of the current province, city and district. The handler sets them from picks, and in
	 * edit mode the name-matching overloads set them too. pcode1 and pcode2 are the parent ids for
	 * the city and district popups.
	 */
	private String pcode1,pcode2,pcode3;
	/**
	 * Posts the first child of pcode as the default city and then cascades to its district.
	 */
	public void city( String pcode) {
		final List<String> list = new ArrayList<String>();
		DBManager dbm = new DBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();

		try {
			String sql = "select * from www_district where upper_id=" + pcode + "";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				Log.i("----->", code + "===" + upper_id + "---" + name);
				list.add(name + "," + code+",2");
			}
		} catch (Exception e) {
		}
		if(list.size()>0){
			Message msg = new Message();
			msg.obj = list.get(0);
			msg.arg1 = 1;
			handler.sendMessage(msg);
			district(list.get(0).split(",")[1]);
		}else {
			Message msg = new Message();
			msg.obj = addr_provicne_text.getText().toString()+","+pcode+",2";
			msg.arg1 = 1;
			handler.sendMessage(msg);
			district(pcode);
		}
		dbm.closeDatabase();
		db.close();

	}
	
	/**
	 * Posts the first child of pcode as the default district. With no children, the district text
	 * and pcode3 keep their earlier values.
	 */
	public void district( String pcode) {
		
		DBManager dbm = new DBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		final List<String> list = new ArrayList<String>();
		try {

			String sql = "select * from www_district where upper_id=" + pcode + "";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				Log.i("----->", code + "===" + upper_id + "---" + name);
				list.add(name + "," + code+",3");
			}

		} catch (Exception e) {
		}
		if(list.size()>0){
			Message msg = new Message();
			msg.obj = list.get(0);
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
		dbm.closeDatabase();
		db.close();
	}
	/**
	 * Picks the first top-level row as the default province and cascades to its first city and
	 * district. Each level is posted as its own message.
	 */
	public void province() {

		DBManager dbm = new DBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();

		List<String> list = new ArrayList<String>();
		try {
			String sql = "select * from www_district where upper_id=" + 0 + "";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				Log.i("----->", code + "===" + upper_id + "---" + name);
				list.add(name + "," + code+",1");
			}

			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "gbk");
			list.add(name + "," + code+",1");
		} catch (Exception e) {
		}
		if(list.size()>0){
			Message msg = new Message();
			msg.obj = list.get(0);
			msg.arg1 = 1;
			handler.sendMessage(msg);
			city(list.get(0).split(",")[1]);
		}else {
			Message msg = new Message();
			msg.obj = addr_provicne_text.getText().toString()+","+pcode1+",2";
			msg.arg1 = 1;
			handler.sendMessage(msg);
			city(pcode1);
		}
		dbm.closeDatabase();
		db.close();
	}
	
	/**
	 * Edit-mode lookup for the first top-level row whose name contains the loaded province name.
	 * It stores that row's id in pcode1 and continues with city(code, pcd). Only codes change, not
	 * texts, so later popups list the right children. With no match, pcode1 to pcode3 keep their
	 * earlier values.
	 */
	public void province(final String[] pcd) {

		DBManager dbm = new DBManager(this);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();

		try {
			String sql = "select * from www_district where upper_id=" + 0 + "";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// A substring match, so the loaded name only has to appear inside a row name. The
				// first such row in cursor order wins.
				if(name.contains(pcd[0])){
					pcode1=code;
					city(code, pcd);
					// Closed before returning early, because the shared close below is skipped on
					// that path.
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
	 * Second step of the edit-mode lookup. It finds the first child of the province whose name
	 * contains the loaded city name, stores it in pcode2 and continues to the district.
	 */
	public void city( String pcode,String pcd[]) {
		DBManager dbm = new DBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();

		try {
			String sql = "select * from www_district where upper_id=" + pcode + "";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				if(name.contains(pcd[1])){
					pcode2=code;
					district(code, pcd);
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
	 * Last step of the edit-mode lookup. It stores the first child of the city whose name contains
	 * the loaded district name in pcode3, and leaves pcode3 unchanged if none matches.
	 */
	public void district( String pcode,String pcd[]) {
		
		DBManager dbm = new DBManager(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		try {

			String sql = "select * from www_district where upper_id=" + pcode + "";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor.getColumnIndex("id"));
				String upper_id = cursor.getString(cursor.getColumnIndex("upper_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				if(name.contains(pcd[2])){
					pcode3=code;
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
	 * Read by the handler's arg1 2 branch as a "province,city,district" string.
	 */
	String pcdtt;
	/**
	 * Validates the form, then sends addAddress for type 1 with a fresh token, or add_mdfAddress
	 * for type 2 with the edit-mode token and uaddr_id. Name, phone and detail must be non-empty
	 * after trimming. The region texts are sent as shown, without checks.
	 */
	public void submitData(int type) {
		String n_name = addr_name.getText().toString().trim();
		String n_phone = addr_mobile.getText().toString().trim();
		String n_detail = addr_addr_detail.getText().toString().trim();
		String n_proicne = addr_provicne_text.getText().toString().trim();
		String n_city = addr_city_text.getText().toString().trim();
		String n_district = addr_district_text.getText().toString().trim();

		if("" == n_name || n_name == null||n_name.equals("")){
			Utils.show(context,"收货人不能为空！");
		} else if("" == n_phone || n_phone == null||n_phone.equals("")){
			Utils.show(context,"收货人联系方式不能为空！");
		} else if("" == n_detail|| n_detail == null||n_detail.equals("")){
			Utils.show(context,"收货人地址详情不能为空！");
		}else {
			// Only the trimmed length is checked, so any 11-character string passes. A
			// 10-character phone gets the wrong-number message.
			if (n_phone.length()==11) {
					if (type==1) {
						String token=Utils.jsonGetToken(context);
						if (token!=null) {
							ld = new LoadDialog(context, "正在提交添加信息");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("user_token", token));
							params.add(new BasicNameValuePair("action", "addAddress"));
							params.add(new BasicNameValuePair("receive_name", n_name));
							params.add(new BasicNameValuePair("receive_phone", n_phone));
							params.add(new BasicNameValuePair("province", n_proicne));
							params.add(new BasicNameValuePair("city", n_city));
							params.add(new BasicNameValuePair("area", n_district));
							params.add(new BasicNameValuePair("detail_address", n_detail));
							// The reply returns as SUBMIT_GET_CODE1, which shows success and
							// finishes with result 113.
							Utils.subimtHttpPost(params, SUBMIT_GET_CODE1, handler, context, ld);
						} else {
							Utils.show(context, "获取用户信息失败，请重新登录！");
						}
					} else if (type==2) {
						if (token!=null) {
							if (uaddr_id!=null&&""!=uaddr_id&&!uaddr_id.equals("")) {
								ld = new LoadDialog(context, "正在提交修改信息");
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("user_token", token));
								params.add(new BasicNameValuePair("action", "add_mdfAddress"));
								params.add(new BasicNameValuePair("address_id", uaddr_id));
								params.add(new BasicNameValuePair("receive_name", n_name));
								params.add(new BasicNameValuePair("receive_phone", n_phone));
								params.add(new BasicNameValuePair("province", n_proicne));
								params.add(new BasicNameValuePair("city", n_city));
								params.add(new BasicNameValuePair("area", n_district));
								params.add(new BasicNameValuePair("detail_address", n_detail));
								// The reply returns as SUBMIT_GET_CODE, which also finishes with
								// result 113.
								Utils.subimtHttpPost(params, SUBMIT_GET_CODE, handler, context, ld);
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
		}
	}
	/**
	 * 点击空白区域隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press is checked. The event always goes on to super, so the tap still reaches the
		// view underneath.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the press lies outside its
	 * on-window rectangle. The comparisons are strict, so the border counts as outside. For
	 * example, a field at left 20 with width 100 keeps the keyboard only for x from 21 to 119.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// A view not attached to a window has a null token, and then there is nothing to hide.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
