/*
 * Immutable once built: both values arrive through the constructor and there are no setters.
 */
package com.file.filesmaster.entity;

/**
 * One entry of a ListPopWindow menu: its text and an icon drawable (0 for none).
 */
public class PopBean {
	private String text;
	private int icon;

	public PopBean(String text, int icon) {
		this.text = text;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public int getIcon() {
		return icon;
	}
}
