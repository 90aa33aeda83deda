/*
 * Holds small helpers that pair arrays into JSON text and scale dp to pixels, plus two banner
 * counts that are mutable statics shared across the app.
 */
package com.file.filesmaster.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
	/** Number of banners shown; the banner adapters set it to the size of their list. */
	public static int DEFAULT_BANNER_SIZE = 5;
	/** Number of banner indicators in the layouts. */
	public static int MAX_BANNER_SIZE = 6;

	/**
	 * A JSON object whose keys are keys[i] and whose values are values[i]; a null value leaves
	 * its key out.
	 */
	public static String getStringToJson(String[] keys, String[] values) {
		JSONObject object = new JSONObject();
		try {
			// Reads values[i] for every key, so values must be at least as long as keys or this
			// throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < keys.length; i++) {
				object.put(keys[i], values[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5
		// + 0.5 = 5.0, so 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
