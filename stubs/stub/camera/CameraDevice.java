/*
 * Stand-in for the device camera behind the scanner screen (MipcaActivityCapture).
 * A camera is hardware, so this plain stand-in hands the screen that opened it the picture the
 * lens sees: show(Bitmap) puts a picture in front of the lens (the start or a test calls it);
 * the open screen gets it at once, or as soon as it opens.
 */
package stub.camera;

import android.graphics.Bitmap;

public class CameraDevice {

	/** What the screen that opened the camera is handed. */
	public interface PictureCallback {
		void onPicture(Bitmap picture);
	}

	private static Bitmap picture;
	private static PictureCallback callback;

	public static void open(PictureCallback cb) {
		callback = cb;
		if (picture != null) {
			cb.onPicture(picture);
		}
	}

	public static void close() {
		callback = null;
	}

	public static void show(Bitmap bitmap) {
		picture = bitmap;
		if (callback != null && bitmap != null) {
			callback.onPicture(bitmap);
		}
	}
}
