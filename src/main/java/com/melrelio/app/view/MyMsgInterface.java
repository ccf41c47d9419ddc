/*
 * Single callback asking its implementer to refresh.
 */
package com.melrelio.app.view;

public interface MyMsgInterface {
	public void toRefresh();
}
