/*
 * Drives a fixed ten-row slide-out menu whose labels, icons and ids come from static arrays in
 * Z_MenuArrayObj, indexed by row position. One row is drawn in the selected style; clicking a row
 * moves the selection, redraws the list, calls the ItemClick callback, passes that row's menuID to
 * MyApplication both as a watcher notice and as the category id, then closes the SlidingMenu.
 */
package com.evmenex.quhao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.entity.Z_MenuArrayObj;
import com.evmenex.quhao.view.SlidingMenu;
import com.melrelio.app.R;

public class MenuAdapter extends BaseAdapter {
	Context context;
	SlidingMenu mMenu;

	MyApplication myApplication;
	ItemClick itemClick;
	LayoutInflater inflater;

	public MenuAdapter(Context context, SlidingMenu mMenu,
			MyApplication myApplication) {
		this.context = context;
		this.mMenu = mMenu;
		this.myApplication = myApplication;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is fixed, so menuStr, menuImgId, menuImgId2 and menuID must each hold at least
		// ten entries.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole label array, not the entry for position.
		return Z_MenuArrayObj.menuStr;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// The row in the selected style; row 0 until a row is clicked.
	int selected = 0;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		final int num = position;
		if (null == view) {
			holder = new Holder();
			view = inflater.inflate(R.layout.layout_menu_item,null);
			holder.menu_item_lay = (RelativeLayout) view
					.findViewById(R.id.menu_item_lay);
			holder.menu_item_text = (TextView) view
					.findViewById(R.id.menu_item_text);
			holder.menu_item_img = (ImageView) view
					.findViewById(R.id.menu_item_img);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The selected row gets the menuImgId2 background and translucent grey text, others
		// menuImgId and white; setImageResource below draws menuImgId over either background.
		if (position == selected) {
			holder.menu_item_text.setTextColor(Color.parseColor("#A0A0A07f"));
			holder.menu_item_img.setBackgroundResource(Z_MenuArrayObj.menuImgId2[position]);
		} else {
			holder.menu_item_text.setTextColor(Color.parseColor("#FFFFFF"));
			holder.menu_item_img.setBackgroundResource(Z_MenuArrayObj.menuImgId[position]);
		}
		holder.menu_item_text.setText(Z_MenuArrayObj.menuStr[position]);// 赋值
		holder.menu_item_img.setImageResource(Z_MenuArrayObj.menuImgId[position]);
		holder.menu_item_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// getView gives the clicked row the selected style and every other row the
				// unselected one. setCallback must have been called first, or itemClick is null.
				selected = num;
				notifyDataSetChanged();

				itemClick.itemClicking();
				myApplication
						.notifyWatcher(Z_MenuArrayObj.menuID[num], "");
				myApplication.setCategoryId(Z_MenuArrayObj.menuID[num]);
				mMenu.closeMenu();
			}
		});
		return view;
	}

	public class Holder {
		RelativeLayout menu_item_lay;
		TextView menu_item_text;
		ImageView menu_item_img;
	}

	public void setCallback(ItemClick click) {
		itemClick = click;
	}

	public interface ItemClick {
		public void itemClicking();
	}

}
