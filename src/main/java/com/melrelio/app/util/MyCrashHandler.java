/*
 * Logs any uncaught exception, then appends a record with time and thread name, followed by the
 * stack trace, to crash.log in the app's private files folder. It then hands the exception to the
 * handler installed before it. init must run with a Context before any crash so context is set. A
 * failed write is only printed, and the exception is still passed on.
 */
package com.melrelio.app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局异常捕获：把崩溃信息写入 crash.log，再交给原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static MyCrashHandler myCrashHandler;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyCrashHandler() {
	}

	public static synchronized MyCrashHandler getInstanceMyCrashHandler() {
		if (myCrashHandler == null) {
			myCrashHandler = new MyCrashHandler();
		}
		return myCrashHandler;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler must be read before this one replaces it, or it could not be
		// chained.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("MyCrashHandler", "程序异常", ex);
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(
					context.getFilesDir(), "crash.log"), true));
			pw.println(Utils.getCurrentTime() + " " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passing the exception on lets the earlier handler, usually the platform's, end the
		// process as normal; null means none was set.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
