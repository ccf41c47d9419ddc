package com.melrelio.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrelio.app.R;

/**
 * Bottom sheet for the avatar: take a photo, pick from the album, or cancel. All three hand
 * their click to the caller's listener, which tells them apart by id.
 */
public class SelectPicPopupWindow extends PopupWindow {

	TextView userinfo_paizhao_text, userinfo_xiangce_text, userinfo_quxiao_text;
	View mMenuView;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(
				R.layout.userinfo_paizhao_dialog, null);
		userinfo_paizhao_text = (TextView) mMenuView
				.findViewById(R.id.userinfo_paizhao_text);
		userinfo_xiangce_text = (TextView) mMenuView
				.findViewById(R.id.userinfo_xiangce_text);
		userinfo_quxiao_text = (TextView) mMenuView
				.findViewById(R.id.userinfo_quxiao_text);
		userinfo_paizhao_text.setOnClickListener(itemsOnClick);
		userinfo_xiangce_text.setOnClickListener(itemsOnClick);
		userinfo_quxiao_text.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background, so Back or a tap outside the sheet closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimBottom);
	}
}
