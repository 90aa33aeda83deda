package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * An uploaded avatar: the address to keep (headimgurl) and the one to show (img_show).
 */
public class HeaderImg implements Serializable{

	
	private String headimgurl;
	private String img_show;
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public String getImg_show() {
		return img_show;
	}
	public void setImg_show(String img_show) {
		this.img_show = img_show;
	}
	
	
}
