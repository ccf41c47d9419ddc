/*
 * Stand-in for cn.sharesdk.wechat.utils.WechatHandlerActivity of the ShareSDK (MobTech) 2.x
 * Wechat plug-in, the screen WeChat opens to hand the app a request.
 * A request reaches it in its Intent, as the WeChat SDK sends it: the command type
 * (EXTRA_COMMAND_TYPE: COMMAND_GETMESSAGE_FROM_WX or COMMAND_SHOWMESSAGE_FROM_WX), the message's
 * title and description, and, for app-extend content, its extInfo. It hands the request to
 * onGetMessageFromWXReq / onShowMessageFromWXReq and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final String EXTRA_TITLE = "_wxobject_title";
	public static final String EXTRA_DESCRIPTION = "_wxobject_description";
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = intent.getStringExtra(EXTRA_TITLE);
		msg.description = intent.getStringExtra(EXTRA_DESCRIPTION);
		if (intent.hasExtra(EXTRA_EXT_INFO)) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
			msg.mediaObject = obj;
		}
		int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
		if (type == COMMAND_GETMESSAGE_FROM_WX) {
			onGetMessageFromWXReq(msg);
		} else if (type == COMMAND_SHOWMESSAGE_FROM_WX) {
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
