/*
 * Shows a modal loading popup: a caption and a rotating image from the load_dialog layout, in a
 * separate Dialog styled R.style.dialog and held in the dialog field rather than this Dialog
 * itself. The two-argument constructor shows it at once. The three-argument one also blocks cancel
 * by outside touch and finishes the host Activity on back. closeDialog dismisses that inner popup.
 */
package com.melrelio.app.util;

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

public class LoadDialog extends Dialog {
	Context context;
	Dialog dialog;
	String center;
	private Animation mRotate;
	/**
	 * Only stores the context: no popup is built, so dialog stays null and closeDialog does
	 * nothing.
	 */
	public LoadDialog(Context context) {
		super(context);
		this.context = context;
	}
	public LoadDialog(Context context,String center) {
		super(context);
		this.context = context;
		this.center = center;
		loading();
	}
	/**
	 * The boolean is never read; it only selects this overload, which shows the back-key variant.
	 */
	public LoadDialog(Context context,String center, boolean fal) {
		super(context);
		this.context = context;
		this.center = center;
		loading2();
	}
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	private void loading(){
		View view = LayoutInflater.from(context)
				.inflate(R.layout.load_dialog, null);
		TextView cneter = (TextView) view.findViewById(R.id.load_center);
		ImageView load = (ImageView) view.findViewById(R.id.loadin_iamg_re);
		dialog = new Dialog(context, R.style.dialog);
		cneter.setText(center);
		// 载入动画资源xml文件
        mRotate=AnimationUtils.loadAnimation(context, R.anim.load_dialog_rotate); 
        // 开始动画
        load.startAnimation(mRotate); 
		dialog.setContentView(view);
		dialog.show();
	}
	private void loading2(){
		View view = LayoutInflater.from(context)
				.inflate(R.layout.load_dialog, null);
		TextView cneter = (TextView) view.findViewById(R.id.load_center);
		ImageView load = (ImageView) view.findViewById(R.id.loadin_iamg_re);
		dialog = new Dialog(context, R.style.dialog);
		cneter.setText(center);
		// 载入动画资源xml文件
        mRotate=AnimationUtils.loadAnimation(context, R.anim.load_dialog_rotate); 
        // 开始动画
        load.startAnimation(mRotate); 
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(onKeyListener);
		dialog.show();
	}
	
	private DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Checking ACTION_DOWN makes finish run once per press, not again on key-up. The cast
			// needs context to be an Activity. Returning false leaves the key to the dialog's
			// default handling too.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				((Activity)context).finish();
			}
			return false;
		}
	};
}
