/*
 * Holds process-wide state that activities and fragments share: screen size, UI flags for the
 * sliding menu and fragment tabs, the current user, a product list and a token. onCreate starts
 * the Baidu map, ShareSDK and JPush libraries and the crash handler once per process. Activities
 * join a tracked list through addActivity so finishActivity can close all of them together.
 * Callback slots typed by MainActivity and Frament3 interfaces let one screen trigger another
 * through the to... methods, and each is a no-op until its listener is set. A watcher list also
 * exists, but notifyWatcher reaches only the first entry.
 */
package com.evmenex.quhao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.evmenex.quhao.activity.MainActivity;
import com.evmenex.quhao.dbsqliet.DBHelper;
import com.evmenex.quhao.entity.Product;
import com.evmenex.quhao.entity.UserInformation;
import com.evmenex.quhao.frament.Frament3;
import com.evmenex.quhao.util.MyCrashHandler;
import com.evmenex.quhao.util.Watcher;
import com.evmenex.quhao.view.MyMsgInterface;
import com.evmenex.quhao.view.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private boolean isLeftOpen = false;

    private SlidingMenu mMenu;

    private int screenWidth;

    private int screenHeight;

    private boolean iswith = false;

    private boolean isxuanz = false;

    private int ang = 0;

    private boolean isClickedFrag2 = false;

    boolean isserach = false;

    private String keyword = "";

    private boolean isToclick3 = false;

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

    /**
     * Fragment-two flags start with isFrag2First true and isFrag2Add and isFrag2Refresh false.
     */
    private boolean isFrag2First = true;

    private boolean isFrag2Add = false;

    private boolean isFrag2Refresh = false;

    private boolean ispush = false;

    /**
     * The category id defaults to the string "0", not to an empty or null value.
     */
    private String categoryId = "0";

    String myImg;
    String myName;
    /**
     * now_userId starts as an empty string, so callers that read it before setNow_userId get ""
     * rather than null.
     */
    private String now_userId = "";
    private DBHelper dbHelper;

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

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDKs are set up here because Application.onCreate runs once per process, before any
        // activity is created.
        SDKInitializer.initialize(getApplicationContext());
        ShareSDK.initSDK(this);
        // A blank UserInformation is created up front, so getUser_2 returns an object instead of
        // null until setUser replaces it.
        user = new UserInformation();
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);
        // The crash handler is a singleton that is registered with the application context.
        MyCrashHandler crashHandler = MyCrashHandler.getInstanceMyCrashHandler();
        // 注册crashHandler
        crashHandler.init(this);
    }

    public static String getUserToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Z_Login", Context.MODE_PRIVATE);
        String json = sp.getString("Z_LoginJson", "");
        return null;
    }

    /**
     * Null activities are ignored. Duplicates are rejected through contains, which for Activity
     * means the same instance.
     */
    public void addActivity(Activity a) {
        if (a != null && !activities.contains(a)) {
            activities.add(a);
        }
    }

    /**
     * Every non-null tracked activity is finished in list order. Entries stay in the list
     * afterwards.
     */
    public void finishActivity() {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
    }

    /**
     * Only the first call uses id to build the helper. Later calls return the cached helper
     * whatever id they pass, unless setDbHelper has replaced it or set it to null.
     */
    public DBHelper getDbHelper(String id) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(this, id);
        }
        return dbHelper;
    }

    /**
     * Holds a reference to each activity passed to addActivity.
     */
    List<Activity> activities = new ArrayList<Activity>();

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

    String myId;

    public void setClickedFrag2(boolean isClickedFrag2) {
        this.isClickedFrag2 = isClickedFrag2;
    }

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

    UserInformation user;

    /**
     * Returns the same instance last given to setUser. BindWithdrawal, for example, swaps in a new
     * object holding the withdrawal account details.
     */
    public UserInformation getUser_2() {
        return user;
    }

    public void setUser(UserInformation user) {
        this.user = user;
    }

    List<Product> list;

    public List<Product> getList() {
        return list;
    }

    public void setList(List<Product> list) {
        this.list = list;
    }

    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Duplicates are allowed. removeWatcher drops only the first matching entry.
     */
    private ArrayList<Watcher> watchers = new ArrayList<Watcher>();// 用来存储注册的所有的观察者

    // 注册观察者对象
    public void addWatcher(Watcher watcher) {
        watchers.add(watcher);
    }

    // 删除注册的观察者对象
    public void removeWatcher(Watcher watcher) {
        watchers.remove(watcher);
    }

    /**
     * At least one watcher must be registered, because only index 0 is called. An empty list makes
     * get(0) throw IndexOutOfBoundsException.
     */
    public void notifyWatcher(String str, String doSomethingType) {
        Log.i("bbbbbbbbb", str + "----" + doSomethingType);
        watchers.get(0).startNotify(str, doSomethingType);// 通知第一个注册的观察者
    }


    /**
     * 获取通知启动
     */
    public boolean isIspush() {
        return ispush;
    }

    /**
     * 设置通知启动
     */
    public void setIspush(boolean ispush) {
        this.ispush = ispush;
    }


    MainActivity.ClickButtom3 clickButtom3;

    public void setClickButtom3Listener(MainActivity.ClickButtom3 clickButtom3) {
        this.clickButtom3 = clickButtom3;
    }

    /**
     * If no listener is set, nothing happens. The same pattern holds for toClickButtom2,
     * toLoginSucc and toReFresh.
     */
    public void toClickButtom3() {
        if (clickButtom3 != null)
            clickButtom3.toClick3();
    }


    MainActivity.ClickButtom2 clickButtom2;

    public void setClickButtom2Listener(MainActivity.ClickButtom2 clickButtom2) {
        this.clickButtom2 = clickButtom2;
    }

    public void toClickButtom2() {
        if (clickButtom2 != null)
            clickButtom2.toClick2();
    }

    /**
     * Only one login-success listener is kept, and each set call overwrites the previous one.
     */
    Frament3.LoginSucc loginSucc;

    public void setLoginSuccDateFresh(Frament3.LoginSucc loginSucc) {
        this.loginSucc = loginSucc;
    }

    public void toLoginSucc() {
        if (loginSucc != null)
            loginSucc.toLoginSuccFresh();
    }

    MyMsgInterface myMsgInterface;

    public void setFreshInterface(MyMsgInterface myMsgInterface) {
        this.myMsgInterface = myMsgInterface;
    }

    public void toReFresh() {
        if (myMsgInterface != null) {
            myMsgInterface.toRefresh();
        }
    }
}
