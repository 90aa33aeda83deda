/*
 * Every getInstance call builds a new wrapper over the same preferences file, so separate
 * instances always read the same values. Each setter commits before returning. Each getter falls
 * back to "", false or 0 when its key was never written. clearData wipes every key, including the
 * login state.
 */
package com.file.filesmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in member's data, kept in SharedPreferences so that it survives restarts.
 */
public class SystemTempData {
	private static final String PREFS = "system_temp_data";
	private final SharedPreferences sp;

	private SystemTempData(Context context) {
		// Using the application context means this object never holds on to a caller's activity.
		sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static SystemTempData getInstance(Context context) {
		return new SystemTempData(context);
	}

	private void put(String key, String value) {
		// commit writes to disk on the calling thread and returns only when the write is done, so
		// heavy use belongs off the main thread.
		sp.edit().putString(key, value).commit();
	}

	public void clearData() {
		sp.edit().clear().commit();
	}

	public String getToken() {
		// An empty string, not null, means no token has been stored.
		return sp.getString("token", "");
	}

	public void setToken(String token) {
		put("token", token);
	}

	public boolean getLoginState() {
		return sp.getBoolean("loginState", false);
	}

	public void setUserLoginState(boolean state) {
		sp.edit().putBoolean("loginState", state).commit();
	}

	public String getUserImg() {
		return sp.getString("userImg", "");
	}

	public void setUserImg(String userImg) {
		put("userImg", userImg);
	}

	public String getName() {
		return sp.getString("name", "");
	}

	public void setName(String name) {
		put("name", name);
	}

	public void setPhone(String phone) {
		put("phone", phone);
	}

	public void setUserNick(String userNick) {
		put("userNick", userNick);
	}

	public String getVideoStatus() {
		return sp.getString("videoStatus", "");
	}

	public void setVideoStatus(String videoStatus) {
		put("videoStatus", videoStatus);
	}

	public void setVideoPwd(String videoPwd) {
		put("videoPwd", videoPwd);
	}

	/**
	 * Returns 0 when no ID was stored, so a stored ID of 0 cannot be told apart from no ID.
	 */
	public int getID() {
		return sp.getInt("ID", 0);
	}

	public void setID(int id) {
		sp.edit().putInt("ID", id).commit();
	}

	public String getBalanceCount() {
		return sp.getString("balanceCount", "");
	}

	public void setBalanceCount(String balanceCount) {
		put("balanceCount", balanceCount);
	}

	public int getStatus() {
		return sp.getInt("status", 0);
	}

	public void setStatus(int status) {
		sp.edit().putInt("status", status).commit();
	}

	public String getSummary() {
		return sp.getString("summary", "");
	}

	public void setSummary(String summary) {
		put("summary", summary);
	}

	public String getEmail() {
		return sp.getString("email", "");
	}

	public void setEmail(String email) {
		put("email", email);
	}
}
