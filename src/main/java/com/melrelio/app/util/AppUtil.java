/*
 * Collects static helpers that keep no shared state, so each call stands alone. The network and
 * toast helpers only pass the call on to Utils. The remaining helpers work on their arguments
 * alone, apart from the system services and resources reached through the given Context.
 */
package com.melrelio.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 公共工具类：网络、提示、手机号校验、分享、图片
 */
public class AppUtil {

	/**
	 * 本应用是否在前台
	 */
	public static boolean isAppForground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am
				.getRunningAppProcesses();
		// A null process list is treated as not being in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// The first process named after the package decides the result. If that process is in
			// the background, the method returns false at once.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetWork(Context context) {
		return Utils.checkNetworkState(context);
	}

	public static void showMToast(Context context, String text) {
		Utils.show(context, text);
	}

	/**
	 * 校验大陆手机号（11位，1开头）
	 */
	public static boolean checkPhone(String phone) {
		// Accepts eleven digits: a 1, then a digit from 3 to 9, then nine more. "13800000000"
		// passes and "12800000000" fails. A null phone throws NullPointerException.
		return phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 一键分享
	 */
	public static void setShareSDK(Context context, String title, String text,
			String url, String imageUrl) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.show(context);
	}

	/**
	 * 裁剪成圆形图片
	 */
	public static Bitmap createCircleImage(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first, so SRC_IN keeps source pixels only where the circle is
		// opaque.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Takes the centred square of the source. A 200x100 source gives size 100, left 50 and top
		// 0, so columns 50 to 150 are kept.
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size),
				new RectF(0, 0, size, size), paint);
		return target;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds a positive result: 3 dp at density 1.5 gives 4.5 + 0.5
		// = 5, not 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 全角字符转半角，使 TextView 换行整齐
	 */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288, the full-width space, becomes 32. Characters 65281 to 65374 shift down by
			// 65248, so 65313 becomes 65.
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
