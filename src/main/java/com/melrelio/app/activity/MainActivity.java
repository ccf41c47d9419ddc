package com.melrelio.app.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.MenuAdapter;
import com.melrelio.app.frament.Frament1;
import com.melrelio.app.frament.Frament2;
import com.melrelio.app.frament.Frament3;
import com.melrelio.app.util.AppUtil;
import com.melrelio.app.view.MyMainRelay;
import com.melrelio.app.view.SlidingMenu;

/**
 * 首页：底部三个Tab（资讯、羊毛铺、个人中心），左侧分类菜单和资讯搜索栏。
 */
public class MainActivity extends Activity implements View.OnClickListener {
	// Frament3 sends 101 here once a login reply has been handled.
	public static Handler handler;
	// The tab-3 red dot; JpushReceiver shows it when a custom message arrives, so it is null
	// while no MainActivity exists.
	public static View buttom3_red;

	MyApplication myApplication;
	SlidingMenu mMenu;
	ListView menu_list;
	MenuAdapter menuAdapter;
	MyMainRelay main_mainlayout;
	View main_top;
	ImageView zixun_search_topleftImg;
	EditText zixun_search_topEdit;
	TextView zixun_search_topBtn;
	RelativeLayout buttom1, buttom2, buttom3;
	ImageView buttom1_img, buttom2_img, buttom3_img;
	TextView buttom1_text, buttom2_text, buttom3_text;

	Frament1 frament1;
	Frament2 frament2;
	Frament3 frament3;

	long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		myApplication.setScreenWidth(dm.widthPixels);
		myApplication.setScreenHeight(dm.heightPixels);
		setContentView(R.layout.activity_main);
		// Must exist before Frament3 can log in.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 101) {
					if (buttom3_red != null) {
						buttom3_red.setVisibility(myApplication.isIspush() ? View.VISIBLE
								: View.GONE);
					}
				}
			}
		};
		// After a login on tab 3, both lists reload as a pull does, now with the user's likes.
		// (An inner class: MainActivity itself cannot implement it, as Frament3 implements
		// MainActivity.ClickButtom3 and javac would see the two as cyclic.)
		myApplication.setLoginSuccDateFresh(new Frament3.LoginSucc() {
			@Override
			public void toLoginSuccFresh() {
				frament1.onRefresh();
				frament2.onRefresh();
			}
		});
		init();
		initMenu();
		initFragment();
	}

	public void init() {
		buttom3_red = findViewById(R.id.buttom3_red);
		buttom3_red.setVisibility(myApplication.isIspush() ? View.VISIBLE : View.GONE);
		main_top = findViewById(R.id.main_top);
		zixun_search_topleftImg = (ImageView) findViewById(R.id.zixun_search_topleftImg);
		zixun_search_topEdit = (EditText) findViewById(R.id.zixun_search_topEdit);
		zixun_search_topBtn = (TextView) findViewById(R.id.zixun_search_topBtn);
		buttom1 = (RelativeLayout) findViewById(R.id.buttom1);
		buttom2 = (RelativeLayout) findViewById(R.id.buttom2);
		buttom3 = (RelativeLayout) findViewById(R.id.buttom3);
		buttom1_img = (ImageView) findViewById(R.id.buttom1_img);
		buttom2_img = (ImageView) findViewById(R.id.buttom2_img);
		buttom3_img = (ImageView) findViewById(R.id.buttom3_img);
		buttom1_text = (TextView) findViewById(R.id.buttom1_text);
		buttom2_text = (TextView) findViewById(R.id.buttom2_text);
		buttom3_text = (TextView) findViewById(R.id.buttom3_text);
		zixun_search_topleftImg.setOnClickListener(this);
		zixun_search_topBtn.setOnClickListener(this);
		buttom1.setOnClickListener(this);
		buttom2.setOnClickListener(this);
		buttom3.setOnClickListener(this);
	}

	public void initMenu() {
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		myApplication.setmMenu(mMenu);
		menu_list = (ListView) findViewById(R.id.menu_list);
		menuAdapter = new MenuAdapter(this, mMenu, myApplication);
		// Called before the adapter passes the row's category to notifyWatcher and
		// setCategoryId: the keyword is dropped, and the refresh mode follows the new category
		// once the click has been handled.
		menuAdapter.setCallback(new MenuAdapter.ItemClick() {
			@Override
			public void itemClicking() {
				zixun_search_topEdit.setText("");
				myApplication.setLeftOpen(false);
				handler.post(new Runnable() {
					@Override
					public void run() {
						setIsright("");
					}
				});
			}
		});
		menu_list.setAdapter(menuAdapter);
		main_mainlayout = (MyMainRelay) findViewById(R.id.main_mainlayout);
		main_mainlayout.setMContext(this);
		main_mainlayout.setMenu(mMenu);
		// A touch on the content while the menu is open closes the menu.
		main_mainlayout.setmDoIt(new MyMainRelay.SetToggle() {
			@Override
			public void doIt() {
				mMenu.toggle();
				myApplication.setLeftOpen(false);
			}
		});
	}

	public void initFragment() {
		FragmentManager fm = getFragmentManager();
		frament1 = (Frament1) fm.findFragmentByTag("frament1");
		frament2 = (Frament2) fm.findFragmentByTag("frament2");
		frament3 = (Frament3) fm.findFragmentByTag("frament3");
		// All three are added at once, so Frament3's saved login and Frament2's list load at
		// start; a recreated activity gets its fragments back from the FragmentManager.
		if (frament1 == null) {
			frament1 = new Frament1();
			frament2 = new Frament2();
			frament3 = new Frament3();
			fm.beginTransaction().add(R.id.fragment, frament1, "frament1")
					.add(R.id.fragment, frament2, "frament2")
					.add(R.id.fragment, frament3, "frament3").commit();
		}
		setTab(1);
	}

	/**
	 * Shows the fragment of tab num (1-3) and hides the other two; the search bar belongs to
	 * tab 1 only.
	 */
	public void setTab(int num) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.hide(frament1).hide(frament2).hide(frament3);
		ft.show(num == 1 ? frament1 : num == 2 ? frament2 : frament3);
		ft.commit();
		main_top.setVisibility(num == 1 ? View.VISIBLE : View.GONE);
		buttom1_img.setBackgroundResource(num == 1 ? R.drawable.home_after : R.drawable.home);
		buttom2_img.setBackgroundResource(num == 2 ? R.drawable.shopping_after
				: R.drawable.shopping);
		buttom3_img.setBackgroundResource(num == 3 ? R.drawable.my_after : R.drawable.my);
		buttom1_text.setTextColor(Color.parseColor(num == 1 ? "#FF5A00" : "#666666"));
		buttom2_text.setTextColor(Color.parseColor(num == 2 ? "#FF5A00" : "#666666"));
		buttom3_text.setTextColor(Color.parseColor(num == 3 ? "#FF5A00" : "#666666"));
	}

	/**
	 * Frament1's pull-to-refresh reloads the home list with its banner for "0" and goes
	 * through the search path for "1": "0" only for the home category without a keyword.
	 */
	void setIsright(String keyword) {
		if (keyword.trim().equals("") && myApplication.getCategoryId().equals("0")) {
			myApplication.setIsright("0");
		} else {
			myApplication.setIsright("1");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zixun_search_topleftImg:
			mMenu.toggle();
			myApplication.setLeftOpen(mMenu.isOpen());
			break;
		case R.id.zixun_search_topBtn:
			String keyword = zixun_search_topEdit.getText().toString();
			setIsright(keyword);
			myApplication.setKeyword(keyword);
			myApplication.notifyWatcher(myApplication.getCategoryId(), keyword);
			break;
		case R.id.buttom1:
			setTab(1);
			break;
		case R.id.buttom2:
			setTab(2);
			myApplication.setClickedFrag2(true);
			myApplication.toClickButtom2();
			break;
		case R.id.buttom3:
			setTab(3);
			myApplication.setToclick3(true);
			myApplication.toClickButtom3();
			break;
		}
	}

	/**
	 * YangMaoListAdapter starts YangMaoInfoActivity (104) from this activity, so the result
	 * arrives here and not in Frament2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		frament2.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The first Back shows toas_exit; a second one within two seconds closes every activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				AppUtil.showMToast(this, getString(R.string.toas_exit));
				exitTime = System.currentTimeMillis();
			} else {
				myApplication.finishActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		buttom3_red = null;
		myApplication.removeWatcher(frament1);
	}

	/**
	 * Frament3 implements this; MainActivity fires it through MyApplication on a tab-3 click.
	 */
	public interface ClickButtom3 {
		void toClick3();
	}

	/**
	 * Fired through MyApplication on a tab-2 click.
	 */
	public interface ClickButtom2 {
		void toClick2();
	}
}
