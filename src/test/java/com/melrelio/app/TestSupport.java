package com.melrelio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melrelio.app.entity.Z_LoginObj;
import com.melrelio.app.util.JsonUtil;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** What the tests share: the server stand-in, and waiting for the app's worker threads. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the server stand-in once and gives it its seeded state again. */
	public static void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Runs the main looper until the condition holds; the app posts its network results there from its threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the network away; returns the connection to give back with online(). */
	public static NetworkInfo offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		return was;
	}

	public static void online(NetworkInfo info) {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Logs in as Frament3 does: the reply kept in Z_Login by JsonUtil, the session set in MyApplication. */
	public static Z_LoginObj login(String phone) {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Z_LoginObj user = JsonUtil.getLoginJsonObj(app, phone, "123456");
		app.setToken(user.getToken());
		app.setMyId(user.getId());
		app.setMyName(user.getName());
		app.setMyImg(user.getImages());
		return user;
	}
}
