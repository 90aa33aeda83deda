/*
 * Read-only after parsing; a loader keeps requesting until page is "0", and both count and page
 * are strings that the caller must parse.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of archive files (or search rows): page is the next page to ask for, "0" after the
 * last; count is the number of matching rows.
 */
public class OnlineAndLonline implements Serializable {
	private String page;
	private String count;
	private ArrayList<FileOnline> list;
	public String getCount() {
		return count;
	}
	public ArrayList<FileOnline> getList() {
		return list;
	}
	public String getPage() {
		return page;
	}
}
