/*
 * Stand-in for the WeChat message class cn.sharesdk.wechat.utils.WXMediaMessage of the
 * ShareSDK (MobTech) 2.x Wechat plug-in: only the members WXEntryActivity uses.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public String title;
	public String description;
	public IMediaObject mediaObject;

	/** The kinds of content a message may carry, e.g. WXAppExtendObject. */
	public interface IMediaObject {
	}
}
