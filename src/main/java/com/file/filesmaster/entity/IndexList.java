/*
 * Pairs an int image id with a name and an optional second int id; the three constructors set
 * none, two or all three of them.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * An entry of the home page's menu: its icon, its name and the picture of its popup.
 */
public class IndexList implements Serializable {

	
	private int imgId;
	
	private String imgName;
	
	/**
	 * popImgId stays 0 here, so a reader cannot tell it from an explicit 0.
	 */
	public IndexList(int imgId, String imgName) {
		super();
		this.imgId = imgId;
		this.imgName = imgName;
	}
	
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	/**
	 * imgId and popImgId start at 0 and imgName at null.
	 */
	public IndexList() {
		super();
		
	}
	
	private int popImgId;

	public int getPopImgId() {
		return popImgId;
	}

	public void setPopImgId(int popImgId) {
		this.popImgId = popImgId;
	}

	public IndexList(int imgId, String imgName, int popImgId) {
		super();
		this.imgId = imgId;
		this.imgName = imgName;
		this.popImgId = popImgId;
	}

	
	
}
