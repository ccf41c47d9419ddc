/*
 * Holds process-wide state shared by the app's activities and fragments, which reach it by casting
 * getApplication(). onCreate initializes the map, share and push SDKs and a crash handler before
 * any activity is created, since Application.onCreate runs first. Most members are plain getters
 * and setters over flags, user data and screen size. The rest keep a list of activities to finish
 * together, a lazily built database helper, a watcher list, and single callback slots that other
 * screens register and later fire through the to... methods.
 */
package com.melrelio.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.melrelio.app.activity.MainActivity;
import com.melrelio.app.dbsqliet.DBHelper;
import com.melrelio.app.entity.Product;
import com.melrelio.app.entity.UserInformation;
import com.melrelio.app.frament.Frament3;
import com.melrelio.app.util.MyCrashHandler;
import com.melrelio.app.util.Watcher;
import com.melrelio.app.view.MyMsgInterface;
import com.melrelio.app.view.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	UserInformation user;
	private int screenWidth;
	private int screenHeight;
	MyMsgInterface myMsgInterface;
	List<Product> list = new ArrayList<Product>();
	String token;
	String myId;
	String myName;
	String myImg;
	
	public String getIsright() {
		return isright;
	}

	public void setIsright(String isright) {
		this.isright = isright;
	}

	public boolean isIsstart() {
		return isstart;
	}

	public void setIsstart(boolean isstart) {
		this.isstart = isstart;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public boolean isFrag2Refresh() {
		return isFrag2Refresh;
	}

	public void setFrag2Refresh(boolean isFrag2Refresh) {
		this.isFrag2Refresh = isFrag2Refresh;
	}

	public boolean isFrag2Add() {
		return isFrag2Add;
	}

	public void setFrag2Add(boolean isFrag2Add) {
		this.isFrag2Add = isFrag2Add;
	}

	public boolean isFrag2First() {
		return isFrag2First;
	}

	public void setFrag2First(boolean isFrag2First) {
		this.isFrag2First = isFrag2First;
	}

	public boolean isToclick3() {
		return isToclick3;
	}

	public void setToclick3(boolean isToclick3) {
		this.isToclick3 = isToclick3;
	}

	private boolean isLeftOpen = false;
	private SlidingMenu mMenu;
	private boolean iswith=false;
	
	
	private boolean isxuanz=false;
	
	
	private int ang=0;
	private boolean isClickedFrag2 = false;// 是否在frag2点击过
	private boolean isstart=true;
	private String isright = "0";
	boolean isserach = false;
	private String keyword = "";
	private boolean isToclick3 = false;
	private boolean isFrag2First = true;
	private boolean isFrag2Add = false;
	private boolean isFrag2Refresh = false;
	private boolean ispush = false;
	

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		ShareSDK.initSDK(this);
		user = new UserInformation();
		// isstart starts as true in its field initializer and is set false here, so isIsstart()
		// returns false after startup until some caller sets it again.
		isstart=false;
	    JPushInterface.setDebugMode(true); 	//	 设置开启日志,发布时请关闭日志
	    JPushInterface.init(this);     		//	 初始化 JPush
	    // The crash handler is a singleton; init receives this Application so the handler holds a
	    // context that outlives any single activity.
	    MyCrashHandler myCrashHandler = MyCrashHandler.getInstanceMyCrashHandler();
	    myCrashHandler.init(this);
	}
	
	public static String getUserToken(Context context){
		SharedPreferences  mSharedPreferences = context.getSharedPreferences("Z_Login",
                Activity.MODE_PRIVATE);
		String  user = mSharedPreferences.getString("Z_LoginJson", "");
		return null;
	}

	

	List<Activity>  activities=new ArrayList<Activity>();
	/**
	 * Null and already-tracked activities are skipped, so each activity appears once and is
	 * finished once by finishActivity.
	 */
	public void addActivity(Activity arg0)
	{
		if(arg0!=null&&!activities.contains(arg0))
		activities.add(arg0);
	}

	/**
	 * Calls finish on each tracked activity in registration order and skips null entries; the
	 * entries stay in the list afterwards.
	 */
	public void finishActivity()
	{
		for(int i=0;i<activities.size();i++)
		{
			if(activities.get(i)!=null)
			{
				activities.get(i).finish();	
			}
		}
	}
	
	
	private DBHelper dbHelper;
	
	/**
	 * Builds the helper on the first call only; later calls return the same instance and ignore
	 * the argument, e.g. getDbHelper("a") then getDbHelper("b") both return the helper built for
	 * "a" unless setDbHelper replaced it.
	 */
	public DBHelper getDbHelper(String myID) {
		if(dbHelper==null)
		dbHelper = new DBHelper(this, myID);
		return dbHelper;
	}
	
	
	
	public int getAng() {
		return ang;
	}

	public void setAng(int ang) {
		this.ang = ang;
	}

	
	
public boolean isIsserach() {
		return isserach;
	}

	public void setIsserach(boolean isserach) {
		this.isserach = isserach;
	}

public boolean isIswith() {
		return iswith;
	}

	public void setIswith(boolean iswith) {
		this.iswith = iswith;
	}

	public boolean isIsxuanz() {
		return isxuanz;
	}

	public void setIsxuanz(boolean isxuanz) {
		this.isxuanz = isxuanz;
	}

	public void setDbHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public String getNow_userId() {
		return now_userId;
	}

	public void setNow_userId(String now_userId) {
		this.now_userId = now_userId;
	}

	public String getMyImg() {
		return myImg;
	}

	public void setMyImg(String myImg) {
		this.myImg = myImg;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	/**
	 * Starts as an empty string rather than null, so callers can compare it without a null check.
	 */
	private String now_userId="";
	
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public boolean isClickedFrag2() {
		return isClickedFrag2;
	}

	public String getMyId() {
		return myId;
	}

	public void setMyId(String myId) {
		this.myId = myId;
	}

	public void setClickedFrag2(boolean isClickedFrag2) {
		this.isClickedFrag2 = isClickedFrag2;
	}

	/**
	 * Defaults to "0" until a screen sets another category.
	 */
	private String categoryId = "0";
	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public boolean isLeftOpen() {
		return isLeftOpen;
	}

	public void setLeftOpen(boolean isLeftOpen) {
		this.isLeftOpen = isLeftOpen;
	}

	public SlidingMenu getmMenu() {
		return mMenu;
	}

	public void setmMenu(SlidingMenu mMenu) {
		this.mMenu = mMenu;
	}

	/**
	 * Returns the object created in onCreate, or whatever setUser last stored; BindWithdrawal
	 * replaces it with a new object that carries only the withdrawal fields.
	 */
	public UserInformation getUser_2() {
		return user;
	}

	public void setUser(UserInformation user) {
		this.user = user;
	}

	public List<Product> getList() {
		return list;
	}

	public void setList(List<Product> list) {
		this.list = list;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	
	
	//应用内部观察者管理
	private ArrayList<Watcher> watchers=new ArrayList<Watcher>();
	/**
	 * Duplicates are allowed; removeWatcher removes only the first equal entry.
	 */
	public void addWatcher(Watcher watcher) {
		this.watchers.add(watcher);
	}

	public void removeWatcher(Watcher watcher) {
		this.watchers.remove(watcher);
	}

	/**
	 * Only the earliest registered watcher, at index 0, receives the id and keyword; any later
	 * watchers are not called, and with an empty list get(0) throws IndexOutOfBoundsException.
	 */
	public void notifyWatcher(String id,String keyword) {
		Log.i("bbbbbbbbb", id+"----"+keyword);
		watchers.get(0).startNotify(id,keyword);
	}

	public boolean isIspush() {
		return ispush;
	}

	public void setIspush(boolean ispush) {
		this.ispush = ispush;
	}
	
	
	/*************************Mainactivity控制碎片第二个和第三个的点击事件******************************************/
	MainActivity.ClickButtom2 clickButtom2;
	/**
	 * Each callback slot holds at most one listener, so registering again replaces the previous
	 * one, and toClickButtom2 and toClickButtom3 do nothing while their slot is null.
	 */
	MainActivity.ClickButtom3 clickButtom3;
	
	public void setClickButtom3Listener(MainActivity.ClickButtom3 clickButtom3) {
		this.clickButtom3 = clickButtom3;
	}

	public void toClickButtom3() {
		if (clickButtom3 != null) {
			clickButtom3.toClick3();
		}
	}
	
	
	public void setClickButtom2Listener(
			MainActivity.ClickButtom2 clickButtom2) {
		this.clickButtom2 = clickButtom2;
	}

	public void toClickButtom2() {
		if (clickButtom2 != null) {
			clickButtom2.toClick2();
		}
	}
	
	/*******************************登录信息刷新****************************************************/
	Frament3.LoginSucc loginSucc;

	/**
	 * The login refresh listener follows the same single-slot rule: toLoginSucc is a no-op until a
	 * listener is set.
	 */
	public void setLoginSuccDateFresh(Frament3.LoginSucc loginSucc) {
		this.loginSucc = loginSucc;
	}

	public void toLoginSucc() {
		if (loginSucc != null) {
			loginSucc.toLoginSuccFresh();
		}
	}
	
	
	
	
	/*************************刷新接口********************************************/
		public void setFreshInterface(MyMsgInterface myMsgInterface){
			this.myMsgInterface=myMsgInterface;
		}
		
		/**
		 * Fires the registered refresh listener, if any; setFreshInterface replaces the previous
		 * one.
		 */
		public void toReFresh() {
			if (myMsgInterface != null) {
				myMsgInterface.toRefresh();
			}
		}
}
