/*
 * Filled only through its setters, and member_id has no getter, so member_id is read only when the
 * whole object is serialized; list stays null until setList is called.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the add screen saves in one request: the member and the shelves, boxes and volumes entered.
 */
public class AddNewsFile implements Serializable {
	private String member_id;
	private ArrayList<NewsFile> list;
	public ArrayList<NewsFile> getList() {
		return list;
	}
	public void setList(ArrayList<NewsFile> list) {
		this.list = list;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
}
