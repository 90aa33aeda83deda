/*
 * Wraps one News item, a list of Comment entries and com_page as a String.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news article with a page of its comments.
 */
public class IndexDetail implements Serializable{
	private ArrayList<Comment> com_list;
	/**
	 * com_page must be parsed before use as a page number; a null value makes Integer.parseInt
	 * throw.
	 */
	private String com_page;
	private News news;
	
	
	
	public News getNews() {
		return news;
	}
	public void setNews(News news) {
		this.news = news;
	}
	public String getCom_page() {
		return com_page;
	}
	public void setCom_page(String com_page) {
		this.com_page = com_page;
	}
	public ArrayList<Comment> getCom_list() {
		return com_list;
	}
	public void setCom_list(ArrayList<Comment> com_list) {
		this.com_list = com_list;
	}
	
}
