/*
 * Serializable holder of one return time, read through getTime.
 */
package com.file.filesmaster;

import java.io.Serializable;

/**
 * When a lent file came back.
 */
public class Returns implements Serializable {
	private String time;
	public String getTime() {
		return time;
	}
}
