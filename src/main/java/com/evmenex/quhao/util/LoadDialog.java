/*
 * Shows a modal loading indicator. The two- and three-argument constructors inflate the
 * load_dialog layout, put the given text in it, start the rotate animation on its image and show
 * it at once. They show it in a separate Dialog built with the dialog style, not in this Dialog
 * itself. closeDialog dismisses that separate Dialog through ownDialog. The three-argument path
 * also blocks outside-touch cancelling and finishes the hosting Activity on Back.
 */
package com.evmenex.quhao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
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

public class LoadDialog extends Dialog {
	private Animation mRotate;//动画
	Context context;
	Dialog dialog;
	/**
	 * Set only after a dialog is built and shown, so closeDialog does nothing for the one-argument
	 * constructor.
	 */
	private Dialog ownDialog;
	String center;
	
	
	/**
	 * 构造函数
	 * 1:传入context参数 
	 */
	public LoadDialog(Context context) {
		super(context);
		this.context = context;
	};
	/**
	 * 构造函数
	 * 1:传入context参数 
	 */
	public LoadDialog(Context context, String center) {
		super(context);
		this.context = context;
		this.center = center;
		loading();
	};
	/**
	 * 构造函数
	 * 1:传入context参数 
	 * 2：使用按返回键会关闭页面的弹窗
	 */
	public LoadDialog(Context context, String center , boolean fal) {
		super(context);
		this.context = context;
		this.center = center;
		loading2();
	};
	/**
	 * 关闭弹窗
	 */
	public void closeDialog() {
		// Skips the call when no dialog was built or it is already gone.
		if ( ownDialog!=null && ownDialog.isShowing()) {
			ownDialog.dismiss();
		}
	}
	/**
	 * 载入加载框
	 */
	private void loading() {
		// ·载入内容界面布局
		View view = LayoutInflater.from(context).inflate(R.layout.load_dialog, null);
		TextView cneter = (TextView) view.findViewById(R.id.load_center);
		ImageView load =(ImageView) view.findViewById(R.id.loadin_iamg_re);
			
			dialog = new Dialog(context, R.style.dialog);
			// ·设置界面中控件的内容			
			cneter.setText(center);
			
			// ·加载动画
			mRotate = AnimationUtils.loadAnimation(context, R.anim.load_dialog_rotate);
			load.startAnimation(mRotate);
			dialog.setContentView(view);
			ownDialog = dialog;
			dialog.show();
	}
	private void loading2() {
		// ·载入内容界面布局
		View view = LayoutInflater.from(context).inflate(R.layout.load_dialog, null);
		TextView cneter = (TextView) view.findViewById(R.id.load_center);
		ImageView load =(ImageView) view.findViewById(R.id.loadin_iamg_re);
			
			dialog = new Dialog(context, R.style.dialog);
			// ·设置界面中控件的内容			
			cneter.setText(center);
			
			// ·加载动画
			mRotate = AnimationUtils.loadAnimation(context, R.anim.load_dialog_rotate);
			load.startAnimation(mRotate);
			dialog.setContentView(view);
			// Outside touches cannot cancel this dialog; Back goes through onKeyListener instead.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(onKeyListener);
			ownDialog = dialog;
			dialog.show();
	}
	/*
	 * 系统按键监听
	 */
	
	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// On Back key-down, context is cast to Activity, so this path needs an Activity
			// context or throws ClassCastException; returning false still lets the dialog's own
			// Back handling run.
			if (//事件类  
		    	       event.KEYCODE_BACK == keyCode //返回按键  
		    	       &&event.getAction() == event.ACTION_DOWN) {//按键按下  
				((Activity)context).finish();				
		    	}  
			return false;
		}
	};

	
}
