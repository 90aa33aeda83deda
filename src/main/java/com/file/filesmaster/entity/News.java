/*
 * Read-only after parsing; a list entry leaves content null, so code that shows an article must
 * load the detail before calling getContent.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A news article: its id, title, time and list picture, and its HTML content (only in the
 * article's detail).
 */
public class News implements Serializable{
	private String news_id;
	private String title;
	private String time;
	private String thumb;
	private String content;
	public String getNews_id() {
		return news_id;
	}
	public String getTitle() {
		return title;
	}
	public String getTime() {
		return time;
	}
	public String getThumb() {
		return thumb;
	}
	public String getContent() {
		return content;
	}
}
