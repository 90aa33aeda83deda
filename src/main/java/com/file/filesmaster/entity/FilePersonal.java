/*
 * Write-only: it has no getters, so its values leave the app only when the whole object is
 * serialized. cloud_folder_id holds one entry per sub-folder, and email stays null unless setEmail
 * is called.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Request body naming sub-folders by cloud_folder_id, to delete them or, with an email, to mail
 * them.
 */
public class FilePersonal implements Serializable {
	private String member_id;
	private ArrayList<String> cloud_folder_id;
	private String email;

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setCloud_folder_id(ArrayList<String> cloud_folder_id) {
		this.cloud_folder_id = cloud_folder_id;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
