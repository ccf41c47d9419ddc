package com.melrelio.app.entity;

import com.melrelio.app.R;

/**
 * Fixed tables of the ten rows of the side menu, indexed by row. Row 0 is the home list, category
 * id "0". menuImgId is a row's icon, menuImgId2 its highlighted icon.
 */
public class Z_MenuArrayObj {

	public static Integer[] menuStr = { R.string.menu1, R.string.menu2,
			R.string.menu3, R.string.menu4, R.string.menu5, R.string.menu6,
			R.string.menu7, R.string.menu8, R.string.menu9, R.string.menu10 };

	public static int[] menuImgId = { R.drawable.menu_1, R.drawable.menu_2,
			R.drawable.menu_3, R.drawable.menu_4, R.drawable.menu_5,
			R.drawable.menu_6, R.drawable.menu_7, R.drawable.menu_8,
			R.drawable.menu_9, R.drawable.menu_10 };

	public static int[] menuImgId2 = { R.drawable.menuicon_1,
			R.drawable.menuicon_2, R.drawable.menuicon_3, R.drawable.menuicon_4,
			R.drawable.menuicon_5, R.drawable.menuicon_6, R.drawable.menuicon_7,
			R.drawable.menuicon_8, R.drawable.menuicon_9, R.drawable.menuicon_10 };

	public static String[] menuID = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9" };

}
