/*
 * One flat class covers three roles, so most fields are null in any single instance. An order line
 * fills the product fields, price and price_vip. A list entry fills order_id, sn, time and
 * order_status_text. A request fills member_id, page and order_status through the setters. Getters
 * exist only for values the app reads back: id, addtime, member_id, page and start_number are
 * write-only and leave the app only when the object is serialized.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * One order line (product, quantity, prices) or one order in a list (id, number, time,
 * status). Requests reuse it: member_id, page and order_status as a list filter.
 */
public class OrderList implements Serializable {
	private String order_id;
	private String id;
	private String sn;
	private String time;
	private String addtime;
	/**
	 * order_status is both a filter sent in requests and a code read back, while order_status_text
	 * is the readable form the service sends with it.
	 */
	private String order_status;
	private String order_status_text;
	private String price;
	private String price_vip;
	private String product_id;
	private String product_name;
	private String product_number;
	private String product_thumb;
	/**
	 * Has a setter only; nothing in this class reads it back.
	 */
	private String start_number;
	private String member_id;
	private String page;
	public String getOrder_id() {
		return order_id;
	}
	public String getOrder_status() {
		return order_status;
	}
	public String getOrder_status_text() {
		return order_status_text;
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
	public String getProduct_name() {
		return product_name;
	}
	public String getProduct_number() {
		return product_number;
	}
	public String getProduct_thumb() {
		return product_thumb;
	}
	public String getSn() {
		return sn;
	}
	public String getTime() {
		return time;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setStart_number(String start_number) {
		this.start_number = start_number;
	}
}
