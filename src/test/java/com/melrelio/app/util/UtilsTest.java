package com.melrelio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrelio.app.TestSupport;
import com.melrelio.app.entity.Product_list;
import com.melrelio.app.entity.Version;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shared request helpers (Utils, JsonConn), the stored login, the phone check and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Message> sent = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			sent.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private String login() {
		JsonUtil.getLoginJsonObj(context, "13800000001", "123456");
		return Utils.jsonGetToken(context);
	}

	private static List<NameValuePair> infoUser(String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "info_user"));
		params.add(new BasicNameValuePair("user_token", token));
		return params;
	}

	private Message next() {
		TestSupport.waitFor(() -> !sent.isEmpty());
		return sent.remove(0);
	}

	/** No login stored: no token; after login the stored token opens the user's data, delivered raw under the caller's code. */
	@Test
	public void storedLoginTokenAndDeliveredReply() {
		assertNull(Utils.jsonGetToken(context));
		String token = login();
		assertNotNull(token);

		Utils.subimtHttpPost(infoUser(token), 1001, handler, context, null);
		Message msg = next();
		assertEquals(1001, msg.what);
		assertTrue(msg.obj.toString().contains("小明"));
	}

	/** A ret_code "0" reply reaches the screen only as the server's message in a toast. */
	@Test
	public void failureReplyIsToastedNotDelivered() {
		Utils.subimtHttpPost(infoUser("bad-token"), 1001, handler, context, null);
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(sent.isEmpty());
	}

	/** The avatar goes up as a multipart "file" part; the reply comes back under the caller's code and the avatar is then a .jpg. */
	@Test
	public void avatarUpload() throws Exception {
		String token = login();
		File file = new File(context.getFilesDir(), "tx_quhao.jpg");
		Files.write(file.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });

		Utils.uploadHeadImage(file, "http://www.melrelio.com/save.php?action=modify_toux&user_token=" + token, 500, handler);
		Message msg = next();
		assertEquals(500, msg.what);
		assertFalse("0".equals(msg.obj));

		Utils.subimtHttpPost(infoUser(token), 1002, handler, context, null);
		assertTrue(new JSONObject(next().obj.toString()).getJSONArray("data").getJSONObject(0)
				.getString("images").endsWith(".jpg"));
	}

	@Test
	public void checkPhone() {
		assertTrue(AppUtil.checkPhone("13800000001"));
		assertFalse(AppUtil.checkPhone("12800000001"));
		assertFalse(AppUtil.checkPhone("1380000000"));
		assertFalse(AppUtil.checkPhone("138000000012"));
	}

	/** JsonConn: the likes page as a Product_list (what 1), the version from data (what 1), a refusal as what 0 with msg. */
	@Test
	public void jsonConnReplies() throws Exception {
		String token = login();
		JsonConn.My_love("action=collect&cur_page=1&page_size=10&user_token=" + token, handler);
		Message msg = next();
		assertEquals(1, msg.what);
		assertTrue(((Product_list) msg.obj).getPage_total() >= 1);

		JsonConn.versoin_update("action=version_num", handler);
		msg = next();
		assertEquals(1, msg.what);
		Integer.parseInt(((Version) msg.obj).getVersion_num());

		JsonConn.feed_back("action=advice&content=x&user_token=bad-token", handler);
		msg = next();
		assertEquals(0, msg.what);
		assertEquals("请先登录", msg.obj);
	}

	/** A crash is written to crash.log and handed on to the handler that was there before. */
	@Test
	public void crashIsRecordedAndHandedOn() throws Exception {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				handedOn.add(e);
			}
		});
		try {
			MyCrashHandler.getInstanceMyCrashHandler().init(context);
			RuntimeException crash = new RuntimeException("boom-123");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			assertSame(crash, handedOn.get(0));
			String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "crash.log").toPath()),
					StandardCharsets.UTF_8);
			assertTrue(log.contains("boom-123"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
