/*
 * Read-only after parsing; compare page with "0" as text to learn whether another page exists.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a member's orders; page is the next page to ask for, "0" after the last.
 */
public class Order implements Serializable {
	private String page;
	private ArrayList<OrderList> list;
	public ArrayList<OrderList> getList() {
		return list;
	}
	public String getPage() {
		return page;
	}
}
