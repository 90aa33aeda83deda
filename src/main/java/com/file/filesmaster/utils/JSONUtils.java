/*
 * One shared Gson instance does every conversion. The TypeToken overload handles generic types
 * such as lists, whose element type a Class cannot carry.
 */
package com.file.filesmaster.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson conversions between the server's JSON and the entities.
 */
public class JSONUtils {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public static <T> T fromJson(String json, TypeToken<T> type) {
		return gson.fromJson(json, type.getType());
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
