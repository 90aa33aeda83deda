/*
 * Lays the nine points out in a centred square, builds an ordered list of point indexes (0 to 8)
 * from the touches, and redraws from that list. onSizeChanged must run before touches or drawing
 * mean anything, because it fills in the coordinates and the hit radius; until then every point
 * sits at 0,0 with radius 0. The clear runnable, posted by markError, is the only delayed state
 * change, and it is cancelled whenever a new pattern starts.
 */
package com.file.drawpassword.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern lock. Touching down and moving over the points joins them; lifting the finger
 * completes the pattern. A pattern of at least four points goes to the listener as the numbers of
 * the joined points in order, '1' to '9' row by row from the top left (the screens lower each
 * digit by one before they compare or store it); a shorter one is shown as an error and dropped.
 * markError shows the drawn pattern in red and clears it shortly after.
 */
public class LocusPassWordView extends View {
	/** Hands on a completed pattern. */
	public interface OnCompleteListener {
		void onComplete(String password);
	}

	private static final int MIN_POINTS = 4;
	private static final int NORMAL = Color.parseColor("#BBBBBB");
	private static final int SELECTED = Color.parseColor("#007CFF");
	private static final int ERROR = Color.parseColor("#E53935");

	/**
	 * Centre of point i, counted row by row: column i % 3, row i / 3.
	 */
	private final float[] xs = new float[9];
	private final float[] ys = new float[9];
	/**
	 * Hit radius, which is also the drawn ring radius: 0.3 of a cell.
	 */
	private float radius;
	/**
	 * Indexes of the joined points in the order they were touched; no index appears twice.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	/**
	 * True from a down until the up or cancel. Only then do moves join points and does a line
	 * follow the finger.
	 */
	private boolean drawing;
	private boolean error;
	private float fingerX, fingerY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener listener;
	private final Runnable clear = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			error = false;
			invalidate();
		}
	};

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	/** Shows the drawn pattern as wrong, then clears it. */
	public void markError() {
		error = true;
		invalidate();
		removeCallbacks(clear);
		// Cancelling first means repeated calls leave a single pending clear, 600 ms after the
		// latest call.
		postDelayed(clear, 600);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float side = Math.min(w, h);
		float cell = side / 3;
		for (int i = 0; i < 9; i++) {
			// Example: w 300 and h 600 give side 300 and cell 100. Point 4 then lands at x 150, y
			// 150 + 150 = 300, the middle of the view.
			xs[i] = (w - side) / 2 + cell * (i % 3 + 0.5f);
			ys[i] = (h - side) / 2 + cell * (i / 3 + 0.5f);
		}
		radius = cell * 0.3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A clear still pending from an earlier error would otherwise wipe the new pattern
			// while it is being drawn.
			removeCallbacks(clear);
			selected.clear();
			error = false;
			drawing = true;
			join(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				join(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				// The lifting point is checked too, so a point reached only on the last event
				// still counts.
				join(x, y);
				// Example: joining points 0, 1 and 2 gives size 3, below MIN_POINTS, so the
				// pattern flashes red. A tap that hit no point just redraws.
				if (selected.size() < MIN_POINTS) {
					if (selected.isEmpty()) {
						invalidate();
					} else {
						markError();
					}
				} else if (listener != null) {
					StringBuilder password = new StringBuilder();
					// Indexes 0 to 8 become digits 1 to 9. For example, the top row and then the
					// centre, [0, 1, 2, 4], gives "1235".
					for (int i : selected) {
						password.append(i + 1);
					}
					// After a success the pattern stays on screen; it is cleared only by the next
					// down, a cancel, or a markError timeout.
					invalidate();
					listener.onComplete(password.toString());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			selected.clear();
			invalidate();
			break;
		}
		// Consuming every event keeps the move and up events coming to this view after the down.
		return true;
	}

	private void join(float x, float y) {
		fingerX = x;
		fingerY = y;
		for (int i = 0; i < 9; i++) {
			float dx = x - xs[i];
			float dy = y - ys[i];
			// Every point within the radius is joined in index order, so one event can add
			// several. Points passed over between two events are not added.
			if (!selected.contains(i) && dx * dx + dy * dy <= radius * radius) {
				selected.add(i);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int active = error ? ERROR : SELECTED;
		// Lines are a quarter of the radius thick; the rings below switch to an eighth.
		paint.setStrokeWidth(radius / 4);
		paint.setColor(active);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(xs[a], ys[a], xs[b], ys[b], paint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			// Line from the last joined point to the finger, drawn only while drawing.
			canvas.drawLine(xs[last], ys[last], fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setColor(on ? active : NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 8);
			canvas.drawCircle(xs[i], ys[i], radius, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(xs[i], ys[i], radius / 3, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
