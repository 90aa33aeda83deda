/*
 * Holds one search's results as three separate lists of FileOnline, with plain accessors. The
 * setters store the given list itself and the getters hand it back, so edits made through either
 * side show in both.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The results of a search, by kind: places (address_list), boxes and files.
 */
public class Searcher implements Serializable{
	/**
	 * Each list stays null until its setter runs, so callers must check before iterating.
	 */
	private ArrayList<FileOnline> address_list;
	private ArrayList<FileOnline> box_list;
	private ArrayList<FileOnline> file_list;
	public ArrayList<FileOnline> getAddress_list() {
		return address_list;
	}
	public void setAddress_list(ArrayList<FileOnline> address_list) {
		this.address_list = address_list;
	}
	public ArrayList<FileOnline> getBox_list() {
		return box_list;
	}
	public void setBox_list(ArrayList<FileOnline> box_list) {
		this.box_list = box_list;
	}
	public ArrayList<FileOnline> getFile_list() {
		return file_list;
	}
	public void setFile_list(ArrayList<FileOnline> file_list) {
		this.file_list = file_list;
	}
	
	
	
}
