/*
 * JUnit rule that opens activities through Robolectric, tracks their controllers and destroys them
 * after each test. It also clears the app's static lists and status before each test. All screens
 * are created, started and resumed, then the looper is settled, so a test sees the screen after
 * its first requests have answered. The static helpers read text views and act on the most
 * recently shown popup. Each of those helpers settles afterwards, so the server's reply has been
 * handled before the test asserts.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens a test opens with the intents the app gives them, set up and settled, and ended after the test (a rule);
 * and what a person does in their popups.
 */
class Screens extends ExternalResource {
	/**
	 * Every controller opened during the test, in order, so after() can tear down each one.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** Forgets what earlier tests left in the app's shared lists and flags. */
	@Override
	protected void before() {
		// These are static fields on the application class. Without clearing them, values put
		// there by an earlier test would carry into the next one's screens.
		MyApplication.huolist.clear();
		MyApplication.boxlist.clear();
		MyApplication.listPosition.clear();
		MyApplication.fileSatus = null;
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start, post-create, resume and makes the view visible. The settle
		// that follows lets the screen's first network calls finish before the caller looks at it.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		AddressListActivityTest.settle();
		return c.get();
	}

	<T extends Activity> T open(Class<T> type, String key, String value) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value));
	}

	/** The screen that the one given started last. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		// Fails with a NullPointerException if the screen started nothing. Fails an assertion if
		// it started a screen of another class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Hands the result of a screen back to the one that started it. */
	void back(Activity from, Activity screen) {
		// Uses the screen's own intent as the request intent. This only matches when the screen
		// was opened with the exact intent the caller started, as next() does.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TestSupport.settle();
	}

	@Override
	protected void after() {
		// Destroys screens in the order they were opened, so their destroy callbacks run even when
		// the test failed.
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Types into a field of the popup shown last, then confirms it. */
	static void fill(int id, String text) {
		// Works on whatever popup CloudData last recorded. Calling it when no popup has been shown
		// depends on what CloudData.popup() returns.
		View popup = CloudData.popup().getContentView();
		((EditText) popup.findViewById(id)).setText(text);
		popup.findViewById(R.id.btn_sure).performClick();
		TestSupport.settle();
	}

	/** Confirms the popup shown last. */
	static void confirm() {
		CloudData.popup().getContentView().findViewById(R.id.btn_sure).performClick();
		TestSupport.settle();
	}
}
