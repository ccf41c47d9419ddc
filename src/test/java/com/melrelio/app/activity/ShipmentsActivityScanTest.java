/*
 * Drives a barcode scan round trip: ShipmentsActivity starts MipcaActivityCapture for a result,
 * the test builds the capture screen from that same intent, shows it a generated QR image through
 * the stub camera, and hands the capture screen's result code and intent back with receiveResult.
 */
package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrelio.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.camera.CameraDevice;

/** A QR code scanned with MipcaActivityCapture fills ShipmentsActivity's tracking number. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentsActivityScanTest {

	@After
	public void tearDown() {
		// Clears the stub camera's picture after each test so an image shown here cannot reach a
		// later test.
		CameraDevice.show(null);
	}

	private static Bitmap qrCode(String text) throws Exception {
		// Encodes the text into a 200x200 matrix and paints each set cell black and each other
		// cell white.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return picture;
	}

	@Test
	public void scannedCodeFillsTrackingNumber() throws Exception {
		ShipmentsActivity a = Robolectric.buildActivity(ShipmentsActivity.class).setup().get();
		a.findViewById(R.id.shipments_saoma_kuaididan).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;

		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		CameraDevice.show(qrCode("YT8812345678"));
		// The capture screen's result is read right after show with no wait, and passed back under
		// the same intent ShipmentsActivity started.
		shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

		assertEquals("YT8812345678", ((EditText) a.findViewById(R.id.shipments_input_kuaididanhao)).getText().toString());
	}
}
