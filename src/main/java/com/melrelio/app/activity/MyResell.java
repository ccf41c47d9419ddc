/*
 * Shows a fixed resale list: tt builds four sample Product entries in l, and init binds l to a
 * ListView through ReSellAdapter and sets the title bar. Nothing is loaded from elsewhere, and the
 * back area only finishes the activity.
 */
package com.melrelio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.adapter.ReSellAdapter;
import com.melrelio.app.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class MyResell extends Activity implements View.OnClickListener {
	ListView resell_list;
	ReSellAdapter  adapter;
	/**
	 * Raw List created in onCreate; tt must fill it before init hands it to the adapter.
	 */
	List l;
	MyApplication myApplication;
	RelativeLayout top_left_img2;
	TextView top_center_text2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frament3_resell);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		l=new ArrayList();
		// tt runs before init, so l already holds all four entries when the ListView gets its
		// adapter.
		tt();
		init();
		
	}
	
	/**
	 * Appends four Product objects, each with an image name, date, resale state and name, and an
	 * empty value string.
	 */
	public void tt(){
		Product pro=new Product();
		pro.setPro_img("good1.png");
		pro.setPro_date("2015/02/34");
		pro.setPro_resell_state("未发布");
		pro.setPro_value("");
		pro.setPro_name("聚美优品蜜淘全球购1号店");
		l.add(pro);
		
		Product pro1=new Product();
		pro1.setPro_img("good1.png");
		pro1.setPro_date("2015/02/34");
		pro1.setPro_resell_state("已发布");
		pro1.setPro_value("");
		pro1.setPro_name("聚美优品蜜淘全球购1号店");
		l.add(pro1);
		
		Product pro2=new Product();
		pro2.setPro_img("good1.png");
		pro2.setPro_date("2015/02/34");
		pro2.setPro_resell_state("未发布");
		pro2.setPro_value("");
		pro2.setPro_name("聚美优品蜜淘全球购1号店");
		l.add(pro2);
		
		Product pro3=new Product();
		pro3.setPro_img("good1.png");
		pro3.setPro_date("2014/02/34");
		pro3.setPro_resell_state("已发布");
		pro3.setPro_value("");
		pro3.setPro_name("男士手提 Jet Set Trave 真皮手提包");
		l.add(pro3);
	}
	
	/**
	 * Looks up the list and title-bar views, attaches ReSellAdapter over l and makes the top-left
	 * area the back control.
	 */
	public void init(){
		resell_list=(ListView) findViewById(R.id.resell_list);
		adapter=new ReSellAdapter(MyResell.this, l);
		resell_list.setAdapter(adapter);
		top_left_img2=(RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img2.setOnClickListener(this);
		top_center_text2=(TextView) findViewById(R.id.top_center_text2);
		top_center_text2.setText("我的转卖");
	}
	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.top_left_img2){
			this.finish();
		}
	}
}
