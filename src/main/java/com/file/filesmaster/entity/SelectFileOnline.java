/*
 * Pairs one product_id with the FileOnline items chosen for it. Both fields are set by the app and
 * read back, and list stays null until setList is called, so readers check it.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The files chosen for one file product (borrow, return, destroy or permanent removal).
 */
public class SelectFileOnline implements Serializable {
	private String product_id;
	private ArrayList<FileOnline> list;
	public ArrayList<FileOnline> getList() {
		return list;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setList(ArrayList<FileOnline> list) {
		this.list = list;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
}
