package com.melrelio.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.information.CropImageActivity2;
import com.melrelio.app.R;
import com.melrelio.app.TestSupport;
import com.melrelio.app.util.JsonUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A photo taken for the avatar goes through the crop screen and comes back to UserInfoActivity, which uploads it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityCropTest {

	@Test
	public void croppedPhotoIsUploadedAsAvatar() throws Exception {
		TestSupport.startServer();
		JsonUtil.getLoginJsonObj(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		TestSupport.waitFor(() -> "小明".equals(((TextView) a.findViewById(R.id.userinfo_nick_name_text)).getText().toString()));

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

		String uploaded = a.getString(R.string.user_info_upload_success);
		TestSupport.waitFor(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));
	}
}
