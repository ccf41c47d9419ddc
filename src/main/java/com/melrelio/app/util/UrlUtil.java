/*
 * Server request URLs: each endpoint is the server script with an action query parameter that
 * names the operation, and most are built by appending to HEAD_URL.
 */
package com.melrelio.app.util;

public class UrlUtil {

	// 首页图片滚动条索引
	public static final String ZX_HOME_IMAGES = "http://www.shop-server.example/save.php?action=advertisement";
	
	/**
	 * Ends with a question mark so constants can append action=... directly. Changing it moves
	 * every endpoint built from it, but not ZX_HOME_IMAGES, which repeats the prefix as a literal.
	 */
	public static final String HEAD_URL = "http://www.shop-server.example/save.php?";
	
	/**
	 * Site root without the script path, for addresses other than the action endpoints.
	 */
	public static final String HEAD_URL1 = "http://www.shop-server.example/";
	
	// 首页列表
	public static final String FRAG1_LIST = HEAD_URL+"action=show_product";
	// 寻找名模列表
	public static final String FRAG2_LIST = HEAD_URL+"action=m_ym_list";
	
	// 首页 商品详情
	public static final String PRODUCT_INFO = HEAD_URL+"action=show_product_xx";
	
	// 首页 商品评价
	public static final String PRO_COMM = HEAD_URL+"action=review_all";
	
	// 首页提交 商品评价
	public static final String PRO_TO_COMM = HEAD_URL+"action=addComment";

	// 寻找名模 名模详情
	public static final String YANGMAO_INFO = HEAD_URL+"action=m_ym_xx";
	
	 // 寻找名模 名模评价
	public static final String YANGMAO_COMM = HEAD_URL+"action=review_ym_all";
	 // 爱心按钮
	public static final String LOVE_BTN = HEAD_URL+"action=collect_put";
	// 获取聊天记录
	public static final String GET_CHATMSG = HEAD_URL+"action=m_msg_list";
	// 发送聊天信息
	public static final String SEND_MSG = HEAD_URL+"action=m_msg_send";
	// 获取聊天计时信息
	public static final String GET_CHATMSG_TIMER = HEAD_URL+"action=m_msg_accept";
	// 登入
	public static final String LOGIN = HEAD_URL+ "action=login";
	// 注册
	public static final String REGIST = HEAD_URL+ "action=register";
	// 获取验证码
	public static final String GET_CODE = HEAD_URL+ "action=user_sendSMS";

}
