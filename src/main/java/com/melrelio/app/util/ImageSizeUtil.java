/*
 * Works out how large an ImageView will show an image and decodes a file at a matching sample rate
 * to save memory. decodeFile first reads only the bounds, then asks getImageViewSize for the
 * target, computes inSampleSize from the two, and decodes again for real.
 */
package com.melrelio.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * 根据 ImageView 的大小压缩图片
 */
public class ImageSizeUtil {

	public static class ImageSize {
		int width;
		int height;
	}

	/**
	 * 图片要显示的宽高：实际宽高，否则布局参数，否则最大宽高，否则屏幕宽高
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics displayMetrics = imageView.getContext().getResources()
				.getDisplayMetrics();
		LayoutParams lp = imageView.getLayoutParams();

		// Each dimension falls through measured size, layout parameter, maximum size, then screen
		// size. The <= 0 tests skip the negative MATCH_PARENT and WRAP_CONTENT constants, and
		// Integer.MAX_VALUE is what ImageView reports when no maximum is set.
		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = displayMetrics.widthPixels;
		}

		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = displayMetrics.heightPixels;
		}

		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/**
	 * 按要求的宽高计算采样率（>= 1）
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// Example: a 2000x1500 image for a 400x400 view gives ratios round(5.0)=5 and
		// round(3.75)=4; the larger, 5, decodes at 400x300. If the bounds read failed, outWidth is
		// -1, so the rate stays 1.
		if (width > reqWidth || height > reqHeight) {
			int widthRadio = Math.round(width * 1.0f / reqWidth);
			int heightRadio = Math.round(height * 1.0f / reqHeight);
			inSampleSize = Math.max(1, Math.max(widthRadio, heightRadio));
		}
		return inSampleSize;
	}

	/**
	 * 按 ImageView 的大小解码本地图片
	 */
	public static Bitmap decodeFile(String path, ImageView imageView) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		ImageSize imageSize = getImageViewSize(imageView);
		options.inSampleSize = caculateInSampleSize(options, imageSize.width,
				imageSize.height);
		options.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded, which both loaders treat as failure.
		return BitmapFactory.decodeFile(path, options);
	}
}
