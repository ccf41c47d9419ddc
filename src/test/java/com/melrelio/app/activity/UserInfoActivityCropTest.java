package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.example.information.CropImageActivity2;
import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.util.JsonUtil;
import com.melrelio.app.util.Utils;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** A photo taken for the avatar goes through the crop screen and comes back to UserInfoActivity, which uploads it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityCropTest {

	@Test
	public void croppedPhotoIsUploadedAsAvatar() throws Exception {
		UserInfoActivity a = openProfile();
		takeAndCropPhoto(a);

		String uploaded = a.getString(R.string.user_info_upload_success);
		TestSupport.waitFor(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));
		// The cropped 200 px square is shown at once, and the server now names an uploaded picture as the avatar.
		assertEquals(200, ((BitmapDrawable) a.findViewById(R.id.userinfo_head_portrait_ima).getBackground()).getBitmap().getWidth());
		String reply = Utils.httpPost(Arrays.<NameValuePair> asList(new BasicNameValuePair("action", "info_user"),
				new BasicNameValuePair("user_token", Utils.jsonGetToken(a))));
		String avatar = new JSONObject(reply).getJSONArray("data").getJSONObject(0).getString("images");
		assertTrue(avatar, avatar.matches("http://www\\.app\\.example/img/u1_\\d+\\.jpg"));
	}

	// A session the server no longer knows: the upload fails and the screen says so (then reloads the profile, which the server refuses too).
	@Test
	public void uploadRefusedByTheServerShowsFailure() throws Exception {
		UserInfoActivity a = openProfile();
		StubServer.reset();
		takeAndCropPhoto(a);

		String failed = a.getString(R.string.user_info_upload_fail);
		TestSupport.waitFor(() -> ShadowToast.showedToast(failed));
	}

	private static UserInfoActivity openProfile() {
		TestSupport.startServer();
		JsonUtil.getLoginJsonObj(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		TestSupport.waitFor(() -> "小明".equals(((TextView) a.findViewById(R.id.userinfo_nick_name_text)).getText().toString()));
		// The server's 48 px avatar is in place first, so its late arrival cannot cover the new one.
		View head = a.findViewById(R.id.userinfo_head_portrait_ima);
		TestSupport.waitFor(() -> head.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getBackground()).getBitmap().getWidth() == 48);
		return a;
	}

	/** Picks 拍照 in the popup, hands back a 300x200 photo from the camera, and passes it through the crop screen. */
	private static void takeAndCropPhoto(UserInfoActivity a) throws Exception {
		a.findViewById(R.id.userinfo_head_portrait_lin).performClick();
		a.menuWindow.getContentView().findViewById(R.id.userinfo_paizhao_text).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		CropImageActivity2 cropScreen = Robolectric.buildActivity(CropImageActivity2.class, crop).setup().get();
		shadowOf(a).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
	}
}
