/*
 * Has getters and setters for both fields, so the app can build an entry itself or parse one.
 * number is a string, so leading zeros and letters are kept.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A place that boxes or volumes can be put in: a shelf or a box, by its number.
 */
public class MoveFileTo implements Serializable {
	private String number;
	private String description;
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
