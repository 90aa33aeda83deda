/*
 * Holds one member's profile together with the gesture and voice password settings, all as
 * independent fields behind plain getters and setters. Nothing here links or checks them against
 * each other, so setting a status leaves the matching password unchanged, and the reverse. Every
 * field is a String except enterprise_id, which is an int.
 */
package com.file.filesmaster.entity;

import java.io.Serializable;

/**
 * The member's profile, with the gesture and voice passwords.
 */
public class User implements Serializable{
	/**
	 * Held as a string. It starts null until set.
	 */
	private String member_id;
	private String headimgurl;
	private String mobile;
	private String username;
	private String name;
	private String company;
	private String img_show;
	/**
	 * The field and its accessors share this spelling, so renaming one means renaming all three.
	 */
	private String adress;
	/**
	 * The gesture value and gesture_status are set separately. A caller reading both must tolerate
	 * either being null.
	 */
	private String gesture_password;
	private String gesture_status;
	private String voice_status;
	/**
	 * voice_password, voice_string and voice_password_show are three unrelated strings. No setter
	 * here derives one from another.
	 */
	private String voice_password;
	private String voice_string;
	private String voice_password_show;
	/**
	 * A primitive int, so an unset value reads as 0 rather than null. VIPYeWu keeps enterprise_id
	 * as a String, so passing it between them needs conversion.
	 */
	private int enterprise_id;
	/**
	 * A separate field from username and name. Setting one leaves the others unchanged.
	 */
	private String uname;
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getImg_show() {
		return img_show;
	}
	public void setImg_show(String img_show) {
		this.img_show = img_show;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public String getGesture_password() {
		return gesture_password;
	}
	public void setGesture_password(String gesture_password) {
		this.gesture_password = gesture_password;
	}
	public String getGesture_status() {
		return gesture_status;
	}
	public void setGesture_status(String gesture_status) {
		this.gesture_status = gesture_status;
	}
	public String getVoice_status() {
		return voice_status;
	}
	public void setVoice_status(String voice_status) {
		this.voice_status = voice_status;
	}
	public String getVoice_password() {
		return voice_password;
	}
	public void setVoice_password(String voice_password) {
		this.voice_password = voice_password;
	}
	public String getVoice_string() {
		return voice_string;
	}
	public void setVoice_string(String voice_string) {
		this.voice_string = voice_string;
	}
	public String getVoice_password_show() {
		return voice_password_show;
	}
	public void setVoice_password_show(String voice_password_show) {
		this.voice_password_show = voice_password_show;
	}
	public int getEnterprise_id() {
		return enterprise_id;
	}
	public void setEnterprise_id(int enterprise_id) {
		this.enterprise_id = enterprise_id;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
}
