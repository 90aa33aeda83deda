/*
 * Holds each value the service sends for an item as a String, apart from a list of Adv pictures
 * and the boolean selection flag. The p_address_id, p_box_id and p_file_id links are bare id
 * Strings, so reaching the record they name means a lookup by id elsewhere. Box reuses this type
 * for its file, address, box and info records and for its list, so one shape serves all of them.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A file, box or place of the archive as the service lists it; isSelct marks one chosen on the
 * device.
 */
public class FileOnline implements Serializable{
	/**
	 * Counts such as box_count, file_count and thumb_count arrive as Strings and must be parsed
	 * before any arithmetic; a null one makes Integer.parseInt throw NumberFormatException.
	 */
	private String box_count;
	/**
	 * end_time and start_time are kept as raw text; no parsing or ordering check happens here.
	 */
	private String end_time;
	private String name;
	/**
	 * Holds Adv items, not Thumb as NewsFile's thumb_list does.
	 */
	private ArrayList<Adv> thumb_list;
	private String title;
	private String file_id;
	private String status;
	private String order_status;
	private String order_status_text;
	/**
	 * file_status_tex and file_status_text are separate fields with their own accessors; setting
	 * one leaves the other unchanged.
	 */
	private String file_status_tex;
	private String file_lock;
	public String getFile_status_tex() {
		return file_status_tex;
	}

	public void setFile_status_tex(String file_status_tex) {
		this.file_status_tex = file_status_tex;
	}

	public String getFile_lock() {
		return file_lock;
	}

	public void setFile_lock(String file_lock) {
		this.file_lock = file_lock;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getOrder_status_text() {
		return order_status_text;
	}

	public void setOrder_status_text(String order_status_text) {
		this.order_status_text = order_status_text;
	}
	/**
	 * A new instance starts unselected; the flag is not transient, so it goes along when the
	 * object is serialized, for example into an Intent.
	 */
	private boolean isSelct;
	private String addtime;
	private String file_status;
	private String file_status_text;
	private String level;
	private String p_address_id;
	private String p_box_id;
	/**
	 * p_file_id shares its name with NewsFile's field, but the two classes are unrelated types, so
	 * a value must be copied across by hand.
	 */
	private String p_file_id;
	public String getP_file_id() {
		return p_file_id;
	}

	public void setP_file_id(String p_file_id) {
		this.p_file_id = p_file_id;
	}
	private String number;
	
	private String description;
	private String updatetime;
	private String sn;
	private String type;
	private String start_time;
	/**
	 * id and file_id are independent fields; nothing here keeps them equal.
	 */
	private String id;
	private String file_count;
	private String thumb_count;
	/**
	 * is_have is a String, so it is tested by value with equals, not as a boolean.
	 */
	private String is_have;
	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public String getBox_count() {
		return box_count;
	}

	public void setBox_count(String box_count) {
		this.box_count = box_count;
	}

	public String getFile_count() {
		return file_count;
	}

	public void setFile_count(String file_count) {
		this.file_count = file_count;
	}

	public String getThumb_count() {
		return thumb_count;
	}

	public void setThumb_count(String thumb_count) {
		this.thumb_count = thumb_count;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFile_status() {
		return file_status;
	}

	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}

	public String getFile_status_text() {
		return file_status_text;
	}

	public void setFile_status_text(String file_status_text) {
		this.file_status_text = file_status_text;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getP_address_id() {
		return p_address_id;
	}

	public void setP_address_id(String p_address_id) {
		this.p_address_id = p_address_id;
	}

	public String getP_box_id() {
		return p_box_id;
	}

	public void setP_box_id(String p_box_id) {
		this.p_box_id = p_box_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public ArrayList<Adv> getThumb_list() {
		return thumb_list;
	}

	public void setThumb_list(ArrayList<Adv> thumb_list) {
		this.thumb_list = thumb_list;
	}

	public String getIs_have() {
		return is_have;
	}

	public void setIs_have(String is_have) {
		this.is_have = is_have;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSelct() {
		return isSelct;
	}

	public void setSelct(boolean isSelct) {
		this.isSelct = isSelct;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
