/*
 * Turns a string of digits into one touch gesture across the 3 by 3 pattern lock. It idles the
 * main looper before drawing so layout is done, and after drawing so posted work has run.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.file.drawpassword.util.LocusPassWordView;


/** Draws patterns on the pattern lock by touch. */
class PasswordTestSupport {
	/**
	 * Draws a pattern with one finger: down on the first point, moves over the others, up on the
	 * last. Points are numbered 1 to 9 row by row as they show on the screen.
	 */
	static void draw(LocusPassWordView view, String points) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the pattern lock is laid out", view.getWidth() > 0 && view.getHeight() > 0);
		float side = Math.min(view.getWidth(), view.getHeight());
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length(); i++) {
			int p = points.charAt(i) - '1';
			// The grid is a square of the shorter side, centred in the view. On a 480 by 800 view,
			// point 5 gives p 4, side 480, x 240 and y 160 + 240 = 400.
			float x = (view.getWidth() - side) / 2 + side / 3 * (p % 3 + 0.5f);
			float y = (view.getHeight() - side) / 2 + side / 3 * (p / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
			if (i == points.length() - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50 + 20, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
