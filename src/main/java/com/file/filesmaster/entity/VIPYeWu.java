/*
 * Carries either an enterprise page's figures (in, out and order counts as strings, a banner list,
 * a Member and a Notice) or the filter of a file search (file_status, keyword, page, file_lock).
 * Both roles share one serializable object with plain accessors, so fields from the unused role
 * simply stay null.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The enterprise page (counts, banners, member and notice), or the filter of a search of its
 * files.
 */
public class VIPYeWu implements Serializable{
	/**
	 * The counts are strings, so showing them needs no conversion, but summing or comparing them
	 * needs parsing first.
	 */
	private String file_in_count;
	private String file_out_count;
	private String order_count;
	/**
	 * A String here, while User stores enterprise_id as an int. Copying between them needs
	 * Integer.parseInt or String.valueOf.
	 */
	private String enterprise_id;	
	/**
	 * Stored by reference, with no copy made. It is null until set, so callers must check before
	 * iterating.
	 */
	private ArrayList<VIPADV> adv_list;
	private String file_status;
	private String keyword;
	/**
	 * The page number is a string, like StoreFile's page.
	 */
	private String page;
	private String file_lock;
	private Member member;
	private Notice notice;
	/**
	 * The only primitive field besides none other, so it reads 0 when never set instead of null.
	 */
	private int is_special;
	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public Notice getNotice() {
		return notice;
	}
	public void setNotice(Notice notice) {
		this.notice = notice;
	}
	public String getFile_in_count() {
		return file_in_count;
	}
	public void setFile_in_count(String file_in_count) {
		this.file_in_count = file_in_count;
	}
	public String getFile_out_count() {
		return file_out_count;
	}
	public void setFile_out_count(String file_out_count) {
		this.file_out_count = file_out_count;
	}
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	public String getEnterprise_id() {
		return enterprise_id;
	}
	public void setEnterprise_id(String enterprise_id) {
		this.enterprise_id = enterprise_id;
	}
	public ArrayList<VIPADV> getAdv_list() {
		return adv_list;
	}
	public void setAdv_list(ArrayList<VIPADV> adv_list) {
		this.adv_list = adv_list;
	}
	public String getFile_status() {
		return file_status;
	}
	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getFile_lock() {
		return file_lock;
	}
	public void setFile_lock(String file_lock) {
		this.file_lock = file_lock;
	}
	public int getIs_special() {
		return is_special;
	}
	public void setIs_special(int is_special) {
		this.is_special = is_special;
	}
	
	
}
