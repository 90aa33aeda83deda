/*
 * Groups one reply's FileOnline records (file, address, box and a plain info), a list of
 * FileOnline entries with its count and page, and a list of Borrows; it only stores what the
 * setters give it and computes nothing.
 */
package com.file.filesmaster.entity;

import com.file.filesmaster.Borrows;

import java.io.Serializable;
import java.util.ArrayList;

public class Box implements Serializable{
	private FileOnline file_info;
	/**
	 * count and page are Strings, so callers must parse them; Integer.parseInt throws
	 * NumberFormatException on null or non-digit text.
	 */
	private String count;
	private String page;
	private FileOnline address_info;
	private FileOnline box_info;
	/**
	 * Lists are stored by reference, not copied, so later changes to the caller's list show
	 * through here.
	 */
	private ArrayList<Borrows> borrow_history;
	
	private ArrayList<FileOnline> list;
	private FileOnline info;
	
	public FileOnline getInfo() {
		return info;
	}
	public void setInfo(FileOnline info) {
		this.info = info;
	}
	public ArrayList<FileOnline> getList() {
		return list;
	}
	public void setList(ArrayList<FileOnline> list) {
		this.list = list;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public FileOnline getAddress_info() {
		return address_info;
	}
	public void setAddress_info(FileOnline address_info) {
		this.address_info = address_info;
	}
	public FileOnline getBox_info() {
		return box_info;
	}
	public void setBox_info(FileOnline box_info) {
		this.box_info = box_info;
	}
	public FileOnline getFile_info() {
		return file_info;
	}
	public void setFile_info(FileOnline file_info) {
		this.file_info = file_info;
	}
	public ArrayList<Borrows> getBorrow_history() {
		return borrow_history;
	}
	public void setBorrow_history(ArrayList<Borrows> borrow_history) {
		this.borrow_history = borrow_history;
	}
}
