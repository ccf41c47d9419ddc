package com.evmenex.quhao.util;

/**
 * call this func when Ui use map collect
 */
public interface Watched {
	/**
	 * add a one watcher to watched-table
	 * @param watcher the watcher. it must be implement of Wathcer
	 */
	void addWatcher(Watcher watcher);
	/**
	 * wartcher will notify something when ui executed. 
	 */
	void notifyWatcher(String action);
	/**
	 * remove watcher from watched-table
	 * @param watherd
	 */
	void removeWatcher(Watcher watherd);
	/**
	 * load watcher for the given action
	 * @param action action string
	 */
	void loadWatcher(String action);
}
