package com.file.filesmaster.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row, scrolled sideways by the finger. It makes a view for each item of
 * its adapter at once, so it suits short lists, and reports a tap on an item to its
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private boolean dataChanged;
	/** How far the row is scrolled to the left, in pixels. */
	private int scroll;
	private int selection;
	/** Whether the next layout brings the selected item into view. */
	private boolean showSelection;
	private final GestureDetector gestures;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				scroll += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scroll = 0;
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return selection < getChildCount() ? getChildAt(selection) : null;
	}

	/** Selects the item at the position and scrolls it into view. */
	@Override
	public void setSelection(int position) {
		selection = position;
		showSelection = true;
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (dataChanged) {
			removeAllViewsInLayout();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params != null ? params
						: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
			dataChanged = false;
		}
		int width = 0, selectedStart = 0, selectedEnd = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (i == selection) {
				selectedStart = width;
			}
			width += measure(getChildAt(i), bottom - top);
			if (i == selection) {
				selectedEnd = width;
			}
		}
		if (showSelection && selection < getChildCount()) {
			// Scroll just enough for the whole selected item to show.
			scroll = Math.max(selectedEnd - (right - left), Math.min(scroll, selectedStart));
			showSelection = false;
		}
		scroll = Math.max(0, Math.min(scroll, width - (right - left)));
		int x = -scroll;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), bottom - top);
			x += child.getMeasuredWidth();
		}
	}

	/** Measures the child at the row's height and gives its width. */
	private static int measure(View child, int height) {
		int width = child.getLayoutParams().width;
		child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		return child.getMeasuredWidth();
	}
}
