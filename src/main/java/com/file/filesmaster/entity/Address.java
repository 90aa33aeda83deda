/*
 * Has only getters, so every value comes from parsing the service's answer, and a field an entry
 * lacks stays null. For a timeline entry that includes address_id, name, mobile and address.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A member's address as the service lists it (is_default "1" marks the default one). Order logs
 * reuse it for their timeline entries, which fill only description and time.
 */
public class Address implements Serializable {
	private String address_id;
	private String name;
	private String mobile;
	private String address;
	/**
	 * This is a string, not a boolean, so compare it with "1" as text.
	 */
	private String is_default;
	private String description;
	private String time;

	public String getAddress_id() {
		return address_id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getIs_default() {
		return is_default;
	}

	public String getDescription() {
		return description;
	}

	public String getTime() {
		return time;
	}
}
