/*
 * Carries one page of File items together with space figures held as strings, each in a raw form
 * (used, storage) and a shown form (used_show, storage_show). Every field is only stored and
 * returned, with no parsing or checks.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the cloud disk's items, with the space used and the space there is (also as
 * shown).
 */
public class StoreFile implements Serializable{
	private String used;
	/**
	 * Stored by reference. FileSortByTimeFragment appends this list's items into its own list
	 * after each reply.
	 */
	private ArrayList<File> list;
	/**
	 * Kept as a string, so a caller must parse it before any page arithmetic.
	 */
	private String page;
	private String used_show;
	private String storage_show;
	private String storage;
	public String getUsed() {
		return used;
	}
	public void setUsed(String used) {
		this.used = used;
	}
	public ArrayList<File> getList() {
		return list;
	}
	public void setList(ArrayList<File> list) {
		this.list = list;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getUsed_show() {
		return used_show;
	}
	public void setUsed_show(String used_show) {
		this.used_show = used_show;
	}
	public String getStorage_show() {
		return storage_show;
	}
	public void setStorage_show(String storage_show) {
		this.storage_show = storage_show;
	}
	public String getStorage() {
		return storage;
	}
	public void setStorage(String storage) {
		this.storage = storage;
	}
	
	
}
