/*
 * Shows a fixed list of four hard-coded products in a ListView through ReSellAdapter, with a title
 * set in code and a header back button that closes the activity. Nothing is loaded from storage or
 * the network: products is filled once in onCreate, before the adapter is created over it.
 */
package com.evmenex.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.adapter.ReSellAdapter;
import com.evmenex.quhao.entity.Product;
import com.melrelio.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyResell extends Activity implements View.OnClickListener {
	RelativeLayout top_left_img2;
	TextView top_center_text2;
	MyApplication myApplication;
	ListView resell_list;
	ReSellAdapter adapter;
	/**
	 * Raw List that tt fills with Product objects and that is handed to ReSellAdapter as it is.
	 */
	List products;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frament3_resell);
		myApplication = (MyApplication) getApplication();
		myApplication.addActivity(this);
		products=new ArrayList<Product>();
		// tt runs before init, so the four items are already in products when the adapter is built
		// and attached.
		tt();
		init();
	}

	// Fills the list with fixed sample products
	public void tt(){
		// All four entries use the same image name and an empty value; they differ only in date,
		// resell state text and name.
		Product pro=new Product();
		pro.setPro_img("good1.png");
		pro.setPro_date("2015/02/34");
		pro.setPro_resell_state("未发布");
		pro.setPro_value("");
		pro.setPro_name("聚美优品蜜淘全球购1号店");
		products.add(pro);
		Product pro1=new Product();
		pro1.setPro_img("good1.png");
		pro1.setPro_date("2015/02/34");
		pro1.setPro_resell_state("已发布");
		pro1.setPro_value("");
		pro1.setPro_name("聚美优品蜜淘全球购1号店");
		products.add(pro1);
		Product pro2=new Product();
		pro2.setPro_img("good1.png");
		pro2.setPro_date("2015/02/34");
		pro2.setPro_resell_state("未发布");
		pro2.setPro_value("");
		pro2.setPro_name("聚美优品蜜淘全球购1号店");
		products.add(pro2);
		Product pro3=new Product();
		pro3.setPro_img("good1.png");
		pro3.setPro_date("2014/02/34");
		pro3.setPro_resell_state("已发布");
		pro3.setPro_value("");
		pro3.setPro_name("男士手提 Jet Set Trave 真皮手提包");
		products.add(pro3);
	}
	/**
	 * Binds the adapter to the list first, then wires the back button and sets the title text.
	 */
	public void init() {
		resell_list=(ListView) findViewById(R.id.resell_list);
		adapter=new ReSellAdapter(MyResell.this, products);
		resell_list.setAdapter(adapter);
		top_left_img2 = (RelativeLayout) findViewById(R.id.top_left_img2);
		top_left_img2.setOnClickListener(this);
		top_center_text2 = (TextView) findViewById(R.id.top_center_text2);
		top_center_text2.setText("我的转卖");
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so a click closes the activity.
		if (v.getId() == R.id.top_left_img2) {
			finish();
		}
	}
	
}
