/*
 * Carries the News list and Adv banners of one reply, with news_page kept as a String.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home page: its news articles and banners.
 */
public class Index implements Serializable{
	private ArrayList<News> news_list;
	private ArrayList<Adv> adv_list;
	/**
	 * Parse news_page before paging on it; Integer.parseInt throws NumberFormatException if it is
	 * null.
	 */
	private String news_page;
	
	
	
	public String getNews_page() {
		return news_page;
	}
	public void setNews_page(String news_page) {
		this.news_page = news_page;
	}
	public ArrayList<News> getNews_list() {
		return news_list;
	}
	public void setNews_list(ArrayList<News> news_list) {
		this.news_list = news_list;
	}
	public ArrayList<Adv> getAdv_list() {
		return adv_list;
	}
	public void setAdv_list(ArrayList<Adv> adv_list) {
		this.adv_list = adv_list;
	}
	
	
}
