/*
 * Stand-in for the ShareSDK (MobTech) 2.x one-key-share UI cn.sharesdk.onekeyshare.OnekeyShare.
 * No share service is reachable here: show(Context) only records what was to be shared
 * (OnekeyShare.lastShown), so the app's share step can be seen.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	public static OnekeyShare lastShown;

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		lastShown = this;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}
