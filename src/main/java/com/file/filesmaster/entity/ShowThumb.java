/*
 * A serializable pair of a stored path and its thumb_show string, held and returned as given; both
 * start null.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

public class ShowThumb implements Serializable{
	private String path;
	private String thumb_show;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getThumb_show() {
		return thumb_show;
	}
	public void setThumb_show(String thumb_show) {
		this.thumb_show = thumb_show;
	}
	
}
