/*
 * Makes the app's server calls as blocking form-encoded POSTs and turns each response body into an
 * entity object. Each request method builds a list of name/value pairs and sends it through
 * postMethod. Only when a response comes back with status 200 does it read the body as UTF-8 text
 * and pass it to the matching JsonStringUtil parser. A missing response, any other status or a
 * read error leaves the result null, so callers have to check for null. The login call also saves
 * the raw response text in shared preferences before parsing it.
 */
package com.melrelio.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melrelio.app.entity.Z_ChatObj;
import com.melrelio.app.entity.Z_LoginObj;
import com.melrelio.app.entity.Z_LoveShouCang;
import com.melrelio.app.entity.Z_MainObj;
import com.melrelio.app.entity.Z_ProComObj;
import com.melrelio.app.entity.Z_ProductInfoObj;
import com.melrelio.app.entity.Z_SendMsgObj;
import com.melrelio.app.entity.Z_SortObj;
import com.melrelio.app.entity.Z_YangMaoInfoObj;
import com.melrelio.app.entity.Z_YangMaoObj;
import com.melrelio.app.entity.Z_YmCommObj;
import com.melrelio.app.entity.Z_ZixunListObj;
import com.melrelio.app.entity.Z_ZxHomeImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Holds only static methods and no fields, so calls share no state, and each request opens and
 * closes its own client.
 */
public class JsonUtil {
	/**
	 * Returns the response with its body already read into memory, or null when execute throws
	 * before any response exists. Exceptions are printed, never rethrown.
	 */
	public static HttpResponse postMethod(String uri,
			List<NameValuePair> parameters) {
		HttpPost httpPost = new HttpPost(uri);
		// A new client is made for each call, so no connection is reused between requests. The
		// finally block below shuts it down.
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			// Encodes the pairs as a UTF-8 form body, so non-ASCII values such as Chinese text
			// arrive intact. An empty list sends an empty body.
			HttpEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			httpPost.setEntity(entity);
			httpResponse = httpClient.execute(httpPost);
			HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity != null) {
				// Buffering copies the whole body into memory now. The shutdown in the finally
				// block closes the connection, and an unbuffered stream could no longer be read by
				// the caller afterwards.
				httpResponse.setEntity(new BufferedHttpEntity(responseEntity));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the client's connections before the
			// response is returned.
			httpClient.getConnectionManager().shutdown();
		}
		return httpResponse;
	}

	/**
	 * 首页菜单获取json数据
	 * 
	 * @return
	 */
	public static Z_SortObj getSortJsonObj() {
		Z_SortObj z_SortObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// Here the action name is sent as a form field, while the other request methods put it in
		// the query string of the address.
		valuePairs.add(new BasicNameValuePair("action", "show_sort"));
		HttpResponse httpResponse = postMethod("http://www.app.example/save.php?",
				valuePairs);
		// Null means the POST failed before any response arrived, and the method then returns
		// null.
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200, redirects included, counts as failure. The body is left
			// unread and the result stays null.
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("菜单json", "" + json);
					// The buffered body is read as text and parsed. A ParseException or
					// IOException is printed and leaves the result null.
					z_SortObj = JsonStringUtil.parseSortJson(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return z_SortObj;
	}

	/**
	 * 登录json数据获取
	 * 
	 * @param Phone
	 * @param password
	 * @return
	 */
	public static Z_LoginObj getLoginJsonObj(Context context, String Phone,
			String password) {
		Z_LoginObj z_LoginObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The phone and password are sent exactly as given. Nothing checks their format or
		// emptiness here.
		valuePairs.add(new BasicNameValuePair("phone", Phone));
		valuePairs.add(new BasicNameValuePair("password", password));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=login", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("登录json", json);
					// Saves the raw response text under the "Z_Login" file and "Z_LoginJson" key
					// before parsing. It is stored whatever the server answered, refusals
					// included, and it replaces any earlier saved value.
					SharedPreferences sp = context.getSharedPreferences(
							"Z_Login", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("Z_LoginJson", json);
					// commit writes to storage synchronously. Its boolean result is not checked,
					// and parsing goes ahead either way.
					editor.commit();
					// Parsing starts only after the text has been saved, so the saved copy exists
					// even if parsing yields nothing useful.
					z_LoginObj = JsonStringUtil.parseLoginJson(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return z_LoginObj;
	}

	/**
	 * 注册json
	 * 
	 * @param phone
	 * @param code
	 * @param pwd
	 * @param confpwd
	 * @return
	 */
	public static Z_MainObj getRegistJsonObj(Context context, String phone,
			String code, String pwd, String confpwd) {
		Z_MainObj z_MainObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("phone", phone));
		valuePairs.add(new BasicNameValuePair("code", code));
		valuePairs.add(new BasicNameValuePair("password", pwd));
		// All four values are forwarded as given. This method doesn't compare pwd with confpwd.
		valuePairs.add(new BasicNameValuePair("confpwd", confpwd));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=register", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("注册json", "" + json);
					// getRegistCodeObj uses the same parser, because both calls return a
					// Z_MainObj.
					z_MainObj = JsonStringUtil.parseRegistJson(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return z_MainObj;
	}

	/**
	 * 发送消息json
	 * 
	 * @param user_token
	 * @param receive_id
	 * @param text
	 * @return
	 */
	public static Z_SendMsgObj toSendMsg(String user_token, String receive_id,
			String text) {
		Z_SendMsgObj z_SendMsgObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		valuePairs.add(new BasicNameValuePair("receive_id", receive_id));
		// The message text goes as a UTF-8 form field, so it needs no escaping by the caller.
		valuePairs.add(new BasicNameValuePair("text", text));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=m_msg_send", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("发信息json", "" + json);
					// The server's reply to the send is parsed into a Z_SendMsgObj. Null means the
					// send request itself failed or wasn't answered with 200.
					z_SendMsgObj = JsonStringUtil.parseSendMsg(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return z_SendMsgObj;
	}

	/**
	 * 获取聊天内容json
	 * 
	 * @param user_token
	 * @param cur_page
	 * @param duifang_id
	 * @return
	 */
	public static Z_ChatObj getChatMsg(String user_token, String cur_page,
			String duifang_id) {
		Z_ChatObj z_ChatObj = null;

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		// Chat history is paged by cur_page. The conversation partner is given by duifang_id, and
		// the user by user_token.
		valuePairs.add(new BasicNameValuePair("cur_page", cur_page));
		valuePairs.add(new BasicNameValuePair("duifang_id", duifang_id));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=m_msg_list", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("获取聊天列表json", "" + json);

					// The page of history goes through parseChatMsg. The polling variant below
					// uses a different parser for its reply.
					z_ChatObj = JsonStringUtil.parseChatMsg(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return z_ChatObj;
	}

	/**
	 * Has the same request shape as getChatMsg, but sends msg_id in place of cur_page under the
	 * m_msg_accept action. The reply goes through parseChatMsgtTimer.
	 */
	public static Z_ChatObj getChatMsgTimer(String user_token, String msg_id,
			String duifang_id) {
		Z_ChatObj z_ChatObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		valuePairs.add(new BasicNameValuePair("msg_id", msg_id));
		valuePairs.add(new BasicNameValuePair("duifang_id", duifang_id));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=m_msg_accept",
				valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("新--聊天列表json", "" + json);

					// Any status other than 200 or a read error makes this poll return null, the
					// same as an empty fetch from the caller's point of view.
					z_ChatObj = JsonStringUtil.parseChatMsgtTimer(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return z_ChatObj;
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param phone
	 * @param type
	 * @return
	 */
	public static Z_MainObj getRegistCodeObj(String phone, String type) {
		Z_MainObj z_MainObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("phone", phone));
		// The type value is forwarded unchanged to the user_sendSMS action. What each value means
		// is decided by the server.
		valuePairs.add(new BasicNameValuePair("type", type));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=user_sendSMS",
				valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					// The body isn't logged here, unlike most other calls. It goes straight to the
					// registration parser, which also yields a Z_MainObj.
					z_MainObj = JsonStringUtil.parseRegistJson(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return z_MainObj;
	}

	/**
	 * 资讯列表json获取
	 * 
	 * @param id
	 * @param cur_page
	 * @param user_token
	 * @param keyword
	 * @return
	 */
	public static Z_ZixunListObj getZixunJsonObj(String id, String cur_page,
			String user_token, String keyword) {
		Z_ZixunListObj z_ZixunListObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("id", id));
		valuePairs.add(new BasicNameValuePair("cur_page", cur_page));
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		// The same show_product action serves both listing and keyword search. All four values are
		// forwarded exactly as passed.
		valuePairs.add(new BasicNameValuePair("keyword", keyword));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=show_product",
				valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("资讯json", "" + json);

					// The list page is parsed into a Z_ZixunListObj. Paging beyond the last page
					// is left to the server and the parser.
					z_ZixunListObj = JsonStringUtil.parseZixunJsonObj(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return z_ZixunListObj;
	}

	/**
	 * 获取资讯首页图片
	 * 
	 * @return
	 */
	public static Z_ZxHomeImage getZXHomeImages() {
		Z_ZxHomeImage z_ZxHomeImage = null;
		// The list stays empty because the advertisement action takes no parameters, so postMethod
		// sends an empty form body.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=advertisement",
				valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("资讯首页图json", "" + json);
					// The image list is parsed into a Z_ZxHomeImage, or stays null on any failure
					// along the way.
					z_ZxHomeImage = JsonStringUtil.parseZXHomeImg(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return z_ZxHomeImage;
	}

	/**
	 * 资讯详情
	 * 
	 * @param id
	 * @param user_token
	 * @return
	 */

	public static Z_ProductInfoObj getProductInfo(String id, String user_token) {
		Z_ProductInfoObj z_ProductInfoObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("id", id));
		// The detail is fetched by id. user_token is passed along as given, even when it is null
		// or empty.
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=show_product_xx",
				valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("资讯详情json", "" + json);

					// The detail body goes to parseProductInfo under the show_product_xx action.
					z_ProductInfoObj = JsonStringUtil.parseProductInfo(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return z_ProductInfoObj;
	}

	/**
	 * 资讯商品评论json
	 * 
	 * @param product_id
	 * @param cur_page
	 * @param page_size
	 * @param user_token
	 * @return
	 */
	public static Z_ProComObj getProCommJsonObj(String product_id,
			String cur_page, String page_size, String user_token) {
		Z_ProComObj z_ProComObj = null;

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("product_id", product_id));
		valuePairs.add(new BasicNameValuePair("cur_page", cur_page));
		// page_size lets the caller choose how many comments come back per page, together with
		// cur_page.
		valuePairs.add(new BasicNameValuePair("page_size", page_size));
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=review_all", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					// This call doesn't log the body either. It is parsed directly into a
					// Z_ProComObj.
					z_ProComObj = JsonStringUtil.parseProCommJsonObj(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return z_ProComObj;
	}

	/**
	 * 获取羊毛列表json
	 * 
	 * @param cur_page
	 * @param page_size
	 * @param user_token
	 * @return
	 */

	public static Z_YangMaoObj getYnagMaoJsonObj(String cur_page,
			String page_size, String user_token) {
		Z_YangMaoObj z_YangMaoObj = null;

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The list is paged with cur_page and page_size, just like the product comments.
		valuePairs.add(new BasicNameValuePair("cur_page", cur_page));
		valuePairs.add(new BasicNameValuePair("page_size", page_size));
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=m_ym_list", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("羊毛json", "" + json);
					// The list body is parsed into a Z_YangMaoObj, and the result stays null on
					// any failure.
					z_YangMaoObj = JsonStringUtil.parseYangMaoJsonObj(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return z_YangMaoObj;
	}

	/**
	 * 获取羊毛详情json
	 * 
	 * @param product_id
	 * @param cur_page
	 * @param page_size
	 * @param user_token
	 * @return
	 */

	public static Z_YangMaoInfoObj getYangMaoInfo(String product_id,
			String cur_page, String page_size, String user_token) {
		Z_YangMaoInfoObj z_YangMaoInfoObj = null;

		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// Takes the same four parameters as getProCommJsonObj, but sends them to the m_ym_xx
		// action with its own parser.
		valuePairs.add(new BasicNameValuePair("product_id", product_id));
		valuePairs.add(new BasicNameValuePair("cur_page", cur_page));
		valuePairs.add(new BasicNameValuePair("page_size", page_size));
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=m_ym_xx", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				HttpEntity entity = httpResponse.getEntity();
				try {
					String json = EntityUtils.toString(entity, "UTF-8");
					Log.i("羊毛详情json", "" + json);
					// Detail and its paged part come back in one body, which parseYangMaoInfo
					// turns into a Z_YangMaoInfoObj.
					z_YangMaoInfoObj = JsonStringUtil.parseYangMaoInfo(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return z_YangMaoInfoObj;
	}

	/**
	 * 羊毛评论json
	 * 
	 * @param product_id
	 * @param cur_page
	 * @return
	 */
	public static Z_YmCommObj getYMComm(String product_id, String cur_page) {
		Z_YmCommObj z_YmCommObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// Only the product id and page are sent here, with no user_token or page_size, unlike the
		// product comment request.
		valuePairs.add(new BasicNameValuePair("product_id", product_id));
		valuePairs.add(new BasicNameValuePair("cur_page", cur_page));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=review_ym_all",
				valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				// The empty starting value is always overwritten before use. If the read throws,
				// json is not used afterwards.
				String json = "";
				HttpEntity entity = httpResponse.getEntity();
				try {
					json = EntityUtils.toString(entity, "UTF-8");
					Log.i("羊毛评论json", "" + json);
					// The comment page is parsed into a Z_YmCommObj.
					z_YmCommObj = JsonStringUtil.parseYMComm(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return z_YmCommObj;
	}

	/**
	 * 收藏json
	 * 
	 * @param product_id
	 * @param type
	 * @param user_token
	 * @return
	 */
	public static Z_LoveShouCang toLoveBtn(String product_id, String type,
			String user_token) {
		Z_LoveShouCang z_LoveShouCang = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("product_id", product_id));
		// The type value is forwarded unchanged to collect_put. What it selects is decided by the
		// server.
		valuePairs.add(new BasicNameValuePair("type", type));
		valuePairs.add(new BasicNameValuePair("user_token", user_token));

		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=collect_put", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				String json = "";
				HttpEntity entity = httpResponse.getEntity();
				try {
					json = EntityUtils.toString(entity, "UTF-8");
					Log.i("收藏json", "" + json);
					// The server's reply to the favourite toggle is parsed into a Z_LoveShouCang,
					// or stays null on failure.
					z_LoveShouCang = JsonStringUtil.parseLoveBtn(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return z_LoveShouCang;
	}

	/**
	 * 资讯发表评论json
	 * 
	 * @param product_id
	 * @param type
	 * @param user_token
	 * @param content
	 * @return
	 */
	public static Z_MainObj toCommBtn(String product_id, String type,
			String user_token, String content) {
		Z_MainObj z_MainObj = null;
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("product_id", product_id));
		valuePairs.add(new BasicNameValuePair("type", type));
		valuePairs.add(new BasicNameValuePair("user_token", user_token));
		// The comment content is sent as a UTF-8 form field along with the product id, type and
		// user token.
		valuePairs.add(new BasicNameValuePair("content", content));
		HttpResponse httpResponse = postMethod(
				"http://www.app.example/save.php?action=addComment", valuePairs);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				String json = "";
				HttpEntity entity = httpResponse.getEntity();
				try {
					json = EntityUtils.toString(entity, "UTF-8");
					Log.i("评论json", "" + json);
					// The reply is parsed into a Z_MainObj by parseCommBtn, not by the
					// registration parser the other Z_MainObj calls use.
					z_MainObj = JsonStringUtil.parseCommBtn(json);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Null tells the caller the comment could not be confirmed: no response, a status other
		// than 200, or a read error.
		return z_MainObj;
	}

}
