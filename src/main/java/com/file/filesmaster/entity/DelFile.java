package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Request body naming cloud images by cloud_img_id, to delete them or, with an email, to mail
 * them.
 */
public class DelFile implements Serializable {
	private String member_id;
	private ArrayList<String> cloud_img_id;
	private String email;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public ArrayList<String> getCloud_img_id() {
		return cloud_img_id;
	}

	public void setCloud_img_id(ArrayList<String> cloud_img_id) {
		this.cloud_img_id = cloud_img_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
