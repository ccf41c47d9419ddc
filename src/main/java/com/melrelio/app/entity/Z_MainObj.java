package com.melrelio.app.entity;

/**
 * Reply envelope shared by every parsed reply: ret_code "1" is success, "0" a server error, and
 * msg is the text shown to the user. All three stay null until the parser sets them.
 */
public class Z_MainObj {

	private String ret_code;
	private String ret_msg;
	private String msg;

	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
