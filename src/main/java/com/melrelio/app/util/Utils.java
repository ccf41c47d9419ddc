/*
 * Shared helpers: synchronous and background form posts to the fixed server address, multipart
 * image uploads, reading the saved login token, network checks, view toggles, toasts, keyboard
 * hiding and formatted clock times. The background helpers start a new thread and report through a
 * Handler. subimtHttpPost also closes the dialog and shows toasts itself, on the main thread.
 */
package com.melrelio.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共工具类：网络请求、登录信息、提示、时间
 */
public class Utils {

	// 接口地址
	public static final String URL = "http://www.app.example/save.php";

	/**
	 * 同步提交表单，返回服务器的回复；失败返回 null
	 */
	public static String httpPost(List<NameValuePair> params) {
		// JsonUtil.postMethod sends the request. A null response, a non-200 status or a failed
		// read all give null.
		HttpResponse httpResponse = JsonUtil.postMethod(URL, params);
		try {
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 子线程提交表单。ret_code 为 "1" 时把原始 json 以 what 发给 handler；
	 * 否则关闭加载框并提示服务器的 msg，handler 收不到消息
	 */
	public static void subimtHttpPost(final List<NameValuePair> params,
			final int what, final Handler handler, final Context context,
			final LoadDialog ld) {
		new Thread() {
			public void run() {
				String result = httpPost(params);
				String text = null;
				try {
					// A null result makes the JSONObject constructor throw, which is caught. text
					// stays null, so only the dialog closes and no toast is shown.
					JSONObject jb = new JSONObject(result);
					if ("1".equals(jb.getString("ret_code"))) {
						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.obj = result;
						handler.sendMessage(msg);
						return;
					}
					text = jb.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String message = text;
				// The dialog and the Toast are touched only through a main-looper Handler, because
				// this code runs on the worker thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (ld != null) {
							ld.closeDialog();
						}
						if (message != null) {
							show(context, message);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 子线程上传头像（multipart，文件字段名 file）。成功时 obj 为服务器回复，失败时 obj 为 "0"
	 */
	public static void uploadHeadImage(final File file, final String url,
			final int what, final Handler handler) {
		// Wraps the single file in a one-element list and uses the list version.
		uploadHeadImage(Arrays.asList(file), url, what, handler);
	}

	/**
	 * 同上，一次上传多张图片（商品图片），每张一个 file 字段；没有图片时只发送 url 中的字段
	 */
	public static void uploadHeadImage(final List<File> files, final String url,
			final int what, final Handler handler) {
		new Thread() {
			public void run() {
				String result = "0";
				// The boundary is "----QuHao" plus the current milliseconds. Each part opens with
				// "--" and the boundary, its headers end in a blank line, and the body ends with
				// "--", the boundary and "--".
				String boundary = "----QuHao" + System.currentTimeMillis();
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					// With an empty list only the closing boundary is written.
					for (File file : files) {
						out.write(("--" + boundary + "\r\n"
								+ "Content-Disposition: form-data; name=\"file\"; filename=\""
								+ file.getName() + "\"\r\n"
								+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
						// The file stream is closed in finally even if writing to the connection
						// fails.
						InputStream in = new FileInputStream(file);
						try {
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						} finally {
							in.close();
						}
						out.write("\r\n".getBytes("UTF-8"));
					}
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					// result stays "0" unless the status is 200 and ret_code is "1", and any
					// exception also leaves "0". The message is sent in every case, after the
					// connection is disconnected.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						while ((len = is.read(buffer)) != -1) {
							bos.write(buffer, 0, len);
						}
						is.close();
						String reply = bos.toString("UTF-8");
						if ("1".equals(new JSONObject(reply).getString("ret_code"))) {
							result = reply;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 读取保存的登录信息中的 token，未登录返回 null
	 */
	public static String jsonGetToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Z_Login",
				Context.MODE_PRIVATE);
		// With nothing saved the key gives null, which token turns into null.
		return token(sp.getString("Z_LoginJson", null));
	}

	/**
	 * 从登录 json 中取出 token（data 数组最后一项的 token），取不到返回 null
	 */
	public static String token(String json) {
		String token = null;
		try {
			// The loop overwrites token each pass, so the last element's token wins. An empty
			// array leaves null, and any missing field or bad JSON returns null.
			JSONArray ja = new JSONArray(new JSONObject(json).getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				token = ja.getJSONObject(i).getString("token");
			}
		} catch (Exception e) {
			return null;
		}
		return token;
	}

	/**
	 * 字符串有内容时返回 true（null、空串、"null" 返回 false）
	 */
	public static boolean isNotNull(String str) {
		// Comparison is exact and case-sensitive, so "NULL" or " " count as content.
		return str != null && !str.equals("") && !str.equals("null");
	}

	/**
	 * 网络是否连接
	 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null and therefore false.
		return info != null && info.isConnected();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Gives the same answer as checkNetworkState.
		return checkNetworkState(context);
	}

	/**
	 * true 显示内容布局，false 显示网络错误布局
	 */
	public static void netWorkError(boolean isOk, View mainView,
			LinearLayout errorView) {
		if (isOk) {
			mainView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		} else {
			mainView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hinKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 当前小时（0-23）
	 */
	public static String getCurrenthour() {
		// "HH" always gives two digits, for example "07" at seven in the morning.
		return new SimpleDateFormat("HH").format(new Date());
	}

	/**
	 * 订单号前缀时间
	 */
	public static String getTime1() {
		// Fourteen digits, year down to second, with no separators, in the default time zone. A
		// new SimpleDateFormat is built each call because instances are not thread-safe.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static String getCurrentTime() {
		// MyCrashHandler uses this as the timestamp on each crash.log record.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
