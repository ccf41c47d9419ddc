/*
 * Stand-in for the ShareSDK (MobTech) 2.x class cn.sharesdk.framework.Platform.
 * Sign-in never succeeds here: authorize() and showUser() report onError to the listener.
 */
package cn.sharesdk.framework;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	public abstract String getName();

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		if (listener != null) {
			listener.onError(this, ACTION_AUTHORIZING, new Throwable(getName() + " sign-in is not available"));
		}
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new Throwable(getName() + " sign-in is not available"));
		}
	}
}
