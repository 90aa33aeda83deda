/*
 * One class serves three kinds of cloud-disk item, and which id field is filled tells them apart;
 * the other ids stay null. Every field except name and sortLetters is read-only after parsing.
 * Those two have setters so the device can add a display name and its index letter before the list
 * is sorted.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * An item of the cloud disk as the service lists it: a cloud folder (cloud_archives_id, also sent
 * as id; is_private "1" for a locked one), a sub-folder (cloud_folder_id, cover thumb) or an image
 * (cloud_img_id, img_show). name and sortLetters are set on the device for the A–Z list.
 */
public class File implements Serializable {
	private String id;
	private String cloud_archives_id;
	private String cloud_folder_id;
	private String cloud_img_id;
	private String title;
	/**
	 * This is a string flag, so compare it with "1" rather than parsing it.
	 */
	private String is_private;
	private String img_show;
	private String thumb;
	private String time;
	private String count;
	private String name;
	/**
	 * Filled through setSortLetters before an A–Z sort; an item that is never given a letter holds
	 * null.
	 */
	private String sortLetters;

	public String getId() {
		return id;
	}

	public String getCloud_archives_id() {
		return cloud_archives_id;
	}

	public String getCloud_folder_id() {
		return cloud_folder_id;
	}

	public String getCloud_img_id() {
		return cloud_img_id;
	}

	public String getTitle() {
		return title;
	}

	public String getIs_private() {
		return is_private;
	}

	public String getImg_show() {
		return img_show;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTime() {
		return time;
	}

	public String getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
