/*
 * Gives the screens a shared back handler and a way to drop replies to requests that a newer
 * request has overtaken.
 */
package com.file.filesmaster;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. Layouts bind their back buttons to back(View) with android:onClick.
 */
public class BaseFragmentActivity extends FragmentActivity {
	/** Counts the requests sent through latest(); only the reply to the newest one is handled. */
	private volatile int requests;

	/**
	 * A handler for one request, passing its reply on to the given handler only while no newer
	 * request was sent through latest().
	 */
	protected Handler latest(final Handler handler) {
		// Example: two calls get request 1 and request 2. A reply for request 1 then finds
		// requests at 2 and is dropped.
		final int request = ++requests;
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (request == requests) {
					handler.handleMessage(msg);
				}
			}
		};
	}

	public void back(View view) {
		finish();
	}
}
