/*
 * Holds a member id, a list of folder ids and a target id through plain accessors; unlike its
 * Serializable neighbours it cannot be put into an Intent as a Serializable extra.
 */
package com.file.filesmaster.entity;

import java.util.ArrayList;

/**
 * Request body moving the sub-folders cloud_folder_id into the cloud folder relationid.
 */
public class FileChangePersonal {
	private String member_id;
	private ArrayList<String> cloud_folder_id;
	private String relationid;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public ArrayList<String> getCloud_folder_id() {
		return cloud_folder_id;
	}

	public void setCloud_folder_id(ArrayList<String> cloud_folder_id) {
		this.cloud_folder_id = cloud_folder_id;
	}

	public String getRelationid() {
		return relationid;
	}

	public void setRelationid(String relationid) {
		this.relationid = relationid;
	}

}
