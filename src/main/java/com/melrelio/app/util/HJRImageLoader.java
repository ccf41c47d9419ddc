/*
 * Loads bitmaps from a local path or a network address into an ImageView's background through one
 * shared instance. loadImage first checks an in-memory LRU cache keyed by path plus the round
 * flag. On a miss it queues a task, which a fixed thread pool runs in the FIFO or LIFO order fixed
 * when the instance is first created. Each worker decodes the image, downloading it into the
 * FileUtils cache file when needed. It optionally crops the image to a circle, caches it and posts
 * it to the main thread, where the view's tag decides whether it is still wanted.
 */
package com.melrelio.app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：线程池 + 任务队列（先进先出 / 后进先出），内存缓存 + sd卡缓存（QuHaoImage），
 * 结果在主线程设为 ImageView 的背景
 */
public class HJRImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static HJRImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	private HJRImageLoader(int threadCount, Type type) {
		mType = type;
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		// The cache holds at most one eighth of the maximum heap, counted in bytes through sizeOf
		// (row bytes times height).
		mLruCache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * Only the first call's threadCount and type take effect; later calls get the existing
	 * instance and their arguments are ignored.
	 */
	public static HJRImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			synchronized (HJRImageLoader.class) {
				if (mInstance == null) {
					mInstance = new HJRImageLoader(threadCount, type);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 加载图片
	 * 
	 * @param path
	 *            图片地址
	 * @param imageView
	 * @param isFromNet
	 *            true 为网络图片，false 为本地文件
	 * @param isRound
	 *            true 时裁剪成圆形
	 */
	public void loadImage(final String path, final ImageView imageView,
			final boolean isFromNet, final boolean isRound) {
		// Appending the boolean gives keys such as "a.jpg" plus "true", making "a.jpgtrue", so
		// round and plain versions of one image are cached separately.
		final String key = path + isRound;
		// The tag is set before the cache check, so a slower result for this view's earlier key
		// fails the tag test in the posted runnable and is dropped.
		imageView.setTag(key);
		Bitmap bm = mLruCache.get(key);
		if (bm != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView
					.getResources(), bm));
			return;
		}
		addTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (isFromNet) {
					File file = FileUtils.getCacheFile(path);
					// 同一缓存文件的下载与读取串行进行，避免读到未写完的文件
					synchronized (file.getAbsolutePath().intern()) {
						// An existing cache file is decoded directly. Otherwise it is downloaded
						// first, and a failed download deletes the file so the next request starts
						// over.
						if (file.exists() || DownloadImgUtils.downloadImgByUrl(path, file)) {
							bitmap = ImageSizeUtil.decodeFile(file.getAbsolutePath(), imageView);
						} else {
							file.delete();
						}
					}
				} else {
					bitmap = ImageSizeUtil.decodeFile(path, imageView);
				}
				// A failed decode caches nothing and leaves the view's background unchanged.
				if (bitmap == null) {
					return;
				}
				if (isRound) {
					bitmap = AppUtil.createCircleImage(bitmap);
				}
				mLruCache.put(key, bitmap);
				final Bitmap result = bitmap;
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表复用的 ImageView 已换成别的图片时不再设置
						if (key.equals(imageView.getTag())) {
							imageView.setBackgroundDrawable(new BitmapDrawable(
									imageView.getResources(), result));
						}
					}
				});
			}
		});
	}

	/**
	 * 任务入队，线程池按队列类型取出执行
	 */
	private void addTask(Runnable task) {
		synchronized (mTaskQueue) {
			mTaskQueue.add(task);
		}
		// Each addTask submits one pool job that pops one task, so jobs and queued tasks stay
		// equal in number. A job may run a different task than the one just added, which is how
		// LIFO lets the newest request run first.
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next;
				synchronized (mTaskQueue) {
					next = mType == Type.FIFO ? mTaskQueue.removeFirst()
							: mTaskQueue.removeLast();
				}
				next.run();
			}
		});
	}
}
