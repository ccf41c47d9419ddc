/*
 * Observer-style subject: watchers register and unregister, and notify or load calls carry a key
 * id.
 */
package com.melrelio.app.util;

public interface Watched {
	public void addWatcher(Watcher watcher);
	public void removeWatcher(Watcher watcher);
	public void notifyWatcher(String keyId);
	
	public void loadWatcher(String keyId); 
}
