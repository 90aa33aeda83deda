/*
 * Each name is its own string value, so code that posts an event and code that checks for it agree
 * only by using the same constant. The three update_addFile names and the three update_tiaoma
 * names stand for the different levels.
 */
package com.file.filesmaster.utils;

/**
 * Names of the app's EventBus events: an order was placed, archive lists changed, files were
 * added at a level, and a barcode was changed at a level.
 */
public class EventUtils {
	public static final String order_ok = "order_ok";
	public static final String updateOnline = "updateOnline";
	public static final String update_addFile = "update_addFile";
	public static final String update_addFilebox = "update_addFilebox";
	public static final String update_addFilece = "update_addFilece";
	public static final String update_tiaoma = "update_tiaoma";
	public static final String update_tiaoma_ax = "update_tiaoma_ax";
	public static final String update_tiaoma_ce = "update_tiaoma_ce";
}
