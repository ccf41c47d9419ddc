package com.melrelio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelio.app.R;
import com.melrelio.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Viewing the profile and changing the nickname, reached from the user centre of tab 3 (the avatar: UserInfoActivityCropTest). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	// The profile shows the nickname, the phone and the avatar the server names.
	@Test
	public void profileShowsNicknamePhoneAndAvatar() {
		UserInfoActivity info = openProfile().get();
		assertEquals("13800000001", text(info, R.id.userinfo_email_name_text));
		View head = info.findViewById(R.id.userinfo_head_portrait_ima);
		// The server's avatar1.png is 48 px square; the layout's placeholder is twice that.
		TestSupport.waitFor(() -> head.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getBackground()).getBitmap().getWidth() == 48);
		assertEquals("http://www.app.example/img/avatar1.png" + true, head.getTag());
	}

	@Test
	public void profileWithoutLoginAsksToLogIn() {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(info.getString(R.string.no_user_info_tologin), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(info, R.id.userinfo_nick_name_text));
	}

	// The new nickname is saved, and the profile shows the server's name when it comes back.
	@Test
	public void changeNickname() {
		ActivityController<UserInfoActivity> profile = openProfile();
		UpdateNick edit = openNickEditor(profile.get());
		assertEquals("小明", text(edit, R.id.nick_edit));
		((EditText) edit.findViewById(R.id.nick_edit)).setText("明明");
		edit.findViewById(R.id.nick_save_bnt).performClick();
		String saved = edit.getString(R.string.update_nick_success);
		TestSupport.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.isFinishing());

		profile.pause().resume();
		TestSupport.waitFor(() -> "明明".equals(text(profile.get(), R.id.userinfo_nick_name_text)));
		// Back on tab 3, which was tapped before the login, the user centre shows it too.
		main.pause().resume();
		TestSupport.waitFor(() -> "明明".equals(text(main.get(), R.id.usercenter_username_text)));
	}

	// Checks: a blank name is refused; an unchanged one closes the editor without a request.
	@Test
	public void blankNicknameIsRefusedAndUnchangedOneSendsNothing() {
		UpdateNick edit = openNickEditor(openProfile().get());
		((EditText) edit.findViewById(R.id.nick_edit)).setText("  ");
		edit.findViewById(R.id.nick_save_bnt).performClick();
		assertEquals(edit.getString(R.string.update_nick_input_nick), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		int dialogs = ShadowDialog.getShownDialogs().size();
		((EditText) edit.findViewById(R.id.nick_edit)).setText("小明");
		edit.findViewById(R.id.nick_save_bnt).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Logs in on tab 3 and taps the avatar row of the user centre; returns the profile once it shows 小明. */
	private ActivityController<UserInfoActivity> openProfile() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		a.findViewById(R.id.buttom3).performClick();
		((EditText) a.findViewById(R.id.frag3_editphone)).setText("13800000001");
		((EditText) a.findViewById(R.id.frag3_editpwd)).setText("123456");
		a.findViewById(R.id.frag3_login).performClick();
		TestSupport.waitFor(() -> a.findViewById(R.id.user_center).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.usercenter_head_portrait_lin).performClick();
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class, next).setup();
		TestSupport.waitFor(() -> "小明".equals(text(profile.get(), R.id.userinfo_nick_name_text)));
		return profile;
	}

	private static UpdateNick openNickEditor(UserInfoActivity info) {
		info.findViewById(R.id.userinfo_nick_lin).performClick();
		return Robolectric.buildActivity(UpdateNick.class, shadowOf(info).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
