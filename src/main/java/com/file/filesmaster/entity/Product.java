/*
 * Mostly read-only after parsing. click is the one field the app changes, and as a boolean it
 * starts false for every parsed product. Each of the five archive lists holds file ids for one
 * kind of move and stays null when the product line has none of that kind, so callers check for
 * null before iterating.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of the service catalogue, or a product line of an order with the ids of the files it
 * moves. click marks a product already put in the basket on the order screen.
 */
public class Product implements Serializable {
	private String id;
	private String product_id;
	private String product_type;
	private String title;
	/**
	 * Prices stay the strings the service sends, so parse them before summing; price_vip is kept
	 * separate from price.
	 */
	private String price;
	private String price_vip;
	private String product_thumb;
	private String product_title;
	private String product_number;
	private ArrayList<String> borrow_archives;
	private ArrayList<String> backup_archives;
	private ArrayList<String> destroy_archives;
	private ArrayList<String> nulled_archives;
	private ArrayList<String> new_archives;
	/**
	 * Set on the device through setClick, and false until then.
	 */
	private boolean click;
	public ArrayList<String> getBackup_archives() {
		return backup_archives;
	}
	public ArrayList<String> getBorrow_archives() {
		return borrow_archives;
	}
	public ArrayList<String> getDestroy_archives() {
		return destroy_archives;
	}
	public String getId() {
		return id;
	}
	public ArrayList<String> getNew_archives() {
		return new_archives;
	}
	public ArrayList<String> getNulled_archives() {
		return nulled_archives;
	}
	public String getPrice() {
		return price;
	}
	public String getPrice_vip() {
		return price_vip;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getProduct_number() {
		return product_number;
	}
	public String getProduct_thumb() {
		return product_thumb;
	}
	public String getProduct_title() {
		return product_title;
	}
	public String getProduct_type() {
		return product_type;
	}
	public String getTitle() {
		return title;
	}
	public boolean isClick() {
		return click;
	}
	public void setClick(boolean click) {
		this.click = click;
	}
}
