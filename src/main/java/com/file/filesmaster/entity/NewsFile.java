/*
 * Keeps the add screen's entry as Strings, a list of Thumb pictures and an int position; it shares
 * the is_have, p_file_id, number, description and level names with FileOnline, but the two are
 * unrelated types, so values are copied across by hand.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shelf, box or volume entered on the add screen, with the place it goes in (relationid_number)
 * and its pictures.
 */
public class NewsFile implements Serializable{

	private String is_have;
	private String p_file_id;
	private String number;
	private String description;
	private String relationid_number;
	private String level;
	/**
	 * Stored by reference; later changes to the caller's list show through here.
	 */
	private ArrayList<Thumb> thumb_list;
	/**
	 * Defaults to 0, which is also the first valid index, so an unset position looks like slot 0.
	 */
	private int position;
	
	
	
	
	
	
	
	
	
	
	
	
	public String getIs_have() {
		return is_have;
	}
	public void setIs_have(String is_have) {
		this.is_have = is_have;
	}
	public String getP_file_id() {
		return p_file_id;
	}
	public void setP_file_id(String p_file_id) {
		this.p_file_id = p_file_id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRelationid_number() {
		return relationid_number;
	}
	public void setRelationid_number(String relationid_number) {
		this.relationid_number = relationid_number;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public ArrayList<Thumb> getThumb_list() {
		return thumb_list;
	}
	public void setThumb_list(ArrayList<Thumb> thumb_list) {
		this.thumb_list = thumb_list;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	
	
}
