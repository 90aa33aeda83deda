/*
 * Bundles one order's OrderList record, a log_list of Address entries, its Product list, two phone
 * numbers and a have_map value kept as a String.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderStatus implements Serializable{
	private String enterprise_id;
	public String getEnterprise_id() {
		return enterprise_id;
	}
	public void setEnterprise_id(String enterprise_id) {
		this.enterprise_id = enterprise_id;
	}
	private OrderList order_info;
	
	
	
	
	private ArrayList<Address> log_list;
	/**
	 * Being an ArrayList of Product, pro_list can go straight to VipOrderRightAdapter, whose
	 * constructor then clears the click flag on each of these objects.
	 */
	private ArrayList<Product> pro_list;
	
	private String telphone1;
	private String telphone2;
	public OrderList getOrder_info() {
		return order_info;
	}
	public void setOrder_info(OrderList order_info) {
		this.order_info = order_info;
	}
	public ArrayList<Product> getPro_list() {
		return pro_list;
	}
	public void setPro_list(ArrayList<Product> pro_list) {
		this.pro_list = pro_list;
	}
	public ArrayList<Address> getLog_list() {
		return log_list;
	}
	public void setLog_list(ArrayList<Address> log_list) {
		this.log_list = log_list;
	}
	public String getTelphone1() {
		return telphone1;
	}
	public void setTelphone1(String telphone1) {
		this.telphone1 = telphone1;
	}
	public String getTelphone2() {
		return telphone2;
	}
	public void setTelphone2(String telphone2) {
		this.telphone2 = telphone2;
	}
	/**
	 * have_map is text, so test it with equals rather than as a boolean.
	 */
	private String have_map;
	public String getHave_map() {
		return have_map;
	}
	public void setHave_map(String have_map) {
		this.have_map = have_map;
	}
	
}
