/*
 * Shows a loading popup with a caption and a rotating image in a separate Dialog. Every
 * constructor creates that Dialog, so closeDialog can dismiss it without a null check, and loading
 * can show it again later with new text.
 */
package com.melrelio.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelio.app.R;

public class Z_LoadDialog extends Dialog {
	Context context;
	Dialog dialog;
	String center;
	private Animation mRotate;

	public Z_LoadDialog(Context context) {
		super(context);
		this.context = context;
		dialog = new Dialog(context, R.style.dialog);
	}

	public Z_LoadDialog(Context context, String center) {
		super(context);
		this.context = context;
		this.center = center;
		dialog = new Dialog(context, R.style.dialog);
		loading(center);
	}

	public void closeDialog() {
		dialog.dismiss();

	}

	public void loading(String centerStr) {
		// While the popup is already showing, the call does nothing, so a second request neither
		// rebuilds the view nor changes the caption.
		if(!dialog.isShowing()){
			View view = LayoutInflater.from(context).inflate(R.layout.load_dialog,
					null);
			TextView cneter = (TextView) view.findViewById(R.id.load_center);
			ImageView load = (ImageView) view.findViewById(R.id.loadin_iamg_re);
			cneter.setText(centerStr);
			// 载入动画资源xml文件
			mRotate = AnimationUtils.loadAnimation(context, R.anim.load_dialog_rotate);
			// 开始动画
			load.startAnimation(mRotate);
			dialog.setContentView(view);
			dialog.show();
		}

	}
}
