/*
 * Lists the collected products held by the application and lets the user mark rows and delete
 * them. Tapping a row adds or removes its position in num and swaps the row's marker image. The
 * delete button sorts num from high to low, removes those positions from l and rebuilds the
 * adapter. The back row closes the screen and hands l back through app.setList.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.MyCollectAdapter;
import com.evmenex.quhao.entity.Product;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollection extends Activity implements View.OnClickListener {
	List<Product> l;
	TextView top_center_text;  //标题
	RelativeLayout top_left_img; //返回按钮
	TextView top_center_text2;
	TextView mycollect_delete;
	ListView mycollect_list;
	MyCollectAdapter adapter;
	MyApplication app;
	boolean back=true;
	int ss;
	/**
	 * Positions marked for deletion, shared by the item listener and the delete button.
	 */
	List<Integer> num=new ArrayList<Integer>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycolletion);
		app=(MyApplication) getApplication();
		app.addActivity(this);
		init();
	}

	// 初始化视图
	public void init() {
			top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
			top_left_img.setOnClickListener(this);
			top_center_text = (TextView) findViewById(R.id.top_center_text2);
			top_center_text.setText("我的收藏");
			top_center_text2 = (TextView) findViewById(R.id.top_right_text2);
			top_center_text2.setText("完成");
			mycollect_delete=(TextView) findViewById(R.id.mycollect_delete);
			mycollect_delete.setOnClickListener(this);
			mycollect_list=(ListView) findViewById(R.id.mycollect_list);
			l=app.getList();
			adapter=new MyCollectAdapter(MyCollection.this, l);
			mycollect_list.setAdapter(adapter);
			mycollect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ImageView mycollect_img3=(ImageView) arg1.findViewById(R.id.mycollect_img3);
					// The bound i <= num.size() makes the last get throw, and its catch sets back
					// to true, so back ends false only when a match breaks out early. Example:
					// with num [2, 5], tapping 5 gives back false and ss 1, while tapping 3 ends
					// with back true.
					for (int i = 0; i <= num.size(); i++) {
						try {
							int s=num.get(i);
							if (s==arg2) {
								back=false;
								ss=i;
								break;
							}else{
								back=true;
							}
						} catch (Exception e) {
							back=true;
						}
					}
					try {
						if (back) {
							mycollect_img3.setBackgroundResource(R.drawable.img11);
							num.add(arg2);
						}else{
							mycollect_img3.setBackgroundResource(R.drawable.img22);
							// ss is an int, so this removes by index within num, not by value.
							num.remove(ss);
							if (num.size()==0) {
								num.add(1000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
	}

	@Override
	public void onClick(View v) {
		if (R.id.top_left_img2==v.getId()) {
			finish();
			app.setList(l);
		}else if (v.getId()==R.id.mycollect_delete) {
			// Descending order makes removals run from the highest position down, so earlier
			// removals do not shift later ones. For [1, 3], removing 1 first would move the old
			// item 3 to index 2.
			for (int i = 0; i < num.size(); i++) {
				for (int j = 0; j < num.size()-i-1; j++) {
					if (num.get(j)<num.get(j+1)) {
						int t=num.get(j);
						num.set(j, num.get(j+1));
						num.set(j+1, t);
					}
				}
			}
			for (int i = 0; i < num.size(); i++) {
				int s=num.get(i);
				try {
					// s is an int, so remove treats it as an index; an out-of-range position
					// throws and is only logged.
					l.remove(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// Marks are cleared, and the new adapter redraws the rows from the shortened l.
			num=new ArrayList<Integer>();
			mycollect_list=(ListView) findViewById(R.id.mycollect_list);
			adapter=new MyCollectAdapter(MyCollection.this, l);
			mycollect_list.setAdapter(adapter);
		}
		
	}

}
