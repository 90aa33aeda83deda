/*
 * Keeps four counts as Strings next to a list of Adv banners; each count must be parsed before
 * arithmetic, and one left unset is null, which makes Integer.parseInt throw
 * NumberFormatException.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The archive page: its file counts (in all, in store, out and destroyed) and its banners.
 */
public class Mananger implements Serializable{

	/**
	 * total_count is stored apart from z_count, l_count and x_count; nothing here derives it from
	 * them.
	 */
	private String total_count;
	private String z_count;
	public String getTotal_count() {
		return total_count;
	}
	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
	public String getZ_count() {
		return z_count;
	}
	public void setZ_count(String z_count) {
		this.z_count = z_count;
	}
	public String getL_count() {
		return l_count;
	}
	public void setL_count(String l_count) {
		this.l_count = l_count;
	}
	public ArrayList<Adv> getAdv_list() {
		return adv_list;
	}
	public void setAdv_list(ArrayList<Adv> adv_list) {
		this.adv_list = adv_list;
	}
	private String l_count;
	private ArrayList<Adv> adv_list;
	private String x_count;
	public String getX_count() {
		return x_count;
	}
	public void setX_count(String x_count) {
		this.x_count = x_count;
	}
}
