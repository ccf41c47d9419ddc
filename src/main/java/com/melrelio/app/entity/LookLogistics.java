package com.melrelio.app.entity;

/**
 * One line of a logistics trace: its text and its time. The caller passes "" as title.
 */
public class LookLogistics {
	private String title;
	private String content;
	private String time;

	public LookLogistics(String title, String content, String time) {
		super();
		this.title = title;
		this.content = content;
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

}
