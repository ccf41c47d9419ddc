/*
 * Shows a loading indicator in a separate Dialog built with the dialog style at construction.
 * loading inflates the load_dialog layout, sets its text, starts the rotate animation and shows
 * it, and closeDialog dismisses it. Because that Dialog is kept, loading can be called again after
 * closeDialog to show it with new text.
 */
package com.evmenex.quhao.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelio.app.R;

/**
 * 加载弹窗
 * 
 * 
 */

public class Z_LoadDialog extends Dialog {
	private Animation mRotate;//动画
	Context context;
	Dialog dialog;
	String center;
	
	
	/**
	 * 构造函数
	 * 1:传入context参数 
	 */
	public Z_LoadDialog(Context context) {
		super(context);
		this.context = context;
		dialog = new Dialog(context, R.style.dialog);
		
	};
	/**
	 * 构造函数
	 * 1:传入context参数 
	 * 2：传入弹窗名
	 */
	public Z_LoadDialog(Context context, String center) {
		super(context);
		this.context = context;
		this.center = center;
		dialog = new Dialog(context, R.style.dialog);
		loading(center);
	};
	/**
	 * 关闭弹窗
	 */
	public void closeDialog() {
		
			dialog.dismiss();
		
	}
	/**
	 * 载入加载框
	 */
	public void loading(String center) {
		// ·载入内容界面布局
		if (!dialog.isShowing()) {
			View view = LayoutInflater.from(context).inflate(R.layout.load_dialog, null);
			TextView cneter = (TextView) view.findViewById(R.id.load_center);
			ImageView load =(ImageView) view.findViewById(R.id.loadin_iamg_re);
			
			// ·设置界面中控件的内容			
			cneter.setText(center);
			
			// ·加载动画
			mRotate = AnimationUtils.loadAnimation(context, R.anim.load_dialog_rotate);
			load.startAnimation(mRotate);
			dialog.setContentView(view);
			dialog.show();
		}
	}
}
