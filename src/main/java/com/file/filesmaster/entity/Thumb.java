package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A picture of an archive file: its id (p_img_id), its stored path and the addresses that show
 * it (thumb_show, img_show).
 */
public class Thumb implements Serializable{
	private String p_img_id;
	private String path;
	private String thumb_show;
	private String img_show;
	public String getP_img_id() {
		return p_img_id;
	}
	public void setP_img_id(String p_img_id) {
		this.p_img_id = p_img_id;
	}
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
	public String getImg_show() {
		return img_show;
	}
	public void setImg_show(String img_show) {
		this.img_show = img_show;
	}
	
}
