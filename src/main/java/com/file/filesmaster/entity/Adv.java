/*
 * Read-only after parsing; for a file picture adv_type and news_id stay null, so code that
 * branches on adv_type sees neither "1" nor "2".
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A banner (adv_type "1" opens the news article news_id, "2" the order screen), or a
 * picture of an archive file, which fills only thumb.
 */
public class Adv implements Serializable {
	private String thumb;
	private String adv_type;
	private String news_id;
	public String getAdv_type() {
		return adv_type;
	}
	public String getNews_id() {
		return news_id;
	}
	public String getThumb() {
		return thumb;
	}
}
