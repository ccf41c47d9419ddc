/*
 * Holds the server endpoint URLs; each one is HEAD_URL followed by an action parameter naming a
 * server operation: comments, product and list data, chat messages, SMS codes, registration and
 * login.
 */
package com.evmenex.quhao.util;

/**
 * URL
 */
public class UrlUtil {

	/**
	 * Ends with '?', so the constants append action=... directly; any further parameters a caller
	 * appends need a leading '&'.
	 */
	public static final String HEAD_URL = "http://www.appserver.example/save.php?";	
	/**
	 * 提交留言评论<br/>
	 */
	public static final String PRO_TO_COMM = HEAD_URL +"action=addComment";
	/**
	 * 获取留言评论<br/>
	 */
	public static final String PRO_COMM = HEAD_URL +"action=review_all";
	/**
	 * 获取养猫留言评论<br/>
	 */
	public static final String YANGMAO_COMM = HEAD_URL +"action=review_ym_all";
	/**
	 * 获取商品详情<br/>
	 */
	public static final String PRODUCT_INFO = HEAD_URL +"action=show_product_xx";
	/**
	 * 获取养猫详情<br/>
	 */
	public static final String YANGMAO_INFO = HEAD_URL +"action=m_ym_xx";
	/**
	 * 获取fragme1列表<br/>
	 */
	public static final String FRAG1_LIST = HEAD_URL +"action=show_product";
	/**
	 * 获取fragme2列表<br/>
	 */
	public static final String FRAG2_LIST = HEAD_URL +"action=m_ym_list";
	/**
	 * 获取首页滚动图片<br/>
	 */
	public static final String ZX_HOME_IMAGES = HEAD_URL+"action=advertisement";
	/**
	 * 喜欢按钮<br/>
	 */
	public static final String LOVE_BTN = HEAD_URL+"action=collect_put"; 
	/**
	 * 获取聊天记录<br/>
	 */
	public static final String GET_CHATMSG = HEAD_URL+"action=m_msg_list";
	/**
	 * 获取新的聊天记录<br/>
	 */
	public static final String GET_CHATMSG_TIMER = HEAD_URL+"action=m_msg_accept";
	/**
	 * 发送消息<br/>
	 */
	public static final String SEND_MSG = HEAD_URL+"action=m_msg_send";
	/**
	 * 获取验证码<br/>
	 */
	public static final String GET_CODE = HEAD_URL+"action=user_sendSMS";
	/**
	 * 注册<br/>
	 */
	public static final String REGIST = HEAD_URL+"action=register";

	/**
	 * 登陆<br/>
	 */
	public static final String LOGIN = HEAD_URL+"action=login";
}
