/*
 * Parsed from the service, except size, which the order screen sets through setSize. Because size
 * is an int, it is 0 until set, whatever product_list holds.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A kind of product with its products; size is the product count, set on the order screen.
 */
public class ProductType implements Serializable {
	private String type_id;
	private String type_name;
	private ArrayList<Product> product_list;
	/**
	 * Independent of product_list.size(); nothing here keeps the two equal.
	 */
	private int size;
	public ArrayList<Product> getProduct_list() {
		return product_list;
	}
	public int getSize() {
		return size;
	}
	public String getType_id() {
		return type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
