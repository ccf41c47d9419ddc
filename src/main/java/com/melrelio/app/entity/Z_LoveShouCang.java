package com.melrelio.app.entity;

/**
 * Like/unlike reply. status comes from data[0] and stays 0 when the reply carries none.
 */
public class Z_LoveShouCang extends Z_MainObj {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
