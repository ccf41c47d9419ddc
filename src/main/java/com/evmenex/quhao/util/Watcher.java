package com.evmenex.quhao.util;

/**
 * manager collect watcher
 */
public interface Watcher {
	/**
	 * exe when ui collect 
	 * @param action ui event. eg: click button
	 * @param params the default params 
	 */
	void startNotify(String action, String params);
}
