/*
 * Read-only after parsing; content stays null if the answer lacks it.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * The description (HTML) of a service type.
 */
public class MySeveiceType implements Serializable {
	private String content;
	public String getContent() {
		return content;
	}
}
