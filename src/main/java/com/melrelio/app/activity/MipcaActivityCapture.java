package com.melrelio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melrelio.app.R;

import stub.camera.CameraDevice;

/**
 * 二维码/条码扫描界面
 * Shows what the camera sees and decodes it with ZXing. The decoded text goes back to the caller
 * as extra "result" with RESULT_OK; a picture without a code is skipped and the screen waits for
 * the next one. Back leaves with RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity implements CameraDevice.PictureCallback {
	ImageView preview_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		preview_view = (ImageView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 打开相机
		CameraDevice.open(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraDevice.close();
	}

	@Override
	public void onPicture(Bitmap picture) {
		preview_view.setImageBitmap(picture);
		String text = decode(picture);
		if (text != null) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	// 解码，没有找到二维码/条码时返回null
	private String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(bitmap).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
