package com.melrelio.app.entity;

/**
 * Latest version on the server. version_num is text; callers parse it as an integer.
 */
public class Version {
	private String version_num;
	private String version_url;

	public String getVersion_num() {
		return version_num;
	}

	public void setVersion_num(String version_num) {
		this.version_num = version_num;
	}

	public String getVersion_url() {
		return version_url;
	}

	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}

}
