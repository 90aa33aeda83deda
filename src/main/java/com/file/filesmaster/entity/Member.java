/*
 * Read-only after parsing; headimgurl is the avatar's URL, and any field the answer lacks stays
 * null.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * The enterprise page's header: the company name, the member's name and avatar.
 */
public class Member implements Serializable {
	private String title;
	private String uname;
	private String headimgurl;
	public String getHeadimgurl() {
		return headimgurl;
	}
	public String getTitle() {
		return title;
	}
	public String getUname() {
		return uname;
	}
}
