/*
 * Keeps an image cache folder on external storage. Network images get a file named by the hex MD5
 * of their address, bitmaps are written there as JPEG, and the folder's size can be measured and
 * its entries deleted. getCacheFile and savaBitmap each create the folder when needed, so callers
 * need no setup call first.
 */
package com.melrelio.app.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 图片缓存目录（sd卡/QuHaoImage）工具类
 */
public class FileUtils {

	/**
	 * 缓存目录
	 */
	public static String getStorageDirectory() {
		return Environment.getExternalStorageDirectory().toString() + "/QuHaoImage";
	}

	/**
	 * 网络图片在缓存目录中的文件（以地址的 md5 命名）
	 */
	public static File getCacheFile(String url) {
		StringBuilder name = new StringBuilder();
		try {
			// Each digest byte becomes two lowercase hex digits, so the name is 32 characters
			// long. If hashing or UTF-8 encoding throws, the name falls back to the decimal
			// hashCode of the address, which can be negative.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			for (byte b : digest) {
				name.append(String.format("%02x", b));
			}
		} catch (Exception e) {
			name.append(url.hashCode());
		}
		File dir = new File(getStorageDirectory());
		dir.mkdirs();
		return new File(dir, name.toString());
	}

	/**
	 * 保存图片到缓存目录
	 */
	public static void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		File dir = new File(getStorageDirectory());
		dir.mkdirs();
		FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 文件或目录的大小（M）
	 */
	public static double getFileSize(File file) {
		// Bytes divided by 1024 twice: for example, 3,145,728 bytes gives 3.0. getLength recurses
		// into subfolders and counts a missing file as 0.
		return getLength(file) / 1024.0 / 1024.0;
	}

	private static long getLength(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getLength(f);
			}
		}
		return size;
	}

	/**
	 * 清空缓存目录
	 */
	public static void deleteFile() {
		File[] files = new File(getStorageDirectory()).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Only direct children are removed, and File.delete fails on a non-empty folder, so
			// such subfolders stay.
			f.delete();
		}
	}
}
