/*
 * Stand-in for the ShareSDK (MobTech) 2.x class cn.sharesdk.framework.PlatformDb,
 * the signed-in user's data; as sign-in never succeeds here, it stays empty.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public String getUserGender() {
		return null;
	}
}
