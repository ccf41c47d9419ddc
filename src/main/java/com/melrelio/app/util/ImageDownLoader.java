/*
 * Fetches a network image for a listener. A bitmap already in the memory cache goes back at once
 * on the caller's thread. Otherwise a three-thread pool reuses or downloads the FileUtils cache
 * file, decodes it to the ImageView's size and posts the result, or null on failure, to the main
 * thread. The cache, pool and handler are static, so every instance shares them, and the Context
 * argument is not kept.
 */
package com.melrelio.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步下载网络图片：内存缓存 + sd卡缓存（QuHaoImage），在主线程回调
 */
public class ImageDownLoader {

	private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService mThreadPool = Executors.newFixedThreadPool(3);
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url, ImageView imageView);
	}

	public ImageDownLoader(Context context) {
	}

	/**
	 * 下载图片，结果（失败时为 null）交给 listener
	 */
	public void downloadImage(final ImageView imageView, final String url,
			final onImageLoaderListener listener) {
		// A null url skips the lookup, since LruCache throws on a null key. It goes to the pool,
		// where getBitmap returns null at once.
		Bitmap bitmap = url == null ? null : mMemoryCache.get(url);
		if (bitmap != null) {
			listener.onImageLoader(bitmap, url, imageView);
			return;
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = getBitmap(url, imageView);
				if (bm != null) {
					mMemoryCache.put(url, bm);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoader(bm, url, imageView);
					}
				});
			}
		});
	}

	/**
	 * 先找sd卡缓存，没有则下载到缓存，再按 ImageView 大小解码
	 */
	private Bitmap getBitmap(String url, ImageView imageView) {
		if (url == null) {
			return null;
		}
		File file = FileUtils.getCacheFile(url);
		if (!file.exists()) {
			// 先下载到本线程的临时文件再改名，另一线程同时要这张图时不会读到写了一半的文件
			File part = new File(file.getPath() + "." + Thread.currentThread().getId());
			if (!DownloadImgUtils.downloadImgByUrl(url, part) || !part.renameTo(file)) {
				part.delete();
				return null;
			}
		}
		return ImageSizeUtil.decodeFile(file.getAbsolutePath(), imageView);
	}
}
