package com.melrelio.app.entity;

/**
 * Send-message reply. msg2 holds data.msg, apart from the envelope's own msg.
 */
public class Z_SendMsgObj extends Z_MainObj {

	private String msg2;

	public void setMsg2(String msg2) {
		this.msg2 = msg2;
	}

}
