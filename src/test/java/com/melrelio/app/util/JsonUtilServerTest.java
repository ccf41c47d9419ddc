/*
 * Runs a full user flow through JsonUtil's network calls against the server TestSupport starts.
 * The flow asks for an SMS code, registers with it, logs in, reads the first deal page, likes the
 * first deal, comments on it and reads the comments back. The steps share the phone number and the
 * login token, so their order matters. A second test checks that a known number with a wrong
 * password gets ret_code "0", the server's message and no token.
 */
package com.melrelio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Z_LoginObj;
import com.melrelio.app.entity.Z_ProComItemObj;
import com.melrelio.app.entity.Z_ProComObj;
import com.melrelio.app.entity.Z_ZixunListObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The server stand-in through the app's own JsonUtil: sign-up, login, the deal feed, a like and a comment. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilServerTest {

	private Context context;

	@Before
	public void setUp() {
		TestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void registeredUserLikesAndCommentsOnADeal() {
		String phone = "13900000011";
		assertEquals("1", JsonUtil.getRegistCodeObj(phone, "1").getRet_code());
		// Reads the code the server recorded for this phone; registration must send it back.
		String code = StubServer.smsCode(phone);
		assertEquals("1", JsonUtil.getRegistJsonObj(context, phone, code, "abc123", "abc123").getRet_code());

		Z_LoginObj login = JsonUtil.getLoginJsonObj(context, phone, "abc123");
		assertEquals("1", login.getRet_code());
		String token = login.getToken();
		assertFalse(token.isEmpty());

		// More than one page of deals: the first page holds 10.
		Z_ZixunListObj feed = JsonUtil.getZixunJsonObj("0", "1", token, "");
		assertEquals(10, feed.getZ_ZixunItemObjs().size());
		assertEquals(2, feed.getTotal_page());
		String id = feed.getZ_ZixunItemObjs().get(0).getId();

		// Liking a deal the new user has not liked yet yields status 1.
		assertEquals(1, JsonUtil.toLoveBtn(id, "0", token).getStatus());
		assertEquals("1", JsonUtil.toCommBtn(id, "0", token, "真划算").getRet_code());

		Z_ProComObj comments = JsonUtil.getProCommJsonObj(id, "1", "10", token);
		// Index 0 is the newest comment, so the one just posted comes first.
		Z_ProComItemObj newest = comments.getZ_ProComItemObjs().get(0);
		assertEquals("真划算", newest.getContent());
		// A new user has no nickname yet, so the phone stands for the name.
		assertEquals(phone, newest.getName());
	}

	@Test
	public void wrongPasswordIsRefused() {
		Z_LoginObj login = JsonUtil.getLoginJsonObj(context, "13800000001", "654321");
		assertEquals("0", login.getRet_code());
		assertEquals("密码错误", login.getMsg());
		assertNull(login.getToken());
	}
}
