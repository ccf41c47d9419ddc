/*
 * Receives requests relayed from WeChat through the ShareSDK handler base class. A get-message
 * request shows a toast and starts the app's own launch intent, while a show-message request shows
 * a toast and, when the message carries an app-extend object, also toasts that object's extInfo
 * string.
 */
package com.evmenex.quhao.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		 Toast.makeText(this, "微信发出的请求", Toast.LENGTH_SHORT).show();
		 Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());//从manifest里面寻找这个类
		 startActivity(iLaunchMyself); 
	}
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		 Toast.makeText(this, "微信接受的请求", Toast.LENGTH_SHORT).show();
		 
		 
		if (msg != null && msg.mediaObject != null&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

}
