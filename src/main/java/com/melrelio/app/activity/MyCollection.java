/*
 * Shows the collected products from the application's list and lets the user mark rows and delete
 * the marked ones. Tapping a row toggles its mark image and adds or removes its position in num.
 * Delete sorts num from largest to smallest, removes those positions from l and rebuilds the
 * adapter. The back button writes l back through app.setList.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.MyCollectAdapter;
import com.melrelio.app.entity.Product;

import java.util.ArrayList;
import java.util.List;

//我的收藏
public class MyCollection extends Activity implements View.OnClickListener{
	TextView top_center_text;
	TextView top_center_text2;
	RelativeLayout top_left_img;
	
	ListView mycollect_list;
	TextView mycollect_delete;
	
	MyCollectAdapter adapter;
	List<Product> l;
	MyApplication app;
	
	boolean back = true;//判断是否点击过图片
	
	/**
	 * Positions of marked rows in l. 1000 is added whenever the last mark is cleared, so num is
	 * not left empty after an unmark.
	 */
	List<Integer> num = new ArrayList<Integer>();
	/**
	 * Index in num where the last click found its row, used by remove(ss).
	 */
	int ss;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycolletion);
		
		app = (MyApplication) getApplication();
		app.addActivity(this);
		
		init();

	}
	
	
	public void init(){
		top_left_img = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img.setOnClickListener(this);
		top_center_text = (TextView) findViewById(R.id.top_center_text2);
		top_center_text.setText("我的收藏");
		top_center_text2 = (TextView) findViewById(R.id.top_right_text2);
		top_center_text2.setText("完成");
		
		mycollect_delete = (TextView) findViewById(R.id.mycollect_delete);
		mycollect_delete.setOnClickListener(this);
		
		mycollect_list = (ListView) findViewById(R.id.mycollect_list);
		l = app.getList();
		adapter = new MyCollectAdapter(this, l);
		mycollect_list.setAdapter(adapter);

		mycollect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				View view = arg1;
				ImageView mycollect_img3 = (ImageView) view.findViewById(R.id.mycollect_img3);
				// Runs through num.size() inclusive. When no stored position equals arg2, the last
				// pass reads past the end, and the catch sets back to true so the tap counts as a
				// new mark. Example: with num [2, 5], tapping row 5 finds it at ss = 1 and unmarks
				// it.
				for(int i=0;i<=num.size();i++){
					try {
						int s = num.get(i);
						if(s == arg2){
							back = false;
							ss = i;
							break;
						}else{
							back = true;
						}
					} catch (Exception e) {
						back = true;
					}
					
				}
				
				try {
					if(back){
						mycollect_img3.setBackgroundResource(R.drawable.img11);
						num.add(arg2);//添加点击后商品在集合中的位置
					}else{
						mycollect_img3.setBackgroundResource(R.drawable.img22);
						// Removes by index ss, which drops the position arg2 from num.
						num.remove(ss);//删除后移位置
						if(num.size() == 0){
							num.add(1000);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
		if(R.id.top_left_img2 == v.getId()){
			finish();
			app.setList(l);
			
		}else if(v.getId() == R.id.mycollect_delete){//删除
			// 位置从大到小排序，保证移除时前面的下标不受影响
			for(int i = 0; i < num.size();i++){ 
				for(int j = 0; j < num.size() - i - 1; j++) { 
					 if(num.get(j) < num.get(j+1)) { 
						 int t = num.get(j); 
						 num.set(j, num.get(j+1)) ;
					     num.set(j+1, t); 
					 } 
				}
			}
			for(int i = 0; i < num.size(); i++){
				int s = num.get(i);
				try {
					// s is an int, so this removes by index. An index past the end of l, such as
					// 1000 in a short list, throws and is skipped by the catch.
					l.remove(s);//移除点击位置所对应商品的内容
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			num = new ArrayList<Integer>();
			mycollect_list = (ListView) findViewById(R.id.mycollect_list);
			adapter = new MyCollectAdapter(this, l);
			mycollect_list.setAdapter(adapter);
			
		}

	}
}
