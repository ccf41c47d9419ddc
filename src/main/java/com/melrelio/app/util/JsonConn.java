/*
 * Sends form-encoded POST bodies to one fixed server address and reports through the caller's
 * Handler. Each public method starts a new thread that calls post, which returns the reply only
 * for HTTP 200 with ret_code "1". Otherwise post has already sent what 0 with the server's msg, or
 * what 3, and the method stops. On success each method parses what it needs and sends its own what
 * code. Messages are handled on the thread that owns the handler, so callers must not expect them
 * synchronously.
 */
package com.melrelio.app.util;

import android.os.Handler;
import android.os.Message;

import com.melrelio.app.entity.Product;
import com.melrelio.app.entity.Product_list;
import com.melrelio.app.entity.Version;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：提交 "action=...&k=v" 形式的请求，结果发给调用者的 Handler。
 * what 0：服务器返回失败，obj 为 msg；what 3：网络或数据异常；成功的 what 见各方法
 */
public class JsonConn {

	private static final String URL = "http://www.app.example/save.php";

	/**
	 * 提交请求，ret_code 为 "1" 时返回回复原文，否则已通知 handler 并返回 null
	 */
	private static String post(String content, Handler handler) {
		HttpPost httpPost = new HttpPost(URL);
		// A new client is built for every request; none is shared between calls.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			StringEntity entity = new StringEntity(content, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// A non-200 status falls through to what 3, like an exception. A 200 reply that is not
			// JSON, or lacks ret_code or msg, throws before any what 0 is sent and also ends as
			// what 3.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				JSONObject jb = new JSONObject(result);
				if ("1".equals(jb.getString("ret_code"))) {
					return result;
				}
				send(handler, 0, jb.getString("msg"));
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(3);
		return null;
	}

	private static void send(Handler handler, int what, Object obj) {
		// obtainMessage takes a pooled Message already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 只关心成功与否的请求：成功发 what 1
	 */
	private static void simple(final String content, final Handler handler) {
		// Success sends what 1 with no obj; failure has been reported by post.
		new Thread() {
			public void run() {
				if (post(content, handler) != null) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * 修改提现密码
	 */
	public static void edit_with(String content, Handler handler) {
		simple(content, handler);
	}

	/**
	 * 修改登录密码 / 验证原密码
	 */
	public static void edit_pwd(String content, Handler handler) {
		simple(content, handler);
	}

	public static void edit_pwd2(String content, Handler handler) {
		simple(content, handler);
	}

	/**
	 * 绑定提现账号 / 提现
	 */
	public static void bind_with(String content, Handler handler) {
		simple(content, handler);
	}

	/**
	 * 意见反馈
	 */
	public static void feed_back(String content, Handler handler) {
		simple(content, handler);
	}

	/**
	 * 商品信息：成功发 what 2，obj 为 Product（名称、价格、图片）
	 */
	public static void order(final String content, final Handler handler) {
		new Thread() {
			public void run() {
				String result = post(content, handler);
				if (result == null) {
					return;
				}
				try {
					JSONObject jb = new JSONObject(result);
					// data holds a JSON array, possibly inside a string; only its first element is
					// read. An empty array throws and is reported as what 3.
					JSONObject j = new JSONArray(jb.getString("data")).getJSONObject(0);
					Product pro = new Product();
					pro.setPro_name(j.getString("title"));
					pro.setPro_value(j.getString("price"));
					pro.setPro_img(j.getString("images1"));
					send(handler, 2, pro);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * 下单、支付、取消订单：成功发 what 1，obj 为回复的 msg（下单时为订单号）
	 */
	public static void Qr_order(final String content, final Handler handler) {
		new Thread() {
			public void run() {
				String result = post(content, handler);
				if (result == null) {
					return;
				}
				try {
					JSONObject jb = new JSONObject(result);
					// The server's msg itself is the payload here, unlike post's what 0, where it
					// is an error text.
					send(handler, 1, jb.getString("msg"));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * 我的订单：成功发 what 1，obj 为 Product_list
	 */
	public static void My_order(final String content, final Handler handler) {
		new Thread() {
			public void run() {
				String result = post(content, handler);
				if (result == null) {
					return;
				}
				// Parsing is left to JsonStringConn; when it returns null, this thread sends
				// nothing further.
				Product_list list = JsonStringConn.order_string(result, handler);
				if (list != null) {
					send(handler, 1, list);
				}
			}
		}.start();
	}

	/**
	 * 我的喜欢：成功发 what 1，obj 为 Product_list
	 */
	public static void My_love(final String content, final Handler handler) {
		new Thread() {
			public void run() {
				String result = post(content, handler);
				if (result == null) {
					return;
				}
				Product_list list = JsonStringConn.love_string(result, handler);
				if (list != null) {
					send(handler, 1, list);
				}
			}
		}.start();
	}

	/**
	 * 版本号：成功发 what 1，obj 为 Version
	 */
	public static void versoin_update(final String content, final Handler handler) {
		new Thread() {
			public void run() {
				String result = post(content, handler);
				if (result == null) {
					return;
				}
				try {
					JSONObject jb = new JSONObject(result);
					// The inner data value is handed on as text for JsonStringConn to parse.
					Version version = JsonStringConn.version_string(
							jb.getString("data"), handler);
					if (version != null) {
						send(handler, 1, version);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * 取消喜欢：成功发 what 4，obj 为取消的那一条
	 */
	public static void love_cancel(final String content, final Handler handler,
			final Object id) {
		new Thread() {
			public void run() {
				if (post(content, handler) != null) {
					// The caller's id comes back unchanged as obj, so the handler knows which item
					// was cancelled.
					send(handler, 4, id);
				}
			}
		}.start();
	}
}
