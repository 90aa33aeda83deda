/*
 * Item i is min + i, written with the format and followed by the label, and there are max - min +
 * 1 items: for example, min 1 and max 12 give 12 items.
 */
package com.file.filesmaster.widgetadapter;

import android.content.Context;

/**
 * The numbers from min to max for a WheelView, each written with the format and followed by the
 * label; item 0 is min.
 */
public class NumericWheelAdapter {
	private final int min;
	private final int max;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, "%d");
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItemText(int index) {
		// With min 1 and format %02d, index 8 reads 09 followed by the label.
		return String.format(format, min + index) + label;
	}
}
