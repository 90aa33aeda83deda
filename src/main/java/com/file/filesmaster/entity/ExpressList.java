/*
 * Read-only after parsing; status stays a string, so callers compare it as text, and a missing
 * field is null.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A parcel's tracking state: courier, waybill number and status code (0 to 4).
 */
public class ExpressList implements Serializable {
	private String expTextName;
	private String mailNo;
	private String status;
	public String getExpTextName() {
		return expTextName;
	}
	public String getMailNo() {
		return mailNo;
	}
	public String getStatus() {
		return status;
	}
}
