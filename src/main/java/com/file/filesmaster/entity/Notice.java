/*
 * Read-only after parsing; count is text, so callers parse it before comparing it with zero.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * The latest notice on the enterprise page, and how many there are.
 */
public class Notice implements Serializable {
	private String content;
	private String count;
	public String getContent() {
		return content;
	}
	public String getCount() {
		return count;
	}
}
