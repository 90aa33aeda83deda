/*
 * Read-only after parsing; time is kept as the service's text, and missing fields stay null.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * One system notice as the service lists it: when it was sent and what it says.
 */
public class Messages implements Serializable{
	private String time;
	private String content;
	public String getTime() {
		return time;
	}
	public String getContent() {
		return content;
	}
}
