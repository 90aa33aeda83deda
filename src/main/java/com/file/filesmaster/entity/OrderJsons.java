/*
 * Carries the same order fields as OrderJson but keeps service_type as a plain String, adds
 * service_time, and leaves out file_status and file_lock. Values go in and out through accessors
 * only; no field is checked or derived from another, so a caller fills each one it needs.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderJsons implements Serializable{
	private String enterprise_id; 
	public String getEnterprise_id() {
		return enterprise_id;
	}

	public void setEnterprise_id(String enterprise_id) {
		this.enterprise_id = enterprise_id;
	}

	private String member_id;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	/**
	 * Holds OrderList entries, as OrderJson's product_list does, so one list can serve either
	 * payload.
	 */
	private ArrayList<OrderList> product_list;

	/**
	 * As a String, service_type can be any text; compare it with equals, since == on Strings tests
	 * identity.
	 */
	private String service_type;
	public ArrayList<OrderList> getProduct_list() {
		return product_list;
	}

	public void setProduct_list(ArrayList<OrderList> product_list) {
		this.product_list = product_list;
	}

	/**
	 * address_info and the address String are independent; both may need setting.
	 */
	private Address address_info;
	/**
	 * price is text; nothing here checks that it is numeric, so parse it before arithmetic.
	 */
	private String price;
	private String service_content;
	private String name;
	private String mobile;
	public Address getAddress_info() {
		return address_info;
	}

	public void setAddress_info(Address address_info) {
		this.address_info = address_info;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getService_content() {
		return service_content;
	}

	public void setService_content(String service_content) {
		this.service_content = service_content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<String> getBorrow_id() {
		return borrow_id;
	}

	public void setBorrow_id(ArrayList<String> borrow_id) {
		this.borrow_id = borrow_id;
	}

	public ArrayList<String> getDestory_id() {
		return destory_id;
	}

	public void setDestory_id(ArrayList<String> destory_id) {
		this.destory_id = destory_id;
	}

	public ArrayList<String> getBackup_id() {
		return backup_id;
	}

	public void setBackup_id(ArrayList<String> backup_id) {
		this.backup_id = backup_id;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	private String address;
	private ArrayList<String> borrow_id;
	private ArrayList<String> destory_id;
	public ArrayList<String> getNulled_id() {
		return nulled_id;
	}

	public void setNulled_id(ArrayList<String> nulled_id) {
		this.nulled_id = nulled_id;
	}

	/**
	 * nulled_id and backup_id are declared after some accessors; each list is stored by reference,
	 * not copied.
	 */
	private ArrayList<String> nulled_id;
	private ArrayList<String> backup_id;
	/**
	 * service_time is kept as raw text with no format check.
	 */
	private String service_time;

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}
}
