/*
 * Stand-in for com.example.information.CropImageActivity2, an outside image-crop screen that no
 * registry here serves. A small working replacement: it reads the image at extra "path", crops
 * it to a centred square, saves that as a JPEG in the app's cache folder and returns its path as
 * extra "path" with RESULT_OK (RESULT_CANCELED when the image cannot be read or saved).
 */
package com.example.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap src = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (src == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
		File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			square.compress(CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
		finish();
	}
}
