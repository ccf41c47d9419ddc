/*
 * Callback a watched subject invokes with the current id and repayTime.
 */
package com.melrelio.app.util;

public interface Watcher {
	public void startNotify(String currentId,String repayTime);

}
