/*
 * Pairs a Thumb with an int position; a new instance holds null and 0 until the setters run.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

public class MyThumb implements Serializable{
	private Thumb thumb;
	private int position;
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public Thumb getThumb() {
		return thumb;
	}
	public void setThumb(Thumb thumb) {
		this.thumb = thumb;
	}
}
