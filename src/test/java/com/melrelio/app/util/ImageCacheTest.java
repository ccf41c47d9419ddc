/*
 * Exercises the app's image cache on Robolectric's external storage. It covers FileUtils' size
 * measurement and deletion of the QuHaoImage folder, HJRImageLoader filling an ImageView and the
 * disk, and ImageDownLoader's callback. Each test starts TestSupport's server before any picture
 * URL under IMG is requested. The download tests poll with TestSupport.waitFor because the loaders
 * answer later, not within the call.
 */
package com.melrelio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.melrelio.app.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image cache in <sdcard>/QuHaoImage: its size and clearing, and downloads into ImageViews. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private static final String IMG = "http://www.app.example/img/";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Size of the cache folder as FileUtils.getFileSize reports it, in megabytes as the first test
	 * shows: two 512 KiB files give 1.0.
	 */
	private static double cacheSize() {
		return FileUtils.getFileSize(new File(Environment.getExternalStorageDirectory() + "/QuHaoImage"));
	}

	@Test
	public void cacheSizeIsMeasuredAndCleared() throws Exception {
		// The files go where FileUtils.getStorageDirectory points; the 1.0 check only holds if
		// that is the QuHaoImage folder cacheSize measures.
		File dir = new File(FileUtils.getStorageDirectory());
		dir.mkdirs();
		for (String name : new String[] { "a", "b" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(new byte[512 * 1024]);
			out.close();
		}
		// 2 × 512 × 1024 = 1,048,576 bytes, which is 1.0 MB, compared within 1e-9.
		assertEquals(1.0, cacheSize(), 1e-9);

		// After deleteFile the measured size must be exactly 0, with no tolerance.
		FileUtils.deleteFile();
		assertEquals(0.0, cacheSize(), 0);
	}

	/** HJRImageLoader sets the downloaded picture as the view's background and keeps it in the disk cache. */
	@Test
	public void loaderFillsImageViewAndDiskCache() {
		ImageView view = new ImageView(context);
		// A pool size of 1 with LIFO queuing; the wait is on the view's background, not its image
		// source, holding a BitmapDrawable.
		HJRImageLoader.getInstance(1, HJRImageLoader.Type.LIFO).loadImage(IMG + "avatar1.png", view, true, true);
		TestSupport.waitFor(() -> view.getBackground() instanceof BitmapDrawable);
		assertTrue(cacheSize() > 0);
	}

	/** ImageDownLoader answers on the main thread with the bitmap, or with null for a missing picture. */
	@Test
	public void downLoaderCallsBackOnMainThread() {
		final List<Bitmap> got = new ArrayList<Bitmap>();
		ImageDownLoader.onImageLoaderListener listener = new ImageDownLoader.onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url, ImageView imageView) {
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				got.add(bitmap);
			}
		};
		ImageDownLoader loader = new ImageDownLoader(context);
		loader.downloadImage(new ImageView(context), IMG + "avatar2.png", listener);
		TestSupport.waitFor(() -> got.size() == 1);
		assertNotNull(got.get(0));

		// A URL the server has no picture for must still produce a callback, with a null bitmap,
		// or the count never reaches 2.
		loader.downloadImage(new ImageView(context), IMG + "no-such-picture.png", listener);
		TestSupport.waitFor(() -> got.size() == 2);
		assertNull(got.get(1));
	}
}
