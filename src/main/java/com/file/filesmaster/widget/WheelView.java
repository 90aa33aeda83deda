/*
 * Draws visibleItems rows of adapter text centred on current, and sizes its height to exactly
 * those rows. Touch moves become whole-item steps that go through setCurrentItem, which wraps or
 * clamps the index, redraws and runs onChange. Until an adapter is set, neither drawing nor
 * selection does anything.
 */
package com.file.filesmaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.file.filesmaster.widgetadapter.NumericWheelAdapter;

/**
 * A wheel of the adapter's items, the current one in the middle between two lines. Dragging it
 * up or down moves the current item by one per item height; a cyclic wheel wraps at its ends.
 */
public class WheelView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private NumericWheelAdapter adapter;
	private int current;
	private int visibleItems = 5;
	private boolean cyclic;
	private float lastY;
	private Runnable onChange;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/** Runs after the current item is set, by a drag or setCurrentItem. */
	public void setOnChange(Runnable onChange) {
		this.onChange = onChange;
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		// With no adapter or no items, current stays as it was and onChange does not run.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Negative indices wrap as well: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = (index % count + count) % count;
		}
		// On a non-cyclic wheel the index is clamped, so 15 with 12 items becomes 11.
		current = Math.max(0, Math.min(count - 1, index));
		invalidate();
		if (onChange != null) {
			onChange.run();
		}
	}

	private int itemHeight() {
		// Rows are twice the text size: at scaled density 2.0 the text is 32 px and each row is 64
		// px.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height fits exactly the visible rows, e.g. 5 rows × 64 px = 320 px.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight() * visibleItems);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Whole item heights dragged since the last step, truncated toward zero. Dragging up
			// gives a positive count, which moves to a later item.
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				setCurrentItem(current + steps);
				// Keeps the leftover drag: with 64 px rows, a 150 px drag steps by 2 and carries
				// 22 px forward.
				lastY -= steps * itemHeight();
			}
		}
		// Consumes every event, so that moves keep arriving after the down.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		int h = itemHeight();
		// With 5 visible items, middle is 2, and rows -2 through 2 are drawn around current.
		int middle = visibleItems / 2;
		for (int i = -middle; i <= middle; i++) {
			int index = current + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			// The text baseline sits 0.65 of a row height below each row's top.
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, (middle + i) * h + h * 0.65f, paint);
		}
		paint.setColor(0xFF007CFF);
		// These two lines mark the top and bottom of the middle row.
		canvas.drawLine(0, middle * h, getWidth(), middle * h, paint);
		canvas.drawLine(0, (middle + 1) * h, getWidth(), (middle + 1) * h, paint);
	}
}
