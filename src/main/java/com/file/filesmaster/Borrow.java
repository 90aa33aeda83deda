/*
 * Serializable holder of one lend time, read through getTime.
 */
package com.file.filesmaster;

import java.io.Serializable;

/**
 * When a file was lent out.
 */
public class Borrow implements Serializable {
	private String time;
	public String getTime() {
		return time;
	}
}
