/*
 * Read-only after parsing: time stays the service's text rather than a parsed date, and any field
 * the entry lacks stays null.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A comment on a news article: who wrote it (name and avatar URL), when, and what.
 */
public class Comment implements Serializable{
	private String username;
	private String time;
	private String content;
	private String headimgurl;
	public String getUsername() {
		return username;
	}
	public String getTime() {
		return time;
	}
	public String getContent() {
		return content;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
}
