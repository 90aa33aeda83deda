/*
 * Caches child views of one list cell in a SparseArray keyed by view id, so findViewById runs once
 * per id.
 */
package com.file.filesmaster.view;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one DragBaseAdapter cell: addView looks a child up once by id, getView hands it
 * back.
 */
public class ViewHolder {
	private final View cell;
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View cell) {
		this.cell = cell;
	}

	public void addView(int id) {
		views.put(id, cell.findViewById(id));
	}

	public View getView(int id) {
		// Returns null for any id that was never passed to addView.
		return views.get(id);
	}
}
