/*
 * Drives a fixed ten-row sliding-menu list from the static arrays in Z_MenuArrayObj, highlighting
 * one selected row. Tapping a row records it as selected and redraws the list. It then calls the
 * ItemClick callback, notifies MyApplication with the row's menu id, stores that id as the
 * category id and closes the SlidingMenu. setCallback must be called before any row is tapped,
 * because the click handler calls itemClick directly.
 */
package com.melrelio.app.adapter;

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

import com.melrelio.app.MyApplication;
import com.melrelio.app.R;
import com.melrelio.app.entity.Z_MenuArrayObj;
import com.melrelio.app.view.SlidingMenu;

public class MenuAdapter extends BaseAdapter{

	public MenuAdapter(Context context, SlidingMenu mMenu,
			MyApplication myApplication) {
		this.context = context;
		this.mMenu = mMenu;
		this.myApplication = myApplication;
		inflater = LayoutInflater.from(context);

	}

	
	public class Holder {
		RelativeLayout menu_item_lay;
		TextView menu_item_text;
		ImageView menu_item_img;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed, so menuStr, menuImgId, menuImgId2 and menuID must each hold at
		// least ten entries.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole label array whatever the position.
		return Z_MenuArrayObj.menuStr;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	Context context;
	LayoutInflater inflater;
	SlidingMenu mMenu;
	MyApplication myApplication;
	// The highlighted row; row 0 until a row is clicked.
	int selected = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Copy of the position captured by the click listener for this bind.
		int num = position;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.layout_menu_item, null);
			holder.menu_item_lay = (RelativeLayout) convertView
					.findViewById(R.id.menu_item_lay);

			holder.menu_item_text = (TextView) convertView
					.findViewById(R.id.menu_item_text);

			holder.menu_item_img = (ImageView) convertView
					.findViewById(R.id.menu_item_img);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		// The selected row uses the greyer text colour and the menuImgId2 background; all others
		// use white text and the menuImgId background.
		if(position == selected)
		{
			holder.menu_item_text.setTextColor(Color.parseColor("#A0A0A07f"));
			holder.menu_item_img.setBackgroundResource(Z_MenuArrayObj.menuImgId2[position]);
		}
		else
		{
			holder.menu_item_text.setTextColor(Color.parseColor("#FFFFFF"));
			holder.menu_item_img.setBackgroundResource(Z_MenuArrayObj.menuImgId[position]);
		}

		holder.menu_item_text.setText(Z_MenuArrayObj.menuStr[position]);
		// The foreground image always comes from menuImgId and is drawn over the background chosen
		// above.
		holder.menu_item_img.setImageResource(Z_MenuArrayObj.menuImgId[position]);

		holder.menu_item_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// getView highlights the selected row and resets every other row it shows.
				selected = num;
				notifyDataSetChanged();
				
				// Throws if no callback was registered through setCallback.
				itemClick.itemClicking();
				
				myApplication.notifyWatcher(Z_MenuArrayObj.menuID[num], "");
				myApplication.setCategoryId(Z_MenuArrayObj.menuID[num] );
				mMenu.closeMenu();
				

			}
		});

		return convertView;
	}
	
	
	public void setCallback(ItemClick itemClick) {
		this.itemClick = itemClick;
	}
	ItemClick itemClick;
	public interface ItemClick{
		void itemClicking();
	}
	

}
