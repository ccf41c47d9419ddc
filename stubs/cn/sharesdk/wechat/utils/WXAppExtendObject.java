/*
 * Stand-in for the WeChat app-extend content cn.sharesdk.wechat.utils.WXAppExtendObject of the
 * ShareSDK (MobTech) 2.x Wechat plug-in: only the members WXEntryActivity uses.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
}
