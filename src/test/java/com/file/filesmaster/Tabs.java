/*
 * Helpers that drive MainActivity's bottom bar in tests. A tab is an index from 0 to 4 that picks
 * both the bar cell to click, from CELLS, and the fragment tag to look up, from TAGS, so the two
 * arrays must keep the same order. tap and touch settle afterwards so that background replies and
 * posted work land before assertions.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

/** The launcher's five tabs, as the tab tests drive them. */
class Tabs {
	static final int HOME = 0, MANAGER = 1, VIP = 2, STORE = 3, ME = 4;
	private static final String[] TAGS = {"index_tag", "manage_tag", "vip_tag", "store_tag", "my_tag"};
	private static final int[] CELLS = {R.id.re_find, R.id.re_price, R.id.re_info, R.id.re_message, R.id.re_personal};

	/** The launcher as the phone starts it, ended after the test by the rule. */
	static MainActivity open(Screens screens) {
		return screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Taps the tab's cell in the bottom bar. */
	static void tap(MainActivity main, int tab) {
		main.findViewById(CELLS[tab]).performClick();
		AddressListActivityTest.settle();
	}

	static Fragment fragment(MainActivity main, int tab) {
		return main.getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
	}

	/** The tab shown, which must be the only one. */
	static int shown(MainActivity main) {
		// -1 remains when no tab is visible. A second visible tab fails at once rather than
		// returning the first.
		int shown = -1;
		for (int tab = 0; tab < TAGS.length; tab++) {
			if (!fragment(main, tab).isHidden()) {
				if (shown != -1) {
					throw new AssertionError("two tabs shown");
				}
				shown = tab;
			}
		}
		return shown;
	}

	/**
	 * The cast is unchecked and typed by the caller's assignment, so a wrong id or type fails with
	 * ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(MainActivity main, int tab, int id) {
		return (T) fragment(main, tab).getView().findViewById(id);
	}

	/** A finger's tap on the middle of the view, given to the view's parent. */
	static void touch(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		// Coordinates are in the parent's space: the view's edge minus the parent's scroll, plus
		// half its size. For example, left 200, scrollX 0 and width 100 give x = 250.
		float x = view.getLeft() - parent.getScrollX() + view.getWidth() / 2f;
		float y = view.getTop() - parent.getScrollY() + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at one point, 50 ms apart, so the parent routes a click to whichever child
		// lies under that point.
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AddressListActivityTest.settle();
	}
}
