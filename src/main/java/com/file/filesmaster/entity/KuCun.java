/*
 * Works in both directions: the setters fill a request's enterprise_id, year and month, which have
 * no getters, and getContent reads the answer, which stays null until an answer is parsed into it.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * A month's stock report or bill of an enterprise: asked for by year and month, answered with
 * its HTML content.
 */
public class KuCun implements Serializable {
	private String enterprise_id;
	private String year;
	private String month;
	private String content;
	public String getContent() {
		return content;
	}
	public void setEnterprise_id(String enterprise_id) {
		this.enterprise_id = enterprise_id;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setYear(String year) {
		this.year = year;
	}
}
