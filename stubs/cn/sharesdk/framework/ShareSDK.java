/*
 * Stand-in for the ShareSDK (MobTech) 2.x core class cn.sharesdk.framework.ShareSDK.
 * The real SDK is a closed sign-in/share service that no registry here serves; this plain
 * stand-in holds only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static boolean inited = false;

	public static void initSDK(Context context) {
		inited = true;
	}

	public static Platform getPlatform(String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		return null;
	}
}
